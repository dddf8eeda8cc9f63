/*
 * Control-centre requests: linked devices, alarm closing and the arm state of the location host.
 */
package com.gl;

public abstract class CenterHandle {
    public abstract void init(CenterHandleObserver observer);

    public abstract byte toDeviceCenterLinkGet(String homeId, int deviceId);

    public abstract byte deviceCloseAlarmReq(String homeId, int deviceId);

    public abstract byte toDeviceLocationState(String homeId, LocationStateAction action);
}
