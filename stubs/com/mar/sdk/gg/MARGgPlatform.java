/*
 * Stand-in for the aggregation SDK's video ads (com.mar.sdk, which no registry serves): no ad
 * network is reached; a video readied by MggControl counts as watched when shown, and the game
 * hears it through its MARInitListener as result 100.
 */
package com.mar.sdk.gg;

import com.mar.sdk.platform.MARPlatform;

public class MARGgPlatform {

    public static final int VIDEO_RESULT = 100;

    private static MARGgPlatform instance;

    private boolean videoReady;

    public static MARGgPlatform getInstance() {
        if (instance == null) {
            instance = new MARGgPlatform();
        }
        return instance;
    }

    public void loadVideo() {
        videoReady = true;
    }

    public boolean getVideoFlag() {
        return videoReady;
    }

    public void showVideo() {
        videoReady = false;
        MARPlatform.getInstance().onResult(VIDEO_RESULT, "video_complete");
    }
}
