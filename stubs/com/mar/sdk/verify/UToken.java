/*
 * Stand-in for the aggregation SDK's login token (com.mar.sdk, which no registry serves).
 */
package com.mar.sdk.verify;

public class UToken {

    private final String userID;
    private final String token;

    public UToken(String userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
