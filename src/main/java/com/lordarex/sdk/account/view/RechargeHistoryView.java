/*
 * Lists the logged-in user's orders. Building the view inflates the layout, binds an
 * OrderHistoryAdapter to the orders list and calls loadOrders with the user's token, so the
 * request starts as soon as the view exists. loadOrders posts without parameters on a worker
 * thread and, back on the UI thread, rebuilds orders from the response's data array and asks the
 * adapter to refresh. The back arrow replaces this view with a new UserCenterView.
 */
package com.lordarex.sdk.account.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lordarex.sdk.account.BaseView;
import com.lordarex.sdk.account.ViewNavigator;
import com.lordarex.sdk.account.adapter.OrderHistoryAdapter;
import com.lordarex.sdk.account.model.OrderItem;
import com.lordarex.sdk.common.PhoneValidator;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHistoryView extends BaseView {

    private ViewNavigator navigator;

    private ImageView backView;

    private ListView historyList;

    /**
     * The same list instance is given to the adapter, so loadOrders fills it in place; pointing
     * this field at a new list would leave the adapter showing the old one.
     */
    private List<OrderItem> orders = new ArrayList<OrderItem>();

    private OrderHistoryAdapter historyAdapter;

    public RechargeHistoryView(Activity context, ViewNavigator navigator) {
        super(context);

        this.navigator = navigator;

        initViews();
    }

    private void initViews() {
        FrameLayout.inflate(activity.getApplicationContext(), PhoneValidator.getResId("x_recharge_history_view", "layout"), this);

        backView = findViewById(PhoneValidator.getResId("back_iv", "id"));

        historyList = findViewById(PhoneValidator.getResId("hisListView", "id"));

        historyAdapter = new OrderHistoryAdapter(activity, orders);

        historyList.setAdapter(historyAdapter);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.showView(new UserCenterView(activity, navigator));
            }
        });

        // Needs a current logged-in user in DataManager, since its token is read here during
        // construction.
        AccountInfo info = DataManager.getInstance().getCurrLoginedUser();

        loadOrders(info.getToken());
    }

    /**
     * Sends only the token, with null parameters, to the getMyOrders endpoint from a worker
     * thread, and handles both results on the UI thread through runOnUiThread.
     */
    private void loadOrders(final String token) {
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/usercenter/getMyOrders"),
                        token,
                        null,
                        new IHttpClientListener() {
                            @Override
                            public void onFail() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final String response) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkManager.getInstance().dismissLoadingDialog();
                                        try {
                                            Log.d("ESDK", "json:" + response);
                                            JSONObject json = new JSONObject(response);

                                            int status = json.getInt("status");
                                            // Only status 200 rebuilds the list; any other status
                                            // shows the server's msg text and leaves the current
                                            // rows as they are.
                                            if(status == 200) {
                                                // Cleared first, so a reload replaces the entries
                                                // instead of adding to them.
                                                orders.clear();

                                                JSONArray dataArray = json.getJSONArray("data");
                                                // Each entry must have all seven fields with these
                                                // types; a missing or mistyped one throws and ends
                                                // the loop, keeping the orders added before it, and
                                                // the exception is only logged.
                                                for(int i = 0; i < dataArray.length(); i++) {
                                                    JSONObject item = dataArray.getJSONObject(i);
                                                    OrderItem order = new OrderItem();
                                                    order.setOrderId(item.getString("orderId"));
                                                    order.setProductName(item.getString("productName"));
                                                    order.setPayType(item.getInt("payType"));
                                                    order.setCreateTime(item.getString("createTime"));
                                                    order.setOrderCommitTime(item.getString("orderCommitTime"));
                                                    // orderPrice is read as an int and stored as the
                                                    // string returned by PhoneValidator.formatPrice.
                                                    order.setOrderPrice(PhoneValidator.formatPrice(item.getInt("orderPrice")));
                                                    order.setOrderStatus(item.getInt("orderStatus"));

                                                    orders.add(order);
                                                }

                                                // The adapter is notified only when at least one
                                                // order arrived; an empty data array clears orders
                                                // without a refresh call.
                                                if(orders.size() > 0) {
                                                    historyAdapter.notifyDataSetChanged();
                                                }
                                            }
                                            else {
                                                String errorMsg = json.optString("msg");
                                                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("ESDK", "modifyPwd:", e);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

}
