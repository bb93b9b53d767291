package com.lordarex.sdk.plugin.listener;

import android.view.animation.Animation;

import com.lordarex.sdk.service.SdkManager;

/**
 * Keeps the float ball out of sight while an SDK page slides.
 */
public class XAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
        // Hidden when the slide starts and shown when it ends; repeats change nothing, so it stays
        // hidden throughout.
        SdkManager.getInstance().setFloatBallShown(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        SdkManager.getInstance().setFloatBallShown(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
