/*
 * Stand-in for the aggregation SDK's platform facade (com.mar.sdk, which no registry serves): init,
 * login, logout, pay and exit hand on to the account and pay SDK (SdkManager) and answer the game
 * through its MARInitListener; the role report and the analytics calls are only recorded, where a
 * caller can read them back, and logged.
 */
package com.mar.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.listener.ILogoutListener;
import com.lordarex.sdk.listener.IRegisterListener;
import com.lordarex.sdk.listener.ISDKExitListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKLoginListener;
import com.lordarex.sdk.listener.ISDKPayListener;
import com.lordarex.sdk.service.SdkManager;
import com.mar.sdk.PayParams;
import com.mar.sdk.SDKParams;
import com.mar.sdk.UserExtraData;
import com.mar.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MARPlatform {

    public static final int LOGIN_SUCCESS = 4;
    public static final int LOGIN_FAIL = 5;
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_FAIL = 11;
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;
    public static final int EXIT = 40;

    private static final String TAG = "MARPlatform";

    private static MARPlatform instance;

    private Activity activity;

    private MARInitListener listener;

    private boolean inited;

    /** A login the game asked for; a login without one is an account switch. */
    private boolean loginAsked;

    private final Map<String, Object> recorded = new HashMap<String, Object>();

    public static MARPlatform getInstance() {
        if (instance == null) {
            instance = new MARPlatform();
        }
        return instance;
    }

    /**
     * Builds the SDK's settings from res/raw/x_params.properties and starts it.
     */
    public void init(Activity activity, final MARInitListener listener) {
        this.activity = activity;
        this.listener = listener;
        XConfig config;
        try {
            Properties params = ResourceUtils.getProperties(activity, "R.raw.x_params");
            config = new XConfig(params.getProperty("GAME_APP_ID"), params.getProperty("SUB_MASTER_ID"),
                    params.getProperty("APP_KEY"), "landscape".equals(params.getProperty("ORIENTATION")));
        } catch (Exception e) {
            listener.onInitResult(INIT_FAIL, "no x_params");
            return;
        }
        SdkManager.getInstance().init2(activity, config, new ISDKListener() {
            @Override
            public void onSuccess() {
                inited = true;
                listener.onInitResult(INIT_SUCCESS, "init success");
            }

            @Override
            public void onFailed(int code) {
                listener.onInitResult(INIT_FAIL, "init failed: " + code);
            }
        }, new ILogoutListener() {
            @Override
            public void onLogout() {
                listener.onLogout();
            }
        }, new IRegisterListener() {
            @Override
            public void onRegister(String registerType, String userId) {
                Log.d(TAG, "registered " + userId + " (" + registerType + ")");
            }
        });
    }

    public void login(Activity activity) {
        loginAsked = true;
        SdkManager.getInstance().login(new ISDKLoginListener() {
            @Override
            public void onSuccess(String userId, String typeName, String subMasterId, String token) {
                UToken uToken = new UToken(userId, token);
                if (loginAsked) {
                    loginAsked = false;
                    listener.onLoginResult(LOGIN_SUCCESS, uToken);
                } else {
                    listener.onSwitchAccount(uToken);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                Log.d(TAG, "login failed: " + code + " " + message);
                listener.onLoginResult(LOGIN_FAIL, null);
            }
        });
    }

    public void logout() {
        SdkManager.getInstance().logout();
    }

    /**
     * The game's price is yuan; the SDK's is fen.
     */
    public void pay(Activity activity, PayParams params) {
        PayOrder order = new PayOrder();
        order.setProductID(params.getProductId());
        order.setProductName(params.getProductName());
        order.setProductDesc(params.getProductDesc());
        order.setPrice(params.getPrice() * 100);
        order.setRoleID(params.getRoleId());
        order.setRoleName(params.getRoleName());
        order.setRoleLevel(String.valueOf(params.getRoleLevel()));
        order.setServerID(params.getServerId());
        order.setServerName(params.getServerName());
        order.setExtra(params.getExtension());
        SdkManager.getInstance().pay(activity, order, new ISDKPayListener() {
            @Override
            public void onSuccess(String productID) {
                listener.onPayResult(PAY_SUCCESS, productID);
            }

            @Override
            public void onFailed(int code) {
                listener.onPayResult(PAY_FAIL, String.valueOf(code));
            }
        });
    }

    public void exitSDK(MARExitListener exitListener) {
        if (!inited) {
            exitListener.onGameExit();
            return;
        }
        SdkManager.getInstance().showExitDialog(activity, new ISDKExitListener() {
            @Override
            public void onExit() {
                listener.onResult(EXIT, "exit");
            }
        });
    }

    /** Hands another result, such as a shown video ad's, to the game. */
    public void onResult(int statusCode, String message) {
        listener.onResult(statusCode, message);
    }

    public Object getRecorded(String call) {
        return recorded.get(call);
    }

    private void record(String call, Object data) {
        Log.d(TAG, call + " " + data);
        recorded.put(call, data);
    }

    public void submitExtraData(UserExtraData data) {
        record("submitExtraData", data);
    }

    public void UmTaskLevel(SDKParams params) {
        record("UmTaskLevel", params);
    }

    public void UmPurchase(SDKParams params) {
        record("UmPurchase", params);
    }

    public void UmBuyProp(SDKParams params) {
        record("UmBuyProp", params);
    }

    public void UmLevelUp(SDKParams params) {
        record("UmLevelUp", params);
    }

    public void UmCustomEvent(String name, SDKParams params) {
        record("UmCustomEvent " + name, params);
    }
}
