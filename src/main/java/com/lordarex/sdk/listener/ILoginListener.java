package com.lordarex.sdk.listener;

import com.lordarex.sdk.data.AccountInfo;

/**
 * The answer of an account request that signs a user in.
 */
public interface ILoginListener {

    void onSuccess(AccountInfo accountInfo);

    /**
     * code and message describe why no user was signed in.
     */
    void onFailed(int code, String message);
}
