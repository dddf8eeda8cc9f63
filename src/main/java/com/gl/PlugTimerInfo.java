/*
 * A timer of a socket.
 */
package com.gl;

/**
 * The constructor sets nine public fields once, in parameter order. The getters read them back
 * unchanged, and since the fields are public they can also be written directly with no check in
 * between.
 */
public final class PlugTimerInfo {
    public byte mTimerId;
    public byte mTimerOrder;
    public byte mTimerOnoff;
    /**
     * The state is an enum, unlike the byte flags around it, so only PlugCtrlState values can be
     * stored here.
     */
    public PlugCtrlState mTimerState;
    public byte mTimerWeek;
    public byte mTimerDelayOnoff;
    public String mTimerName;
    public int mTimerTime;
    public int mTimerDelayTime;

    /**
     * Each argument maps to the field of the same position. Five byte arguments sit among the
     * parameters, so swapping two of them compiles silently.
     */
    public PlugTimerInfo(byte timerId, byte timerOrder, byte timerOnoff, PlugCtrlState timerState, byte timerWeek, byte timerDelayOnoff, String timerName, int timerTime, int timerDelayTime) {
        this.mTimerId = timerId;
        this.mTimerOrder = timerOrder;
        this.mTimerOnoff = timerOnoff;
        this.mTimerState = timerState;
        this.mTimerWeek = timerWeek;
        this.mTimerDelayOnoff = timerDelayOnoff;
        // The name is stored as given, and null is accepted because no check is made.
        this.mTimerName = timerName;
        this.mTimerTime = timerTime;
        this.mTimerDelayTime = timerDelayTime;
    }

    public byte getTimerId() {
        return mTimerId;
    }

    public byte getTimerOrder() {
        return mTimerOrder;
    }

    public byte getTimerOnoff() {
        return mTimerOnoff;
    }

    public PlugCtrlState getTimerState() {
        return mTimerState;
    }

    public byte getTimerWeek() {
        return mTimerWeek;
    }

    public byte getTimerDelayOnoff() {
        return mTimerDelayOnoff;
    }

    public String getTimerName() {
        return mTimerName;
    }

    public int getTimerTime() {
        return mTimerTime;
    }

    public int getTimerDelayTime() {
        return mTimerDelayTime;
    }
}
