/*
 * State of a gas guard.
 */
package com.gl;

/**
 * The constructor stores its three values unchanged; mGasValue and mAlarmLevel are plain ints with
 * no range check.
 */
public final class GasGuardState {
    public boolean mHandOn;
    public int mGasValue;
    public int mAlarmLevel;

    public GasGuardState(boolean handOn, int gasValue, int alarmLevel) {
        this.mHandOn = handOn;
        this.mGasValue = gasValue;
        this.mAlarmLevel = alarmLevel;
    }
}
