/*
 * Shows a password-change form for the logged-in user and sends the change to the server. The
 * constructor inflates the layout and shows the current username. onClick checks the two
 * new-password fields, shows the loading dialog and calls changePassword. changePassword posts on
 * a worker thread through GUtils.runInThread and returns to the UI thread with runOnUiThread for
 * each result. On a 200 status the new password is written into the current AccountInfo, into
 * StoreUtils and into DataManager's saved users, and the fields are cleared; back and cancel both
 * swap in a fresh UserCenterView through the navigator.
 */
package com.lordarex.sdk.account.view;

import android.app.Activity;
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
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Relies on the activity field inherited from BaseView for inflating, toasts and posting results
 * back to the UI thread.
 */
public class ModifyPasswordView extends BaseView implements View.OnClickListener {

    /**
     * Used only in onClick, to replace this view with a new UserCenterView on back or cancel.
     */
    private ViewNavigator navigator;

    private ImageView backView;

    private TextView currentAccount;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private TextView modifyButton, cancelButton;

    /**
     * initViews runs straight away and reads the current logged-in user, so DataManager is
     * expected to hold one before this view is built.
     */
    public ModifyPasswordView(Activity context, ViewNavigator navigator) {
        super(context);

        this.navigator = navigator;

        initViews();
    }

    private void initViews() {
        // The layout is resolved by name at run time and inflated into this view itself, so the
        // findViewById calls below search its children.
        FrameLayout.inflate(activity.getApplicationContext(), PhoneValidator.getResId("x_modify_password_view", "layout"), this);

        backView = findViewById(PhoneValidator.getResId("back_iv", "id"));

        currentAccount = findViewById(PhoneValidator.getResId("txtCurrentAccount", "id"));
        oldPasswordEdit = findViewById(PhoneValidator.getResId("editOldPassword", "id"));
        newPasswordEdit = findViewById(PhoneValidator.getResId("editNewPassword", "id"));
        confirmPasswordEdit = findViewById(PhoneValidator.getResId("editNewPassword2", "id"));
        modifyButton = findViewById(PhoneValidator.getResId("txtModify", "id"));
        cancelButton = findViewById(PhoneValidator.getResId("txtCancle", "id"));

        // All three controls share this view as their listener, and onClick tells them apart by
        // resource id.
        backView.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        AccountInfo account = DataManager.getInstance().getCurrLoginedUser();
        currentAccount.setText(account.getUsername());
    }

    /**
     * Sends the old and new password with the user's token to the changePwd endpoint off the UI
     * thread. Both callbacks hop back to the UI thread because they touch toasts, the loading
     * dialog and the EditTexts. The caller shows the loading dialog first, and each outcome
     * dismisses it.
     */
    private void changePassword(final String oldPassword, final String newPassword, final String token) {
        final Map params = new HashMap();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);

        // Only the parameter names are logged, never the password values.
        Log.w("ESDK", "modifyPwd: " + params.keySet());

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/usercenter/changePwd"),
                        token,
                        params,
                        new IHttpClientListener() {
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

                            @Override
                            public void onSuccess(final String response) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                       // Dismissed before parsing, so the dialog closes even when
                                       // the response is not valid JSON and the catch below runs.
                                       SdkManager.getInstance().dismissLoadingDialog();
                                        try {
                                            Log.d("ESDK", "json:" + response);
                                            JSONObject json = new JSONObject(response);

                                            int status = json.getInt("status");
                                            // Only status 200 counts as success; any other status
                                            // shows the server's msg text, which optString falls
                                            // back from when msg is missing.
                                            if(status == 200) {
                                                Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
                                                // The AccountInfo returned here is changed in place
                                                // and then stored again as the current user and in
                                                // the saved list, together with the
                                                // plocal_f_password entry, so each of these copies
                                                // carries the new password.
                                                AccountInfo info = DataManager.getInstance().getCurrLoginedUser();
                                                info.setPassword(newPassword);

                                                StoreUtils.putString(activity, "plocal_f_password", newPassword);

                                                DataManager.getInstance().setCurrLoginedUser(info);
                                                DataManager.getInstance().addLoginedUser(activity, info, true);

                                                // The view stays open after success, so the three
                                                // fields are emptied for the next entry.
                                                newPasswordEdit.setText("");
                                                confirmPasswordEdit.setText("");
                                                oldPasswordEdit.setText("");
                                            }
                                            else {
                                                String errorMsg = json.optString("msg");
                                                Log.e("ESDK", "modifyPwd failed reason:" + errorMsg);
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

    /**
     * Ids are resolved through PhoneValidator.getResId on each click and compared with the clicked
     * view's id; back and cancel lead to the same place.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == PhoneValidator.getResId("back_iv", "id")) {
            navigator.showView(new UserCenterView(activity, navigator));
        }
        else if(v.getId() == PhoneValidator.getResId("txtModify", "id")) {
            // Inputs are trimmed, so a password made only of spaces counts as empty.
            String oldPassword = oldPasswordEdit.getText().toString().trim();
            String newPassword = newPasswordEdit.getText().toString().trim();
            String confirmPassword = confirmPasswordEdit.getText().toString().trim();
            // Example: new "abc" and confirm "abd" are both non-empty but differ, so the mismatch
            // toast shows and nothing is sent; if either field is empty, the enter-new-password
            // toast shows instead.
            if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
                if (!newPassword.equals(confirmPassword)) {
                    Toast.makeText(activity, "两次输入的新密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                Toast.makeText(activity, "请输入新密码", Toast.LENGTH_LONG).show();
                return;
            }

            String token = DataManager.getInstance().getCurrLoginedUser().getToken();

            // Shown before the request starts; both callbacks in changePassword dismiss it.
            SdkManager.getInstance().showLoadingDialog(activity, true);

            changePassword(oldPassword, newPassword, token);
        }
        else if(v.getId() == PhoneValidator.getResId("txtCancle", "id")) {
            navigator.showView(new UserCenterView(activity, navigator));
        }
    }
}
