package com.lordarex.sdk.attach;

import android.app.Activity;

import com.lordarex.sdk.service.FloatBallManager;

/**
 * Moves the float ball onto each activity that comes to the front, while it is shown.
 */
public class ActivityAttacher {

    private static ActivityAttacher instance;

    public static ActivityAttacher getInstance() {
        if (instance == null) {
            instance = new ActivityAttacher();
        }
        return instance;
    }

    public void attach(Activity activity) {
        // Does nothing while the ball is hidden, so attaching never makes it appear by itself.
        if (FloatBallManager.getInstance().isShowing()) {
            FloatBallManager.getInstance().show(activity);
        }
    }
}
