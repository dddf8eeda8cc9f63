/*
 * A Smart Pi timer in the timer list.
 */
package com.gl;

/**
 * Week and time are raw ints stored unchecked. The timer id is an int here, whereas PlugTimerInfo
 * uses a byte id.
 */
public final class SmartPiTimerSimple {
    public int mTimerId;
    public boolean mOnOff;
    public String mName;
    public int mWeek;
    public int mTime;

    public SmartPiTimerSimple(int timerId, boolean onOff, String name, int week, int time) {
        this.mTimerId = timerId;
        this.mOnOff = onOff;
        this.mName = name;
        this.mWeek = week;
        this.mTime = time;
    }
}
