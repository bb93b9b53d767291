package com.lordarex.sdk.account;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A user-center page; it keeps the activity it shows in.
 */
public class BaseView extends FrameLayout {

    /**
     * Subclasses use it to build further pages and to finish the host activity.
     */
    protected Activity activity;

    public BaseView(Activity activity) {
        super(activity);
        this.activity = activity;
    }
}
