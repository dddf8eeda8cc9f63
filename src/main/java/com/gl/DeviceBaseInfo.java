/*
 * A device record to be added to a home.
 */
package com.gl;

/**
 * Holds the same eleven fields, in the same constructor order, as the start of DeviceInfo, without
 * its type details. How mSubType reads depends on the main type: DatabaseType, CustomType and
 * AirConSubType are each indexed by it.
 */
public final class DeviceBaseInfo {
    public int mDeviceId;
    public String mName;
    public DeviceMainType mMainType;
    public String mMd5;
    public int mSubType;
    public int mSubId;
    public String mCamUID;
    public String mCamAcc;
    public String mCamPwd;
    public int mRoomId;
    public int mOrder;

    public DeviceBaseInfo(int deviceId, String name, DeviceMainType mainType, String md5, int subType, int subId, String camUID, String camAcc, String camPwd, int roomId, int order) {
        this.mDeviceId = deviceId;
        this.mName = name;
        this.mMainType = mainType;
        this.mMd5 = md5;
        this.mSubType = subType;
        this.mSubId = subId;
        this.mCamUID = camUID;
        this.mCamAcc = camAcc;
        this.mCamPwd = camPwd;
        this.mRoomId = roomId;
        this.mOrder = order;
    }
}
