/*
 * Handles the one-key registration reply for ISDKRegisterOnekeyListener, which gets bare codes
 * with no message. Status 200 resets the coin count to 0 and builds an AccountInfo that, unlike
 * the other replies, also takes a password from data. epUserId, accessToken, nickName, password,
 * userName and phone must all be present. Another status or a failed request gives code 1, and bad
 * JSON or a missing field gives code 2.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.data.AccountInfo;

import org.json.JSONObject;

class RegisterOneKeyCallback implements IHttpClientListener {

    final RegisterOneKeyTask task;

    RegisterOneKeyCallback(RegisterOneKeyTask task) {
        this.task = task;
    }

    @Override
    public void onFail() {
        task.listener.onFailed(1);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            int status = result.getInt("status");
            if (status == 200) {
                DataManager.getInstance().setCoinNum(0);
                JSONObject data = result.getJSONObject("data");
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setId(data.getString("epUserId"));
                accountInfo.setToken(data.getString("accessToken"));
                accountInfo.setNickName(data.getString("nickName"));
                // The password comes only from this reply, since doRegisterOneKey sends none.
                accountInfo.setPassword(data.getString("password"));
                accountInfo.setUsername(data.getString("userName"));
                accountInfo.setPhone(data.getString("phone"));
                accountInfo.setTokenLifetime(data.optLong("tokenInvalidTimes", 7200));
                task.listener.onSuccess(accountInfo);
            } else {
                task.listener.onFailed(1);
            }
        } catch (Exception e) {
            Log.e("ESDK", "registerOnekey:", e);
            task.listener.onFailed(2);
        }
    }

}
