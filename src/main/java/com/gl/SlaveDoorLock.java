/*
 * Door locks behind a host: app, physical and temporary passwords, and the unlock record.
 */
package com.gl;

import java.util.ArrayList;

/**
 * This is an abstract API keyed by home id and device id. getPhysicalPasswordList is the only
 * method returning data directly; each other method returns a byte and has an observer callback
 * named with fromDevice in place of toDevice.
 */
public abstract class SlaveDoorLock {
    public abstract void init(SlaveDoorLockObserver observer);

    public abstract ArrayList<DoorLockPhysicalPassword> getPhysicalPasswordList(String homeId, int deviceId);

    public abstract byte toDeviceDoorLockAppPwdGet(String homeId, int deviceId);

    public abstract byte toDeviceDoorLockAppPwdSet(String homeId, int deviceId, ActionFullType action, DoorLockAppPassword password);

    /**
     * This sends a password string to check, and its callback carries nothing beyond the
     * StateType.
     */
    public abstract byte toDeviceDoorLockAppPwdVer(String homeId, int deviceId, String password);

    public abstract byte toDeviceDoorLockPhysicalPwdGet(String homeId, int deviceId);

    /**
     * Setting a physical password takes no ActionFullType, unlike setting app and temporary
     * passwords.
     */
    public abstract byte toDeviceDoorLockPhysicalPwdSet(String homeId, int deviceId, DoorLockPhysicalPassword password);

    public abstract byte toDeviceDoorLockTempPwdList(String homeId, int deviceId);

    /**
     * This takes a passwordId. The list request replies with DoorLockTempPassword items, while
     * this one replies with a DoorLockTempPasswordSet.
     */
    public abstract byte toDeviceDoorLockTempPwdGet(String homeId, int deviceId, int passwordId);

    public abstract byte toDeviceDoorLockTempPwdSet(String homeId, int deviceId, ActionFullType action, DoorLockTempPasswordSet password);

    public abstract byte toDeviceDoorLockRecord(String homeId, int deviceId);
}
