/*
 * Stand-in for the aggregation SDK's lifecycle hub (com.mar.sdk, which no registry serves): the
 * lifecycle calls have nothing to hand on but onDestroy, which shuts the SDK down; the game type
 * comes from the game's settings in res/raw/x_params.properties.
 */
package com.mar.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.service.SdkManager;

public class MARSDK {

    private static MARSDK instance;

    public static MARSDK getInstance() {
        if (instance == null) {
            instance = new MARSDK();
        }
        return instance;
    }

    public int getGameType() {
        try {
            return Integer.parseInt(ResourceUtils.getProperties(SdkManager.getInstance().getApplication(), "R.raw.x_params")
                    .getProperty("GAME_TYPE", "0").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void onDestroy() {
        SdkManager.getInstance().destroy2();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
