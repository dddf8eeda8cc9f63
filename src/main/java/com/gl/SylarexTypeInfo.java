/*
 * Capabilities of a Wi-Fi device type.
 */
package com.gl;

/**
 * Holds eight capability flags of a device type, which the constructor copies unchanged in
 * declaration order. Nothing here keeps the flags exclusive, so one type may set several of them
 * or none.
 */
public final class SylarexTypeInfo {
    public boolean mIsHost;
    public boolean mIsPlug;
    public boolean mIsSwitch;
    public boolean mIsLight;
    public boolean mIsCurtain;
    public boolean mIsSensor;
    public boolean mIsRemote;
    public boolean mIsAcManage;

    /**
     * Eight positional booleans, so swapping two compiles silently; keep the order host, plug,
     * switch, light, curtain, sensor, remote, AC manage.
     */
    public SylarexTypeInfo(boolean isHost, boolean isPlug, boolean isSwitch, boolean isLight, boolean isCurtain, boolean isSensor, boolean isRemote, boolean isAcManage) {
        this.mIsHost = isHost;
        this.mIsPlug = isPlug;
        this.mIsSwitch = isSwitch;
        this.mIsLight = isLight;
        this.mIsCurtain = isCurtain;
        this.mIsSensor = isSensor;
        this.mIsRemote = isRemote;
        this.mIsAcManage = isAcManage;
    }
}
