package com.lordarex.sdk.common.notch;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * What NotchHelper finds out about the screen's cutout.
 */
public class NotchScreen {

    public interface NotchCallback {
        void onResult(NotchInfo result);
    }

    public static class NotchInfo {
        /**
         * True only when notchRects holds at least one rect, as NotchHelper sets them.
         */
        public boolean isNotch;
        public List<Rect> notchRects = new ArrayList<Rect>();
    }
}
