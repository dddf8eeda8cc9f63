/*
 * Capabilities of a sub-device type.
 */
package com.gl;

/**
 * Four independent booleans sit beside road and key counts. The flags are not exclusive, so one
 * type can set several, and the counts are stored unchecked.
 */
public final class SlaveTypeInfo {
    public boolean mIsSwitch;
    public boolean mIsSensor;
    public boolean mIsSecurity;
    public boolean mIsRemote;
    public int mRoads;
    public int mKeys;

    public SlaveTypeInfo(boolean isSwitch, boolean isSensor, boolean isSecurity, boolean isRemote, int roads, int keys) {
        this.mIsSwitch = isSwitch;
        this.mIsSensor = isSensor;
        this.mIsSecurity = isSecurity;
        this.mIsRemote = isRemote;
        this.mRoads = roads;
        this.mKeys = keys;
    }
}
