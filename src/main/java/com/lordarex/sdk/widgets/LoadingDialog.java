package com.lordarex.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request is under way; it can't be cancelled by the player.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // Theme 0 means the context's default dialog theme.
        this(context, 0);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        // Back doesn't close it, so whoever shows it has to dismiss it.
        setCancelable(false);
    }
}
