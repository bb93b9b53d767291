/*
 * Runnable for both registration modes. The params map already holds either userName and password
 * or phone and verifyCode, and this task posts it to the register path with a RegisterCallback.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.listener.ILoginListener;

import java.util.Map;

class RegisterTask implements Runnable {

    final Map params;
    final ILoginListener listener;

    RegisterTask(AccountService service, Map params, ILoginListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = "/easily-plus-server/mobile/login/register";
        HttpClient.getInstance().post(Constants.getURL(url),
                params, new RegisterCallback(this));
    }
}
