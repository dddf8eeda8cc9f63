/*
 * A cycle timer of a socket.
 */
package com.gl;

/**
 * Cycle-timer holder with nine fields, each returned unchanged by its getter; the byte and short
 * fields limit the values a caller can store in them.
 */
public final class PlugCycleArmInfo {
    public byte mSwitchId;
    public byte mOnOff;
    /**
     * mOnTimer and mOffTimer are shorts, so a caller that casts a larger int such as 40000 gets a
     * wrapped value (40000 - 65536 = -25536) before it reaches this class.
     */
    public short mOnTimer;
    public short mOffTimer;
    public byte mFinalState;
    /**
     * mWeek is a single byte, and this class gives no meaning to its bits.
     */
    public byte mWeek;
    public int mStartTime;
    public int mEndTime;
    public String mName;

    public PlugCycleArmInfo(byte switchId, byte onOff, short onTimer, short offTimer, byte finalState, byte week, int startTime, int endTime, String name) {
        this.mSwitchId = switchId;
        this.mOnOff = onOff;
        this.mOnTimer = onTimer;
        this.mOffTimer = offTimer;
        this.mFinalState = finalState;
        this.mWeek = week;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mName = name;
    }

    public byte getSwitchId() {
        return mSwitchId;
    }

    public byte getOnOff() {
        return mOnOff;
    }

    public short getOnTimer() {
        return mOnTimer;
    }

    public short getOffTimer() {
        return mOffTimer;
    }

    public byte getFinalState() {
        return mFinalState;
    }

    public byte getWeek() {
        return mWeek;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public String getName() {
        return mName;
    }
}
