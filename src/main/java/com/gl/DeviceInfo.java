/*
 * A device of a home with its type details.
 */
package com.gl;

/**
 * Extends the fields of DeviceBaseInfo with type details, and the constructor sets all eighteen
 * fields in order.
 */
public final class DeviceInfo {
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
    /**
     * Of the type fields, mDatabaseType and mCustomType are indexed by mSubType: a code-library
     * remote with sub-type 2 maps to DatabaseType.TV, and sub-type 1 to AC.
     */
    public SylarexType mSylarexType;
    public SylarexTypeInfo mSylarexTypeInfo;
    public SlaveType mSlaveType;
    public SlaveTypeInfo mSlaveTypeInfo;
    /**
     * The type fields are each stored as passed, and nothing in this class keeps them in step with
     * mMainType or mSubType.
     */
    public RF315mType mRf315mType;
    public DatabaseType mDatabaseType;
    public CustomType mCustomType;

    public DeviceInfo(int deviceId, String name, DeviceMainType mainType, String md5, int subType, int subId, String camUID, String camAcc, String camPwd, int roomId, int order, SylarexType sylarexType, SylarexTypeInfo sylarexTypeInfo, SlaveType slaveType, SlaveTypeInfo slaveTypeInfo, RF315mType rf315mType, DatabaseType databaseType, CustomType customType) {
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
        this.mSylarexType = sylarexType;
        this.mSylarexTypeInfo = sylarexTypeInfo;
        this.mSlaveType = slaveType;
        this.mSlaveTypeInfo = slaveTypeInfo;
        this.mRf315mType = rf315mType;
        this.mDatabaseType = databaseType;
        this.mCustomType = customType;
    }

    /**
     * Getters exist for only six fields; the others are read directly as public fields.
     */
    public int getDeviceId() {
        return mDeviceId;
    }

    public String getName() {
        return mName;
    }

    public DeviceMainType getMainType() {
        return mMainType;
    }

    public int getSubType() {
        return mSubType;
    }

    public String getCamAcc() {
        return mCamAcc;
    }

    public SlaveType getSlaveType() {
        return mSlaveType;
    }
}
