/*
 * A device found on the local network.
 */
package com.gl;

import java.io.Serializable;

/**
 * Plain holder for one discovery result. It is Serializable, so instances can go through Java
 * object serialization; each field is written as it stands, and the DiscoverType and
 * DeviceMainType enum fields serialize by constant name.
 */
public final class DiscoverDeviceInfo implements Serializable {
    public DiscoverType mDiscoverEnum;
    public DeviceMainType mMainType;
    /**
     * mType is the only field without a getter, so callers read it directly.
     */
    public int mType;
    public SylarexType mSylarexType;
    public String mName;
    public String mMD5;
    public String mIp;
    public String mBtMac;

    /**
     * Stores each argument as given with no checks, so any field may be null; the fields stay
     * public and can be reassigned after construction.
     */
    public DiscoverDeviceInfo(DiscoverType discoverEnum, DeviceMainType mainType, int type, SylarexType sylarexType, String name, String md5, String ip, String btMac) {
        this.mDiscoverEnum = discoverEnum;
        this.mMainType = mainType;
        this.mType = type;
        this.mSylarexType = sylarexType;
        this.mName = name;
        this.mMD5 = md5;
        this.mIp = ip;
        this.mBtMac = btMac;
    }

    public DiscoverType getDiscoverEnum() {
        return mDiscoverEnum;
    }

    public DeviceMainType getMainType() {
        return mMainType;
    }

    public SylarexType getSylarexType() {
        return mSylarexType;
    }

    public String getName() {
        return mName;
    }

    public String getMD5() {
        return mMD5;
    }

    public String getIp() {
        return mIp;
    }

    public String getBtMac() {
        return mBtMac;
    }
}
