/*
 * Asks whether to leave the game. showWithListener loads the exit layout, wires its two buttons
 * and shows the dialog. Both buttons close it, and only confirm then calls the listener's onExit.
 */
package com.lordarex.sdk.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.listener.ISDKExitListener;

/**
 * Asks the player to confirm leaving the game; only the confirm button reaches the listener.
 */
public class ExitDialog extends Dialog {

    private final Activity activity;

    public ExitDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    /**
     * The layout is set on every call, so the buttons are rewired with the listener passed this
     * time.
     */
    public void showWithListener(final ISDKExitListener listener) {
        setContentView(ResourceUtils.getResourceID(activity, "R.layout.x_exit_dialog"));
        findViewById(ResourceUtils.getResourceID(activity, "R.id.x_exit_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before onExit runs, so the dialog is gone whatever the listener does
                // next.
                dismiss();
                listener.onExit();
            }
        });
        findViewById(ResourceUtils.getResourceID(activity, "R.id.x_exit_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
