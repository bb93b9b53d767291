/*
 * Keeps a login token fresh with a self-rescheduling timer: scheduleTokenRefresh replaces any
 * earlier "x_token_refresh" countdown, and when it ends refreshToken asks the account service for
 * a new token. On success the new token is saved and the next refresh is scheduled from the new
 * lifetime; on failure the countdown is cancelled and the chain stops.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.common.SmsCodeManager;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.listener.ILoginListener;

public class TokenRefresher {

    public static void scheduleTokenRefresh(final String id, final String token, long expireTime) {
        // Refreshes 600 seconds early when the lifetime allows it; for example 7200 becomes 6600,
        // while 500 stays 500.
        if (expireTime > 600) {
            expireTime = expireTime - 600;
        }

        SmsCodeManager.getInstance().cancelCountdown("x_token_refresh");
        Log.d("add a token refresh task. will do in " + expireTime + " seconds");
        // The lifetime is narrowed to int seconds for the countdown.
        SmsCodeManager.getInstance().startCountdown("x_token_refresh", (int) expireTime, new SmsCodeManager.SmsCodeCallback() {
            @Override
            public void onTick(SmsCodeManager.SmsCodeInfo info) {

            }

            @Override
            public void run() {
                refreshToken(id, token);
            }
        });
    }

    private static void refreshToken(final String id, String token) {
        AccountService.getInstance().refreshToken(id, token, new ILoginListener() {
            @Override
            public void onFailed(int code, String message) {

                SmsCodeManager.getInstance().cancelCountdown("x_token_refresh");

                Log.e("ESDK", "refresh failed. code:" + code + ";msg:" + message);
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {

                try {
                    DataManager.getInstance().updateToken(SdkManager.getInstance().getContext(), accountInfo.getId(), accountInfo.getToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                scheduleTokenRefresh(accountInfo.getId(), accountInfo.getToken(), accountInfo.getTokenLifetime());
            }
        });
    }

}
