/*
 * Connection, version and network details of a Wi-Fi device, with the UV lamp figures.
 */
package com.gl;

/**
 * Holder filled once by its constructor; the strings and enums are stored as passed, so any of
 * them may be null.
 */
public final class GlDevStateInfo {
    public DevConnectState mState;
    public String mCurVer;
    public String mLatestVer;
    public String mIp;
    public String mMac;
    public UvState mUvState;
    /**
     * The three UV figures are plain ints with no unit or range enforced here, stored in the order
     * last time, total duration, current duration.
     */
    public int mUvLastTime;
    public int mUvAllDur;
    public int mUvCurDur;

    public GlDevStateInfo(DevConnectState state, String curVer, String latestVer, String ip, String mac, UvState uvState, int uvLastTime, int uvAllDur, int uvCurDur) {
        this.mState = state;
        this.mCurVer = curVer;
        this.mLatestVer = latestVer;
        this.mIp = ip;
        this.mMac = mac;
        this.mUvState = uvState;
        this.mUvLastTime = uvLastTime;
        this.mUvAllDur = uvAllDur;
        this.mUvCurDur = uvCurDur;
    }
}
