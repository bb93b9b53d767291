package com.sysaria.h5game;

import android.app.Activity;

/**
 * The game's activities, sharing one log tag.
 */
public class BaseActivity extends Activity {

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
}
