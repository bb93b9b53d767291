/*
 * Reports the SMS request result to ISDKListener. Status 200 is success, another status or a
 * failed request gives code 1, and a reply without valid JSON or an integer status gives code 2.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;

import org.json.JSONObject;

class SendSmsCallback implements IHttpClientListener {

	final SendSmsTask task;

	SendSmsCallback(SendSmsTask task) {
        this.task = task;
	}

	public void onSuccess(String response) {
		try {
			JSONObject result = new JSONObject(response);
			int status = result.getInt("status");
			if (status == 200) {
				task.listener.onSuccess();
			} else {
				task.listener.onFailed(1);
			}
		} catch (Exception e) {
			Log.e("ESDK", "sendSMS:", e);
			task.listener.onFailed(2);
		}
	}

	public void onFail() {
		task.listener.onFailed(1);
	}

}
