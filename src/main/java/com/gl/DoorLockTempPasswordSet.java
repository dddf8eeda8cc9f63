/*
 * A temporary door-lock password with its limits.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Holder for one temporary password with its limits; the constructor copies each argument into a
 * public field without validation.
 */
public final class DoorLockTempPasswordSet {
    public int mPasswordId;
    public String mRemark;
    public String mPassword;
    /**
     * Stored by reference: the constructor keeps the caller's list, so later changes to that list
     * show through here.
     */
    public ArrayList<Integer> mLimitList;
    public int mBegin;
    public int mEnd;
    public int mWeek;
    /**
     * mDeadline is the only long field; the other limit values are ints.
     */
    public long mDeadline;
    public int mCountTime;

    public DoorLockTempPasswordSet(int passwordId, String remark, String password, ArrayList<Integer> limitList, int begin, int end, int week, long deadline, int countTime) {
        this.mPasswordId = passwordId;
        this.mRemark = remark;
        this.mPassword = password;
        this.mLimitList = limitList;
        this.mBegin = begin;
        this.mEnd = end;
        this.mWeek = week;
        this.mDeadline = deadline;
        this.mCountTime = countTime;
    }
}
