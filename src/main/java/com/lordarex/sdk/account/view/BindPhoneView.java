/*
 * Binds a phone number to the logged-in account in two steps: first ask the server to send an SMS
 * verification code, then submit the number together with that code. onClick validates the input
 * for each step, shows the loading dialog and calls sendPhoneCode or bindPhone. Both methods post
 * from a GUtils.runInThread runnable and handle the reply on the UI thread. A successful code
 * request disables the send button and runs a 60-second countdown on its label, which back and
 * cancel stop. A successful bind writes the phone into the current AccountInfo, saves it through
 * DataManager and returns to UserCenterView.
 */
package com.lordarex.sdk.account.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordarex.sdk.account.BaseView;
import com.lordarex.sdk.account.ViewNavigator;
import com.lordarex.sdk.common.PhoneValidator;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function 绑定手机号
 */

public class BindPhoneView extends BaseView implements View.OnClickListener {
    //ViewNavigator处理view跳转
    private ViewNavigator listener;
    //返回
    private ImageView backImage;
    //当前帐号
    private TextView currentAccountText;
    //手机号
    private EditText phoneEdit;
    //绑定
    private TextView bindText;
    //取消
    private TextView cancelText;
    //验证码
    private EditText codeEdit;
    //获取验证码
    private TextView sendCodeText;
    //计时器
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Runs for 60000 ms and ticks every 1000 ms; it writes to sendCodeText, so it only works
        // once initViews has assigned that field, which the constructor does before any click can
        // start it.
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds, so 59400 ms
            // shows as "59s".
            String num = millisUntilFinished / 1000 + "";
            sendCodeText.setText(num + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button that sendPhoneCode disabled on success and puts back its
            // normal label.
            sendCodeText.setEnabled(true);
            sendCodeText.setText("获取验证码");
        }
    };


    /**
     * 初始化
     *
     * @param context  Context
     * @param listener ViewNavigator监听器
     */
    public BindPhoneView(Activity context, ViewNavigator listener) {
        super(context);
        this.listener = listener;
        // No request is sent during construction; the network calls start only from taps in
        // onClick.
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Views are resolved by name; the id name txtCancle looked up here must match the one
        // compared in onClick, or cancel stops responding.
        inflate(activity.getApplicationContext(), PhoneValidator.getResId("x_bind_phone_view", "layout"), this);
        backImage = findViewById(PhoneValidator.getResId("back_iv", "id"));
        currentAccountText = findViewById(PhoneValidator.getResId("txtCurrentAccount", "id"));
        phoneEdit = findViewById(PhoneValidator.getResId("editPhone", "id"));
        bindText = findViewById(PhoneValidator.getResId("txtBindPhone", "id"));
        cancelText = findViewById(PhoneValidator.getResId("txtCancle", "id"));
        sendCodeText = findViewById(PhoneValidator.getResId("txtSendCode", "id"));
        codeEdit = findViewById(PhoneValidator.getResId("editVeryCode", "id"));
        backImage.setOnClickListener(this);
        bindText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        // Needs a logged-in user, because getCurrLoginedUser() is used without a null check to
        // show the username.
        AccountInfo currAccountInfo = DataManager.getInstance().getCurrLoginedUser();
        currentAccountText.setText(currAccountInfo.getUsername());
    }

    /**
     * 绑定手机号
     *
     * @param phone 手机号码
     * @param code  验证码
     * @param token token
     */
    private void bindPhone(final String phone, String code, final String token) {
        // The body holds only verifyCode and phone; the token is passed as the post's separate
        // argument.
        final Map<String, String> params = new HashMap<>();
        params.put("verifyCode", code);
        params.put("phone", phone);
        Log.w("ESDK", "bindPhone: " + params);
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/usercenter/bindPhone"), token, params, new IHttpClientListener() {

                    @Override
                    public void onSuccess(final String json) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismisses the loading dialog that onClick showed, for any status
                                // and before parsing.
                                SdkManager.getInstance().dismissLoadingDialog();
                                try {
                                    Log.d("ESDK", "json:" + json);
                                    JSONObject jsonObject = new JSONObject(json);
                                    int status = jsonObject.getInt("status");
                                    // Only status 200 counts as success; any other status shows
                                    // the server's msg and leaves the stored account unchanged.
                                    if (status == 200) {
                                        Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();
                                        // The current AccountInfo is changed in place, with the
                                        // bound phone and the type name "normal", and that same
                                        // object is passed to setCurrLoginedUser and then to
                                        // addLoginedUser with the flag true.
                                        AccountInfo currAccountInfo = DataManager.getInstance().getCurrLoginedUser();
                                        currAccountInfo.setPhone(phone);
                                        currAccountInfo.setTypeName("normal");
                                        DataManager.getInstance().setCurrLoginedUser(currAccountInfo);
                                        DataManager.getInstance().addLoginedUser(activity,currAccountInfo,true);
                                        // Navigation happens only after the account is saved, so
                                        // UserCenterView reads the updated data.
                                        listener.showView(new UserCenterView(activity, listener));
                                    } else {
                                        // optString does not throw when msg is absent, unlike
                                        // getString, so a failure reply without msg still reaches
                                        // the toast.
                                        String msg = jsonObject.optString("msg");
                                        Log.e("ESDK", "bindPhone failed reason:" + msg);
                                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON ends here: the dialog is already gone, but no
                                    // toast appears and the view does not navigate.
                                    e.printStackTrace();
                                    Log.e("ESDK", "bindPhone:", e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed on this path too, so the loading dialog
                                // from onClick does not stay up after a network failure.
                                SdkManager.getInstance().dismissLoadingDialog();
                                Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param gameAppId gameAppId
     * @param phone     phone
     * @param token     token
     */
    private void sendPhoneCode(final String gameAppId, final String phone, final String token) {
        // Sends the gameAppId that onClick reads from SdkManager's config together with the phone;
        // the token goes as the post's separate argument.
        final Map<String, String> params = new HashMap<>();
        params.put("gameAppId", gameAppId);
        params.put("phone", phone);
        Log.w("ESDK", "sendPhoneCode: " + params);
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/usercenter/sendSms"), token, params, new IHttpClientListener() {

                    @Override
                    public void onSuccess(final String json) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().dismissLoadingDialog();
                                try {
                                    Log.d("ESDK", "json:" + json);
                                    JSONObject jsonObject = new JSONObject(json);
                                    int status = jsonObject.getInt("status");
                                    if (status == 200) {
                                        Toast.makeText(activity, "获取验证码成功", Toast.LENGTH_LONG).show();
                                        // The button stays disabled, and ignores further taps,
                                        // until the countdown's onFinish enables it again, so a
                                        // new code can be asked for only once every 60 seconds
                                        // after a success.
                                        sendCodeText.setEnabled(false);
                                        countDownTimer.start();
                                    } else {
                                        String msg = jsonObject.optString("msg");
                                        Log.e("ESDK", "sendPhoneCode failed reason:" + msg);
                                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("ESDK", "sendPhoneCode:", e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().dismissLoadingDialog();
                                Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Back and cancel both return to UserCenterView without saving anything.
        if (view.getId() == PhoneValidator.getResId("back_iv", "id")) {
            // Cancelling stops the timer from writing to sendCodeText after this view has been
            // replaced.
            countDownTimer.cancel();
            listener.showView(new UserCenterView(activity, listener));
        } else if (view.getId() == PhoneValidator.getResId("txtCancle", "id")) {
            countDownTimer.cancel();
            listener.showView(new UserCenterView(activity, listener));
        } else if (view.getId() == PhoneValidator.getResId("txtSendCode", "id")) { //获取验证码
            // Trimming makes input of only spaces count as empty, so "  " is rejected with the
            // first toast.
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            // The number's format is checked by PhoneValidator.isPhoneNumber, and a code is
            // requested only for a number it accepts.
            boolean isValid = PhoneValidator.isPhoneNumber(phone);
            if (!isValid) {
                Toast.makeText(activity, "手机号码不正确", Toast.LENGTH_LONG).show();
                return;
            }
            // The dialog shown here is dismissed in both the success and failure callbacks of
            // sendPhoneCode.
            SdkManager.getInstance().showLoadingDialog(activity, true);
            // The game app id comes from SdkManager's nested config, and the token comes from the
            // current logged-in user at tap time.
            sendPhoneCode(SdkManager.getInstance().getConfig().getConfig().getGameAppId(), phone, DataManager.getInstance().getCurrLoginedUser().getToken());
        } else if (view.getId() == PhoneValidator.getResId("txtBindPhone", "id")) {
            // Binding reads the phone field again and repeats both checks, because the field may
            // have changed since the code was requested.
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            boolean isValid = PhoneValidator.isPhoneNumber(phone);
            if (!isValid) {
                Toast.makeText(activity, "手机号码不正确", Toast.LENGTH_LONG).show();
                return;
            }
            // The verification code is only checked for being non-empty after trimming before it
            // is sent.
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(activity, "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }
            String token = DataManager.getInstance().getCurrLoginedUser().getToken();
            // The loading dialog is shown before bindPhone starts and is dismissed in its
            // callbacks.
            SdkManager.getInstance().showLoadingDialog(activity, true);
            bindPhone(phone, code, token);
        }
    }
}
