/*
 * Stand-in for the aggregation SDK's ad control (com.mar.sdk, which no registry serves): the
 * player is never ad-free, and asking for the ad control info readies a video.
 */
package com.mar.sdk.gg.control;

import com.mar.sdk.gg.MARGgPlatform;

public class MggControl {

    private static MggControl instance;

    public static MggControl getInstance() {
        if (instance == null) {
            instance = new MggControl();
        }
        return instance;
    }

    public boolean getFreeFlag() {
        return false;
    }

    public void reqAdControlInfo() {
        MARGgPlatform.getInstance().loadVideo();
    }
}
