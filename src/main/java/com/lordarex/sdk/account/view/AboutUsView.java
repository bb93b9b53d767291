/*
 * Fetches the company name, website, QQ and phone contact details from the server for the
 * logged-in user, shows them, and lets the website, QQ and phone be copied to the clipboard with a
 * long press. The constructor inflates the layout and starts loadAboutUs with the current user's
 * token straight away. The request is posted from a GUtils.runInThread runnable, and both
 * callbacks switch to the UI thread with activity.runOnUiThread before touching any view or
 * showing a toast. The back icon replaces this view with a new UserCenterView through the shared
 * ViewNavigator.
 */
package com.lordarex.sdk.account.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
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
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import org.json.JSONObject;

/**
 * @function 关于我们
 */

public class AboutUsView extends BaseView implements View.OnClickListener {
    //ViewNavigator处理view跳转
    private ViewNavigator listener;
    //返回
    private ImageView backImage;
    //公司名
    private TextView companyText;
    //网址
    private TextView webUrlText;
    //QQ
    private TextView qqText;
    //电话
    private TextView phoneText;

    /**
     * 初始化
     *
     * @param context  Context
     * @param listener ViewNavigator监听器
     */
    public AboutUsView(Activity context, ViewNavigator listener) {
        super(context);
        this.listener = listener;
        // Building the view is enough to start the network request, because initViews ends by
        // calling loadAboutUs.
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Layouts and view ids are looked up by name at runtime through PhoneValidator.getResId,
        // and the layout is inflated with this view as its parent.
        inflate(activity.getApplicationContext(), PhoneValidator.getResId("x_connect_view", "layout"), this);
        backImage = findViewById(PhoneValidator.getResId("back_iv", "id"));
        companyText = findViewById(PhoneValidator.getResId("txtCompany", "id"));
        webUrlText = findViewById(PhoneValidator.getResId("txtWebUrl", "id"));
        qqText = findViewById(PhoneValidator.getResId("txtQQ", "id"));
        phoneText = findViewById(PhoneValidator.getResId("txtPhone", "id"));
        backImage.setOnClickListener(this);
        // Needs a logged-in user, because getCurrLoginedUser() is dereferenced for its token
        // without a null check; the text views keep their layout text until a successful response
        // fills them.
        loadAboutUs(DataManager.getInstance().getCurrLoginedUser().getToken());
        // All three long-press handlers copy whatever text the view shows at that moment, so a
        // press before the response arrives copies the layout's placeholder text.
        phoneText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String phone=phoneText.getText().toString();
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                assert cm != null;
                // The clip gets a null label and carries only the plain text.
                ClipData clipData = ClipData.newPlainText(null, phone);
                cm.setPrimaryClip(clipData);
                // The confirmation toast appears only if the clipboard reports a primary clip
                // after setPrimaryClip.
                if (cm.hasPrimaryClip()) {
                    cm.getPrimaryClip().getItemAt(0).getText();
                    Toast.makeText(activity, "已复制剪切板", Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the long press unconsumed, so Android can still run other
                // long-click handling on the view.
                return false;
            }
        });
        webUrlText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String url=webUrlText.getText().toString();
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                assert cm != null;
                ClipData clipData = ClipData.newPlainText(null, url);
                cm.setPrimaryClip(clipData);
                if (cm.hasPrimaryClip()) {
                    cm.getPrimaryClip().getItemAt(0).getText();
                    Toast.makeText(activity, "已复制剪切板", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        qqText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String qq=qqText.getText().toString();
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                assert cm != null;
                ClipData clipData = ClipData.newPlainText(null, qq);
                cm.setPrimaryClip(clipData);
                if (cm.hasPrimaryClip()) {
                    cm.getPrimaryClip().getItemAt(0).getText();
                    Toast.makeText(activity, "已复制剪切板", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
    }

    /**
     * 关于我们
     *
     * @param token token
     */
    private void loadAboutUs(final String token) {
        // The post runs inside a GUtils.runInThread runnable instead of on the calling thread; it
        // sends the token and a null parameter map.
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL("/easily-plus-server/mobile/usercenter/aboutUs"), token, null, new IHttpClientListener() {

                    @Override
                    public void onSuccess(final String json) {
                        // Every view update in this callback is posted to the UI thread, because
                        // the text views may only be changed there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loading dialog is dismissed before the body is parsed,
                                // whatever status comes back.
                                SdkManager.getInstance().dismissLoadingDialog();
                                try {
                                    Log.d("ESDK", "json:" + json);
                                    JSONObject jsonObject = new JSONObject(json);
                                    // Only status 200 counts as success; any other status shows
                                    // the server's msg as a toast and leaves the fields unchanged.
                                    int status = jsonObject.getInt("status");
                                    if (status == 200) {
                                        // getJSONObject and getString throw if a key is missing,
                                        // and all four reads come before any setText, so one
                                        // absent field leaves every field as it was and goes to
                                        // the catch.
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String companyName = data.getString("companyName");
                                        String contactPhone = data.getString("contactPhone");
                                        String supportQQ = data.getString("supportQQ");
                                        String webSiteUrl = data.getString("webSiteUrl");
                                        companyText.setText(companyName);
                                        webUrlText.setText(webSiteUrl);
                                        qqText.setText(supportQQ);
                                        phoneText.setText(contactPhone);
                                    } else {
                                        String msg = jsonObject.optString("msg");
                                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON or a missing field is only logged, and no
                                    // toast is shown.
                                    e.printStackTrace();
                                    Log.e("ESDK", "modifyPwd:", e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A network failure is reported only with a toast.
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
        // The clicked id is compared with the id resolved by name, the same lookup initViews used,
        // and each back press builds a new UserCenterView instead of reusing one.
        if (view.getId() == PhoneValidator.getResId("back_iv", "id")) {
            listener.showView(new UserCenterView(activity, listener));
        }
    }
}
