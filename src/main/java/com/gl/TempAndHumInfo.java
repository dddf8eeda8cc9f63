/*
 * Temperature (tenths of a degree) and humidity measured by a device.
 */
package com.gl;

public final class TempAndHumInfo {
    public int mTemperatureTen;
    public float mHumidity;

    public TempAndHumInfo(int temperatureTen, float humidity) {
        this.mTemperatureTen = temperatureTen;
        this.mHumidity = humidity;
    }
}
