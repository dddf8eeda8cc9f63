/*
 * A temporary door-lock password in the list.
 */
package com.gl;

public final class DoorLockTempPassword {
    public int mPasswordId;
    public String mName;
    public String mPassword;

    public DoorLockTempPassword(int passwordId, String name, String password) {
        this.mPasswordId = passwordId;
        this.mName = name;
        this.mPassword = password;
    }
}
