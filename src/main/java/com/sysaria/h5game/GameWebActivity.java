/*
 * Hosts an HTML5 game in a WebView and connects it to the MAR platform SDK in both directions.
 * Script in the page calls the bridge object registered as "Android". Each bridge method posts its
 * work to the UI thread and forwards it to an SDK call: login, logout, payment, role reporting, ad
 * video or analytics. SDK results arrive through the listener set up in doInit and are pushed back
 * into the page by evaluating window.sdk callbacks through execJavaScript. onCreate builds the
 * WebView and bridge before starting SDK initialization, and the game URL loads only after
 * initialization reports status 1. userID, token and isSwitch are shared between the SDK callbacks
 * and later bridge calls.
 */
package com.sysaria.h5game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mar.sdk.MARSDK;
import com.mar.sdk.PayParams;
import com.mar.sdk.SDKParams;
import com.mar.sdk.UserExtraData;
import com.mar.sdk.gg.MARGgPlatform;
import com.mar.sdk.gg.control.MggControl;
import com.mar.sdk.platform.MARExitListener;
import com.mar.sdk.platform.MARInitListener;
import com.mar.sdk.platform.MARPlatform;
import com.mar.sdk.verify.UToken;
import com.sysaria.h5game.model.BuyPropInfo;
import com.sysaria.h5game.model.OrderInfo;
import com.sysaria.h5game.model.PurchaseInfo;
import com.sysaria.h5game.model.RoleInfo;
import com.sysaria.h5game.utils.JsonUtils;
import com.sysaria.h5game.utils.ResourceUtils;
import com.sysaria.h5game.utils.StringUtils;

import java.io.File;

/**
 * TAG, used in every log line, is not declared here, so it is inherited from BaseActivity or one
 * of its supertypes.
 */
public class GameWebActivity extends BaseActivity {

    /**
     * Loaded by loadH5Game, which runs after SDK initialization succeeds and again from
     * onLogout(WebView); if this were empty, nothing would ever load.
     */
    private String gameUrl="https://h5game.example/developGame/kapai/index_android.html";

    private WebView webView;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioListener;
    /**
     * Set by the SDK login-success and switch-account callbacks, and read only when
     * doLoginCallback passes them to the page.
     */
    private String userID;
    private String token;
    /**
     * One-shot flag set by onSwitchAccount. The next login request from the page replays the
     * cached credentials instead of opening the SDK login, and doLogin clears the flag at that
     * point.
     */
    private boolean isSwitch;

    private class JsOperation{
        Activity mActivity;

        public JsOperation(Activity activity){
            mActivity = activity;
        }

