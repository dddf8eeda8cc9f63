/*
 * Rooms of a home and the devices placed in them: lists, ordering, room and device records, and
 * switch road names.
 */
package com.gl;

import java.util.ArrayList;

/**
 * This is an abstract API keyed by home id. init takes a RoomHandleObserver, whose only callback
 * asks for the display name of a new device type.
 */
public abstract class RoomHandle {
    public abstract void init(RoomHandleObserver observer);

    public abstract ArrayList<RoomInfo> getRoomList(String homeId);

    public abstract ArrayList<DeviceInfo> getDeviceListAll(String homeId);

    /**
     * This returns devices for one room id, while getDeviceListAll covers the whole home; both
     * return ArrayList<DeviceInfo>.
     */
    public abstract ArrayList<DeviceInfo> getDeviceListByRoom(String homeId, int roomId);

    public abstract ArrayList<DeviceInfo> getLocationPartList(String homeId);

    public abstract boolean isHomeHaveCenter(String homeId);

    public abstract TempAndHumInfo getRoomTempAndHum(String homeId, int roomId);

    public abstract ArrayList<String> getSwitchNoteList(String homeId, int deviceId);

    /**
     * Road is an int index into one switch; getSwitchNoteList returns all the names of the device
     * at once.
     */
    public abstract String getSwitchNoteName(String homeId, int deviceId, int road);

    /**
     * Room changes take a RoomInfo plus an ActionFullType, while roomOrder and roomDeviceOrder
     * take OrderInfo lists instead.
     */
    public abstract byte roomSet(String homeId, ActionFullType action, RoomInfo info);

    public abstract byte roomOrder(String homeId, ArrayList<OrderInfo> order);

    public abstract byte roomDeviceOrder(String homeId, ArrayList<OrderInfo> order);

    /**
     * Device changes go through this method with an action and a DeviceBaseInfo. The narrower
     * roomDeviceSetUpdate takes a full DeviceInfo, and roomDeviceSetDelete needs only the id.
     */
    public abstract byte roomDeviceSet(String homeId, ActionFullType action, DeviceBaseInfo info);

    public abstract byte roomDeviceSetUpdate(String homeId, DeviceInfo info);

    public abstract byte roomDeviceSetDelete(String homeId, int deviceId);
}
