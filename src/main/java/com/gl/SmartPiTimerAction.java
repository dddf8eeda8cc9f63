/*
 * One key sent by a Smart Pi timer.
 */
package com.gl;

public final class SmartPiTimerAction {
    public int mSubId;
    public String mValue;
    public int mDelay;
    public String mIrData;

    public SmartPiTimerAction(int subId, String value, int delay, String irData) {
        this.mSubId = subId;
        this.mValue = value;
        this.mDelay = delay;
        this.mIrData = irData;
    }
}
