/*
 * A member of a home.
 */
package com.gl;

/**
 * Member holder filled by its constructor; mRooms and mDevices are single Strings rather than
 * lists, and mAuthority is an unchecked int.
 */
public final class MemberInfo {
    public String mAccount;
    public String mNote;
    public String mAccessory;
    public boolean mValid;
    public int mAuthority;
    public String mRooms;
    public String mDevices;

    /**
     * The arguments are stored without checks, so null strings are kept as given.
     */
    public MemberInfo(String account, String note, String accessory, boolean valid, int authority, String rooms, String devices) {
        this.mAccount = account;
        this.mNote = note;
        this.mAccessory = accessory;
        this.mValid = valid;
        this.mAuthority = authority;
        this.mRooms = rooms;
        this.mDevices = devices;
    }
}
