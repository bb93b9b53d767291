/*
 * Parses a refresh-token reply into a fresh AccountInfo for ILoginListener. Status 200 requires
 * epUserId, userName, accessToken, nickName and phone in data; a missing field or bad JSON ends in
 * code 2 with a fixed message. Any other status, 404 included, gives code 3 with the server's msg,
 * and a failed request gives code 3 with a fixed message. The coin count in DataManager is left as
 * it was.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.data.AccountInfo;

import org.json.JSONObject;

class RefreshTokenCallback implements IHttpClientListener {

    final RefreshTokenTask task;

    RefreshTokenCallback(RefreshTokenTask task) {
        this.task = task;
    }

    @Override
    public void onFail() {
        task.listener.onFailed(3,"\u5237\u65b0token\u5931\u8d25");
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject result = new JSONObject(response);
            int status = result.getInt("status");
            if (status == 200) {
                JSONObject data = result.getJSONObject("data");
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setId(data.getString("epUserId"));
                accountInfo.setUsername(data.getString("userName"));
                accountInfo.setToken(data.getString("accessToken"));
                accountInfo.setNickName(data.getString("nickName"));
                accountInfo.setPhone(data.getString("phone"));
                // Without tokenInvalidTimes, the lifetime falls back to 7200.
                accountInfo.setTokenLifetime(data.optLong("tokenInvalidTimes", 7200));
                task.listener.onSuccess(accountInfo);
            } else {
                task.listener.onFailed(3, result.optString("msg"));
            }
        } catch (Exception e) {
            Log.e("ESDK", "refreshToken:", e);
            task.listener.onFailed(2,"\u5237\u65b0token\u5f02\u5e38");
        }
    }

}
