/*
 * The logged-in account.
 */
package com.gl;

/**
 * Returned by Api.getCurUserInfo(); getUserName returns the stored name.
 */
public final class CurrentUserInfo {
    public String mUserName;

    public CurrentUserInfo(String userName) {
        this.mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }
}
