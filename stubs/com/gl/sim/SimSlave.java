/*
 * Stand-in for the SDK's sub-device handle (SlaveHandle): the hub's radio side. A hub in pairing
 * mode takes in the next sub-device waiting in pairing mode nearby (SimApi.placeNearby), or learns
 * a 315 MHz sensor; remotes are added on a hub by the app. Settings the hub keeps
 * per sub-device (scene-panel keys, safe modes, siren sounds, duration notices, the relay a remote
 * sends through) are read and written here and answered through the SlaveHandleObserver.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

final class SimSlave extends SlaveHandle {
    private final SimState s;

    SimSlave(SimState s) {
        this.s = s;
    }

    @Override
    public void init(SlaveHandleObserver observer) {
        s.slaveObs = observer;
    }

    /** Adds a sub-device (or remote) hosted by a hub: it shares the hub's md5 under its own sub id. */
    static SimState.Dev addSub(SimState s, SimState.Home h, SimState.Dev hub, DeviceMainType main, int subType, String name, int roomId) {
        int subId = 1;
        for (SimState.Dev d : h.devices.values()) {
            if (d.hostDeviceId == hub.info.mDeviceId) {
                subId = Math.max(subId, d.info.mSubId + 1);
            }
        }
        SimState.Dev d = s.addDevice(h, main, subType, hub.info.mMd5, subId, roomId, name);
        d.hostDeviceId = hub.info.mDeviceId;
        if (d.info.mSlaveType == SlaveType.SIREN) {
            d.sirens.add(new SirenInfo(SirenSetType.ALARM, 1, 50));
            d.sirens.add(new SirenInfo(SirenSetType.DOORBELL, 1, 50));
        }
        return d;
    }

    static int subCount(SimState.Home h, SimState.Dev hub) {
        int n = 0;
        for (SimState.Dev d : h.devices.values()) {
            n += d.hostDeviceId == hub.info.mDeviceId ? 1 : 0;
        }
        return n;
    }

    @Override
    public SlaveStateInfo getSlaveState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? null : s.slaveState(d);
    }

    @Override
    public AcPanelStateInfo getAcPanelState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? null : s.copy(d.acPanel);
    }

    @Override
    public DeviceInfo getHostInfo(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        SimState.Dev hub = d == null ? null : s.dev(homeId, d.hostDeviceId);
        return hub == null ? null : s.copy(hub.info);
    }

    @Override
    public byte thinkerScanReq(String homeId, int deviceId, int roomId, String action, int type, String name) {
        SimState.Home h = s.home(homeId);
        SimState.Dev hub = h == null ? null : h.devices.get(deviceId);
        if (hub == null || !s.network) {
            return SimState.REFUSED;
        }
        // An offline hub learns nothing.
        StateType online = SimDevice.state(hub);
        s.post(() -> s.slaveObs.thinkerScanResp(online, homeId, deviceId, "", type));
        if (!"cancel".equals(action) && online == StateType.OK) {
            // The hub learns the 315 MHz sensor that is triggered next to it.
            StateType state = subCount(h, hub) >= SimState.HUB_CAPACITY ? StateType.FULL_ERROR : StateType.OK;
            int id = state == StateType.OK ? addSub(s, h, hub, DeviceMainType.RF315M, type, name, roomId).info.mDeviceId : deviceId;
            s.post(() -> s.slaveObs.thinkerScanResultResp(state, homeId, id, type));
            s.pushDevices(homeId);
        }
        return SimState.SENT;
    }

    @Override
    public byte thinkerScanSlaveReq(String homeId, int deviceId, int roomId, boolean withScene, byte type) {
        SimState.Home h = s.home(homeId);
        SimState.Dev hub = h == null ? null : h.devices.get(deviceId);
        if (hub == null || !s.network) {
            return SimState.REFUSED;
        }
        if (SimDevice.state(hub) != StateType.OK) {
            // An offline hub pairs nothing.
            s.post(() -> s.slaveObs.thinkerScanResp(SimDevice.state(hub), homeId, deviceId, "", type));
            return SimState.SENT;
        }
        if (type != 0 && type != 6) {
            // 0 searches, and 6 searches for a door lock (AddDoorLockAty); any other command (the add pages send 5) ends pairing mode.
            s.post(() -> s.slaveObs.thinkerScanResp(StateType.OK, homeId, deviceId, "", type));
            return SimState.SENT;
        }
        if (subCount(h, hub) >= SimState.HUB_CAPACITY) {
            s.post(() -> s.slaveObs.thinkerSubSetResp(StateType.FULL_ERROR, homeId, deviceId, ActionFullType.INSERT, 0));
            return SimState.SENT;
        }
        SlaveType kind = s.pairing.poll();
        if (kind == null) {
            // No sub-device is in pairing mode: the hub listens until the app ends the scan.
            return SimState.SENT;
        }
        SimState.Dev d = addSub(s, h, hub, DeviceMainType.SLAVE, kind.ordinal(), null, roomId);
        s.post(() -> s.slaveObs.thinkerSubSetResp(StateType.OK, homeId, d.info.mDeviceId, ActionFullType.INSERT, d.info.mDeviceId));
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    @Override
    public byte thinkerSubSetReqHost(String homeId, int deviceId, int roomId, ActionFullType action, SubDevInfo info, boolean flag) {
        SimState.Home h = s.home(homeId);
        SimState.Dev hub = h == null ? null : h.devices.get(deviceId);
        if (hub == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        SimState.Dev d = null;
        // An offline hub takes no change.
        StateType state = SimDevice.state(hub);
        if (state == StateType.OK && action == ActionFullType.INSERT) {
            if (subCount(h, hub) >= SimState.HUB_CAPACITY) {
                state = StateType.FULL_ERROR;
            } else {
                d = addSub(s, h, hub, info.mMainType, info.mSubType, info.mName, roomId);
            }
        } else if (state == StateType.OK) {
            // The remote is named by its sub id on this hub, or on the hub whose md5 it gives.
            for (SimState.Dev x : h.devices.values()) {
                boolean host = x.hostDeviceId == deviceId || x.info.mMd5.equalsIgnoreCase(info.mMd5);
                if (x.hostDeviceId != 0 && x.info.mSubId == info.mSubId && host) {
                    d = x;
                }
            }
            if (d == null) {
                // A remote the hub does not have: it answers with a failure.
                state = SimState.FAIL;
            } else if (action == ActionFullType.DELETE) {
                SimRoom.remove(h, d);
            } else {
                d.hostDeviceId = deviceId;
                d.info.mMd5 = hub.info.mMd5;
                d.info.mRoomId = roomId;
            }
        }
        if (d != null && action != ActionFullType.DELETE) {
            apply(d, info);
        }
        StateType result = state;
        int id = d == null ? deviceId : d.info.mDeviceId;
        int subDeviceId = d == null ? 0 : id;
        s.post(() -> s.slaveObs.thinkerSubSetResp(result, homeId, id, action, subDeviceId));
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    /** Copies the editable parts of a SubDevInfo onto a device. */
    private static void apply(SimState.Dev d, SubDevInfo info) {
        if (info.mName != null && !info.mName.isEmpty()) {
            d.info.mName = info.mName;
        }
        if (info.mNoteList != null && !info.mNoteList.isEmpty()) {
            d.notes.clear();
            d.notes.addAll(info.mNoteList);
        }
        d.fileId = info.mFileId;
        d.ctrlId = info.mHostSubId;
        if (info.mCarrier != null) {
            d.carrier = info.mCarrier;
        }
        if (d.info.mMainType != DeviceMainType.SLAVE && info.mMd5 != null && !info.mMd5.isEmpty()) {
            // A remote names the socket it is plugged through.
            d.socketMd5 = info.mMd5;
        }
    }

    @Override
    public byte thinkerSubSetReqSub(String homeId, int deviceId, ActionFullType action, SubDevInfo info) {
        SimState.Home h = s.home(homeId);
        SimState.Dev d = h == null ? null : h.devices.get(deviceId);
        if (d == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        // The hub keeps its sub-devices: an offline hub takes no change. A Wi-Fi device's details are the cloud's.
        SimState.Dev hub = h.devices.get(d.hostDeviceId);
        StateType state = hub == null ? StateType.OK : SimDevice.state(hub);
        if (state == StateType.OK && action == ActionFullType.DELETE) {
            SimRoom.remove(h, d);
            s.post(() -> s.deviceObs.deviceInfoChange(homeId, deviceId, true));
        } else if (state == StateType.OK) {
            apply(d, info);
        }
        s.post(() -> s.slaveObs.thinkerSubSetResp(state, homeId, deviceId, action, deviceId));
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    @Override
    public byte thinkerSubRecordReq(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<SubRecordInfo> records = s.copyList(d.subRecords);
        s.post(() -> s.slaveObs.thinkerSubRecordResp(StateType.OK, homeId, deviceId, records));
        return SimState.SENT;
    }

    @Override
    public byte thinkerMacroPanelCheckReq(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        // Like a hub, every key of the device in key order; a key with nothing set is CLEAN.
        ArrayList<MacroPanelInfo> panels = new ArrayList<>();
        for (int road = 1; road <= keys(d); road++) {
            MacroPanelInfo set = new MacroPanelInfo(road, MacroPanelType.CLEAN, 0, "");
            for (MacroPanelInfo p : d.panels) {
                set = p.mRoad == road ? p : set;
            }
            panels.add(s.copy(set));
        }
        s.post(() -> s.slaveObs.thinkerMacroPanelCheckResp(SimDevice.state(d), homeId, deviceId, false, panels));
        return SimState.SENT;
    }

    /** The keys of a sub-device: a remote's or panel's keys, a scene switch's scene gangs, at least each key set. */
    private static int keys(SimState.Dev d) {
        String n = d.info.mSlaveType.name();
        int keys = d.info.mSlaveType == SlaveType.FEEDBACK_SWITCH_4_SCENARIO_2 ? 2
                : n.startsWith("FEEDBACK_SWITCH_WITH_SCENARIO_") || n.startsWith("FBE_LIVE_") ? SimState.roads(d.info.mSlaveType)
                : d.info.mSlaveTypeInfo.mKeys;
        for (MacroPanelInfo p : d.panels) {
            keys = Math.max(keys, p.mRoad);
        }
        return keys;
    }

    @Override
    public byte thinkerMacroPanelSetReq(String homeId, int deviceId, MacroPanelInfo info) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        // An offline panel takes no setting.
        if (s.state(d) == StateType.OK) {
            d.panels.removeIf(p -> p.mRoad == info.mRoad);
            if (info.mType != MacroPanelType.CLEAN) {
                d.panels.add(s.copy(info));
            }
        }
        MacroPanelInfo now = s.copy(info);
        s.post(() -> s.slaveObs.thinkerMacroPanelSetResp(s.state(d), homeId, deviceId, now));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceMacroPanelMode(String homeId, int deviceId, boolean safeMode) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (s.state(d) == StateType.OK) {
            // An offline device takes no setting.
            d.panelSafe = safeMode;
        }
        s.post(() -> s.slaveObs.fromDeviceMacroPanelMode(s.state(d), homeId, deviceId, d.panelSafe));
        return SimState.SENT;
    }

    @Override
    public byte thinkerSafeRcSetReq(String homeId, int deviceId, boolean safeMode) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (s.state(d) == StateType.OK) {
            // An offline device takes no setting.
            d.safeRc = safeMode;
        }
        s.post(() -> s.slaveObs.thinkerSafeRcSetResp(s.state(d), homeId, deviceId, d.safeRc));
        return SimState.SENT;
    }

    @Override
    public byte thinkerSirenCheckReq(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<SirenInfo> sirens = s.copyList(d.sirens);
        s.post(() -> s.slaveObs.thinkerSirenCheckResp(SimDevice.state(d), homeId, deviceId, sirens));
        return SimState.SENT;
    }

    @Override
    public byte thinkerSirenSetReq(String homeId, int deviceId, SirenInfo info) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        if (s.state(d) == StateType.OK) {
            // An offline device takes no setting.
            d.sirens.removeIf(x -> x.mType == info.mType);
            d.sirens.add(s.copy(info));
        }
        SirenInfo now = s.copy(info);
        s.post(() -> s.slaveObs.thinkerSirenSetResp(s.state(d), homeId, deviceId, now));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceSlaveDurationNotifyGet(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<SlaveDurationNotify> list = s.copyList(d.notifies);
        s.post(() -> s.slaveObs.fromDeviceSlaveDurationNotifyGet(SimDevice.state(d), homeId, deviceId, list));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceSlaveDurationNotifySet(String homeId, int deviceId, ActionFullType action, SlaveDurationNotify notify) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || notify == null || !s.network) {
            return SimState.REFUSED;
        }
        // An offline device takes no setting.
        StateType state = s.state(d);
        if (state == StateType.OK && action == ActionFullType.INSERT) {
            SlaveDurationNotify n = s.copy(notify);
            n.mNotifyId = 1;
            for (SlaveDurationNotify x : d.notifies) {
                n.mNotifyId = Math.max(n.mNotifyId, x.mNotifyId + 1);
            }
            d.notifies.add(n);
        } else if (state == StateType.OK) {
            boolean found = d.notifies.removeIf(x -> x.mNotifyId == notify.mNotifyId);
            if (!found) {
                state = SimState.FAIL;
            } else if (action == ActionFullType.UPDATE) {
                d.notifies.add(s.copy(notify));
            }
        }
        StateType result = state;
        s.post(() -> s.slaveObs.fromDeviceSlaveDurationNotifySet(result, homeId, deviceId, action));
        return SimState.SENT;
    }
}
