package com.lordarex.sdk.listener;

/**
 * The answer of an SDK call that has no result but success.
 */
public interface ISDKListener {

    void onSuccess();

    /**
     * A failure comes with only a code and no message text.
     */
    void onFailed(int code);
}
