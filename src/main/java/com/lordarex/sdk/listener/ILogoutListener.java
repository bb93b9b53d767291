package com.lordarex.sdk.listener;

/**
 * Told when the signed-in user logs out.
 */
public interface ILogoutListener {

    /**
     * Takes no arguments, so listeners read any state they need elsewhere.
     */
    void onLogout();
}
