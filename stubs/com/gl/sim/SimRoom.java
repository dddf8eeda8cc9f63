/*
 * Stand-in for the SDK's room handle (RoomHandle): the rooms of a simulated home and the device
 * list the cloud keeps for it — devices the app adds itself (cameras, speakers, location parts),
 * renames, moves between rooms, reorders and deletes. Lists are read from the shared state; every
 * change is pushed back to the app as a room or device download.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

final class SimRoom extends RoomHandle {
    private final SimState s;

    SimRoom(SimState s) {
        this.s = s;
    }

    @Override
    public void init(RoomHandleObserver observer) {
        s.roomObs = observer;
    }

    @Override
    public ArrayList<RoomInfo> getRoomList(String homeId) {
        SimState.Home h = s.home(homeId);
        ArrayList<RoomInfo> rooms = h == null ? new ArrayList<>() : s.copyList(h.rooms);
        // A member gets the rooms open to all members ("") or whose member list names them; the admin gets every room.
        rooms.removeIf(r -> !s.isAdmin(h) && r.mMembers != null && !r.mMembers.isEmpty()
                && !Arrays.asList(r.mMembers.split(",")).contains(s.current.name));
        rooms.sort(Comparator.comparingInt(r -> r.mOrder));
        return rooms;
    }

    @Override
    public ArrayList<DeviceInfo> getDeviceListAll(String homeId) {
        return devices(homeId, null);
    }

    @Override
    public ArrayList<DeviceInfo> getDeviceListByRoom(String homeId, int roomId) {
        return devices(homeId, roomId);
    }

    private ArrayList<DeviceInfo> devices(String homeId, Integer roomId) {
        ArrayList<DeviceInfo> out = new ArrayList<>();
        SimState.Home h = s.home(homeId);
        if (h != null) {
            for (SimState.Dev d : h.devices.values()) {
                if (roomId == null || d.info.mRoomId == roomId) {
                    out.add(s.copy(d.info));
                }
            }
        }
        out.sort(Comparator.comparingInt(d -> d.mOrder));
        return out;
    }

    @Override
    public ArrayList<DeviceInfo> getLocationPartList(String homeId) {
        ArrayList<DeviceInfo> parts = new ArrayList<>();
        for (DeviceInfo d : getDeviceListAll(homeId)) {
            if (d.mMainType == DeviceMainType.SYLAREX && d.mSylarexType == SylarexType.ACCESSORY) {
                parts.add(d);
            }
        }
        return parts;
    }

    @Override
    public boolean isHomeHaveCenter(String homeId) {
        SimState.Home h = s.home(homeId);
        return h != null && s.center(h) != null;
    }

    @Override
    public TempAndHumInfo getRoomTempAndHum(String homeId, int roomId) {
        return tempAndHum(s.home(homeId), roomId);
    }

    /** Average of the room's (roomId -1: the home's) hubs and humidity sensors; 0/0 when none. */
    static TempAndHumInfo tempAndHum(SimState.Home h, int roomId) {
        int n = 0, t = 0, hum = 0;
        if (h != null) {
            for (SimState.Dev d : h.devices.values()) {
                boolean meter = d.info.mSlaveType == SlaveType.THI_SENSOR || d.info.mSylarexTypeInfo.mIsHost;
                if (meter && (roomId < 0 || d.info.mRoomId == roomId)) {
                    n++;
                    t += d.calibratedTemperatureTen();
                    hum += d.calibratedHumidity();
                }
            }
        }
        return n == 0 ? new TempAndHumInfo(0, 0) : new TempAndHumInfo(t / n, hum / n);
    }

    @Override
    public ArrayList<String> getSwitchNoteList(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? new ArrayList<>() : new ArrayList<>(d.notes);
    }

    @Override
    public String getSwitchNoteName(String homeId, int deviceId, int road) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null || road < 1 || road > d.notes.size() ? "" : d.notes.get(road - 1);
    }

    @Override
    public byte roomSet(String homeId, ActionFullType action, RoomInfo info) {
        SimState.Home h = s.home(homeId);
        if (h == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        RoomInfo room = null;
        for (RoomInfo r : h.rooms) {
            if (r.mRoomId == info.mRoomId) {
                room = r;
            }
        }
        if (action == ActionFullType.INSERT) {
            h.rooms.add(new RoomInfo(h.nextRoomId++, info.mName, info.mPicId, info.mMembers, h.rooms.size()));
        } else if (room == null) {
            return SimState.REFUSED;
        } else if (action == ActionFullType.UPDATE) {
            room.mName = info.mName;
            room.mPicId = info.mPicId;
            room.mMembers = info.mMembers;
            room.mOrder = info.mOrder;
        } else if (action == ActionFullType.DELETE) {
            h.rooms.remove(room);
            for (SimState.Dev d : h.devices.values()) {
                if (d.info.mRoomId == room.mRoomId) {
                    d.info.mRoomId = 0;
                }
            }
        }
        s.post(() -> s.homeObs.homeRoomsDownload(homeId));
        return SimState.SENT;
    }

    @Override
    public byte roomOrder(String homeId, ArrayList<OrderInfo> order) {
        SimState.Home h = s.home(homeId);
        if (h == null || order == null) {
            return SimState.REFUSED;
        }
        for (OrderInfo o : order) {
            for (RoomInfo r : h.rooms) {
                if (r.mRoomId == o.mId) {
                    r.mOrder = o.mOrder;
                }
            }
        }
        s.post(() -> s.homeObs.homeRoomsDownload(homeId));
        return SimState.SENT;
    }

    @Override
    public byte roomDeviceOrder(String homeId, ArrayList<OrderInfo> order) {
        SimState.Home h = s.home(homeId);
        if (h == null || order == null) {
            return SimState.REFUSED;
        }
        for (OrderInfo o : order) {
            SimState.Dev d = h.devices.get(o.mId);
            if (d != null) {
                d.info.mOrder = o.mOrder;
            }
        }
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    @Override
    public byte roomDeviceSet(String homeId, ActionFullType action, DeviceBaseInfo info) {
        SimState.Home h = s.home(homeId);
        if (h == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        if (action == ActionFullType.INSERT) {
            SimState.Dev d = s.addDevice(h, info.mMainType, info.mSubType, info.mMd5 == null ? "" : info.mMd5, info.mSubId,
                    info.mRoomId, info.mName);
            d.info.mCamUID = info.mCamUID;
            d.info.mCamAcc = info.mCamAcc;
            d.info.mCamPwd = info.mCamPwd;
        } else {
            SimState.Dev d = h.devices.get(info.mDeviceId);
            if (d == null) {
                return SimState.REFUSED;
            }
            if (action == ActionFullType.DELETE) {
                remove(h, d);
            } else if (action == ActionFullType.UPDATE) {
                d.info.mName = info.mName;
                d.info.mRoomId = info.mRoomId;
                d.info.mCamUID = info.mCamUID;
                d.info.mCamAcc = info.mCamAcc;
                d.info.mCamPwd = info.mCamPwd;
            }
        }
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    @Override
    public byte roomDeviceSetUpdate(String homeId, DeviceInfo info) {
        SimState.Home h = s.home(homeId);
        SimState.Dev d = h == null || info == null ? null : h.devices.get(info.mDeviceId);
        if (d == null) {
            return SimState.REFUSED;
        }
        d.info.mName = info.mName;
        d.info.mRoomId = info.mRoomId;
        d.info.mOrder = info.mOrder;
        d.info.mCamUID = info.mCamUID;
        d.info.mCamAcc = info.mCamAcc;
        d.info.mCamPwd = info.mCamPwd;
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    @Override
    public byte roomDeviceSetDelete(String homeId, int deviceId) {
        SimState.Home h = s.home(homeId);
        SimState.Dev d = h == null ? null : h.devices.get(deviceId);
        if (d == null) {
            return SimState.REFUSED;
        }
        remove(h, d);
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    /** Removes a device and, for a hub, the sub-devices and remotes it hosts. */
    static void remove(SimState.Home h, SimState.Dev d) {
        h.devices.remove(d.info.mDeviceId);
        for (Iterator<SimState.Dev> it = h.devices.values().iterator(); it.hasNext(); ) {
            if (it.next().hostDeviceId == d.info.mDeviceId) {
                it.remove();
            }
        }
    }
}
