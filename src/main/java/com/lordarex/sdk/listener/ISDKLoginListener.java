package com.lordarex.sdk.listener;

/**
 * The game's answer to a login: the signed-in user, or why none is.
 */
public interface ISDKLoginListener {

    /**
     * All four come as text, and userId is the account id.
     */
    void onSuccess(String userId, String typeName, String subMasterId, String token);

    void onFailed(int code, String message);
}
