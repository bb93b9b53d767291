/*
 * Starts the token login as soon as the fragment is created and shows a message with the account's
 * name and one switch button. The login result closes the dialog and goes to SdkManager, unless
 * the player has pressed switch first. In that case the switched flag makes both callbacks return
 * at once, and the switch listener takes over. setAccount must be called before the fragment is
 * created, because onCreate and onCreateDialog both read the account.
 */
package com.lordarex.sdk.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.data.AccountInfo;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.service.AccountService;
import com.lordarex.sdk.service.SdkManager;

/**
 * Signs the last account in again with its stored token while it shows; its switch button
 * drops that login and lets the player pick another account.
 */
public class AutoLoginDialog extends DialogFragment {

    public interface OnSwitchAccountListener {
        void onSwitchAccount();
    }

    private AccountInfo account;

    private OnSwitchAccountListener switchListener;

    /**
     * The button writes this on the UI thread. The login callbacks read it, and they may run on
     * another thread, since close posts back to the UI thread. volatile keeps the write visible to
     * them.
     */
    private volatile boolean switched;

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public void setOnSwitchAccountListener(OnSwitchAccountListener listener) {
        this.switchListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps can't close it; only the login result or the switch button can.
        setCancelable(false);
        // Captured here because getActivity can return null once the fragment is detached, and the
        // callbacks may arrive late.
        final Activity activity = getActivity();
        AccountService.getInstance().loginByToken(account.getId(), account.getToken(), new ILoginListener() {
            @Override
            public void onSuccess(AccountInfo user) {
                if (switched) {
                    return;
                }
                // the server answers no password or login type: they stay as stored
                user.setPassword(account.getPassword());
                user.setTypeName(account.getTypeName());
                // Closed before the success is reported, so the dialog is already going away when
                // SdkManager takes over.
                close(activity);
                SdkManager.getInstance().onLoginSuccess(user);
            }

            @Override
            public void onFailed(int code, String message) {
                if (switched) {
                    return;
                }
                close(activity);
                SdkManager.getInstance().notifyLoginFailed(code, message);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The tip string receives the username through its format specifier.
        return new AlertDialog.Builder(getActivity())
                .setMessage(String.format(ResourceUtils.getString(getActivity(), "R.string.x_auto_login_tip"), account.getUsername()))
                .setNegativeButton(ResourceUtils.getString(getActivity(), "R.string.x_switch_account"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the listener runs, so any login answer that arrives later is
                        // ignored. The AlertDialog closes itself after this button click.
                        switched = true;
                        switchListener.onSwitchAccount();
                    }
                })
                .create();
    }

    private void close(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Allowing state loss lets the close go through even after the activity has saved
                // its state.
                dismissAllowingStateLoss();
            }
        });
    }
}
