package com.lordarex.sdk.common;

import android.Manifest;
import android.app.Activity;

import com.lordarex.sdk.core.permission.PermissionGen;

public class ActivityHelper {

    /** The request code that LoginActivity's storage permission handlers answer. */
    private static final int STORAGE_REQUEST = 10001;

    /**
     * A one-key account's password is shown only once, so the storage permission is asked for
     * to let the player keep it.
     */
    public static void onOnekeyRegistered(Activity activity) {
        // When storage is already granted, the activity's success handler for this code runs at
        // once.
        PermissionGen.needPermission(activity, STORAGE_REQUEST, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
