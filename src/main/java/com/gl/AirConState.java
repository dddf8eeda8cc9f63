/*
 * State of a central air-conditioning, floor-heating or fresh-air unit behind an AC manager.
 */
package com.gl;

/**
 * One class serves air-conditioning, floor-heating and fresh-air units. Fields prefixed mAirCon,
 * mHeating and mFresh belong to each kind, while mOnline, mPower and mRoomTemperature carry no
 * prefix. The constructor sets all thirteen fields in order.
 */
public final class AirConState {
    /**
     * A DevConnectState rather than a boolean, so a unit reachable only through the server reads
     * REMOTE, not OFFLINE.
     */
    public DevConnectState mOnline;
    public boolean mPower;
    public AirConModeType mAirConMode;
    public AirConSpeedType mAirConSpeed;
    public byte mAirConTemperature;
    public int mRoomTemperature;
    /**
     * A byte, while mHeatingTemperature below is an int although heatingTemperature takes a byte.
     */
    public byte mHeatingDetectTemperature;
    public int mHeatingTemperature;
    public boolean mHeatingFrostProtection;
    public FreshModeType mFreshMode;
    /**
     * Fresh-air speed reuses AirConSpeedType, the same type that airConSpeed and freshSpeed take.
     */
    public AirConSpeedType mFreshSpeed;
    public int mFreshPM25;
    public int mFreshVOC;

    public AirConState(DevConnectState online, boolean power, AirConModeType airConMode, AirConSpeedType airConSpeed, byte airConTemperature, int roomTemperature, byte heatingDetectTemperature, int heatingTemperature, boolean heatingFrostProtection, FreshModeType freshMode, AirConSpeedType freshSpeed, int freshPM25, int freshVOC) {
        this.mOnline = online;
        this.mPower = power;
        this.mAirConMode = airConMode;
        this.mAirConSpeed = airConSpeed;
        this.mAirConTemperature = airConTemperature;
        this.mRoomTemperature = roomTemperature;
        this.mHeatingDetectTemperature = heatingDetectTemperature;
        this.mHeatingTemperature = heatingTemperature;
        this.mHeatingFrostProtection = heatingFrostProtection;
        this.mFreshMode = freshMode;
        this.mFreshSpeed = freshSpeed;
        this.mFreshPM25 = freshPM25;
        this.mFreshVOC = freshVOC;
    }
}
