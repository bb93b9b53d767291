/*
 * Builds the user center's home page from the x_user_center_view layout, shows the signed-in
 * account's username, and sends each item tap to a new page through the ViewNavigator it was
 * given. Both the phone item's label and its target page depend on whether the account had a phone
 * when the view was built. Switching account finishes the host activity and then starts login,
 * while closing only finishes it.
 */
package com.lordarex.sdk.account.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordarex.sdk.account.BaseView;
import com.lordarex.sdk.account.ViewNavigator;
import com.lordarex.sdk.common.PhoneValidator;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

/**
 * The user center's home: the signed-in account and an entry for each of its pages.
 */
public class UserCenterView extends BaseView implements View.OnClickListener {

    private ViewNavigator navigator;

    /**
     * Set once in initViews. The label and onClick's choice of page both read this value, so they
     * always agree, even if a phone is bound later.
     */
    private boolean phoneBound;

    public UserCenterView(Activity context, ViewNavigator navigator) {
        super(context);

        this.navigator = navigator;

        initViews();
    }

    private void initViews() {
        // Inflates into this view, so the layout's children become this FrameLayout's own children
        // and findViewById finds them.
        FrameLayout.inflate(activity.getApplicationContext(), PhoneValidator.getResId("x_user_center_view", "layout"), this);

        // A user must be signed in before this page is built, because the result is used without a
        // null check.
        AccountInfo account = DataManager.getInstance().getCurrLoginedUser();
        ((TextView) findViewById(PhoneValidator.getResId("txtAccount", "id"))).setText(account.getUsername());

        // A null or empty phone counts as unbound. The label is passed as a string resource id, so
        // setText(int) loads the text.
        phoneBound = !TextUtils.isEmpty(account.getPhone());
        ((TextView) findViewById(PhoneValidator.getResId("itemPhone", "id"))).setText(PhoneValidator.getResId(
                phoneBound ? "x_uc_change_phone" : "x_uc_bind_phone", "string"));

        // Every listed id must exist in the layout. A missing one makes findViewById return null,
        // and setOnClickListener then throws.
        for (String item : new String[]{"itemNickname", "itemPassword", "itemPhone", "itemRealName",
                "itemRecharge", "itemAboutUs", "itemSwitch", "itemClose"}) {
            findViewById(PhoneValidator.getResId(item, "id")).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name on each tap and compared in turn, so this chain must keep the
        // same names as the list in initViews.
        if (id == PhoneValidator.getResId("itemNickname", "id")) {
            navigator.showView(new ModifyNicknameView(activity, navigator));
        } else if (id == PhoneValidator.getResId("itemPassword", "id")) {
            navigator.showView(new ModifyPasswordView(activity, navigator));
        } else if (id == PhoneValidator.getResId("itemPhone", "id")) {
            navigator.showView(phoneBound ? new ModifyPhoneView(activity, navigator) : new BindPhoneView(activity, navigator));
        } else if (id == PhoneValidator.getResId("itemRealName", "id")) {
            navigator.showView(new RealNameView(activity, navigator));
        } else if (id == PhoneValidator.getResId("itemRecharge", "id")) {
            navigator.showView(new RechargeHistoryView(activity, navigator));
        } else if (id == PhoneValidator.getResId("itemAboutUs", "id")) {
            navigator.showView(new AboutUsView(activity, navigator));
        } else if (id == PhoneValidator.getResId("itemSwitch", "id")) {
            // The user center is finished first, then SdkManager starts login.
            activity.finish();
            SdkManager.getInstance().gotoLogin();
        } else if (id == PhoneValidator.getResId("itemClose", "id")) {
            activity.finish();
        }
    }
}
