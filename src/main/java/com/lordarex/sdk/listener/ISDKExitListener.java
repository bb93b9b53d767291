package com.lordarex.sdk.listener;

/**
 * Told when the player confirms the SDK's exit dialog.
 */
public interface ISDKExitListener {

    /**
     * Not called if the player leaves the dialog without confirming.
     */
    void onExit();
}
