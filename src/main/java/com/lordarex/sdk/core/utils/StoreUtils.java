package com.lordarex.sdk.core.utils;

import android.content.Context;

/**
 * The SDK's small key-value store, kept in the app's shared preferences.
 */
public class StoreUtils {

    private static final String STORE = "x_sdk_store";

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string.
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk later, but reads right after this already see the value.
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
