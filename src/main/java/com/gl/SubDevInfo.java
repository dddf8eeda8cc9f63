/*
 * A sub-device to bind to or update on a host.
 */
package com.gl;

import java.util.ArrayList;

/**
 * The constructor assigns ten public fields without checks. The note list is stored by reference,
 * so later changes by the caller show up here.
 */
public final class SubDevInfo {
    public int mSubId;
    public DeviceMainType mMainType;
    public int mSubType;
    public int mHostSubId;
    public int mFileId;
    public CarrierType mCarrier;
    public String mName;
    public ArrayList<String> mNoteList;
    public String mMd5;
    /**
     * mFlag is a raw int, separate from the boolean flag argument of thinkerSubSetReqHost.
     */
    public int mFlag;

    /**
     * The int arguments subType, hostSubId and fileId sit in a row and can be swapped without a
     * compile error.
     */
    public SubDevInfo(int subId, DeviceMainType mainType, int subType, int hostSubId, int fileId, CarrierType carrier, String name, ArrayList<String> noteList, String md5, int flag) {
        this.mSubId = subId;
        this.mMainType = mainType;
        this.mSubType = subType;
        this.mHostSubId = hostSubId;
        this.mFileId = fileId;
        this.mCarrier = carrier;
        this.mName = name;
        this.mNoteList = noteList;
        this.mMd5 = md5;
        this.mFlag = flag;
    }
}
