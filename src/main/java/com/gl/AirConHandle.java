/*
 * Central air conditioning, floor heating and fresh-air units behind an AC manager: cached state
 * and control commands sent to a list of units.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Obtained from Api.observerAirConHandle(). Timer list and timer set results arrive on the
 * AirConHandleObserver passed to init.
 */
public abstract class AirConHandle {
    public abstract void init(AirConHandleObserver observer);

    /**
     * Returns the state of one unit, picked by home id and device id.
     */
    public abstract AirConState getState(String homeId, int deviceId);

    /**
     * Every control method takes the home id, the device id and a list of DeviceInfo units to act
     * on, and returns a byte.
     */
    public abstract byte airConPower(String homeId, int deviceId, ArrayList<DeviceInfo> devices, boolean on);

    public abstract byte airConMode(String homeId, int deviceId, ArrayList<DeviceInfo> devices, AirConModeType mode);

    public abstract byte airConSpeed(String homeId, int deviceId, ArrayList<DeviceInfo> devices, AirConSpeedType speed);

    public abstract byte airConTemperature(String homeId, int deviceId, ArrayList<DeviceInfo> devices, byte temperature);

    public abstract byte heatingPower(String homeId, int deviceId, ArrayList<DeviceInfo> devices, boolean on);

    public abstract byte heatingTemperature(String homeId, int deviceId, ArrayList<DeviceInfo> devices, byte temperature);

    /**
     * Frost protection is switched by a boolean, like the power methods.
     */
    public abstract byte heatingFrostProtection(String homeId, int deviceId, ArrayList<DeviceInfo> devices, boolean on);

    public abstract byte freshPower(String homeId, int deviceId, ArrayList<DeviceInfo> devices, boolean on);

    public abstract byte freshMode(String homeId, int deviceId, ArrayList<DeviceInfo> devices, FreshModeType mode);

    public abstract byte freshSpeed(String homeId, int deviceId, ArrayList<DeviceInfo> devices, AirConSpeedType speed);
}
