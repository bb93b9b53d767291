package com.lordarex.sdk.listener;

/**
 * Told when a new account has been registered.
 */
public interface IRegisterListener {

    void onRegister(String username, String password);
}
