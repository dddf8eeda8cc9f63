/*
 * A duration notice of a sensor or switch.
 */
package com.gl;

/**
 * The constructor sets seven public fields unchecked. Begin, end, week and duration are raw ints,
 * and value is a free String.
 */
public final class SlaveDurationNotify {
    public int mNotifyId;
    public boolean mOnOff;
    public int mBegin;
    public int mEnd;
    public int mWeek;
    public int mDuration;
    public String mValue;

    /**
     * The four int arguments in a row can be swapped without a compile error.
     */
    public SlaveDurationNotify(int notifyId, boolean onOff, int begin, int end, int week, int duration, String value) {
        this.mNotifyId = notifyId;
        this.mOnOff = onOff;
        this.mBegin = begin;
        this.mEnd = end;
        this.mWeek = week;
        this.mDuration = duration;
        this.mValue = value;
    }
}
