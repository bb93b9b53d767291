/*
 * Runnable created by AccountService.doRegisterOneKey. It posts the signed gameAppId and
 * subMasterId to the one-key registration path and passes the reply to RegisterOneKeyCallback,
 * which reads this task's listener.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.listener.ISDKRegisterOnekeyListener;

import java.util.Map;

class RegisterOneKeyTask implements Runnable {

    final Map params;
    final ISDKRegisterOnekeyListener listener;

    RegisterOneKeyTask(AccountService service, Map params, ISDKRegisterOnekeyListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = "/easily-plus-server/mobile/login/registerOneKey";
        HttpClient.getInstance().post(Constants.getURL(url),
                params, new RegisterOneKeyCallback(this));
    }
}
