/*
 * Dehumidifier part of a remote state.
 */
package com.gl;

/**
 * The constructor sets on state, humidity and speed in that order.
 */
public final class DehumidifierInfo {
    public boolean mOnOff;
    public int mHumidity;
    public int mSpeed;

    public DehumidifierInfo(boolean onOff, int humidity, int speed) {
        this.mOnOff = onOff;
        this.mHumidity = humidity;
        this.mSpeed = speed;
    }
}
