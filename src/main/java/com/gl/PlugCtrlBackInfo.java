/*
 * State reported by a socket.
 */
package com.gl;

/**
 * Socket report stored as given; only mPlugOneState has a getter, so mPowerUse, mVoltage and
 * mWatts are read as public fields.
 */
public final class PlugCtrlBackInfo {
    public boolean mPlugOneState;
    public boolean mPowerUse;
    /**
     * Voltage and watts are plain ints with no unit conversion here.
     */
    public int mVoltage;
    public int mWatts;

    public PlugCtrlBackInfo(boolean plugOneState, boolean powerUse, int voltage, int watts) {
        this.mPlugOneState = plugOneState;
        this.mPowerUse = powerUse;
        this.mVoltage = voltage;
        this.mWatts = watts;
    }

    public boolean getPlugOneState() {
        return mPlugOneState;
    }
}
