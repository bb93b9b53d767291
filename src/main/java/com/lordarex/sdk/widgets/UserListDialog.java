/*
 * Shows one row per account with its username, in the list's order. A tap passes the matching
 * AccountInfo to the listener, and the AlertDialog closes itself after an item is picked.
 */
package com.lordarex.sdk.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lordarex.sdk.data.AccountInfo;

import java.util.List;

/**
 * Lists the accounts stored on this device; picking one hands it to the listener.
 */
public class UserListDialog extends DialogFragment {

    public interface UserSelectListener {
        void onUserSelected(AccountInfo user);
    }

    private final List<AccountInfo> users;

    private final UserSelectListener listener;

    /**
     * The list is kept by reference; it is read when the dialog is built and again on each tap.
     */
    public UserListDialog(List<AccountInfo> users, UserSelectListener listener) {
        this.users = users;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The names follow the list's order, so the tapped index which also picks the account out
        // of users.
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = users.get(i).getUsername();
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onUserSelected(users.get(which));
                    }
                })
                .create();
    }
}
