/*
 * Shows the real-name form and wires up its back, cancel and submit controls. Back and cancel
 * replace it with a new UserCenterView through the navigator, and the submit branch in onClick
 * performs no action.
 */
package com.lordarex.sdk.account.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordarex.sdk.account.BaseView;
import com.lordarex.sdk.account.ViewNavigator;
import com.lordarex.sdk.common.PhoneValidator;

public class RealNameView extends BaseView implements View.OnClickListener {

    private ViewNavigator navigator;

    private ImageView backView;

    private TextView modifyButton, cancelButton;

    public RealNameView(Activity context, ViewNavigator navigator) {
        super(context);

        this.navigator = navigator;

        initViews();
    }

    private void initViews() {
        // The layout is resolved by name and inflated into this view, so findViewById searches its
        // children.
        FrameLayout.inflate(activity.getApplicationContext(), PhoneValidator.getResId("x_realname_view", "layout"), this);

        backView = findViewById(PhoneValidator.getResId("back_iv", "id"));

        EditText realNameEdit = findViewById(PhoneValidator.getResId("editRelName", "id"));
        EditText idEdit = findViewById(PhoneValidator.getResId("editID", "id"));
        modifyButton = findViewById(PhoneValidator.getResId("txtModify", "id"));
        cancelButton = findViewById(PhoneValidator.getResId("txtCancle", "id"));

        backView.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click compares the view's id with ids looked up by name through
        // PhoneValidator.getResId; back and cancel do the same thing.
        if(v.getId() == PhoneValidator.getResId("back_iv", "id")) {
            navigator.showView(new UserCenterView(activity, navigator));
        }
        else if(v.getId() == PhoneValidator.getResId("txtModify", "id")) {
            // 提交按钮暂无操作
        }
        else if(v.getId() == PhoneValidator.getResId("txtCancle", "id")) {
            navigator.showView(new UserCenterView(activity, navigator));
        }
    }
}
