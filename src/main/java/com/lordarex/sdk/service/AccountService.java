/*
 * Builds the request for each account operation (SDK setup, one-key and normal registration, SMS
 * codes, password and token login, phone binding, password reset, token refresh) and hands a
 * Runnable task holding it to GUtils.runInThread. All but bindPhone read gameAppId, and often
 * subMasterId, from the config held by SdkManager, copy a few of those fields into a JSONObject
 * and add Helper.getSign of its text as the sign parameter. Each task posts to its own server
 * path, and a matching callback reports the outcome to the listener passed in here. Errors while
 * building a request are reported to the listener at once, on the caller's thread.
 */
package com.lordarex.sdk.service;

import android.app.Activity;

import com.lordarex.sdk.core.encryption.Helper;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.data.ServerConfig;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKRegisterOnekeyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountService {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AccountService instance;

    public static AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    /**
     * Only gameAppId goes into the sign; osType is sent beside it. Any exception while building,
     * such as a null config from SdkManager, is logged and reported as code 3. The server outcome
     * comes later from InitCallback as code 3 or 4.
     */
    public void init(Activity context, final ISDKListener listener) {

        try {
            ServerConfig sdkConfig = SdkManager.getInstance().getConfig();
            String gameAppId = sdkConfig.getConfig().getGameAppId();
            JSONObject signParams = new JSONObject();
            signParams.put("gameAppId", gameAppId);

            Map<String, String> params = new HashMap<String, String>();
            params.put("gameAppId", gameAppId);
            params.put("osType", "1");  //1为安卓
            params.put("sign", Helper.getSign(signParams.toString()));

            GUtils.runInThread(new InitTask(this, params, listener));

        } catch (Exception e) {
            Log.i("ESDK", "init Exception: " + e.getMessage());
            listener.onFailed(3);
            e.printStackTrace();
        }
    }

    /**
     * 一键注册
     */
    public void registerOneKey(Activity context, String appName, ISDKRegisterOnekeyListener l) {
        doRegisterOneKey(context, appName, l);
    }

    /**
     * Sends only gameAppId, subMasterId and their sign, so no user data goes out. The account,
     * password included, comes back in the reply that RegisterOneKeyCallback reads.
     */
    private void doRegisterOneKey(Activity context, String appName, final ISDKRegisterOnekeyListener listener) {
        try {
            ServerConfig sdkConfig = SdkManager.getInstance().getConfig();
            String gameAppId = sdkConfig.getConfig().getGameAppId();
            String subMasterId = sdkConfig.getConfig().getSubMasterId();

            JSONObject signParams = new JSONObject();
            signParams.put("gameAppId", gameAppId);
            signParams.put("subMasterId", subMasterId);

            Map<String, String> params = new HashMap<String, String>();
            params.put("gameAppId", gameAppId);
            params.put("subMasterId", subMasterId);
            params.put("sign", Helper.getSign(signParams.toString()));

            GUtils.runInThread(new RegisterOneKeyTask(this, params, listener));

        } catch (JSONException e) {
            Log.e("ESDK", "registerOnekey:", e);
            listener.onFailed(2);
        }
    }

    /**
     * 注册
     *
     * @param activity       activity
     * @param registerWay    注册方式： normal 普通注册，否则手机注册
     * @param userNameOrTell 用户名或手机号码
     * @param password       密码
     * @param smsCode        验证码
     * @param listener       callback
     */
    public void register(Activity activity, String registerWay, String userNameOrTell, String password, String smsCode, final ILoginListener listener) {
        // registerWay must not be null, because it is compared with equals below. gameAppId,
        // subMasterId and registerWay are the signed fields; the credentials are added only to
        // params.
        try {
            ServerConfig sdkConfig = SdkManager.getInstance().getConfig();
            String gameAppId = sdkConfig.getConfig().getGameAppId();
            String subMasterId = sdkConfig.getConfig().getSubMasterId();
            JSONObject signParams = new JSONObject();
            signParams.put("gameAppId", gameAppId);
            signParams.put("subMasterId", subMasterId);
            signParams.put("registerWay", registerWay);

            Map<String, String> params = new HashMap<String, String>();
            params.put("registerWay", registerWay);
            params.put("gameAppId", gameAppId);
            params.put("subMasterId", subMasterId);
            params.put("sign", Helper.getSign(signParams.toString()));
            // The match is exact and case-sensitive. "normal" puts userName and password. Any
            // other value, e.g. "Normal" or "phone", puts phone and verifyCode and leaves password
            // out.
            if (registerWay.equals("normal")) {
                params.put("userName", userNameOrTell);
                params.put("password", password);
            } else {
                params.put("phone", userNameOrTell);
                params.put("verifyCode", smsCode);
            }

            GUtils.runInThread(new RegisterTask(this, params, listener));

        } catch (JSONException e) {
            Log.e("ESDK", "register:", e);
            listener.onFailed(2, "\u6ce8\u518c\u5f02\u5e38");
        }
    }

    /**
     * The phone is part of the signed text and is passed on as given, with no format check here.
     */
    public void sendSms(String phone, final ISDKListener listener) {
        try {
            ServerConfig sdkConfig = SdkManager.getInstance().getConfig();
            String gameAppId = sdkConfig.getConfig().getGameAppId();
            JSONObject signParams = new JSONObject();
            signParams.put("gameAppId", gameAppId);
            signParams.put("phone", phone);

            Map<String, String> params = new HashMap<String, String>();
            params.put("gameAppId", gameAppId);
            params.put("phone", phone);
            params.put("sign", Helper.getSign(signParams.toString()));

            GUtils.runInThread(new SendSmsTask(this, params, listener));

        } catch (JSONException e) {
            Log.e("ESDK", "sendSMS:", e);
            listener.onFailed(2);
        }
    }

    /**
     * 密码登录
     *
     * @param userName 用户名
     * @param password 密码
     * @param listener callback
     */
    public void loginByPassword(String userName, String password, final ILoginListener listener) {
        // Signs gameAppId with userName only; password and subMasterId travel beside the sign. The
        // request goes through postRequest, so LoginCallback reads the reply and also updates the
        // coin count.
        try {
            ServerConfig sdkConfig = SdkManager.getInstance().getConfig();
            String gameAppId = sdkConfig.getConfig().getGameAppId();
            String subMasterId = sdkConfig.getConfig().getSubMasterId();

            JSONObject signParams = new JSONObject();
            signParams.put("gameAppId", gameAppId);
            signParams.put("userName", userName);

            String sign = Helper.getSign(signParams.toString());

            Map<String, String> params = new HashMap<String, String>();
            params.put("gameAppId", gameAppId);
            params.put("password", password);
            params.put("sign", sign);
            params.put("subMasterId", subMasterId);
            params.put("userName", userName);

            // This is a server path, not a full address; LoginTask passes it through
            // Constants.getURL.
            String url = "/easily-plus-server/mobile/login/loginPwd";

            this.postRequest(url, params, listener, false);

        } catch (JSONException e) {
            Log.e("ESDK", "login:", e);
            listener.onFailed(2, "\u767b\u5f55\u5f02\u5e38");
        }
    }


    /**
     * Posts the token to the same path that refreshToken uses, with the same signed fields
     * gameAppId and userId, but through postRequest and LoginCallback. As a result, a success also
     * sets the coin count, a reply without tokenInvalidTimes gives a lifetime of 3600 rather than
     * 7200, and status 404 reaches the listener as code 404.
     */
    public void loginByToken(String userId, String token, final ILoginListener listener) {
        try {
            String subMasterId = SdkManager.getInstance().getConfig().getConfig().getSubMasterId();

            String gameAppId = SdkManager.getInstance().getConfig().getConfig().getGameAppId();

            String url = "/easily-plus-server/mobile/login/loginToken";

            JSONObject signParams = new JSONObject();
            signParams.put("gameAppId", gameAppId);
            signParams.put("userId", userId);
            Map<String, String> params = new HashMap<String, String>();

            params.put("userId", userId);
            params.put("accessToken", token);
            params.put("gameAppId", gameAppId);
            params.put("subMasterId", subMasterId);
            params.put("sign", Helper.getSign(signParams.toString()));

            this.postRequest(url, params, listener, true);
        } catch (JSONException e) {
            Log.e("ESDK", "loginHttp:", e);
            listener.onFailed(2, "\u767b\u5f55\u5f02\u5e38");
        }
    }

    /**
     * Shared entry for the login requests. Each call wraps url and params in a new LoginTask, so
     * replies are always parsed by LoginCallback.
     */
    public void postRequest(String url, Map<String, String> params, final ILoginListener listener, final boolean isLogin) {
        GUtils.runInThread(new LoginTask(this, url, params, listener));
    }

    /**
     * The only method without gameAppId or sign. It needs a logged-in user from DataManager and
     * hands that user's token to HttpClient apart from the form fields. With no user it reports
     * code 1 at once and sends nothing.
     */
    public void bindPhone(String phone, String code, final ISDKListener listener) {
        AccountInfo accountInfo = DataManager.getInstance().getCurrLoginedUser();
        if (accountInfo == null) {
            Log.e("user not login. bindPhone failed");
            listener.onFailed(1);
            return;
        }
        String token = accountInfo.getToken();

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("verifyCode", code);

        GUtils.runInThread(new BindPhoneTask(this, token, params, listener));
    }



    /**
     * Signs gameAppId and phone; verifyCode and newPassword go alongside. Success arrives as
     * onSuccess(null) with no AccountInfo, so callers get no account data from a reset.
     */
    public void forgetPwd(String phone, String newPwd, String verifyCode, final ILoginListener listener) {
        try {
            ServerConfig sdkConfig = SdkManager.getInstance().getConfig();
            String gameAppId = sdkConfig.getConfig().getGameAppId();
            JSONObject signParams = new JSONObject();
            signParams.put("gameAppId", gameAppId);
            signParams.put("phone", phone);

            Map<String, String> params = new HashMap<String, String>();
            params.put("gameAppId", gameAppId);
            params.put("phone", phone);
            params.put("verifyCode", verifyCode);
            params.put("newPassword", newPwd);
            params.put("sign", Helper.getSign(signParams.toString()));

            GUtils.runInThread(new ForgetPwdTask(this, params, listener));

        } catch (JSONException e) {
            Log.e("ESDK", "forgetPwd:", e);
            listener.onFailed(2, "\u64cd\u4f5c\u5f02\u5e38");
        }
    }


    /**
     * Sends the same fields as loginByToken to the same path, but RefreshTokenTask hands the reply
     * to RefreshTokenCallback. The stored coin count is therefore not touched, and a missing
     * tokenInvalidTimes means a lifetime of 7200.
     */
    public void refreshToken(String userId, String token, final ILoginListener listener) {
        try {
            Map<String, String> params = new HashMap<String, String>();

            String gameAppId = SdkManager.getInstance().getConfig().getConfig().getGameAppId();
            String subMasterId = SdkManager.getInstance().getConfig().getConfig().getSubMasterId();

            params.put("accessToken", token);
            params.put("gameAppId", gameAppId);
            params.put("subMasterId", subMasterId);
            params.put("userId", userId);

            JSONObject signParams = new JSONObject();
            signParams.put("gameAppId", gameAppId);
            signParams.put("userId", userId);

            params.put("sign", Helper.getSign(signParams.toString()));

            GUtils.runInThread(new RefreshTokenTask(this, params, listener));

        } catch (JSONException e) {
            Log.e("ESDK", "refreshToken:", e);
            listener.onFailed(2, "\u5237\u65b0token\u5f02\u5e38");
        }
    }

}
