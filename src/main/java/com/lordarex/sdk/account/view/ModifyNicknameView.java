/*
 * Changes the logged-in user's nickname. The view shows the current nickname, takes a new one from
 * an edit field and posts it to the server. onClick rejects empty input, shows the loading dialog
 * and calls modifyNickname, which posts from a GUtils.runInThread runnable and handles the reply
 * on the UI thread. After a successful change the view stays open: it shows the new nickname,
 * clears the input and saves the changed AccountInfo through DataManager. Back and cancel return
 * to a new UserCenterView.
 */
package com.lordarex.sdk.account.view;

import android.app.Activity;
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
 * @function 修改昵称
 */
public class ModifyNicknameView extends BaseView implements View.OnClickListener {
    //ViewNavigator处理view跳转
    private ViewNavigator listener;
    //返回
    private ImageView backImage;
    //当前昵称
    private TextView currentNicknameText;
    //昵称
    private EditText nicknameEdit;
    //修改
    private TextView modifyText;
    //取消
    private TextView cancelText;

    /**
     * 初始化
     *
     * @param context  Context
     * @param listener ViewNavigator监听器
     */
    public ModifyNicknameView(Activity context, ViewNavigator listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Views are resolved by name; the id name txtCancle looked up here must match the one
        // compared in onClick.
        inflate(activity.getApplicationContext(), PhoneValidator.getResId("x_modify_nickname_view", "layout"), this);
        backImage = findViewById(PhoneValidator.getResId("back_iv", "id"));
        currentNicknameText = findViewById(PhoneValidator.getResId("txtCurrentNickName", "id"));
        nicknameEdit = findViewById(PhoneValidator.getResId("editNickName", "id"));
        modifyText = findViewById(PhoneValidator.getResId("txtModify", "id"));
        cancelText = findViewById(PhoneValidator.getResId("txtCancle", "id"));
        backImage.setOnClickListener(this);
        modifyText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Needs a logged-in user, because getCurrLoginedUser() is used without a null check; the
        // label set here changes afterwards only when a change succeeds.
        AccountInfo currAccountInfo = DataManager.getInstance().getCurrLoginedUser();
        currentNicknameText.setText(currAccountInfo.getNickName());
    }

    /**
     * 修改昵称
     *
     * @param nickName 昵称
     * @param token token
     */
    private void modifyNickname(final String nickName, final String token) {
        // The body carries the nickname and also the token under the key Authorization, and the
        // token is passed again as the post's separate argument.
        final Map<String, String> params = new HashMap<>();
        params.put("nickName", nickName);
        params.put("Authorization", token);
        Log.w("ESDK", "modifyNickName: nickName=" + nickName);
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/usercenter/updateUser"), token, params, new IHttpClientListener() {

                    @Override
                    public void onSuccess(final String json) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismisses the loading dialog from onClick before the reply is
                                // parsed, whatever status it has.
                                SdkManager.getInstance().dismissLoadingDialog();
                                try {
                                    Log.d("ESDK", "json:" + json);
                                    JSONObject jsonObject = new JSONObject(json);
                                    int status = jsonObject.getInt("status");
                                    // Only status 200 counts as success; any other status shows
                                    // the server's msg and changes nothing locally.
                                    if (status == 200) {
                                        Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
                                        // The shared AccountInfo is changed in place, the label
                                        // and input are refreshed, and the same object is saved as
                                        // the current user and through addLoginedUser. Unlike
                                        // BindPhoneView, the view does not navigate away, so the
                                        // user sees the new nickname here.
                                        AccountInfo currAccountInfo = DataManager.getInstance().getCurrLoginedUser();
                                        currAccountInfo.setNickName(nickName);
                                        currentNicknameText.setText(nickName);
                                        nicknameEdit.setText("");
                                        DataManager.getInstance().setCurrLoginedUser(currAccountInfo);
                                        DataManager.getInstance().addLoginedUser(activity,currAccountInfo,true);
                                    } else {
                                        String msg = jsonObject.optString("msg");
                                        Log.e("ESDK", "modifyNickName failed reason:" + msg);
                                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON is only logged: no toast appears and the
                                    // local account stays as it was.
                                    e.printStackTrace();
                                    Log.e("ESDK", "modifyNickName:", e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed on failure too, so it does not stay up
                                // after a network error.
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
        // Back and cancel both leave without sending anything and show a new UserCenterView.
        if (view.getId() == PhoneValidator.getResId("back_iv", "id")) {
            listener.showView(new UserCenterView(activity, listener));
        } else if (view.getId() == PhoneValidator.getResId("txtCancle", "id")) {
            listener.showView(new UserCenterView(activity, listener));
        } else if (view.getId() == PhoneValidator.getResId("txtModify", "id")) { //修改昵称
            // Trimming rejects nicknames made only of spaces, and the trimmed text is what gets
            // sent and saved, so "  Bob " becomes "Bob".
            String nickName = nicknameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(activity, "请输入昵称", Toast.LENGTH_LONG).show();
                return;
            }
            // The token is read from the current logged-in user when the button is tapped, not
            // kept from construction.
            String token = DataManager.getInstance().getCurrLoginedUser().getToken();
            SdkManager.getInstance().showLoadingDialog(activity, true);
            modifyNickname(nickName, token);
        }
    }
}
