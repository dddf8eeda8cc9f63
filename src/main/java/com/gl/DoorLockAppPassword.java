/*
 * An app password of a door lock.
 */
package com.gl;

public final class DoorLockAppPassword {
    public int mPasswordId;
    public String mAccount;
    public String mPassword;

    public DoorLockAppPassword(int passwordId, String account, String password) {
        this.mPasswordId = passwordId;
        this.mAccount = account;
        this.mPassword = password;
    }
}
