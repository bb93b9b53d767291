/*
 * Turns the bind-phone reply into ISDKListener calls. Status 200 means success, and any other
 * status or a failed request gives code 1. A reply that is not JSON or lacks an integer status
 * gives code 2.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;

import org.json.JSONObject;

class BindPhoneCallback implements IHttpClientListener {

	final BindPhoneTask task;

	BindPhoneCallback(BindPhoneTask task) {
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
				task.listener.onSuccess();
            } else {
				task.listener.onFailed(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ESDK", "bindPhone:", e);
			task.listener.onFailed(2);
        }
    }




}
