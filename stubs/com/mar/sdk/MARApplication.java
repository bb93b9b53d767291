/*
 * Stand-in for the aggregation SDK's application class (com.mar.sdk, which no registry serves):
 * it starts the account and pay SDK, as the platform's application does.
 */
package com.mar.sdk;

import android.app.Application;

import com.lordarex.sdk.service.SdkManager;

public class MARApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().initApplication(this);
    }
}
