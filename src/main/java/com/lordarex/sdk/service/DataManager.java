/*
 * Keeps two kinds of account state. The signed-in user and coin count live only in memory for this
 * run, on the lazily built shared instance. The accounts that signed in on the device are stored
 * as one JSON array string under USERS_KEY. Each change reads the whole list, edits it and writes
 * it all back through save. The list methods are synchronized, so read, edit and write steps on
 * this instance don't interleave.
 */
package com.lordarex.sdk.service;

import android.content.Context;

import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.AccountInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user and coin count of this run, and the accounts that have signed in on this
 * device, newest first, kept in StoreUtils.
 */
public class DataManager {

    private static final String USERS_KEY = "x_logined_users";

    private static DataManager instance;

    private AccountInfo currLoginedUser;

    private long coinNum;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public AccountInfo getCurrLoginedUser() {
        return currLoginedUser;
    }

    public void setCurrLoginedUser(AccountInfo user) {
        this.currLoginedUser = user;
    }

    public long getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(long coinNum) {
        this.coinNum = coinNum;
    }

    /**
     * Stores the account in place of any earlier one with its id, at the head of the list; as
     * the selected one it becomes the last signed-in account.
     */
    public synchronized void addLoginedUser(Context context, AccountInfo user, boolean selected) {
        // Walks from the end so that removing index i leaves the lower indices not yet visited in
        // place. Example: stored [B selected, A, C], adding A as selected: C and B lose the flag,
        // the old A is dropped, and the result is [A selected, B, C].
        List<AccountInfo> users = getAllLoginedUsersWithoutSdk(context);
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getId().equals(user.getId())) {
                users.remove(i);
            } else if (selected) {
                users.get(i).setCurrSelected(false);
            }
        }
        user.setCurrSelected(selected);
        users.add(0, user);
        save(context, users);
    }

    /**
     * Returns the first stored account with the selected flag, or null when none has it or nothing
     * is stored.
     */
    public synchronized AccountInfo getLastLoginedUser(Context context) {
        for (AccountInfo user : getAllLoginedUsersWithoutSdk(context)) {
            if (user.isCurrSelected()) {
                return user;
            }
        }
        return null;
    }

    public synchronized List<AccountInfo> getAllLoginedUsersWithoutSdk(Context context) {
        List<AccountInfo> users = new ArrayList<AccountInfo>();
        try {
            String stored = StoreUtils.getString(context, USERS_KEY);
            // An empty stored string becomes an empty array, which gives an empty list.
            JSONArray array = new JSONArray(stored.isEmpty() ? "[]" : stored);
            for (int i = 0; i < array.length(); i++) {
                AccountInfo user = new AccountInfo();
                user.fromJson(array.getJSONObject(i));
                users.add(user);
            }
        } catch (Exception e) {
            Log.e("ESDK", "stored accounts unreadable", e);
        }
        return users;
    }

    /**
     * A refreshed token replaces the stored one, and the signed-in user's.
     */
    public synchronized void updateToken(Context context, String userId, String token) {
        // Every stored record with this id gets the token, and the whole list is written back even
        // when none matched.
        List<AccountInfo> users = getAllLoginedUsersWithoutSdk(context);
        for (AccountInfo user : users) {
            if (user.getId().equals(userId)) {
                user.setToken(token);
            }
        }
        save(context, users);
        // The in-memory user is never one of the freshly parsed records, so it needs its own
        // update.
        if (currLoginedUser != null && userId.equals(currLoginedUser.getId())) {
            currLoginedUser.setToken(token);
        }
    }

    private void save(Context context, List<AccountInfo> users) {
        JSONArray array = new JSONArray();
        try {
            for (AccountInfo user : users) {
                array.put(user.toJson());
            }
        } catch (Exception e) {
            Log.e("ESDK", "account not stored", e);
        }
        // The stored list is replaced by this array as a whole, so callers must pass every account
        // they want kept.
        StoreUtils.putString(context, USERS_KEY, array.toString());
    }
}
