/*
 * Runnable that posts the refresh parameters to the same login-by-token path LoginTask uses for
 * token login. Only the callback differs, so the reply is read by RefreshTokenCallback.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.listener.ILoginListener;

import java.util.Map;

class RefreshTokenTask implements Runnable {

    final Map params;
    final ILoginListener listener;

    RefreshTokenTask(AccountService service, Map params, ILoginListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = "/easily-plus-server/mobile/login/loginToken";
        HttpClient.getInstance().post(Constants.getURL(url),
                params, new RefreshTokenCallback(this));
    }
}
