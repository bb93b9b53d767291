package com.lordarex.sdk.core.log;

import android.content.Context;

/**
 * The SDK's log. Nothing is written until init is called, or after destory; debug and info lines
 * are written only while debugSwitch is on (the server's init answer sets it).
 */
public class Log {

    private static final String TAG = "ESDK";

    /**
     * Public so the init answer can set it; warnings and errors ignore it.
     */
    public static boolean debugSwitch = false;

    private static boolean enabled = false;

    /**
     * The context is not used; calling init only enables output.
     */
    public static void init(Context context) {
        enabled = true;
    }

    public static void destory() {
        enabled = false;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled && debugSwitch) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled && debugSwitch) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        // Written whenever the log is enabled, whatever debugSwitch says.
        if (enabled) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (enabled) {
            android.util.Log.e(tag, msg, e);
        }
    }

    public static void e(Throwable e) {
        // getMessage may be null, which String.valueOf turns into the text "null".
        e(TAG, String.valueOf(e.getMessage()), e);
    }
}
