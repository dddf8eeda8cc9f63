/*
 * State sent with a code-library air-conditioner key.
 */
package com.gl;

/**
 * ActionUtil.getDBACValueString turns this into a scene action value string. All five fields are
 * plain ints.
 */
public final class DbAcCtrlInfo {
    public int mPowerState;
    public int mMode;
    public int mTemperature;
    public int mSpeed;
    public int mDirection;

    public DbAcCtrlInfo(int powerState, int mode, int temperature, int speed, int direction) {
        this.mPowerState = powerState;
        this.mMode = mode;
        this.mTemperature = temperature;
        this.mSpeed = speed;
        this.mDirection = direction;
    }
}
