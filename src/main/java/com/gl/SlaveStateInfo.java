/*
 * State of a sub-device behind a host.
 */
package com.gl;

import java.util.ArrayList;

/**
 * One flat record holds switch, sensor, curtain, relay, door-lock and AC values. The constructor
 * takes all twenty-six values in field order without checks.
 */
public final class SlaveStateInfo {
    public int mHostDeviceId;
    public DevConnectState mOnline;
    /**
     * These are eight separate booleans, A to H, rather than an array, so code that picks a road
     * by number must map it to a field by hand.
     */
    public boolean mSwitchA;
    public boolean mSwitchB;
    public boolean mSwitchC;
    public boolean mSwitchD;
    public boolean mSwitchE;
    public boolean mSwitchF;
    public boolean mSwitchG;
    public boolean mSwitchH;
    /**
     * The list is held by reference, not copied, so a caller changing it after construction
     * changes this state too.
     */
    public ArrayList<Integer> mDurations;
    public boolean mSensorState;
    public int mSensorBattery;
    public int mCurtainState;
    public int mCurLight;
    public boolean mMacroPanelSafeMode;
    public boolean mSafeRCMode;
    public boolean mManipulatorState;
    /**
     * This is kept as a plain int; no scaling is applied in this class.
     */
    public int mRelayTemperatureTen;
    public int mRelayHumidity;
    public int mRelayBattery;
    public int mIlluminance;
    public int mDoorLockV2State;
    public int mDoorLockV2Battery;
    /**
     * RcStateInfo has a similar pair, mFileId and mSocketMD5.
     */
    public int mFileId;
    public String mACMD5;

    /**
     * There are twenty-six positional arguments with long runs of same-typed booleans and ints, so
     * a swap compiles silently. Passing them in field order keeps them aligned.
     */
    public SlaveStateInfo(int hostDeviceId, DevConnectState online, boolean switchA, boolean switchB, boolean switchC, boolean switchD, boolean switchE, boolean switchF, boolean switchG, boolean switchH, ArrayList<Integer> durations, boolean sensorState, int sensorBattery, int curtainState, int curLight, boolean macroPanelSafeMode, boolean safeRCMode, boolean manipulatorState, int relayTemperatureTen, int relayHumidity, int relayBattery, int illuminance, int doorLockV2State, int doorLockV2Battery, int fileId, String acmd5) {
        this.mHostDeviceId = hostDeviceId;
        this.mOnline = online;
        this.mSwitchA = switchA;
        this.mSwitchB = switchB;
        this.mSwitchC = switchC;
        this.mSwitchD = switchD;
        this.mSwitchE = switchE;
        this.mSwitchF = switchF;
        this.mSwitchG = switchG;
        this.mSwitchH = switchH;
        this.mDurations = durations;
        this.mSensorState = sensorState;
        this.mSensorBattery = sensorBattery;
        this.mCurtainState = curtainState;
        this.mCurLight = curLight;
        this.mMacroPanelSafeMode = macroPanelSafeMode;
        this.mSafeRCMode = safeRCMode;
        this.mManipulatorState = manipulatorState;
        this.mRelayTemperatureTen = relayTemperatureTen;
        this.mRelayHumidity = relayHumidity;
        this.mRelayBattery = relayBattery;
        this.mIlluminance = illuminance;
        this.mDoorLockV2State = doorLockV2State;
        this.mDoorLockV2Battery = doorLockV2Battery;
        this.mFileId = fileId;
        this.mACMD5 = acmd5;
    }
}
