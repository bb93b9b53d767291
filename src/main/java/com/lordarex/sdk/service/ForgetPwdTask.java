/*
 * Runnable carrying the signed reset parameters from AccountService.forgetPwd. When run, it posts
 * them to the password-reset path and hands the reply to a ForgetPwdCallback that reads this
 * task's listener.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.listener.ILoginListener;

import java.util.Map;

class ForgetPwdTask implements Runnable {

    final Map params;
    final ILoginListener listener;

    ForgetPwdTask(AccountService service, Map params, ILoginListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = "/easily-plus-server/mobile/login/forget";
        HttpClient.getInstance().post(Constants.getURL(url),
                params, new ForgetPwdCallback(this));
    }
}
