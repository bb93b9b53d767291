/*
 * Small helpers: running a task on a new thread, checking for a connected network, and checking a
 * username's characters.
 */
package com.lordarex.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GUtils {

    public static void runInThread(Runnable task) {
        // Starts a new thread for each call. PayManager runs each HttpClient request this way, so
        // each request blocks a thread of its own.
        new Thread(task).start();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No ConnectivityManager and no active network both count as offline.
        return info != null && info.isConnected();
    }

    /**
     * Letters, digits and underscores only; LoginActivity checks the length on its own.
     */
    public static boolean isUserNameValid(String userName) {
        // The + rejects an empty name, and matches checks the whole text, so a space anywhere
        // fails.
        return userName != null && userName.matches("[A-Za-z0-9_]+");
    }
}
