/*
 * State of a remote device learnt or matched on a host.
 */
package com.gl;

/**
 * The constructor sets twelve public fields once. The air-conditioner values are plain ints with
 * no range check, and the dehumidifier is held by reference.
 */
public final class RcStateInfo {
    public int mHostDeviceId;
    public DevConnectState mOnline;
    public int mCtrlId;
    public int mFileId;
    public CarrierType mCarrier;
    public int mAcPowerState;
    public int mAcMode;
    public int mAcTemperature;
    public int mAcSpeed;
    public int mAcDirection;
    /**
     * This md5 string is stored as given, with no format check.
     */
    public String mSocketMD5;
    public DehumidifierInfo mDehumidifier;

    /**
     * Arguments are assigned in order without validation. ctrlId and fileId, then five AC ints
     * after the carrier, can be swapped without a compile error.
     */
    public RcStateInfo(int hostDeviceId, DevConnectState online, int ctrlId, int fileId, CarrierType carrier, int acPowerState, int acMode, int acTemperature, int acSpeed, int acDirection, String socketMD5, DehumidifierInfo dehumidifier) {
        this.mHostDeviceId = hostDeviceId;
        this.mOnline = online;
        this.mCtrlId = ctrlId;
        this.mFileId = fileId;
        this.mCarrier = carrier;
        this.mAcPowerState = acPowerState;
        this.mAcMode = acMode;
        this.mAcTemperature = acTemperature;
        this.mAcSpeed = acSpeed;
        this.mAcDirection = acDirection;
        this.mSocketMD5 = socketMD5;
        this.mDehumidifier = dehumidifier;
    }
}
