package com.lordarex.sdk.account;

/**
 * The user center's host: it shows one page at a time.
 */
public interface ViewNavigator {

    /**
     * UserCenterActivity's version replaces the whole content view, and no earlier page is kept.
     */
    void showView(BaseView view);
}
