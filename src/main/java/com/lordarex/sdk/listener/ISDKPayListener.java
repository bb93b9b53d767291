package com.lordarex.sdk.listener;

/**
 * The game's answer to a payment.
 */
public interface ISDKPayListener {

    /**
     * onSuccess names the product paid for, while a failure carries only a code.
     */
    void onSuccess(String productID);

    void onFailed(int code);
}
