/*
 * Lets the logged-in user replace the bound phone number using an SMS code. onClick checks the old
 * and new numbers. The send-code button then calls sendPhoneCode for the new number, while the
 * modify button also needs the entered code and calls bindPhone. Each request runs on a worker
 * thread through GUtils.runInThread and posts back to the main looper before it touches the UI or
 * the loading dialog. A successful send disables the send button and starts a 60-second
 * CountDownTimer that re-enables it. A successful bind saves the new phone on the current
 * AccountInfo and returns to UserCenterView, as back and cancel do after stopping the timer.
 */
package com.lordarex.sdk.account.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class ModifyPhoneView extends BaseView implements View.OnClickListener {

    private ViewNavigator navigator;

    private ImageView backView;

    private TextView currentAccount;
    private EditText oldPhoneEdit;
    private EditText newPhoneEdit;
    private EditText verifyCodeEdit;

    /**
     * sendCodeButton also serves as the countdown display: the timer rewrites its text on each
     * tick, and onFinish restores the label.
     */
    private TextView sendCodeButton, modifyButton, cancelButton;
    /**
     * 获取验证码按钮的倒计时
     */
    private CountDownTimer codeTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            // This is the only place the send button is enabled again after a successful send.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, cut down: 59400 ms remaining becomes 59, shown as "59s".
            String txt = millisUntilFinished / 1000 + "";
            sendCodeButton.setText(txt + "s");
        }
    };

    /**
     * initViews reads the current logged-in user at once, so one must be set in DataManager before
     * this view is created.
     */
    public ModifyPhoneView(Activity context, ViewNavigator navigator) {
        super(context);

        this.navigator = navigator;

        initViews();
    }

    private void initViews() {
        // The layout is looked up by name and inflated into this view, so the findViewById calls
        // below find its children.
        FrameLayout.inflate(activity.getApplicationContext(), PhoneValidator.getResId("x_modify_phone_view", "layout"), this);

        backView = findViewById(PhoneValidator.getResId("back_iv", "id"));

        currentAccount = findViewById(PhoneValidator.getResId("txtCurrentAccount", "id"));
        oldPhoneEdit = findViewById(PhoneValidator.getResId("editOldPhone", "id"));
        newPhoneEdit = findViewById(PhoneValidator.getResId("editNewPhone", "id"));
        modifyButton = findViewById(PhoneValidator.getResId("txtModify", "id"));
        cancelButton = findViewById(PhoneValidator.getResId("txtCancle", "id"));
        sendCodeButton = findViewById(PhoneValidator.getResId("txtSendCode", "id"));
        verifyCodeEdit = findViewById(PhoneValidator.getResId("editVeryCode", "id"));

        backView.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // All four clickable controls are routed to onClick, which matches them by resource id.
        sendCodeButton.setOnClickListener(this);

        AccountInfo account = DataManager.getInstance().getCurrLoginedUser();
        currentAccount.setText(account.getUsername());
    }

    /**
     * Sends the new number and the SMS code with the token to the bindPhone endpoint from a worker
     * thread. Results are posted to a Handler on the main looper because they touch toasts, the
     * loading dialog and the navigator.
     */
    private void bindPhone(final String phone, final String verifyCode, final String token) {
        final Map params = new HashMap();
        params.put("verifyCode", verifyCode);
        params.put("phone", phone);

        // Only the parameter names are logged, not the phone or code values.
        Log.w("ESDK", "bindPhone: " + params.keySet());

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/usercenter/bindPhone"),
                        token,
                        params,
                        new IHttpClientListener() {
                            @Override
                            public void onFail() {
                                // onFail gets no detail, so only a generic network-error toast is
                                // shown after the dialog is closed.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkManager.getInstance().dismissLoadingDialog();
                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final String response) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Dismissed before parsing, so the dialog closes even if
                                        // the response cannot be parsed and the catch runs.
                                        SdkManager.getInstance().dismissLoadingDialog();
                                        try {
                                            Log.d("ESDK", "json:" + response);
                                            JSONObject json = new JSONObject(response);

                                            int status = json.getInt("status");
                                            // On 200 the phone is set on the current AccountInfo
                                            // object, which is then stored again as the current
                                            // user and in the saved list before the view leaves
                                            // for UserCenterView.
                                            if (status == 200) {
                                                Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();

                                                AccountInfo info = DataManager.getInstance().getCurrLoginedUser();
                                                info.setPhone(phone);

                                                DataManager.getInstance().setCurrLoginedUser(info);
                                                DataManager.getInstance().addLoginedUser(activity, info, true);

                                                navigator.showView(new UserCenterView(activity, navigator));
                                            } else {
                                                // Any non-200 status shows the server's msg text;
                                                // optString gives a fallback when msg is missing.
                                                String errorMsg = json.optString("msg");
                                                Log.e("ESDK", "sendPhoneCode failed reason:" + errorMsg);
                                                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("ESDK", "sendPhoneCode:", e);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Asks the server to text a code to the given phone, tagged with the game app id from
     * SdkManager's config. The button is disabled and the timer started only after a 200 reply.
     * After a failure or a non-200 status the button stays usable for another try.
     */
    private void sendPhoneCode(final String gameAppId, final String phone, final String token) {
        final Map params = new HashMap();
        params.put("gameAppId", gameAppId);
        params.put("phone", phone);

        Log.w("ESDK", "sendPhoneCode: " + params);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/usercenter/sendSms"),
                        token,
                        params,
                        new IHttpClientListener() {
                            @Override
                            public void onFail() {
                                // Posted to the main looper because the toast and the loading
                                // dialog must be handled on the UI thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkManager.getInstance().dismissLoadingDialog();
                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final String response) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkManager.getInstance().dismissLoadingDialog();
                                        try {
                                            Log.d("ESDK", "json:" + response);
                                            JSONObject json = new JSONObject(response);

                                            int status = json.getInt("status");
                                            if (status == 200) {
                                                Toast.makeText(activity, "获取验证码成功", Toast.LENGTH_LONG).show();
                                                // The button is disabled before the timer starts, so
                                                // it cannot be pressed during the countdown;
                                                // onFinish turns it back on.
                                                sendCodeButton.setEnabled(false);
                                                codeTimer.start();
                                            } else {
                                                String errorMsg = json.optString("msg");
                                                Log.e("ESDK", "sendPhoneCode failed reason:" + errorMsg);
                                                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("ESDK", "sendPhoneCode:", e);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == PhoneValidator.getResId("back_iv", "id")) {
            // Stopping the timer keeps its ticks from rewriting the button of a view that is being
            // replaced.
            codeTimer.cancel();
            navigator.showView(new UserCenterView(activity, navigator));
        }
        else if(v.getId() == PhoneValidator.getResId("txtCancle", "id")) {
            codeTimer.cancel();
            navigator.showView(new UserCenterView(activity, navigator));
        }
        else if(v.getId() == PhoneValidator.getResId("txtSendCode", "id")) {
            // Send-code and modify run the same checks in the same order: the old number is
            // present and valid, the new number is present and valid, and the two differ. Each
            // failure shows its own toast and returns before any request.
            String oldPhone = oldPhoneEdit.getText().toString().trim();
            if(TextUtils.isEmpty(oldPhone)) {
                Toast.makeText(activity, "请输入原手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            else {
                if(!PhoneValidator.isPhoneNumber(oldPhone)) {
                    Toast.makeText(activity, "原手机号码不正确", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            String newPhone = newPhoneEdit.getText().toString().trim();
            if(TextUtils.isEmpty(newPhone)) {
                Toast.makeText(activity, "请输入新手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            else {
                if(!PhoneValidator.isPhoneNumber(newPhone)) {
                    Toast.makeText(activity, "新手机号码不正确", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The comparison uses trimmed text, so numbers that differ only by surrounding spaces
            // count as the same.
            if(oldPhone.equals(newPhone)) {
                Toast.makeText(activity, "两次输入的手机号不能一致", Toast.LENGTH_LONG).show();
                return;
            }

            SdkManager.getInstance().showLoadingDialog(activity, true);

            // The code is sent to the new number. The old number is only checked on the device and
            // is not part of the request.
            sendPhoneCode(SdkManager.getInstance().getConfig().getConfig().getGameAppId(),
                    newPhone,
                    DataManager.getInstance().getCurrLoginedUser().getToken());
        }
        else if(v.getId() == PhoneValidator.getResId("txtModify", "id")) {
            // The checks run again because the fields can be edited after the code was sent;
            // bindPhone again receives only the new number.
            String oldPhone = oldPhoneEdit.getText().toString().trim();
            if(TextUtils.isEmpty(oldPhone)) {
                Toast.makeText(activity, "请输入原手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            else {
                if(!PhoneValidator.isPhoneNumber(oldPhone)) {
                    Toast.makeText(activity, "原手机号码不正确", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            String newPhone = newPhoneEdit.getText().toString().trim();
            if(TextUtils.isEmpty(newPhone)) {
                Toast.makeText(activity, "请输入新手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            else {
                if(!PhoneValidator.isPhoneNumber(newPhone)) {
                    Toast.makeText(activity, "新手机号码不正确", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            if(oldPhone.equals(newPhone)) {
                Toast.makeText(activity, "两次输入的手机号不能一致", Toast.LENGTH_LONG).show();
                return;
            }

            String inputCode = verifyCodeEdit.getText().toString().trim();
            // Only emptiness of the code is checked before the request.
            if(TextUtils.isEmpty(inputCode)) {
                Toast.makeText(activity, "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }

            String token = DataManager.getInstance().getCurrLoginedUser().getToken();

            // Shown before bindPhone starts; both of its callbacks dismiss it.
            SdkManager.getInstance().showLoadingDialog(activity, true);

            bindPhone(newPhone, inputCode, token);
        }
    }
}
