/*
 * Callback of the room handle: the SDK asks the app for the display name of a newly added device
 * type.
 */
package com.gl;

public abstract class RoomHandleObserver {
    public abstract String getNewDeviceTypeName(DeviceMainType mainType, int subType);
}
