/*
 * Runnable that posts the signed gameAppId and phone to the SMS path and routes the reply through
 * SendSmsCallback. AccountService.sendSms builds it and hands it to GUtils.runInThread.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.listener.ISDKListener;

import java.util.Map;

class SendSmsTask implements Runnable {

    final Map params;
    final ISDKListener listener;

    SendSmsTask(AccountService service, Map params, ISDKListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = "/easily-plus-server/mobile/login/sendSms";
        HttpClient.getInstance().post(Constants.getURL(url),
                params, new SendSmsCallback(this));
    }
}
