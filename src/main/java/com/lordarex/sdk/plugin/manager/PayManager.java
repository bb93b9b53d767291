/*
 * startPay stores the game's order in the shared instance and opens SimplePayActivity. The
 * activity reads the order back through getPayData and getConfig, then calls one of the pay
 * methods with its handler. Each pay method stores that handler, builds form params from the
 * order's JSON, and posts to a server path on a new thread with the signed-in user's token; Answer
 * reduces each reply to data or a refusal. Replies reach the activity only as handler messages,
 * and later calls rely on the stored state: payOrder needs the handler from an earlier pay call,
 * and queryPayResult needs the payingOrder set by payOrder.
 */
package com.lordarex.sdk.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.PayChannel;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.plugin.activities.SimplePayActivity;
import com.lordarex.sdk.plugin.model.Order;
import com.lordarex.sdk.plugin.model.PayData;
import com.lordarex.sdk.plugin.model.PayResult;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Carries one game order through SimplePayActivity: it asks the server for orders, hands them to
 * the pay apps and answers the activity's handler (110 an order, 111 a result code, 113 paying,
 * 114 the queried PayResult, 115 no answer).
 */
public class PayManager {

    /**
     * The pay screen's settings: the coin's name and ratio and the help contact from the
     * server's config, and the package the result is sent to.
     */
    public static class Config {
        /**
         * The SDK config as JSON. A missing key reads as empty text or 0 through the opt getters.
         */
        private final JSONObject server;
        private final String packageName;

        Config(JSONObject server, String packageName) {
            this.server = server;
            this.packageName = packageName;
        }

        public String getCoinName() {
            return server.optString("xcoinName");
        }

        /**
         * 0 when the config has no ratio, and payWithCoin then sends a coin count of 0.
         */
        public int getCoinRatio() {
            return server.optInt("xcoinRatio");
        }

        public String getHelpContact() {
            return server.optString("contractQQ");
        }

        public String getPackageName() {
            return packageName;
        }
    }

    private static PayManager instance;

    /**
     * Set by startPay and read by getPayData; it stays until the next startPay.
     */
    private PayOrder order;

    /**
     * Set by payOrder; queryPayResult asks the server about this order.
     */
    private Order payingOrder;

    /**
     * The handler from the last pay call; every server answer is sent to it.
     */
    private Handler handler;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void startPay(Activity activity, PayOrder order, int orderType, PayChannel channel) {
        // orderType and channel are only logged here, because the activity passes its own values
        // to the pay methods.
        Log.d("ESDK", "start pay " + order.getProductID() + ", type " + orderType + ", channel " + channel);
        this.order = order;
        // The activity reads the order back through getPayData, so order must be set before it
        // starts.
        activity.startActivity(new Intent(activity, SimplePayActivity.class));
    }

    public PayData getPayData(Context context) {
        // The coin balance is cut from long to int for PayData.
        return new PayData(order, (int) DataManager.getInstance().getCoinNum());
    }

    public Config getConfig() {
        Context context = SdkManager.getInstance().getContext();
        // Built again on each call, from the SDK config's JSON and the app's package name.
        return new Config(SdkManager.getInstance().getConfig().toJson(), context.getPackageName());
    }

    public void payWithAlipay(Activity activity, PayData payData, int orderType, Handler handler) {
        // The activity argument is not used; the order goes to the server with payType ALIPAY.
        createOrder(PayChannel.ALIPAY, payData, orderType, handler);
    }

    public void payWithWeixin(Activity activity, PayData payData, int orderType, Handler handler) {
        createOrder(PayChannel.WEIXIN, payData, orderType, handler);
    }

    /**
     * Opens the pay app at the order's link, then shows the paying page; without a pay app the
     * page still shows, so the player can retry.
     */
    public void payOrder(Activity activity, Order order) {
        payingOrder = order;
        try {
            // The link is opened as a plain view intent, so whichever app handles its scheme takes
            // it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order.getPayUrl())));
        } catch (Exception e) {
            Log.e("ESDK", "no app takes " + order.getPayUrl(), e);
        }
        // Needs the handler from an earlier pay call; message 113 makes the activity show the
        // paying page.
        handler.sendEmptyMessage(113);
    }

