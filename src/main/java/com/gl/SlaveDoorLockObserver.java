/*
 * Results of the door-lock requests: app, physical and temporary passwords, password check and
 * unlock record.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Every callback leads with StateType, then the home and device ids. The app and temporary set
 * callbacks also carry the ActionFullType; the physical set callback carries nothing more.
 */
public abstract class SlaveDoorLockObserver {
    public abstract void fromDeviceDoorLockAppPwdGet(StateType state, String homeId, int deviceId, ArrayList<DoorLockAppPassword> passwords);

    public abstract void fromDeviceDoorLockAppPwdSet(StateType state, String homeId, int deviceId, ActionFullType action);

    /**
     * The check result has only the state, so a wrong or unset password shows only through
     * StateType, which has PASSWORD_ERROR and PASSWORD_NO_SET values.
     */
    public abstract void fromDeviceDoorLockAppPwdVer(StateType state, String homeId, int deviceId);

    public abstract void fromDeviceDoorLockPhysicalPwdGet(StateType state, String homeId, int deviceId, ArrayList<DoorLockPhysicalPassword> passwords);

    public abstract void fromDeviceDoorLockPhysicalPwdSet(StateType state, String homeId, int deviceId);

    public abstract void fromDeviceDoorLockTempPwdList(StateType state, String homeId, int deviceId, ArrayList<DoorLockTempPassword> passwords);

    /**
     * This returns the same DoorLockTempPasswordSet type that toDeviceDoorLockTempPwdSet takes, so
     * a fetched value can be passed straight back to it.
     */
    public abstract void fromDeviceDoorLockTempPwdGet(StateType state, String homeId, int deviceId, DoorLockTempPasswordSet password);

    public abstract void fromDeviceDoorLockTempPwdSet(StateType state, String homeId, int deviceId, ActionFullType action);

    public abstract void fromDeviceDoorLockRecord(StateType state, String homeId, int deviceId, ArrayList<DoorLockRecord> records);
}
