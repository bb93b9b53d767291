/*
 * Runs a payment screen with five pages: a channel chooser, a help page, a coin payment page, a
 * waiting page and a result page. All five come from one layout and are shown or hidden in place.
 * Clicks, PayManager calls and internal steps all post numbered messages to one main-thread
 * handler, so every view change runs in queue order. onCreate reads the pay data and then binds
 * views and listeners, and startPay passes the chosen channel and the handler to PayManager. The
 * activity finishes itself only in message 112, which first broadcasts resultCode with the coin
 * balance, order result and channel.
 */
package com.lordarex.sdk.plugin.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.plugin.manager.PayManager;
import com.lordarex.sdk.plugin.model.Order;
import com.lordarex.sdk.plugin.model.PayData;
import com.lordarex.sdk.plugin.model.PayResult;
import com.lordarex.sdk.constants.PayChannel;
import com.lordarex.sdk.widgets.LoadingDialog;
import com.lordarex.sdk.plugin.view.PayChannelAdapter;
import com.lordarex.sdk.plugin.listener.XAnimationListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SimplePayActivity extends Activity {

    /**
     * The adapter holds this same list, so flag changes and adds made here show in the grid after
     * notifyDataSetChanged. Its positions are the indexes that message 101 carries.
     */
    private List<PayChannelAdapter.PayChannel> payChannels;
    private PayChannelAdapter payAdapter;
    private LinearLayout payMainView;
    private LinearLayout coinPayView;
    private LinearLayout helpView;
    private LinearLayout payResultView;
    /**
     * Order data read from PayManager in onCreate. It may be null, and startPay and the coin
     * button check for that before paying.
     */
    private PayData payData;
    /**
     * Outcome sent in the broadcast. Messages 111 and 114 set it to 0 or 1, setup failure sets it
     * to 1, and cancel sets it to 2. It starts at 4.
     */
    private int resultCode = 4;
    /**
     * Result string of the last order handled by message 110. It stays null until then and is
     * broadcast as is.
     */
    private String orderResult;
    //记录当前正在使用的充值方式
    private PayChannelAdapter.PayChannel selectedChannel;

    /**
     * Waiting page, shown by message 113 and hidden by 115. Its buttons either query the pay
     * result or return to the chooser.
     */
    private LinearLayout payingView;
    //虚心币直接支付部分相关变量
    private LinearLayout coinEnoughView;
    private LinearLayout coinNotEnoughView;
    private TextView requiredCoinEnough;
    private TextView requiredCoinNotEnough;
    /**
     * One button serves both coin states. showCoinPayment sets its text and replaces its click
     * listener each time the coin page opens.
     */
    private Button coinPayButton;

    private TextView currentPayTypeName;
    private LinearLayout resultSuccessView;
    private LinearLayout resultFailView;

    /**
     * The left-named pair is used by switchViewsBack and message 104, and the right-named pair by
     * switchViewsForward. All four share one animationListener.
     */
    private Animation appearToLeftAnim;
    private Animation disappearToLeftAnim;
    private Animation appearToRightAnim;
    private Animation disappearToRightAnim;
    private XAnimationListener animationListener;

    /**
     * At most one dialog is held. showLoadingDialog drops any earlier one before making a new one,
     * and dismissLoadingDialog clears the field after a successful dismiss.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set when message 111 shows a result page, so that back sends the stored code instead of
     * cancel. onBackPressed clears it.
     */
    private boolean resultPending = false;

    /**
     * Bound to the main looper, so every case can touch views whatever thread posts the message.
     * Messages posted from inside a case run only after that case returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 101:// 选中了某一个充值方式
                    // msg.obj is read through its string form, so an Integer or a numeric String
                    // both work. A non-numeric value throws NumberFormatException, and an index
                    // past the list end throws on get.
                    int selected = Integer.valueOf(msg.obj.toString());
                    // Clearing every flag before setting one keeps exactly one channel selected.
                    // For example, index 1 leaves Alipay false and WeChat true.
                    for (PayChannelAdapter.PayChannel channel : payChannels) {
                        channel.selected = false;// 设置所有的充值渠道的选择状态都是否
                    }
                    PayChannelAdapter.PayChannel channel = payChannels.get(selected);
                    channel.selected = true;
                    selectedChannel = channel;
                    payAdapter.notifyDataSetChanged();
                    break;
                case 102:// 从帮助页面返回到首页
                    // Going back to the chooser uses switchViewsForward's animation pair, while
                    // leaving it (103, 105) uses switchViewsBack's.
                    switchViewsForward(helpView, payMainView);
                    break;
                case 103:// 跳转到帮助页面
                    switchViewsBack(payMainView, helpView);
                    break;
                case 104:// 重置窗口位置
                    // initContentView queues this message, so the first page appears only after
                    // onCreate has returned.
                    payMainView.setVisibility(View.VISIBLE);
                    payMainView.startAnimation(appearToLeftAnim);
                    break;
                case 105:// 跳到x币支付界面
                    switchViewsBack(payMainView, coinPayView);
                    // The coin page is filled after it is made visible. msg.obj must be the
                    // PayData to show.
                    showCoinPayment((PayData) msg.obj);
                    break;
                case 106:// 从虚心币支付界面返回正常支付
                    switchViewsForward(coinPayView, payMainView);
                    break;
                case 110:// 支付宝和微信支付
                    Order order = (Order) msg.obj;
                    // The order result is stored before paying, so the exit broadcast can carry it
                    // whatever happens afterwards.
                    orderResult = order.getResult();
                    PayManager.getInstance().payOrder(SimplePayActivity.this, order);
                    break;
                case 113:// 正在使用x币支付
                    dismissLoadingDialog();
                    payMainView.setVisibility(View.GONE);
                    payingView.setVisibility(View.GONE);
                    // The chooser is hidden and the waiting page is left visible, so the user can
                    // confirm or retry.
                    payingView.setVisibility(View.VISIBLE);
                    break;
                case 111:// 显示支付结果界面
                    dismissLoadingDialog();
                    // msg.obj must be an Integer. 0 picks the success page and any other value
                    // picks the failure page.
                    resultCode = (Integer) msg.obj;
                    resultPending = true;
                    if (resultCode == 0) {
                        // The page is chosen by a separate message, which runs after this case
                        // returns.
                        handler.sendEmptyMessage(108);
                    } else {
                        handler.sendEmptyMessage(109);
                    }
                    break;
                case 108:// 支付成功
                    resultFailView.setVisibility(View.GONE);
                    resultSuccessView.setVisibility(View.VISIBLE);
                    payMainView.setVisibility(View.GONE);
                    // The result page replaces the chooser. The stored code is sent only when the
                    // user leaves through back, the back area or the finish button.
                    payResultView.setVisibility(View.VISIBLE);
                    break;
                case 109:// 支付失败
                    resultSuccessView.setVisibility(View.GONE);
                    resultFailView.setVisibility(View.VISIBLE);
                    payMainView.setVisibility(View.GONE);
                    payResultView.setVisibility(View.VISIBLE);
                    break;
                case 114:// 根据查询到的支付结果通知调用方
                    dismissLoadingDialog();
                    // A queried code of 3 maps to 0 and any other code to 1. This path skips the
                    // result page and reports at once through 112.
                    if (((PayResult) msg.obj).getCode() == 3) {
                        resultCode = 0;
                    } else {
                        resultCode = 1;
                    }
                    handler.sendEmptyMessage(112);
                    break;
                case 115:
                    dismissLoadingDialog();
                    payingView.setVisibility(View.GONE);
                    // Closes the dialog and the waiting page and passes state 4 to PayManager.
                    // Unlike 114, it does not finish the activity.
                    PayManager.getInstance().notifyPayState(4);
                    break;
                case 116:
                    // Only closes the dialog and leaves the current page as it is.
                    dismissLoadingDialog();
                    break;
                case 112:
                    // Every sender sets resultCode first, or relies on the value left by an
                    // earlier case such as 111.
                    Intent intent = new Intent();
                    intent.putExtra("code", resultCode);
                    intent.putExtra("leftCoin", payData.getLeftCoin());
                    intent.putExtra("orderResult", orderResult);
                    if (selectedChannel != null) {
                        intent.putExtra("payType", selectedChannel.payType.ordinal());
                    }
                    intent.setAction("android.intent.action.PAY_RESULT_NOTIFY");
                    // With a configured package, the broadcast is made explicit and addressed to
                    // that package's receiver class. With none, it stays implicit and any receiver
                    // for the action may get it.
                    final String packageName = PayManager.getInstance().getConfig().getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        Log.d("ESDK", "send pay result broadcast with package name:" + packageName);
                        ComponentName receiver = new ComponentName(packageName, "com.lordarex.sdk.receiver.PayResultReceiver");
                        intent.setComponent(receiver);
                        intent.setPackage(packageName);
                    }
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach a receiver in an app
                    // that is in the stopped state.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    Log.d("ESDK", "do send pay result broadcast");
                    sendBroadcast(intent);
                    // Finishing right after the send ends the flow here, and onBackPressed checks
                    // isFinishing so it does not queue a second send.
                    finish();
                    break;
            }
        }
    };

    // 注意添加充值渠道的ID
    private void initPayChannels() {
        // 支付宝
        PayChannelAdapter.PayChannel ali = new PayChannelAdapter.PayChannel();
        // Alipay starts selected and is stored as selectedChannel, so startPay has a channel
        // before any tap. WeChat starts cleared.
        ali.payType = PayChannel.ALIPAY;
        // Icon ids are looked up at run time from name strings through ResourceUtils.
        ali.iconResId = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_zfb");
        ali.selected = true;
        selectedChannel = ali;
        // 微信
        PayChannelAdapter.PayChannel wx = new PayChannelAdapter.PayChannel();
        wx.payType = PayChannel.WEIXIN;
        wx.iconResId = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_weixin");
        wx.selected = false;

        // The order of the adds sets the grid positions: Alipay is index 0 and WeChat is index 1
        // for message 101.
        payChannels.add(ali);
        payChannels.add(wx);
    }

    // 切换页面
    private void switchViewsForward(View from, View to) {
        // Visibility changes at once and the animations play on top, so the page swap does not
        // wait for them to end.
        from.setVisibility(View.GONE);
        from.startAnimation(disappearToRightAnim);
        to.setVisibility(View.VISIBLE);
        to.startAnimation(appearToRightAnim);
    }

    // 配置充值渠道对应的网格视图
    private void configureChannelGrid(GridView gridView) {
        // Sizes the grid to hold every channel in one row, with 74 dp of width and a 70 dp column
        // per channel. For example, 2 channels at density 2.0 give a 296 px wide grid with 140 px
        // columns.
        int count = payChannels.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int allWidth = (int) (74 * count * density);
        int itemSize = (int) (70 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemSize);
        // This spacing is in pixels and is not scaled by density.
        gridView.setHorizontalSpacing(5);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per channel keeps all channels on a single row.
        gridView.setNumColumns(count);
    }

    // 展示x币支付部分
    private void showCoinPayment(final PayData paymentInfo) {
        int coin = paymentInfo.getLeftCoin();
        int coinRatio = PayManager.getInstance().getConfig().getCoinRatio();
        Log.d("ESDK", "the coin ratio is :" + coinRatio);
        // The price is in hundredths of the shown amount, so the coins needed are ceil(ratio ×
        // price / 100), using the stored payData's price. For example, ratio 10 and price 1234
        // give 123.4, which rounds up to 124.
        int requiredCoin = (int) Math.ceil(coinRatio * payData.getPrice() / 100f);
        // When the balance is below the amount needed, the not-enough view shows and the button
        // returns to the chooser through message 106.
        if (coin < requiredCoin) {
            // x币不足，显示其他支付的部分
            coinEnoughView.setVisibility(View.GONE);
            coinNotEnoughView.setVisibility(View.VISIBLE);
            requiredCoinNotEnough.setText(requiredCoin + "");
            coinPayButton.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_other"));
            coinPayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(106);
                }
            });
        } else {// x币足够
            coinEnoughView.setVisibility(View.VISIBLE);
            coinNotEnoughView.setVisibility(View.GONE);
            requiredCoinEnough.setText(requiredCoin + "");
            coinPayButton.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_btn"));
            coinPayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // payData is checked again at click time. If it is null, code 1 goes through
                    // message 111, so the failure page shows.
                    if (payData != null) {
                        // The handler is passed along so the coin payment can report back as
                        // messages.
                        PayManager.getInstance().payWithCoin(SimplePayActivity.this, payData, handler);
                    } else {
                        Log.e("ESDK", "pay data is null");
                        Message msg = new Message();
                        msg.what = 111;
                        msg.obj = 1;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    // 初始化一些数据
    private void initSdk() {
        // An exception during setup, such as a start without an order to pay, is printed and
        // reported as a failure, code 1, through the single exit (message 112).
        try {
            // Log is set up first so later steps can log. Any throw in these steps, including one
            // from view binding, skips the steps after it.
            Log.init(this);//初始化Log模块
            HttpClient.getInstance().init();
            initContentView();
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = 1;
            handler.sendEmptyMessage(112);
        }
    }

    // 返回事件
    private void switchViewsBack(View from, View to) {
        from.setVisibility(View.GONE);
        from.startAnimation(disappearToLeftAnim);
        to.setVisibility(View.VISIBLE);
        to.startAnimation(appearToLeftAnim);
    }

    // 开始支付
    private void startPay() {
        // With no channel selected, the user sees a tip and nothing else happens. A null payData
        // is only logged.
        if (selectedChannel == null) {
            ResourceUtils.showTip(this, "R.string.x_p_pay_select_tip");
            return;
        }
        if (payData == null) {
            Log.e("pay data is null");
            return;
        }
        // Alipay and WeChat show the loading dialog and pass payData, the value 1 and the handler
        // to PayManager. XCOIN instead opens the coin page through message 105.
        switch (selectedChannel.payType) {
            case ALIPAY:
                showLoadingDialog();
                PayManager.getInstance().payWithAlipay(this, payData, 1, handler);
                break;
            case WEIXIN:
                showLoadingDialog();
                PayManager.getInstance().payWithWeixin(this, payData, 1, handler);
                break;
            case XCOIN:
                Message msg = new Message();
                msg.what = 105;
                msg.obj = payData;
                handler.sendMessage(msg);
                break;
        }
    }

    private void dismissLoadingDialog() {
        // If dismiss throws, the error is only printed and the field stays set, so a later
        // showLoadingDialog tries the dismiss again.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 绑定x币支付相关的界面组件
    private void bindCoinViews() {
        // Views are found by resource name. This method reads payData, so payData must already be
        // set.
        coinPayView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_coin_view");
        // 足够虚心币部分
        coinEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_enough");
        requiredCoinEnough = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin1");
        // 不足虚心币部分
        coinNotEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_notenough");
        requiredCoinNotEnough = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin2");
        // 公用部分
        TextView payorderLeftCoin = (TextView) ResourceUtils.getView(this, "R.id.x_p_payorder_leftcoin");
        // The balance is written once, at bind time. showCoinPayment does not refresh this view.
        payorderLeftCoin.setText(payData.getLeftCoin() + "");
        LinearLayout payBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_back");
        payBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(106);
            }
        });
        TextView payTitleTip1 = (TextView) ResourceUtils.getView(this,
                "R.id.x_p_paymaintitle");
        // Each tip string is formatted with the configured coin name as its single argument.
        payTitleTip1.setText(String.format(ResourceUtils.getString(this,
                        "R.string.x_p_pay_t_xcoin_tip"),
                PayManager.getInstance().getConfig().getCoinName()));

        TextView coinPayTip1 = (TextView) ResourceUtils.getView(this,
                "R.id.x_p_x_coin1");
        coinPayTip1
                .setText(String.format(ResourceUtils.getString(this,
                                "R.string.x_p_pay_coin_tip3"),
                        PayManager.getInstance().getConfig().getCoinName()));

        TextView coinPayTip2 = (TextView) ResourceUtils.getView(this,
                "R.id.x_p_x_coin2");
        coinPayTip2
                .setText(String.format(ResourceUtils.getString(this,
                                "R.string.x_p_pay_coin_tip4"),
                        PayManager.getInstance().getConfig().getCoinName()));

        TextView coinPayTip3 = (TextView) ResourceUtils.getView(this,
                "R.id.x_p_x_coin3");
        coinPayTip3.setText(String.format(
                ResourceUtils.getString(this, "R.string.x_p_pay_t_xcoin"), PayManager
                        .getInstance().getConfig().getCoinName()));

        TextView coinPayTip4 = (TextView) ResourceUtils.getView(this,
                "R.id.x_p_x_coin4");
        coinPayTip4
                .setText(String.format(ResourceUtils.getString(this,
                                "R.string.x_p_pay_coin_tip5"),
                        PayManager.getInstance().getConfig().getCoinName()));
        // x币支付按钮
        coinPayButton = (Button) ResourceUtils.getView(this, "R.id.x_p_coin_pay_btn");
    }

    // 绑定充值方式相关界面组件
    private void bindPayTypeViews() {
        payMainView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_main2");
        TextView priceView = (TextView) ResourceUtils.getView(this, "R.id.x_p_pay_price");
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // The price is divided by 100 and shown with two decimals, so 1234 becomes ¥12.34.
        priceView.setText("¥" + decimalFormat.format(payData.getPrice() / 100f));
        currentPayTypeName = (TextView) ResourceUtils.getView(this, "R.id.x_p_curr_pay_type_name");
        // Only this view is null-checked. When present, it is drawn underlined and opens the help
        // page through message 103.
        if (currentPayTypeName != null) {
            currentPayTypeName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            currentPayTypeName.getPaint().setAntiAlias(true);
            currentPayTypeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(103);
                }
            });
        }
        LinearLayout payBack2 = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_back2");
        payBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's back area cancels: it sets code 2 and then takes the single exit.
                resultCode = 2;
                handler.sendEmptyMessage(112);
            }
        });
        GridView payChannelsGridView = (GridView) ResourceUtils.getView(this, "R.id.x_p_paygridview");
        // The list is created before the adapter and filled after it. Because the adapter keeps
        // this same list, both channels reach the grid. configureChannelGrid needs the filled list
        // for its column count.
        payChannels = new ArrayList<PayChannelAdapter.PayChannel>();
        payAdapter = new PayChannelAdapter(this, payChannels, handler);
        initPayChannels();
        configureChannelGrid(payChannelsGridView);
        payChannelsGridView.setAdapter(payAdapter);
    }

    // 绑定帮助相关界面组件
    private void bindHelpViews() {
        helpView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_view");
        TextView helpContact = (TextView) ResourceUtils.getView(this, "R.id.x_p_help_contact");
        // The help text is a fixed label followed by the configured contact string.
        helpContact.setText(ResourceUtils.getString(this, "R.string.x_p_help_left") +
                PayManager.getInstance().getConfig().getHelpContact());
        LinearLayout helpBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_back");
        helpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the back area and the back button return to the chooser through message
                // 102.
                handler.sendEmptyMessage(102);
            }
        });
        Button helpBackBtn = (Button) ResourceUtils.getView(this, "R.id.x_p_help_back_btn");
        helpBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(102);
            }
        });
    }

    private void bindPayingViews() {
        payingView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_paying");
        Button paySuccButton = (Button) ResourceUtils.getView(this, "R.id.x_p_pay_paying_suc");
        paySuccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog and asks PayManager for the result. No handler is passed here,
                // so the dialog stays up until a handler case dismisses it.
                showLoadingDialog();
                PayManager.getInstance().queryPayResult();
            }
        });
        TextView payRetryButton = (TextView) ResourceUtils.getView(this, "R.id.x_p_pay_paying_retry");
        payRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry returns from the waiting page to the chooser without sending any result.
                switchViewsBack(payingView, payMainView);
            }
        });
    }

    // 绑定支付结果显示的界面组件
    private void bindResultViews() {
        payResultView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result");
        resultSuccessView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_suc");
        resultFailView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_fail");
        // 返回按钮
        LinearLayout resultBackButton = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result_back");
        // The back area and the finish button both send the code stored by message 111 through
        // message 112.
        resultBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(112);
            }
        });
        // 完成按钮
        Button resultFinishButton = (Button) ResourceUtils.getView(this, "R.id.x_p_pay_result_btn");
        resultFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(112);
            }
        });
    }

    private void initContentView() {
        // The orientation follows the device sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.x_p_simple_pay"));
        Button continuePay = (Button) ResourceUtils.getView(this, "R.id.x_p_paybtn2");
        continuePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay();
            }
        });
        // Animations load before any view is bound, and message 104 is queued last. So every view
        // and animation exists when the first handler case runs.
        initAnimations();
        bindPayTypeViews();
        bindCoinViews();
        bindHelpViews();
        bindResultViews();
        bindPayingViews();
        //默认显示正常的支付界面
        handler.sendEmptyMessage(104);
    }

    private void showLoadingDialog() {
        try {
            // Dismissing any earlier dialog first keeps only one dialog on screen. A failure is
            // printed and the new dialog may not show.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            loadingDialog = new LoadingDialog(this, ResourceUtils.getResourceID(this, "R.style.x_p_dialog_with_mask"));
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAnimations() {
        // Loads the four slide animations by resource name and attaches one shared listener to
        // each.
        animationListener = new XAnimationListener();
        appearToLeftAnim = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_left"));
        disappearToLeftAnim = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_left"));
        appearToRightAnim = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_right"));
        disappearToRightAnim = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_right"));
        // 设置动画的监听事件
        appearToLeftAnim.setAnimationListener(animationListener);
        disappearToLeftAnim.setAnimationListener(animationListener);
        appearToRightAnim.setAnimationListener(animationListener);
        disappearToRightAnim.setAnimationListener(animationListener);
    }

    @Override
    public void onBackPressed() {
        // If a result screen is showing, the stored resultCode is sent unchanged, and the flag is
        // cleared. Otherwise back means cancel, code 2. Once the exit is queued or done, a further
        // press changes nothing.
        if (handler.hasMessages(112) || isFinishing()) {
            return;
        }
        if (resultPending) {
            resultPending = false;
        } else {
            //手动触发取消支付，通过pending状态来为多次触发的情况进行过滤，确保只触发一次取消支付
            resultCode = 2;
        }
        handler.sendEmptyMessage(112);
    }

    // 生命周期开始-----------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // payData must be read before initSdk, because binding uses its price and balance.
        payData = PayManager.getInstance().getPayData(this);
        initSdk();
    }

    @Override
    protected void onDestroy() {
        // Tears down the Log and HttpClient set up in initSdk, and closes any dialog still held.
        super.onDestroy();
        Log.destory();
        HttpClient.getInstance().destroy();
        dismissLoadingDialog();
    }
    // 生命周期结束-----------------------------------------------------------------------------------
}