    public void queryPayResult() {
        Map<String, String> params = new HashMap<String, String>();
        // payOrder must have run first, or payingOrder is null here.
        params.put("orderId", payingOrder.getOrderId());
        post("/easily-plus-server/mobile/pay/queryOrder", params, new Answer() {
            @Override
            void onData(JSONObject data) {
                // The server's code is wrapped in a PayResult and sent as message 114.
                handler.obtainMessage(114, new PayResult(data.optInt("code"))).sendToTarget();
            }

            @Override
            void onRefused() {
                // 115 covers both a network failure and a server refusal.
                handler.sendEmptyMessage(115);
            }
        });
    }

    /**
     * Pays from the account's coins: price times the coin ratio over 100, rounded up.
     */
    public void payWithCoin(Activity activity, PayData payData, final Handler handler) {
        this.handler = handler;
        Map<String, String> params = orderParams(payData, 1);
        // With ratio 10 and price 599: 10 × 599 / 100 = 59.9, which is sent as 60.
        params.put("coin", String.valueOf((int) Math.ceil(getConfig().getCoinRatio() * payData.getPrice() / 100f)));
        post("/easily-plus-server/mobile/pay/coinPay", params, new Answer() {
            @Override
            void onData(JSONObject data) {
                // The server's leftCoin replaces the local balance, and reads as 0 when absent.
                DataManager.getInstance().setCoinNum(data.optLong("leftCoin"));
                // Code 0 reports success and 1 reports failure, both as message 111.
                notifyPayState(0);
            }

            @Override
            void onRefused() {
                notifyPayState(1);
            }
        });
    }

    public void notifyPayState(int code) {
        // Needs a handler stored by an earlier pay call.
        handler.obtainMessage(111, code).sendToTarget();
    }

    private void createOrder(PayChannel channel, PayData payData, int orderType, final Handler handler) {
        this.handler = handler;
        Map<String, String> params = orderParams(payData, orderType);
        // The channel goes to the server by its enum name, for example WEIXIN.
        params.put("payType", channel.name());
        post("/easily-plus-server/mobile/pay/createOrder", params, new Answer() {
            @Override
            void onData(JSONObject data) {
                // The order's id and pay link travel with the whole data JSON as text.
                handler.obtainMessage(110, new Order(data.optString("orderId"), data.optString("payUrl"), data.toString())).sendToTarget();
            }

            @Override
            void onRefused() {
                // A failed create is reported as result code 1, and no order is sent.
                notifyPayState(1);
            }
        });
    }

    private static Map<String, String> orderParams(PayData payData, int orderType) {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = payData.getOrder().toJSON();
        // Every key of the order's JSON becomes a text form field; a nested object is sent as its
        // JSON text.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.optString(key));
        }
        // Put last, so it replaces any orderType key from the order JSON.
        params.put("orderType", String.valueOf(orderType));
        return params;
    }

    /**
     * An answer of the server: its data on status 200, else a refusal, as is no answer at all.
     */
    private abstract static class Answer implements IHttpClientListener {
        abstract void onData(JSONObject data);

        abstract void onRefused();

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // Only status 200 counts. getInt throws when status is missing or not a number,
                // and that also ends in onRefused.
                if (json.getInt("status") == 200) {
                    onData(json.optJSONObject("data"));
                    return;
                }
                Log.e("ESDK", "pay refused: " + json.optString("msg"));
            } catch (Exception e) {
                Log.e("ESDK", "pay answer unreadable", e);
            }
            // Reached on any status other than 200 and on an unreadable body.
            onRefused();
        }

        @Override
        public void onFail() {
            // A network error or a non-2xx HTTP status is handled the same as a server refusal.
            onRefused();
        }
    }

    private static void post(final String path, final Map<String, String> params, final IHttpClientListener listener) {
        // Read on the calling thread before the request starts, so a user must be signed in.
        final String token = DataManager.getInstance().getCurrLoginedUser().getToken();
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                // Each request runs on a new thread, and the Answer callbacks run there too; that
                // is why they reach the activity only through handler messages.
                HttpClient.getInstance().post(Constants.getURL(path), token, params, listener);
            }
        });
    }
}
