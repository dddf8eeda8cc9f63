/*
 * A socket condition of a scene.
 */
package com.gl;

/**
 * Two flags and a SwitchCtrlInfo reference, stored as given; the switch info is null if the caller
 * passes null.
 */
public final class PlugConditionInfo {
    public boolean mIsPowerMode;
    public boolean mIsPowerStart;
    public SwitchCtrlInfo mSwitchCtrlInfo;

    public PlugConditionInfo(boolean isPowerMode, boolean isPowerStart, SwitchCtrlInfo switchCtrlInfo) {
        this.mIsPowerMode = isPowerMode;
        this.mIsPowerStart = isPowerStart;
        this.mSwitchCtrlInfo = switchCtrlInfo;
    }
}
