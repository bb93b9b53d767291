/*
 * Central singleton holding the SDK session state; it drives initialization, login, payment,
 * logout and the floating ball for the host app. initApplication sets up logging and HTTP and
 * registers lifecycle callbacks. init2 stores the activity, config and listeners, then starts the
 * asynchronous account-service init through initSdk. A login requested while init runs is parked
 * in loginPending and replayed when init succeeds, or reported as failed when it fails. Login and
 * pay share loginBusy and lastLoginTime as a one-second debounce, which the result methods
 * (onLoginSuccess, notifyLoginFailed, onPaySuccess, onPayFailed) clear before calling the caller's
 * listeners.
 */
package com.lordarex.sdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.attach.ActivityAttacher;
import com.lordarex.sdk.common.PhoneValidator;
import com.lordarex.sdk.common.SmsCodeManager;
import com.lordarex.sdk.common.notch.NotchHelper;
import com.lordarex.sdk.common.notch.NotchScreen;
import com.lordarex.sdk.constants.PayChannel;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.data.ServerConfig;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.listener.ILogoutListener;
import com.lordarex.sdk.listener.IRegisterListener;
import com.lordarex.sdk.listener.ISDKExitListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKLoginListener;
import com.lordarex.sdk.listener.ISDKPayListener;
import com.lordarex.sdk.listener.ISDKRegisterOnekeyListener;
import com.lordarex.sdk.plugin.manager.PayManager;
import com.lordarex.sdk.widgets.AutoLoginDialog;
import com.lordarex.sdk.widgets.ExitDialog;
import com.lordarex.sdk.widgets.LoadingDialog;

import java.util.Properties;

/**
 * SDK功能实现类
 */
public class SdkManager {

    /**
     * Activity passed to init2. It is the context for toasts, stored preferences and starting
     * LoginActivity, and the UI thread that listener callbacks are posted to, so init2 must run
     * before the login, pay and callback methods.
     */
    private Activity activity;

    private Application application;

    private ILogoutListener logoutListener;

    /**
     * Built in init2 from the caller's XConfig plus the raw properties file; read by isLandscape2,
     * isLoginRequired and showFloatView.
     */
    private ServerConfig config;

    /**
     * At most one loading dialog is tracked; showLoadingDialog dismisses the previous one before
     * creating another.
     */
    private LoadingDialog loadingDialog;

    /**
     * Init callback from init2; it receives the result of initSdk on the UI thread.
     */
    private ISDKListener initListener;

    /**
     * Listener from the latest login or quietLogin call; each call replaces it, and a parked login
     * is replayed with it.
     */
    private ISDKLoginListener loginListener;

    /**
     * Set by pay or setPayListener and cleared after one success or failure, so each payment
     * result is reported at most once.
     */
    private ISDKPayListener payListener;

    private IRegisterListener registerListener;

    /**
     * Copied from the config in init2 and handed back in every login success callback.
     */
    private String subMasterId;//接入ID

    /**
     * regainLogin reopens LoginActivity with this bundle when its "need_regain" flag is true.
     */
    private Bundle savedBundle;

    /**
     * Right coordinate of the first reported notch rect; stays 0 when no notch or no rects are
     * reported.
     */
    private int notchHeight;

    private static SdkManager instance;

    /**
     * Shared by login and pay: a second call made within 1000 ms while this is true is dropped,
     * while a call after 1000 ms goes through even if it is still true.
     */
    private volatile boolean loginBusy = false;

    private long lastLoginTime = 0;

    /**
     * Guards initSdk against re-entry and makes login park itself until init finishes.
     */
    private boolean initing = false;//是否正在初始化

    /**
     * When true, the next login reports failure and retries init.
     */
    private boolean initFailed = false;//初始化是否失败

    private boolean loginPending = false;//是否执行登录错误（正在初始化）

    private boolean notchScreen = false;

    /**
     * Set by logout so isLoginRequired returns true afterwards; nothing shown here resets it.
     */
    private boolean loggedOut;

