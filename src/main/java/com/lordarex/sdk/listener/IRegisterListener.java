package com.lordarex.sdk.listener;

/**
 * Told when a new account has been registered: how ("normal" or "phone") and its account id.
 */
public interface IRegisterListener {

    /**
     * Both values are text; userId is an id, not the user name.
     */
    void onRegister(String registerType, String userId);
}