        /**
         * Starts a login; the outcome reaches the page asynchronously as
         * window.sdk.onLogin(userID, token).
         */
        @JavascriptInterface
        public void login(){
            Log.e(TAG,"js login");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doLogin();
                }
            });
        }

        @JavascriptInterface
        public void logout(){
            Log.e(TAG,"js logout");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doLogout();
                }
            });
        }

        /**
         * The video is shown only when the ad platform's video flag is set; otherwise the request
         * is dropped without any callback. When a video does play, its result comes back as
         * listener status 100 and then window.sdk.onVideoResult.
         */
        @JavascriptInterface
        public void showVideo(){
            Log.e(TAG,"js showVideo");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MARGgPlatform.getInstance().getVideoFlag()) {
                        MARGgPlatform.getInstance().showVideo();
                    }
                }
            });
        }

        /**
         * data is a JSON role description; parsing and validation happen in doUploadRole.
         */
        @JavascriptInterface
        public void uploadRole(String data){
            Log.e(TAG,"js uploadRole: "+data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doUploadRole(data);
                }
            });
        }

        /**
         * data is a JSON order description that doPay turns into SDK pay parameters.
         */
        @JavascriptInterface
        public void pay(String data){
            Log.e(TAG,"js pay "+data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doPay(data);
                }
            });
        }

        /**
         * The three level strings are forwarded unparsed under the keys startLevel, failLevel and
         * finishLevel.
         */
        @JavascriptInterface
        public void taskLevel(String startLevel,String failLevel,String finishLevel){
            Log.e(TAG,"js taskLevel startLevel:"+startLevel+", failLevel:"+failLevel+", finishLevel:"+finishLevel);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKParams params = new SDKParams();
                    params.put("startLevel", startLevel);
                    params.put("failLevel", failLevel);
                    params.put("finishLevel", finishLevel);

                    MARPlatform.getInstance().UmTaskLevel(params);
                }
            });

        }

        /**
         * If the JSON string is empty, or JsonUtils returns null for it, the event is dropped
         * silently. Otherwise the PurchaseInfo fields are copied one-to-one into SDK parameters;
         * for example, the productId field is stored under the key "productID".
         */
        @JavascriptInterface
        public void purchase(final String purchaseData){
            Log.e(TAG,"js purchase "+purchaseData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!StringUtils.isEmpty(purchaseData)){
                        PurchaseInfo purchaseInfo = JsonUtils.jsonToBean(purchaseData, PurchaseInfo.class);
                        if(purchaseInfo != null){
                            SDKParams params = new SDKParams();
                            params.put("productType", purchaseInfo.getProductType());
                            params.put("productName", purchaseInfo.getProductName());
                            params.put("productID", purchaseInfo.getProductId());
                            params.put("productCount", purchaseInfo.getProductCount());
                            params.put("payType", purchaseInfo.getPayType());
                            params.put("currency", purchaseInfo.getCurrency());
                            params.put("price", purchaseInfo.getPrice());
                            params.put("orderID", purchaseInfo.getOrderId());

                            MARPlatform.getInstance().UmPurchase(params);
                        }
                    }
                }
            });
        }

        /**
         * Same pattern as purchase: an empty string or an unparseable buyProp JSON sends nothing.
         * A parsed BuyPropInfo is copied field by field, with targetId stored under "targetID".
         */
        @JavascriptInterface
        public void buyProp(final String buyPropData){
            Log.e(TAG,"js buyProp "+buyPropData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!StringUtils.isEmpty(buyPropData)){
                         BuyPropInfo buyPropInfo = JsonUtils.jsonToBean(buyPropData, BuyPropInfo.class);
                        if(buyPropInfo != null){
                            SDKParams params = new SDKParams();
                            params.put("buyType", buyPropInfo.getBuyType());
                            params.put("targetID", buyPropInfo.getTargetId());
                            params.put("targetName", buyPropInfo.getTargetName());
                            params.put("targetCount", buyPropInfo.getTargetCount());
                            params.put("isVCurrency", buyPropInfo.getIsVCurrency());
                            params.put("currencyName", buyPropInfo.getCurrencyName());
                            params.put("currency", buyPropInfo.getCurrency());
                            params.put("amount", buyPropInfo.getAmount());

                            MARPlatform.getInstance().UmBuyProp(params);
                        }
                    }
                }
            });
        }

        /**
         * The value is forwarded unparsed under the single key "levelUp".
         */
        @JavascriptInterface
        public void levelUp(final String levelUp){
            Log.e(TAG,"js taskLevel "+levelUp);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKParams params = new SDKParams();
                    params.put("levelUp", levelUp);
                    MARPlatform.getInstance().UmLevelUp(params);
                }
            });
        }

        /**
         * Builds a one-entry map whose key and value are both param, then reports it under the
         * event name. For example, customEvent("shop", "open") sends event "shop" with {open:
         * open}.
         */
        @JavascriptInterface
        public void customEvent(final String name,final String param){
            Log.e(TAG,"js customEvent "+param);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKParams sdkParams = new SDKParams();
                    sdkParams.put(param, param);
                    MARPlatform.getInstance().UmCustomEvent(name, sdkParams);
                }
            });
        }


    }

    /**
     * Registers the single listener through which the SDK reports every initialization, login,
     * logout, account-switch, pay and generic result back to this activity.
     */
    private void doInit(){
    	MARPlatform.getInstance().init(this,new MARInitListener() {
    		
    		@Override
    		public void onResult(int statusCode, String message) {
    			Log.e(TAG,"h5game result");
    			// Status 100 forwards the message into the page as the single string argument of
    			// window.sdk.onVideoResult.
    			if(100 == statusCode){
    				//广告返回数据
    				Log.e(TAG,"h5game result video");
    				execJavaScript(webView,"javascript:window.sdk.onVideoResult(\""+message+"\")");
    			}
    			// Status 40 ends the app immediately: it kills the process and then calls
    			// System.exit as a second step.
    			if(40 == statusCode) {
					Log.e(TAG,"h5game result exit");
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
    		}
    		
    		@Override
    		public void onSwitchAccount(UToken uToken) {
    			Log.e(TAG,"h5game onSwitchAccount");
    			userID = uToken.getUserID();
    			token = uToken.getToken();
                isSwitch = true;
                doLogoutCallback();
    		}
    		
    		@Override
    		public void onRedeemResult(String info) {

    		}
    		
    		@Override
    		public void onLogout() {
    			Log.e(TAG,"h5game onLogout");
                doLogoutCallback();
    		}
    		
    		@Override
    		public void onLoginResult(int statusCode, UToken uToken) {
    			if(4 == statusCode) {
                    userID = uToken.getUserID();
                    token = uToken.getToken();
                    Log.e(TAG,"h5game login success "+userID+", "+token);
                    doLoginCallback();

                    if((MARSDK.getInstance().getGameType() == 1 || MARSDK.getInstance().getGameType() == 3)&&!MggControl.getInstance().getFreeFlag()){
                        MggControl.getInstance().reqAdControlInfo();
                    }
				}
    		}
    		
    		@Override
    		public void onPayResult(int statusCode, String info) {
                Log.e(TAG,"h5game pay result "+statusCode+", "+info);

    		}
    		
    		@Override
    		public void onInitResult(int statusCode, String message) {
                Log.e(TAG,"h5game init result "+statusCode+", "+message);

                switch (statusCode) {
                    case 1:
                        Log.e(TAG,"h5game init success load game");
                        loadH5Game();
                        break;
                    case 2:
                        Toast.makeText(GameWebActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
    		}
    	});
    }

    /**
     * The SDK exit flow runs first, and the confirmation dialog appears only if the SDK calls
     * onGameExit. The dialog cannot be cancelled by touching outside it. Its key listener consumes
     * the back key, so only the two buttons can close it. Confirming kills the process; the
     * neutral button just dismisses the dialog and the game continues.
     */
    private void doExit() {

        MARPlatform.getInstance().exitSDK(new MARExitListener() {
			@Override
			public void onGameExit() {

                AlertDialog.Builder dialog = new AlertDialog.Builder(GameWebActivity.this);
				dialog.setMessage("确定退出游戏？");
				dialog.setCancelable(false);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				});
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
					}
				});

				dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				dialog.create().show();

			}
		});
    }

    /**
     * The switch flag is cleared before the credentials are replayed, so only the first login
     * after an account switch skips the SDK; later logins go through MARPlatform.login again.
     */
    private void doLogin(){
        if(isSwitch){
        	isSwitch = false;
            Log.e(TAG,"h5game login switch "+userID+", "+token);
            doLoginCallback();
        }else{
            MARPlatform.getInstance().login(this);
        }
    }

    private void doLogout(){
        MARPlatform.getInstance().logout();
    }

    /**
     * An empty string or a null parse result sends nothing. Only dataType "1", "2" or "3" produce
     * a non-zero type; any other value leaves type at 0, and nothing is submitted.
     */
    private void doUploadRole(String userData){
        if(!StringUtils.isEmpty(userData)){
            RoleInfo roleInfo = JsonUtils.jsonToBean(userData, RoleInfo.class);
            if(roleInfo != null){
                int type=0;
                switch (roleInfo.getDataType()) {
                    case "1":
                        type=1;
                        break;
                    case "2":
                        type=2;
                        break;
                    case "3":
                        type=3;
                        break;
                    default:
                        break;
                }


                // SDK data type reported for each game-side type
                int roleType=0;
                // Traced example: dataType "2" becomes type 2, which is reported as roleType 3.
                switch (type) {
                    case 1:
                        roleType = 2;
                        break;
                    case 2:
                        roleType = 3;
                        break;
                    case 3:
                        roleType = 4;
                        break;
                }

                if(0 != type) {
                    Log.e(TAG, "h5game doUploadRole type "+roleType);
                    // Numeric fields are parsed leniently: an empty or non-numeric string is
                    // logged and stays 0. For example, serverId "s1" gives serverID 0, and
                    // moneyNum "" gives 0.
                    String serverID = roleInfo.getServerId();
                    int serverIDInt = 0;
                    if (!StringUtils.isEmpty(serverID)) {
                        try {
                            serverIDInt = Integer.parseInt(serverID);
                        } catch (Exception e) {
                            Log.e(TAG, "h5game doUploadRole exception " + e.getMessage());
                        }
                    }

                    String moneyNum = roleInfo.getMoneyNum();
                    int moneyNumInt = 0;
                    if (!StringUtils.isEmpty(moneyNum)) {
                        try {
                            moneyNumInt = Integer.parseInt(moneyNum);
                        } catch (Exception e) {
                            Log.e(TAG, "h5game doUploadRole exception " + e.getMessage());
                        }
                    }

                    // The timestamps are parsed as long, so values above the int range, such as
                    // millisecond epochs, are kept intact.
                    String createTime = roleInfo.getRoleCreateTime();
                    long createTimeInt = 0;
                    if (!StringUtils.isEmpty(createTime)) {
                        try {
                            createTimeInt = Long.parseLong(createTime);
                        } catch (Exception e) {
                            Log.e(TAG, "h5game doUploadRole exception " + e.getMessage());
                        }
                    }

                    String levelUpTime = roleInfo.getRoleLevelUpTime();
                    long levelUpTimeInt = 0;
                    if (!StringUtils.isEmpty(levelUpTime)) {
                        try {
                            levelUpTimeInt = Long.parseLong(levelUpTime);
                        } catch (Exception e) {
                            Log.e(TAG, "h5game doUploadRole exception " + e.getMessage());
                        }
                    }

                    UserExtraData userExtraData = new UserExtraData();
                    userExtraData.setDataType(roleType);
                    userExtraData.setRoleID(roleInfo.getRoleId());
                    userExtraData.setRoleName(roleInfo.getRoleName());
                    userExtraData.setRoleLevel(roleInfo.getRoleLevel());
                    userExtraData.setServerID(serverIDInt);
                    userExtraData.setServerName(roleInfo.getServerName());
                    userExtraData.setMoneyNum(moneyNumInt);
                    userExtraData.setRoleCreateTime(createTimeInt);
                    userExtraData.setRoleLevelUpTime(levelUpTimeInt);
                    // Optional text fields that are null or empty are sent as "" rather than null.
                    userExtraData.setVip(StringUtils.isEmpty(roleInfo.getVipLevel())?"":roleInfo.getVipLevel());
                    userExtraData.setPartyID(StringUtils.isEmpty(roleInfo.getPartyId())?"":roleInfo.getPartyId());
                    userExtraData.setPartyName(StringUtils.isEmpty(roleInfo.getPartyName())?"":roleInfo.getPartyName());

                    MARPlatform.getInstance().submitExtraData(userExtraData);
                }

            }
        }



    }

    /**
     * As with role data, an empty string or an unparseable order does nothing, and the page gets
     * no pay callback from this path.
     */
    private void doPay(String orderData){
        if(!StringUtils.isEmpty(orderData)){
            OrderInfo orderInfo = JsonUtils.jsonToBean(orderData, OrderInfo.class);
            if(orderInfo != null){
                // The amount is parsed as a float and later cast to int, which truncates the
                // fraction. For example, "6.99" becomes 6.99f and then price 6. An unparseable
                // amount gives price 0.
                String amount = orderInfo.getAmount();
                float amountFloat = 0;
                if(!StringUtils.isEmpty(amount)){
                    try {
                        amountFloat = Float.parseFloat(amount);
                    } catch (Exception e) {
                        Log.e(TAG, "h5game pay exception " + e.getMessage());
                    }
                }
                String roleLevel = orderInfo.getRoleLevel();
                int roleLevelInt = 0;
                if(!StringUtils.isEmpty(roleLevel)){
                    try {
                        roleLevelInt = Integer.parseInt(roleLevel);
                    } catch (Exception e) {
                        Log.e(TAG, "h5game pay exception " + e.getMessage());
                    }
                }

                // Wrapped so that any exception from building the parameters or from the SDK pay
                // call is logged and not thrown back into the UI-thread runnable.
                try{
                    PayParams payParams = new PayParams();
                    payParams.setProductId(StringUtils.isEmpty(orderInfo.getProductId())?"":orderInfo.getProductId());
                    payParams.setProductName(StringUtils.isEmpty(orderInfo.getProductName())?"":orderInfo.getProductName());
                    payParams.setProductDesc(StringUtils.isEmpty(orderInfo.getProductDesc())?"":orderInfo.getProductDesc());
                    payParams.setPrice((int)amountFloat);
                    // The purchase quantity is always 1, whatever the order says.
                    payParams.setBuyNum(1);
                    // Unlike the other text fields, an empty server id or server name defaults to
                    // "1" instead of "".
                    payParams.setServerId(StringUtils.isEmpty(orderInfo.getServerId())?"1":orderInfo.getServerId());
                    payParams.setServerName(StringUtils.isEmpty(orderInfo.getServerName())?"1":orderInfo.getServerName());
                    payParams.setRoleId(StringUtils.isEmpty(orderInfo.getRoleId())?"":orderInfo.getRoleId());
                    payParams.setRoleName(StringUtils.isEmpty(orderInfo.getRoleName())?"":orderInfo.getRoleName());
                    payParams.setRoleLevel(roleLevelInt);
                    // The game's order id is sent both as the order ID and as the extension.
                    payParams.setOrderID(orderInfo.getOrderId());
                    payParams.setExtension(orderInfo.getOrderId());

                    MARPlatform.getInstance().pay(this , payParams);
                } catch (Exception e) {
                    Log.e(TAG, "h5game pay exception " + e.getMessage());
                }
            }
        }
    }

    /**
     * Both values are inserted inside double quotes as string arguments. Java string concatenation
     * turns a null userID or token into the text "null".
     */
    private void doLoginCallback(){
        execJavaScript(webView,"javascript:window.sdk.onLogin(\""+userID+"\",\""+token+"\")");
    }

    private void doLogoutCallback(){
        execJavaScript(webView,"javascript:window.sdk.onLogout()");
    }


    /**
     * On KitKat (API 19) and later, the script is evaluated directly and its return value is only
     * logged. Older versions run the same "javascript:"-prefixed text as a URL. WebView methods
     * must be called on the UI thread; the bridge paths reach this method through runOnUiThread.
     */
    private void execJavaScript(WebView view,String script){
        Log.e(TAG,"script:"+script);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.e(TAG,"onReceiveValue:"+value);
                    //此处为 js 返回的结果
                }
            });

        } else {
            view.loadUrl(script);
        }
    }

    /**
     * Returning true tells the WebView not to load the URL itself. WeChat and Alipay scheme links
     * are handed to whatever app handles them. If startActivity throws, for example because no app
     * handles the scheme, the link is still consumed so the WebView does not try to open it. All
     * other URLs return false and load inside the WebView.
     */
    private boolean filterUrl(String url){
        Log.e(TAG,"filterUrl:"+url);
        //微信、支付宝
        try {
            if (url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return  false;
    }

    /**
     * Must run before doInit, because a successful init calls loadH5Game, which needs the
     * configured WebView. The bridge must also be registered before the page loads for the page to
     * see window.Android.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 水平和垂直方向滚动条 不显示
        webView.setVerticalScrollBarEnabled(false);

        webView.setHorizontalScrollBarEnabled(false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);

        WebSettings webSettings = webView.getSettings();

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The layout algorithm is set again further down, and that later SINGLE_COLUMN setting is
        // the one that takes effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);

        // Picks the default zoom from the screen density: DENSITY_HIGH, DENSITY_XHIGH and
        // DENSITY_TV use FAR, DENSITY_LOW uses CLOSE, and DENSITY_MEDIUM and all other densities
        // use MEDIUM.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        Log.e(TAG, "densityDpi = " + densityDpi);
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // The name "Android" is the global object the page uses, as in window.Android.pay(json).
        webView.addJavascriptInterface(new JsOperation(this), "Android");

        String ua = webView.getSettings().getUserAgentString();
        // Appends ";SzApp" to the default user agent, so page code can tell from the user agent
        // string that it is running inside this app.
        webView.getSettings().setUserAgentString(ua+";SzApp");

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE, together with clearWebViewCache at the end of this method, makes each
        // launch fetch the game fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop (API 21), hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setMediaPlaybackRequiresUserGesture(false);


        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });

        // Runs on every activity creation, before any page has been loaded.
        clearWebViewCache();
    }

    /**
     * Each call loads the URL and installs a fresh WebViewClient that routes every navigation
     * through filterUrl.
     */
    private void loadH5Game() {
        if(!TextUtils.isEmpty(gameUrl)){
            Log.e(TAG,"h5game url:"+gameUrl);
            webView.loadUrl(gameUrl);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // default handling cancels the load
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A null URL is not intercepted; it is left to the WebView's default handling.
                    if (url == null) return false;

                    return filterUrl(url);
                }
            });
        }
    }

    /**
     * Deletes the WebView database files by name and then the webviewCache folder under the app
     * cache directory. Any exception from the database deletions is printed, and the folder
     * cleanup still runs.
     */
    public void clearWebViewCache(){
        try{
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch(Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        File appCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG,"webviewCacheDir path="+appCacheDir.getAbsolutePath());

        if(appCacheDir.exists()){
            deleteFile(appCacheDir);
        }
    }

    /**
     * Removes a file or folder tree depth-first. Each folder's children are deleted before the
     * folder itself, because File.delete fails on a non-empty directory. A path that does not
     * exist is only logged.
     */
    public void deleteFile(File dirFile) {
        Log.e(TAG,"delete file path="+dirFile.getAbsolutePath());

        if(dirFile.exists()){
            if (dirFile.isFile()) {
                dirFile.delete();
            }else{
                if (dirFile.isDirectory()) {
                    File[] files = dirFile.listFiles();
                    for(int i = 0; i < files.length; i++){
                        deleteFile(files[i]);
                    }
                }
            }
            dirFile.delete();
        }else{
            Log.e(TAG,"delete file no exists "+dirFile.getAbsolutePath());
        }

    }

	/**
	 * Order matters: the layout and WebView are looked up by resource name, the audio listener is
	 * created for onPause/onResume, the WebView is configured, and only then is the SDK
	 * initialized, since a successful init loads the game into that WebView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Activity开启常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(ResourceUtils.getLayoutByName(this, "szsdk_h5_activity_main"));
		webView = findViewById(ResourceUtils.getIdByName(this, "szsdk_h5_webView"));
        setFinishOnTouchOutside(false);//设置点击外部不能移除dialog

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

            }
        };

        initWebView();
        doInit();
	}

    /**
     * Only the first back key event starts the exit flow and is consumed; auto-repeat events from
     * holding the key go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clears the cached WebView data and reloads the game URL from scratch; the rootView argument
     * is not used.
     */
    public void onLogout(WebView rootView) {
        clearWebViewCache();
        loadH5Game();
    }

    /**
     * Releases the audio focus taken in onPause. WebView.resumeTimers affects every WebView in the
     * process, while webView.onResume resumes only this view.
     */
    @Override
    protected void onResume() {
        MARSDK.getInstance().onResume();
        super.onResume();

        if(null != audioManager){
            audioManager.abandonAudioFocus(audioListener);
        }

        if(webView != null){
            webView.resumeTimers();
        }

        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Requests transient music focus up to ten times, stopping as soon as a request is granted,
     * and keeps it while paused; onResume abandons it again.
     */
    @Override
    protected void onPause() {
        MARSDK.getInstance().onPause();
        super.onPause();
        Log.e(TAG,"onPause");
        for(int i=0;i<10;i++){
            int focusCode = audioManager.requestAudioFocus(audioListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Log.e(TAG,"requestAudioFocus");
            if(focusCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                break;
            }
        }
    }

    /**
     * This and the remaining lifecycle, intent, permission, activity-result and configuration
     * hooks each forward the same event to MARSDK, so the SDK observes every activity transition.
     */
    @Override
    protected void onStart() {
        MARSDK.getInstance().onStart();
        super.onStart();
    }
    @Override
    protected void onStop() {
        MARSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        MARSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MARSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Here the SDK is called after super, unlike onStart and onResume, where it is called first.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        MARSDK.getInstance().onRequestPermissionResult(permsRequestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MARSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        MARSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MARSDK.getInstance().onConfigurationChanged(newConfig);
    }
}
