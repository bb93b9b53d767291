/*
 * Maps the password-reset reply onto ILoginListener. Status 200 gives onSuccess(null), and another
 * status passes the server's msg with code 1. A failed request gives code 1 with a fixed message,
 * and unparsable JSON gives code 2.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;

import org.json.JSONObject;

class ForgetPwdCallback implements IHttpClientListener {

    final ForgetPwdTask task;

    ForgetPwdCallback(ForgetPwdTask task) {
        this.task = task;
    }

    @Override
    public void onFail() {
        task.listener.onFailed(1,"\u627e\u56de\u5bc6\u7801\u5931\u8d25");
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            int status = result.getInt("status");
            if (status == 200) {
                task.listener.onSuccess(null);
            } else {
                // optString yields an empty string when msg is absent.
                task.listener.onFailed(1, result.optString("msg"));
            }
        } catch (Exception e) {
            Log.e("ESDK", "forgetPwd:", e);
            task.listener.onFailed(2,"\u64cd\u4f5c\u5f02\u5e38");
        }
    }

}
