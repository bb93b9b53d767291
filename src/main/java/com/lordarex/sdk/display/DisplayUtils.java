/*
 * Measures the physical screen and places a dialog rectangle on it according to the current
 * orientation. getCenteredRect asks getScreenSize for the full size and isPortrait for the
 * orientation, then centres the dialog along one axis only.
 */
package com.lordarex.sdk.display;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {

    public static Rect getCenteredRect(Context context, int dialogWidth, int dialogHeight) {
        int[] size = getScreenSize(context);
        int screenWidth = size[0];
        int screenHeight = size[1];
        
        boolean isPortrait = isPortrait(context);
        int left, right;
        int top=0, bottom;
        if (isPortrait) {
            // Portrait: centred horizontally and pinned to the top, e.g. a screen 1080 wide and a
            // dialog 600 wide give left 240, right 840; a dialog wider than the screen gives a
            // negative left.
            left = (screenWidth - dialogWidth) / 2;
            right = left + dialogWidth;
            bottom = dialogHeight;
        } else {
            // in landscape the first size runs vertically and the second horizontally
            top = (screenHeight - dialogWidth) / 2;
            bottom = top + dialogWidth;

            // The dialog hugs the left edge; e.g. screen height 1080 and dialogWidth 600 give top
            // 240, bottom 840 and right equal to dialogHeight.
            left = 0;
            right = dialogHeight;
        }
        return new Rect(left, top, right, bottom);
    }

    public static int[] getScreenSize(Context context) {
        int[] screenSize = new int[2];
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int w = metrics.widthPixels;
        int h = metrics.heightPixels;

        // Metrics exclude system decorations such as the navigation bar; getRealSize, reached by
        // reflection, reports the full panel, and on any failure the metrics values stand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // include navigation bar
            try {
                Method methodGetReal =
                        Display.class.getMethod("getRealSize", new Class[] { Point.class });
                Point point = new Point();
                methodGetReal.invoke(display, point);
                w = point.x;
                h = point.y;
            } catch (Throwable e) {
            }
        }

        screenSize[0] = w;
        screenSize[1] = h;
        return screenSize;
    }

    public static boolean isPortrait(Context context) {
        int ori = context.getResources().getConfiguration().orientation;
        // Only an explicit portrait configuration counts; landscape, square or undefined all
        // return false.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }
}
