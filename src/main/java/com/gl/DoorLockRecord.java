/*
 * One entry of a door lock's record.
 */
package com.gl;

/**
 * Holds one entry as given; mTime is a 32-bit int, and the constructor stores whatever the caller
 * passes without a range check.
 */
public final class DoorLockRecord {
    public DoorLockRecordType mType;
    public int mTime;
    public int mUserId;
    public String mAccount;

    public DoorLockRecord(DoorLockRecordType type, int time, int userId, String account) {
        this.mType = type;
        this.mTime = time;
        this.mUserId = userId;
        this.mAccount = account;
    }
}
