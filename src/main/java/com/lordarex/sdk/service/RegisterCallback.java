/*
 * Handles the normal or phone registration reply. On status 200 it builds an AccountInfo from the
 * required data fields epUserId, userName, accessToken, nickName and phone, with tokenInvalidTimes
 * defaulting to 7200. Another status or a failed request gives code 1; bad JSON or a missing field
 * gives code 2.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.data.AccountInfo;

import org.json.JSONObject;

class RegisterCallback implements IHttpClientListener {

    final RegisterTask task;

    RegisterCallback(RegisterTask task) {
        this.task = task;
    }

    @Override
    public void onFail() {
        task.listener.onFailed(1,"\u6ce8\u518c\u5931\u8d25");
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            int status = result.getInt("status");
            if (status == 200) {
                // The coin count is reset before data is parsed, so it stays 0 even when a missing
                // field later ends in code 2.
                DataManager.getInstance().setCoinNum(0);
                JSONObject data = result.getJSONObject("data");
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setId(data.getString("epUserId"));
                accountInfo.setUsername(data.getString("userName"));
                accountInfo.setToken(data.getString("accessToken"));
                accountInfo.setNickName(data.getString("nickName"));
                accountInfo.setPhone(data.getString("phone"));
                accountInfo.setTokenLifetime(data.optLong("tokenInvalidTimes", 7200));
                task.listener.onSuccess(accountInfo);
            } else {
                task.listener.onFailed(1, result.optString("msg"));
            }
        } catch (Exception e) {
            Log.e("ESDK", "register:", e);
            task.listener.onFailed(2,"\u6ce8\u518c\u5f02\u5e38");
        }
    }

}
