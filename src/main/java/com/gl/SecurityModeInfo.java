/*
 * Devices and actions of one security mode.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Both lists are stored by reference, not copied, so a caller changing them later changes this
 * object too. The four booleans are independent switches.
 */
public final class SecurityModeInfo {
    public SecurityModeType mMode;
    /**
     * Each device is identified by an md5 string and a sub id through SecurityDevInfo.
     */
    public ArrayList<SecurityDevInfo> mDevices;
    public ArrayList<ActionInfo> mActions;
    public boolean mPushOn;
    public boolean mSirenOn;
    public boolean mCameraOn;
    public boolean mDelayOn;

    public SecurityModeInfo(SecurityModeType mode, ArrayList<SecurityDevInfo> devices, ArrayList<ActionInfo> actions, boolean pushOn, boolean sirenOn, boolean cameraOn, boolean delayOn) {
        this.mMode = mode;
        this.mDevices = devices;
        this.mActions = actions;
        this.mPushOn = pushOn;
        this.mSirenOn = sirenOn;
        this.mCameraOn = cameraOn;
        this.mDelayOn = delayOn;
    }
}
