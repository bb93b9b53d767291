/*
 * Stand-in for the aggregation SDK's callback to the game (com.mar.sdk, which no registry serves).
 */
package com.mar.sdk.platform;

import com.mar.sdk.verify.UToken;

public interface MARInitListener {

    void onInitResult(int statusCode, String message);

    void onLoginResult(int statusCode, UToken uToken);

    void onSwitchAccount(UToken uToken);

    void onLogout();

    void onPayResult(int statusCode, String info);

    void onRedeemResult(String info);

    /** Other results: 100 a shown video ad, 40 the player confirmed exit. */
    void onResult(int statusCode, String message);
}
