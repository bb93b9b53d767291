/*
 * Hosts every user-center page in one activity. Each page replaces the content view, starting with
 * UserCenterView, which gets this activity as both its activity and its navigator.
 */
package com.lordarex.sdk.activities;

import android.app.Activity;
import android.os.Bundle;

import com.lordarex.sdk.account.BaseView;
import com.lordarex.sdk.account.ViewNavigator;
import com.lordarex.sdk.account.view.UserCenterView;

/**
 * Hosts the user-center pages, opening on its home.
 */
public class UserCenterActivity extends Activity implements ViewNavigator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showView(new UserCenterView(this, this));
    }

    @Override
    public void showView(BaseView view) {
        // The new page replaces the old one, and no page history is kept here.
        setContentView(view);
    }
}
