/*
 * One AC-manager control carried by a scene action: which control, and the value it sets.
 */
package com.gl;

/**
 * ActionUtil.getAcManageActionValue turns one of these into a scene action value string and
 * getAcManageActionInfo parses one back. The constructor sets all seven fields in parameter order.
 */
public final class AcManageCtrlInfo {
    public AcManageCtrlType mCtrlType;
    public boolean mPower;
    /**
     * Held as a byte, the same type AirConHandle.airConTemperature and heatingTemperature take.
     */
    public byte mTemperature;
    public AirConModeType mAirConMode;
    public FreshModeType mFreshMode;
    public AirConSpeedType mSpeed;
    public boolean mFrostProtection;

    public AcManageCtrlInfo(AcManageCtrlType ctrlType, boolean power, byte temperature, AirConModeType airConMode, FreshModeType freshMode, AirConSpeedType speed, boolean frostProtection) {
        this.mCtrlType = ctrlType;
        this.mPower = power;
        this.mTemperature = temperature;
        this.mAirConMode = airConMode;
        this.mFreshMode = freshMode;
        this.mSpeed = speed;
        this.mFrostProtection = frostProtection;
    }
}
