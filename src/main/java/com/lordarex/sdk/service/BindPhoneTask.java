/*
 * Runnable that posts the phone and verification code to the bind-phone path. It uses the
 * HttpClient post overload that also takes the user's access token, and BindPhoneCallback reads
 * the listener back from this task.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.listener.ISDKListener;

import java.util.Map;

class BindPhoneTask implements Runnable {

    final String token;
    final Map params;
    final ISDKListener listener;

    BindPhoneTask(AccountService service, String token, Map params, ISDKListener listener) {
        this.token = token;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = "/easily-plus-server/mobile/usercenter/bindPhone";
        HttpClient.getInstance().post(Constants.getURL(url),
                token, params, new BindPhoneCallback(this));
    }
}
