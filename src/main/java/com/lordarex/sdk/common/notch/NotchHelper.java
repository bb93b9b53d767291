/*
 * Lazily created singleton that reports whether the display has a cutout, with its rectangles.
 */
package com.lordarex.sdk.common.notch;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class NotchHelper {

    private static NotchHelper instance;

    public static NotchHelper getInstance() {
        if (instance == null) {
            instance = new NotchHelper();
        }
        return instance;
    }

    /**
     * Reads the display cutout once the window is laid out, and answers on the UI thread.
     */
    public void checkNotch(Activity activity, final NotchScreen.NotchCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        // Posting defers the read until the decor view has been attached and laid out; before
        // that, getRootWindowInsets returns null.
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchScreen.NotchInfo info = new NotchScreen.NotchInfo();
                // Null insets end as a result with no notch.
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                // A cutout with no bounding rects counts as no notch, so isNotch is true only when
                // at least one rect is in notchRects.
                if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                    info.isNotch = true;
                    info.notchRects.addAll(cutout.getBoundingRects());
                }
                callback.onResult(info);
            }
        });
    }
}
