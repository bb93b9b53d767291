/*
 * Runnable behind AccountService.postRequest. Unlike the other tasks, it takes its path from the
 * caller, so one class serves both password and token login, with every reply going to
 * LoginCallback.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.listener.ILoginListener;

import java.util.Map;

class LoginTask implements Runnable {

    final String url;
    final Map params;
    final ILoginListener listener;

    LoginTask(AccountService service, String url, Map params, ILoginListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpClient.getInstance().post(Constants.getURL(url), params, new LoginCallback(this));
    }
}