    /**
     * Errors from showing the floating ball are printed and swallowed, so a float ball failure
     * cannot break the login success path that calls it.
     */
    private void attachFloatBall(Activity activity) {
        try {
            FloatBallManager.getInstance().show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        if (this.initing) {
            Log.d("ESDK", "sdk is now is initing. please don't init again.");
            return;
        }

        // Both flags are set before the asynchronous call, so a login arriving meanwhile is parked
        // instead of starting.
        this.initing = true;
        this.initFailed = false;

        // The flags are updated on the callback's own thread, while listener calls are posted to
        // the activity's UI thread.
        AccountService.getInstance().init(activity, new ISDKListener() {

            @Override
            public void onFailed(final int code) {
                initing = false;
                initFailed = true;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initListener != null) {
                            initListener.onFailed(code);
                        }

                        // A parked login fails with code 1 together with the init failure.
                        if (loginPending) {
                            loginPending = false;
                            loginListener.onFailed(1, "sdk init failed");
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {

                initing = false;
                initFailed = false;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (initListener != null) {
                                initListener.onSuccess();
                            }

                            // Replays the parked login with the stored listener; login repeats its
                            // network and debounce checks.
                            if (loginPending) {
                                loginPending = false;
                                login(loginListener);
                            }
                        } catch (Exception e) {
                            // Any exception thrown by the init listener or the replayed login is
                            // reported as init failure code 4.
                            if (initListener != null) {
                                initListener.onFailed(4);
                            }

                            if (loginPending) {
                                loginPending = false;
                                loginListener.onFailed(1, "sdk init failed");
                            }

                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * 获取MartianSDK实例
     * @return
     */
    public static SdkManager getInstance() {
        // Created on first use; later calls return the same object.
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void hideFloatView() {
        try {
            dismissFloatBall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the debounce shared with login, hides the loading dialog and reports the failure
     * once; unlike the login callbacks it runs on the caller's thread.
     */
    public void onPayFailed(int code) {
        // 充值失败
        loginBusy = false;
        dismissLoadingDialog();
        if (payListener != null) {
            payListener.onFailed(code);
        }
        payListener = null;
    }

    /**
     * Clears the debounce at once but delivers the failure on the UI thread.
     */
    public void notifyLoginFailed(final int code, final String message) {

        loginBusy = false;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onFailed(code, message);
                }
            }
        });
    }

    /**
     * 初始化SDK环境
     *
     * @param activity 上下文
     * @param config   SDK配置信息
     * @param callback 初始化结果的回调接口
     * @param logoutListener
     * @param registerListener
     */
    public void init2(Activity activity, XConfig config, ISDKListener callback, ILogoutListener logoutListener, IRegisterListener registerListener) {

        // With no callback there is nobody to report to, so only a toast and a log mark the
        // failure.
        if (callback == null) {

            Toast.makeText(
                    activity,
                    ResourceUtils.getString(activity,
                            "R.string.x_init_param_error"), Toast.LENGTH_SHORT)
                    .show();

            Log.e("init failed. listener can not be null");
            return;
        }

        // Missing arguments are reported as code 4.
        if (activity == null || config == null || logoutListener == null) {

            Log.e("init failed. every param can not be null");
            callback.onFailed(4);

            return;
        }

        Properties properties;

        // The raw properties resource must be readable; otherwise init fails with code 2 before
        // any state is stored.
        try {
            properties = ResourceUtils
                    .getProperties(activity, "R.raw.x_params");

        } catch (Exception e) {

            Log.e("ESDK", "init:", e);
            callback.onFailed(2);

            return;
        }

        // State is stored only after validation passes, so an early return leaves earlier values
        // untouched.
        this.activity = activity;
        this.subMasterId = config.getSubMasterId();
        this.config = new ServerConfig(config, properties);
        this.initListener = callback;
        this.registerListener = registerListener;
        this.logoutListener = logoutListener;

        PhoneValidator.init(activity);

        try {

            // Without a network init fails with code 4; initSdk is not started, so the initing and
            // initFailed flags stay as they were.
            if (!GUtils.isNetworkAvailable(activity)) {
                Toast.makeText(
                        activity,
                        ResourceUtils.getString(activity,
                                "R.string.x_no_network"), Toast.LENGTH_SHORT)
                        .show();
                callback.onFailed(4);
                return;
            }

            initSdk();

        } catch (Exception e) {
            Log.e("ESDK", "init", e);
            // An exception while starting init is reported as code 3 and the method continues to
            // the window and notch setup below; the no-network return above skips that setup.
            callback.onFailed(3);
        }

        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        NotchHelper notchHelper = NotchHelper.getInstance();

        // The notch result only sets notchScreen and notchHeight; it does not affect the init
        // result.
        notchHelper.checkNotch(activity, new NotchScreen.NotchCallback() {
            @Override
            public void onResult(NotchScreen.NotchInfo result) {
                if (result.isNotch) {
                    Log.i("ESDK", "是刘海屏：信息：" + result.notchRects);
                    notchScreen = true;

                    if (result.notchRects.size() > 0) {
                        // For example, a first notch rect whose right edge is 120 gives
                        // notchHeight 120.
                        notchHeight = result.notchRects.get(0).right;
                    }
                } else {
                    Log.i("ESDK", "不是刘海屏");
                }
            }
        });
    }


    /**
     * 启动后台充值界面
     *
     * @param activity 上下文
     * @param order    充值订单信息
     * @param callback 支付回调接口
     */
    public void pay(final Activity activity, PayOrder order, ISDKPayListener callback) {

        if (callback == null) {
            Log.e("ISDKPayListener can not be null");
            return;
        }

        // With no network only a toast is shown; the pay callback is not called.
        if (!GUtils.isNetworkAvailable(activity)) {
            Toast.makeText(
                    activity,
                    ResourceUtils.getString(activity,
                            "R.string.x_no_network"), Toast.LENGTH_SHORT)
                    .show();
            return;
        }


        // With no logged-in user, a tip is shown and login starts with the stored login listener;
        // this payment is dropped and its callback is not called.
        if (DataManager.getInstance().getCurrLoginedUser() == null) {
            ResourceUtils.showTip(activity, "R.string.x_pay_login_tip");
            login(loginListener);
            return;
        }

        // Product ID, name and description must all be non-empty; each missing field fails with
        // code 1 before any state changes.
        if (TextUtils.isEmpty(order.getProductID())) {
            Log.e("productID can not be empty. please fix it");
            if (callback != null) {
                callback.onFailed(1);
            }
            return;
        }

        if (TextUtils.isEmpty(order.getProductName())) {
            Log.e("productName can not be empty. please fix it");
            if (callback != null) {
                callback.onFailed(1);
            }
            return;
        }

        if (TextUtils.isEmpty(order.getProductDesc())) {
            Log.e("productDesc can not be empty. please fix it");
            if (callback != null) {
                callback.onFailed(1);
            }
            return;
        }

        // Same one-second debounce as login, sharing the same flag and timestamp.
        if (loginBusy) {
            if (System.currentTimeMillis() - lastLoginTime <= 1000L) {
                Log.w("login is operating. please don't do it again.");
                return;
            }
        }

        lastLoginTime = System.currentTimeMillis();
        loginBusy = true;

        // Kept until onPaySuccess or onPayFailed delivers the result and clears it.
        payListener = callback;

        // The pay type 1 and the ALIPAY channel are fixed here; the payment result comes back
        // through onPaySuccess or onPayFailed.
        PayManager.getInstance().startPay(activity, order, 1, PayChannel.ALIPAY);
    }

    /**
     * 退出游戏提示框
     * @param activity 上下文
     * @param callback 退出提示框回调接口
     */
    public void showExitDialog(final Activity activity, ISDKExitListener callback) {
        ExitDialog exitDialog = new ExitDialog(activity, ResourceUtils.getResourceID(activity, "R.style.X_AlertDialog_Exit"));
        exitDialog.showWithListener(callback);
    }

    /**
     * Must run before the game's activities resume so that the lifecycle callbacks can attach each
     * one.
     */
    public void initApplication(Application application) {
        this.application = application;

        Log.init(application);

        HttpClient.getInstance().init();

        this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }

    public void showLoadingDialog(Context context, boolean includeMask) {
        try {
            if (loadingDialog != null) {
                dismissLoadingDialog();
                loadingDialog = null;
            }

            // includeMask selects the masked dialog style; otherwise the dialog's default style is
            // used.
            loadingDialog = includeMask
                    ? new LoadingDialog(context, ResourceUtils.getResourceID(context, "R.style.x_dialog_with_mask"))
                    : new LoadingDialog(context);
            loadingDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSavedBundle(Bundle savedBundle) {
        this.savedBundle = savedBundle;
    }

    /**
     * Order matters: clear the debounce, set and persist the current user, schedule the token
     * refresh, then notify on the UI thread.
     */
    public void onLoginSuccess(final AccountInfo accountInfo) {

        loginBusy = false;
        DataManager.getInstance().setCurrLoginedUser(accountInfo);

        DataManager.getInstance().addLoginedUser(activity, accountInfo, true);

        // The lifetime is handed to TokenRefresher, which counts it in seconds.
        TokenRefresher.scheduleTokenRefresh(accountInfo.getId(), accountInfo.getToken(), accountInfo.getTokenLifetime());

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onSuccess(accountInfo.getId(), accountInfo.getTypeName(), subMasterId, accountInfo.getToken());
                }

                // The float ball is shown only if the platform allows it; showFloatView then also
                // checks the logged-in user and the server switch.
                if (!XPlatform.getInstance().isVisableFloatBall()) {
                    return;
                }
                showFloatView();
            }
        });
    }

    /**
     * 登陆接口
     * 可对接SDK自带账号系统，第三方账号系统
     * @param callback
     */
    public void login(ISDKLoginListener callback) {
        // With no network only a toast is shown and the listener is neither stored nor called.
        if (!GUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity,
                    ResourceUtils.getString(activity,
                            "R.string.x_no_network"), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Stored before the init checks so that a parked login is replayed with this listener.
        this.loginListener = callback;

        if (initing) {
            Log.d("sdk now is initing. login will be called after inited.");
            loginPending = true;
            return;
        }

        // The listener receives onFailed at once, and init is retried with the login parked, so
        // the same listener may later get a success too.
        if (initFailed) {
            Log.e("sdk init fail. try again...login will be called after inited");
            callback.onFailed(1, "初始化失败");

            loginPending = true;

            initSdk();
            return;
        }

        if (loginBusy) {
            //限制短时间登录逻辑多次调用
            if (System.currentTimeMillis() - lastLoginTime <= 1000L) {
                Log.w("login is operating. please don't do it again.");
                return;
            }
        }
        loginBusy = true;
        lastLoginTime = System.currentTimeMillis();

        // A remembered account gets the auto-login dialog; otherwise the full LoginActivity opens.
        AccountInfo account = DataManager.getInstance().getLastLoginedUser(activity);
        if (account != null) {

            AutoLoginDialog alertDialog = new AutoLoginDialog();
            alertDialog.setAccount(account);
            // Choosing another account in the dialog opens the full login screen.
            alertDialog.setOnSwitchAccountListener(new AutoLoginDialog.OnSwitchAccountListener() {
                public void onSwitchAccount() {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });

            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state.
            activity.getFragmentManager().beginTransaction()
                    .add(alertDialog, "AutoLoginDialog").commitAllowingStateLoss();
        } else {

            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }

    public void setPayListener(ISDKPayListener callback) {
        payListener = callback;
    }

    /**
     * Mirrors onPayFailed: clears the debounce, hides the loading dialog and reports once on the
     * caller's thread.
     */
    public void onPaySuccess(String productID) {

        loginBusy = false;

        dismissLoadingDialog();

        if (payListener != null) {
            payListener.onSuccess(productID);
        }

        payListener = null;
    }

    /**
     * Posted to the UI thread; does nothing when no register listener was given to init2.
     */
    public void onRegister(final String registerType, final String userId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (registerListener != null) {
                    registerListener.onRegister(registerType, userId);
                }
            }
        });
    }

    public void setFloatBallShown(boolean shown) {
        FloatBallManager.getInstance().setShown(shown);
    }


    /**
     * 无感登录的接口
     * <p>静默登录:同时支持实名制登录和非实名制登录</p>
     * <p>1.未登录的时候，且无法创建角色时,进入无感登录流程</p>
     * <p>2.未登录的时候，但能创建角色,由CP判断该创建什么角色类型,进入无感登录流程</p>
     * <p>3.cp结合登录状态接口判断:1)如果静默登录失败:走正常登录逻辑(通知cp) </p>
     * <p>&nbsp&nbsp</p><p>2)如果静默登录成功:回调cp登录成功接口，cp走之前的逻辑</p>
     *
     * @param callback
     */
    public void quietLogin(ISDKLoginListener callback) {
        // Saved credentials lead to a password login; without them a one-key account is registered
        // and its credentials are saved for the next call.
        Log.w("ESDK", "start login quiet");
        loginListener = callback;
        try {
            final String username = StoreUtils.getString(activity, "plocal_f_username");
            final String password = StoreUtils.getString(activity, "plocal_f_password");
            if (!username.isEmpty() && !password.isEmpty()) {
                AccountService.getInstance().loginByPassword(username, password, new ILoginListener() {
                    @Override
                    public void onFailed(int code, String message) {
                        Log.w("ESDK", "quietLogin: login success");
                        // Failures from this path are reported with an empty message.
                        notifyLoginFailed(code, "");
                    }

                    @Override
                    public void onSuccess(AccountInfo accountInfo) {
                        // Both silent paths report the account type as "normal".
                        accountInfo.setTypeName("normal");
                        onLoginSuccess(accountInfo);
                        Log.w("ESDK", "quietLogin: login success");
                    }
                });
                return;
            }


            AccountService.getInstance().registerOneKey(activity, "", new ISDKRegisterOnekeyListener() {
                @Override
                public void onFailed(int code) {
                    Log.w("ESDK", "quietLogin: register fail");
                    notifyLoginFailed(code, "");
                }

                @Override
                public void onSuccess(AccountInfo accountInfo) {
                    // The register listener is notified before the login success.
                    onRegister("normal", accountInfo.getId());
                    accountInfo.setTypeName("normal");
                    onLoginSuccess(accountInfo);
                    // Saving the credentials makes the next quietLogin take the password path.
                    StoreUtils.putString(activity, "plocal_f_username", accountInfo.getUsername());
                    StoreUtils.putString(activity, "plocal_f_password", accountInfo.getPassword());
                    Log.w("ESDK", "quietLogin: register success");
                }
            });

            return;

        } catch (Exception e) {
            // Any exception, such as one from reading the stored values, is reported as login
            // failure code 2.
            notifyLoginFailed(2, "");
            e.printStackTrace();
        }

    }

    /**
     * The SMS result is only logged; callers are not notified.
     */
    public void sendSms(String phone) {
        AccountService.getInstance().sendSms(phone, new ISDKListener() {
            @Override
            public void onFailed(int code) {
                Log.e("sendSms failed");
            }

            @Override
            public void onSuccess() {
                Log.d("sendSms success");
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The context is the activity from init2, not the application.
     */
    public Context getContext() {
        return activity;
    }

    public ServerConfig getConfig() {
        return config;
    }

    public String getSubMasterId() {
        return subMasterId;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    /**
     * Lets other code clear or set the debounce shared by login and pay.
     */
    public void setLoginBusy(boolean loginBusy) {
        this.loginBusy = loginBusy;
    }

    public void dismissFloatBall() {
        FloatBallManager.getInstance().dismiss();
    }

    /**
     * Dismissing only when the dialog is showing avoids dismissing twice; any exception is
     * printed, not thrown.
     */
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNotchScreen() {

        return notchScreen;
    }

    /**
     * Reads the orientation from the config, so init2 must have run.
     */
    public boolean isLandscape2() {
        return config.getConfig().isLandscape();
    }

    /**
     * True when the real-name check is off or after logout; for example, with the check on and no
     * logout it returns false.
     */
    public boolean isLoginRequired() {
        return !config.isRealNameCheckEnabled() || loggedOut;
    }

    /**
     * Clears the current user and the float ball before telling the host through the logout
     * listener.
     */
    public void logout() {
        loggedOut = true;

        DataManager.getInstance().setCurrLoginedUser(null);

        dismissFloatBall();

        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }


    /**
     * Clearing the SmsCodeManager tasks also covers the token refresh countdown that
     * TokenRefresher keeps there.
     */
    public void destroy2() {

        Log.destory();

        HttpClient.getInstance().destroy();

        SmsCodeManager.getInstance().clearTasks();
    }

    public void regainLogin() {
        if (savedBundle != null && savedBundle.getBoolean("need_regain")) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtras(savedBundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 浮球
     */
    @SuppressLint("NewApi")
    public void showFloatView() {
        // The float ball needs an activity, a logged-in user and the server switch turned on; each
        // missing condition only logs and returns.
        if (activity == null) {
            Log.e("showFloatView failed. context is null");
            return;
        }

        if (DataManager.getInstance().getCurrLoginedUser() == null) {
            Log.w("floatView will be showed after login");
            return;
        }

        if (!getConfig().isFloatViewSwitch()) {
            Log.w("Server switch is close floatView");
            return;
        }

        Log.d("now to show float view...");

        attachFloatBall(activity);
    }

    /**
     * Only the resume callback does work: each resumed activity is passed to ActivityAttacher.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            android.util.Log.i("ESDK", "执行attach方法" + activity.getClass());
            ActivityAttacher.getInstance().attach(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Unlike logout, this neither sets loggedOut nor calls the logout listener before opening
     * LoginActivity.
     */
    public void gotoLogin() {

        DataManager.getInstance().setCurrLoginedUser(null);

        dismissFloatBall();

        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
