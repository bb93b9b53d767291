/*
 * Holds the SDK's server-side settings in two steps: the constructor fixes the base URL and the
 * one-key-register login flag from local configuration, and fromJson later fills company info, the
 * WeChat refer URL, the float view and real-name switches and the global debug switch from a
 * server response. toJson writes the app ID and key from XConfig together with the payment and
 * WeChat settings into one object. fromJson returns this, so it can be chained after construction.
 */
package com.lordarex.sdk.data;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.common.PhoneValidator;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.service.SdkManager;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {

	private boolean alipayPayOpenState;
	private boolean unionPayOpenState;
	private boolean xcoinOpenState;
	private String xcoinName;
	private int xcoinRatio;
	private String wxParterId;// 微信商户号
    private String wxApiKey;
    private String wxAppId;// 开放平台应用id
    private boolean weixinPayOpenState;
    private boolean wxH5Enabled = true;
    private String weixinReferUrl;
    private String supportQQ;
    private boolean extraFlag;
    private XConfig config;
    private String baseUrl;
    private boolean loginAfterOnekeyRegister;

    /**
     * Needs SdkManager to already hold a Context, since it reads mar_developer_config.properties
     * through it.
     */
    public ServerConfig(XConfig config, Properties cfgProp) {
        this.config = config;
        Map<String, String> cfgKV = PhoneValidator.loadProperties(SdkManager.getInstance().getContext(), "mar_developer_config.properties");
        // When that file loads, ESDK_BASE_URL wins and BASE_URL from cfgProp is not consulted,
        // even if the key is missing from the file and baseUrl ends up null.
        if (cfgKV != null) {
            Log.d("ESDK", cfgKV.toString());
            baseUrl = cfgKV.get("ESDK_BASE_URL");
        }
        else {
            baseUrl = cfgProp.getProperty("BASE_URL");
        }
        // Only the exact text false turns this off; an absent key or any other value, even FALSE,
        // leaves it on.
        loginAfterOnekeyRegister = !"false".equals(cfgProp.getProperty("LOGIN_AFTER_ONEKEY_REGISTER"));
    }

	// 平台的公司信息
	private String companyInfo;
	private boolean aliSandbox;
	private boolean unionTestMode;
	private boolean realNameCheckEnabled;

	// 浮动框
	private boolean floatViewSwitch = true;

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getCompanyInfo() {
		return companyInfo;
	}

	public XConfig getConfig() {
		return config;
	}

	public boolean isFloatViewSwitch() {
		return floatViewSwitch;
	}

	public boolean isRealNameCheckEnabled() {
		return realNameCheckEnabled;
	}

	/**
	 * The game's LOGIN_AFTER_ONEKEY_REGISTER setting: unless it is false, a one-key registration
	 * completes the login page's own login.
	 */
	public boolean isLoginAfterOnekeyRegister() {
		return loginAfterOnekeyRegister;
	}

	public boolean isExtraFlag() {
		return extraFlag;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("appID", config.getGameAppId());
			obj.put("appKey", config.getAppKey());
			obj.put("isAliSandbox", aliSandbox);
			obj.put("isUnionTestMode", unionTestMode);
			obj.put("wxAppID", wxAppId);
			obj.put("wxParterID", wxParterId);
			obj.put("wxApiKey", wxApiKey);
			obj.put("contractQQ", supportQQ);
			obj.put("wxReferUrl", weixinReferUrl);
			obj.put("wxH5", wxH5Enabled);

			obj.put("weixinPayOpenState", weixinPayOpenState);
			obj.put("alipayPayOpenState", alipayPayOpenState);
			obj.put("unionPayOpenState", unionPayOpenState);
			obj.put("xcoinOpenState", xcoinOpenState);
			obj.put("xcoinName", xcoinName);
			obj.put("xcoinRatio", xcoinRatio);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public ServerConfig fromJson(JSONObject json) {
		if (null == json) {
			Log.e("init params is null.");
			return this;
		}
		try {
			// An absent companyInfo reads as an empty one, so the switches below are still read.
			JSONObject companyJson = json.has("companyInfo") ? json.getJSONObject("companyInfo") : new JSONObject();
			String webSiteUrl = companyJson.optString("webSiteUrl");
			String hotline = companyJson.optString("contactPhone");
			supportQQ = companyJson.optString("supportQQ");
			// Missing parts read as empty text, so an absent companyInfo gives ";;" and a full one
			// gives "site;phone;qq".
			this.companyInfo = webSiteUrl + ";" + hotline + ";" + supportQQ;
			weixinReferUrl = json.optString("weixinReferUrl", "test.payhost.example");
			// Sets a static flag on Log, so this response changes logging for the whole SDK, and
			// an absent key turns debugging off.
			Log.debugSwitch = json.optBoolean("debugSwitch", false);

			floatViewSwitch = json.optBoolean("floatViewSwitch", true);
			// Read from the companyInfo object, not the top level, unlike floatViewSwitch.
			realNameCheckEnabled = companyJson.optBoolean("realNameCheckEnabled", false);

		} catch (JSONException e) {
			Log.w("fromServerJson: " + e);
		}
		return this;
	}
}
