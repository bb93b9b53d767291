/*
 * Applies the initialization reply to the shared SDK config. On status 200 it passes the data
 * object to the config's fromJson, then reports success; if applying it throws, code 3. A failed
 * request, a non-200 status or unparsable JSON all give code 4.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;

import org.json.JSONObject;

class InitCallback implements IHttpClientListener {

	final InitTask task;

	InitCallback(InitTask task) {
        this.task = task;
	}

	public void onSuccess(String response) {
		try {
			JSONObject result = new JSONObject(response);
			if (result.getInt("status") == 200) {
				try {
                    // optJSONObject returns null when "data" is missing, and fromJson receives
                    // that null.
                    JSONObject data = result.optJSONObject("data");
                    SdkManager.getInstance().getConfig().fromJson(data);
					// Success is reported only after fromJson returns, so listeners see the
					// updated config.
					task.listener.onSuccess();
				} catch (Exception e) {
					task.listener.onFailed(3);
					e.printStackTrace();
				}
			} else {
				task.listener.onFailed(4);
			}
		} catch (Exception e) {
			Log.e("ESDK", "init Exception: " + e.getMessage());
			task.listener.onFailed(4);
		}
	}

	public void onFail() {
		task.listener.onFailed(4);
		Log.e("ESDK", "init: fail connect");
	}


}
