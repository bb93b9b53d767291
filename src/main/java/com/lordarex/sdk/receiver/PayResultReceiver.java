package com.lordarex.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordarex.sdk.plugin.manager.PayManager;
import com.lordarex.sdk.service.SdkManager;

/**
 * Hands SimplePayActivity's result to the game: code 0 is paid, any other a failure with it.
 */
public class PayResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a code reads as 1, so it counts as a failure.
        int code = intent.getIntExtra("code", 1);
        if (code == 0) {
            // The product id comes from PayManager's pay data, which still has to hold this order
            // here.
            SdkManager.getInstance().onPaySuccess(PayManager.getInstance().getPayData(context).getOrder().getProductID());
        } else {
            SdkManager.getInstance().onPayFailed(code);
        }
    }
}
