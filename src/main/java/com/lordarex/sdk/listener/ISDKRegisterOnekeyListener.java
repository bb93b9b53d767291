package com.lordarex.sdk.listener;

import com.lordarex.sdk.data.AccountInfo;

/**
 * The answer of a one-key registration: the new account with its password.
 */
public interface ISDKRegisterOnekeyListener {

    /**
     * accountInfo carries the password, which the player sees only this once.
     */
    void onSuccess(AccountInfo accountInfo);

    void onFailed(int code);
}
