/*
 * Lazily created singleton that reads the game's switches from the raw x_params properties
 * resource.
 */
package com.lordarex.sdk;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.service.SdkManager;

public class XPlatform {

    private static XPlatform instance;

    public static XPlatform getInstance() {
        if (instance == null) {
            instance = new XPlatform();
        }
        return instance;
    }

    /**
     * The game's FLOAT_BALL setting in x_params; the ball shows unless it says false.
     */
    public boolean isVisableFloatBall() {
        try {
            // Any failure lands in the catch and shows the ball: a missing resource, an unreadable
            // file or a missing context. Only the exact lower-case text false hides it, so FALSE
            // still shows it.
            return !"false".equals(ResourceUtils.getProperties(SdkManager.getInstance().getContext(), "R.raw.x_params")
                    .getProperty("FLOAT_BALL"));
        } catch (Exception e) {
            return true;
        }
    }
}
