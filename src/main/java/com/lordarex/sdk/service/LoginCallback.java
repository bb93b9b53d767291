/*
 * Reply handler shared by password and token login. On status 200 it stores coinNum in
 * DataManager, defaulting to 0, and builds an AccountInfo from data. epUserId, userName,
 * accessToken, nickName and phone are required, so a missing one throws and is reported as code 2.
 * Status 404 keeps its own code; other statuses give code 3 with the server msg.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.data.AccountInfo;

import org.json.JSONObject;

class LoginCallback implements IHttpClientListener {

	final LoginTask task;

	LoginCallback(LoginTask task) {
		this.task = task;
	}
	
	@Override
	public void onFail() {
		task.listener.onFailed(3,"\u767b\u5f55\u5931\u8d25");
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject result = new JSONObject(response);
			int status = result.getInt("status");
			if (status == 200) {
				JSONObject data = result.getJSONObject("data");
				DataManager.getInstance().setCoinNum(data.optLong("coinNum", 0));
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setId(data.getString("epUserId"));
				accountInfo.setUsername(data.getString("userName"));
				accountInfo.setToken(data.getString("accessToken"));
				accountInfo.setNickName(data.getString("nickName"));
				accountInfo.setPhone(data.getString("phone"));
				// Token lifetime defaults to 3600 here, while the register and refresh replies
				// default to 7200.
				accountInfo.setTokenLifetime(data.optLong("tokenInvalidTimes", 3600));
				task.listener.onSuccess(accountInfo);
			} else if (status == 404) {
				task.listener.onFailed(404,result.optString("msg"));
			} else {
				task.listener.onFailed(3, result.optString("msg"));
			}
		} catch (Exception e) {
			Log.e("ESDK", "loginHttp:", e);
			task.listener.onFailed(2,"\u767b\u5f55\u5f02\u5e38");
		}
	}


}
