/*
 * Time-zone request or answer of a device.
 */
package com.gl;

/**
 * Holds one time-zone exchange for a device; the same type serves both a get and a set, told apart
 * by mAction.
 */
public final class TimezoneActionInfo {
    public String mHomeId;
    public int mDeviceId;
    public TimezoneAction mAction;
    /**
     * Time zone and DST are shorts that the constructor stores as given, with no range check.
     */
    public short mTimezone;
    public short mDst;

    public TimezoneActionInfo(String homeId, int deviceId, TimezoneAction action, short timezone, short dst) {
        this.mHomeId = homeId;
        this.mDeviceId = deviceId;
        this.mAction = action;
        this.mTimezone = timezone;
        this.mDst = dst;
    }
}
