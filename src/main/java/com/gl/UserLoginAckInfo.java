/*
 * Answer to a login.
 */
package com.gl;

/**
 * Wraps the UserLoginState of a login answer; getStatus simply returns the public mStatus field.
 */
public final class UserLoginAckInfo {
    public UserLoginState mStatus;

    public UserLoginAckInfo(UserLoginState status) {
        this.mStatus = status;
    }

    public UserLoginState getStatus() {
        return mStatus;
    }
}
