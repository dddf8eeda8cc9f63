/*
 * Answer to a verify-code check for a password reset.
 */
package com.gl;

public final class UserVerifyPasswdvcAckInfo {
    public UserOperateCommonState mStatus;
    public byte[] mSession;

    public UserVerifyPasswdvcAckInfo(UserOperateCommonState status, byte[] session) {
        this.mStatus = status;
        this.mSession = session;
    }

    public UserOperateCommonState getStatus() {
        return mStatus;
    }
}
