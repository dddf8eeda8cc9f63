/*
 * Temperature and humidity offsets of a sensor.
 */
package com.gl;

public final class TempHumInfo {
    public int mTempOffset;
    public int mHumOffset;

    public TempHumInfo(int tempOffset, int humOffset) {
        this.mTempOffset = tempOffset;
        this.mHumOffset = humOffset;
    }
}
