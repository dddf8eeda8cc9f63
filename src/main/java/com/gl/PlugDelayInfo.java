/*
 * A delayed switch of a socket outlet.
 */
package com.gl;

/**
 * Delay request holder; mSwitchId is a byte while mDelay is an int, and the constructor stores all
 * four values unchecked.
 */
public final class PlugDelayInfo {
    public byte mSwitchId;
    public boolean mEnable;
    public int mDelay;
    public boolean mTurnOn;

    public PlugDelayInfo(byte switchId, boolean enable, int delay, boolean turnOn) {
        this.mSwitchId = switchId;
        this.mEnable = enable;
        this.mDelay = delay;
        this.mTurnOn = turnOn;
    }
}
