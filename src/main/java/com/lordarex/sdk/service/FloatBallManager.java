/*
 * Puts one ImageView over an activity's content by adding it to the window's decor view, at the
 * start edge and centred vertically. Tapping it starts UserCenterActivity from that activity. The
 * ball reference is the only state: show removes any earlier ball before adding a new one,
 * setShown only hides or reveals it, and dismiss detaches it and forgets it.
 */
package com.lordarex.sdk.service;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lordarex.sdk.activities.UserCenterActivity;
import com.lordarex.sdk.core.utils.ResourceUtils;

/**
 * The small ball over the game that opens the user center; it sits on one activity at a time.
 */
public class FloatBallManager {

    private static FloatBallManager instance;

    private ImageView ball;

    public static FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    /**
     * True while a ball exists, including one hidden with setShown(false).
     */
    public boolean isShowing() {
        return ball != null;
    }

    public void show(final Activity activity) {
        // Removes the ball from any earlier activity, so only one is attached at a time.
        dismiss();
        ball = new ImageView(activity);
        ball.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.x_float_ball"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, UserCenterActivity.class));
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setShown(boolean shown) {
        if (ball != null) {
            ball.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void dismiss() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        // Cleared even when the ball had no parent, so the next show starts fresh.
        ball = null;
    }
}
