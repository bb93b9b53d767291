/*
 * Runnable built by AccountService.init. It posts gameAppId, osType and sign to the initialization
 * path, and InitCallback reports the outcome through the ISDKListener stored here.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.listener.ISDKListener;

import java.util.Map;

class InitTask implements Runnable {

    final Map params;
    final ISDKListener listener;

    InitTask(AccountService service, Map params, ISDKListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = "/easily-plus-server/mobile/login/initialization";
        HttpClient.getInstance().post(Constants.getURL(url),
                params, new InitCallback(this));
    }
}
