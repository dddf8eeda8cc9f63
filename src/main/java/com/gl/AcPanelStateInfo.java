/*
 * State of an AC panel sub-device.
 */
package com.gl;

/**
 * ActionUtil.acPanelValue turns this state into a scene action value string. Mode and speed are
 * plain ints here, not the enums AirConState uses.
 */
public final class AcPanelStateInfo {
    public boolean mPower;
    public int mMode;
    public int mSpeed;
    public int mTemperature;
    public int mRoomTemperature;

    public AcPanelStateInfo(boolean power, int mode, int speed, int temperature, int roomTemperature) {
        this.mPower = power;
        this.mMode = mode;
        this.mSpeed = speed;
        this.mTemperature = temperature;
        this.mRoomTemperature = roomTemperature;
    }
}
