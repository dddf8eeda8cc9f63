/*
 * Stand-in for the SDK's device handle (DeviceHandle): binding a device found on the local network
 * to a home and releasing it again, registering a device with the cloud, and the per-device
 * settings a hub or Wi-Fi device keeps (child lock, remote assist, time zone, firmware). Each
 * request answers through the DeviceHandleObserver; state reads come from the shared state.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

/**
 * Simulates per-device requests against the shared SimState. Most request methods look up the home
 * or device and return SimState.REFUSED when it is unknown or s.network is false. Otherwise they
 * change the simulated device, queue the answer with s.post to the observer that init stored, and
 * return SimState.SENT, so init has to run before any request. A setting changes only while
 * state(d) is OK, and a check reports the value held. Binding moves a device out of s.nearby into
 * the home, and releasing a SYLAREX device puts it back; both then push the home's device list.
 */
final class SimDevice extends DeviceHandle {
    private final SimState s;

    SimDevice(SimState s) {
        this.s = s;
    }

    @Override
    public void init(DeviceHandleObserver observer) {
        s.deviceObs = observer;
    }

    @Override
    public byte toDeviceChildlockAct(String homeId, int deviceId, CheckSetOnOff onOff) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (onOff != CheckSetOnOff.CHECK && state(d) == StateType.OK) {
            d.childLock = onOff == CheckSetOnOff.SET_ON;
        }
        boolean on = d.childLock;
        s.post(() -> s.deviceObs.fromDeviceChildlockAct(state(d), homeId, deviceId, onOff, on));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceRemoteAssist(String homeId, int deviceId, CheckSetOnOff onOff) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (onOff != CheckSetOnOff.CHECK && state(d) == StateType.OK) {
            d.remoteAssist = onOff == CheckSetOnOff.SET_ON;
            // The hub opens a fresh port for the remote-assist tunnel each time it is switched on.
            d.assistPort = d.remoteAssist ? 10000 + s.random.nextInt(50000) : 0;
        }
        boolean on = d.remoteAssist;
        int port = d.assistPort;
        s.post(() -> s.deviceObs.fromDeviceRemoteAssist(state(d), homeId, deviceId, onOff, on, port));
        return SimState.SENT;
    }

    @Override
    public byte deviceHomeSetReq(String homeId, int roomId, DiscoverDeviceInfo info, String target, boolean shareFlag) {
        SimState.Home h = s.home(homeId);
        if (h == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        String md5 = info.mMD5 == null ? "" : info.mMD5;
        StateType state = StateType.OK;
        int deviceId = 0;
        if (s.devByMd5(h, md5, 0) != null) {
            state = StateType.REPEAT_ERROR;
        } else if (!s.nearby.containsKey(md5)) {
            // Not on this network, or already bound to another home.
            state = SimState.FAIL;
        } else {
            // The device takes the name typed on the bind screen and keeps its network address.
            DiscoverDeviceInfo found = s.nearby.remove(md5);
            SimState.Dev d = s.addDevice(h, found.mMainType, found.mType, md5, 0, roomId, info.mName);
            d.ip = found.mIp;
            deviceId = d.info.mDeviceId;
        }
        StateType result = state;
        int id = deviceId;
        s.post(() -> s.deviceObs.deviceHomeSetResp(result, homeId, id));
        if (result == StateType.OK) {
            s.pushDevices(homeId);
        }
        return SimState.SENT;
    }

    @Override
    public byte toDeviceStateRecordGet(String homeId, int deviceId, byte type) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<SubRecordInfo> records = s.copyList(d.subRecords);
        s.post(() -> s.slaveObs.thinkerSubRecordResp(StateType.OK, homeId, deviceId, records));
        return SimState.SENT;
    }

    @Override
    public GlDevStateInfo getGLDeviceStateInfo(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null) {
            return new GlDevStateInfo(DevConnectState.OFFLINE, "", "", "", "", UvState.OFF, 0, 0, 0);
        }
        // A UV lamp's run: the end of its last run (s), the minutes of this run and the seconds gone.
        int gone = d.sw[0] && d.uvStart > 0 ? (int) ((android.os.SystemClock.elapsedRealtime() - d.uvStart) / 1000) : 0;
        return new GlDevStateInfo(d.online, d.curVer, d.latestVer, d.ip, d.mac, d.sw[0] ? UvState.ON : UvState.OFF,
                d.uvLast, d.delays[0] / 60, gone);
    }

    @Override
    public byte deviceHomeSetNoneReq(String homeId, int deviceId, String target) {
        SimState.Home h = s.home(homeId);
        SimState.Dev d = h == null ? null : h.devices.get(deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        SimRoom.remove(h, d);
        if (d.info.mMainType == DeviceMainType.SYLAREX) {
            // Released from the home, the device is back on the local network, free to bind again.
            s.nearby.put(d.info.mMd5, new DiscoverDeviceInfo(DiscoverType.NO_HOME, d.info.mMainType, d.info.mSubType,
                    d.info.mSylarexType, d.info.mSylarexType.name(), d.info.mMd5, d.ip, ""));
        }
        s.post(() -> s.deviceObs.deviceHomeSetResp(StateType.OK, homeId, deviceId));
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    @Override
    public byte toServerPhoneSetDeviceHome(String homeId, String md5) {
        if (s.home(homeId) == null || md5 == null || !s.network) {
            return SimState.REFUSED;
        }
        String owner = s.registered.get(md5.toUpperCase(java.util.Locale.ROOT));
        StateType state = owner == null || owner.equals(homeId) ? StateType.OK : SimState.FAIL;
        if (state == StateType.OK) {
            s.registered.put(md5.toUpperCase(java.util.Locale.ROOT), homeId);
        }
        s.post(() -> s.deviceObs.fromServerPhoneSetDeviceHome(state, homeId, md5));
        return SimState.SENT;
    }

    @Override
    public byte toServerDeleteOfflineSylarex(String homeId, String md5) {
        SimState.Home h = s.home(homeId);
        if (h == null || md5 == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<SimState.Dev> gone = new ArrayList<>();
        for (SimState.Dev d : h.devices.values()) {
            if (d.info.mMd5.equalsIgnoreCase(md5)) {
                gone.add(d);
            }
        }
        for (SimState.Dev d : gone) {
            SimRoom.remove(h, d);
            s.post(() -> s.deviceObs.deviceHomeSetResp(StateType.OK, homeId, d.info.mDeviceId));
        }
        s.registered.remove(md5.toUpperCase(java.util.Locale.ROOT));
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    @Override
    public byte deviceFirmwareUpdateReq(String homeId, int deviceId, String action) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = state(d);
        if ("check".equals(action)) {
            // The device asks the cloud for its newest firmware.
            d.latestVer = SimApi.latestFirmware();
        }
        s.post(() -> s.deviceObs.deviceFirmwareUpdateResp(state, homeId, deviceId, action));
        if ("update".equals(action) && state == StateType.OK) {
            // Downloaded, the device installs the firmware and reports its new version.
            d.curVer = d.latestVer;
            s.reportState(d);
        }
        return SimState.SENT;
    }

    @Override
    public byte devTimezoneAction(TimezoneActionInfo info) {
        SimState.Dev d = info == null ? null : s.dev(info.mHomeId, info.mDeviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (info.mAction == TimezoneAction.TIMEZONE_ACTION_SET && state(d) == StateType.OK) {
            d.timezone = info.mTimezone;
            d.dst = info.mDst;
        }
        TimezoneActionInfo now = new TimezoneActionInfo(info.mHomeId, info.mDeviceId, info.mAction, d.timezone, d.dst);
        s.post(() -> s.deviceObs.onDevTimezoneAction(state(d), now));
        return SimState.SENT;
    }

    @Override
    public byte toDevDefaultSubList(String homeId, int deviceId, ArrayList<SubDevInfo> subs, int status) {
        SimState.Home h = s.home(homeId);
        SimState.Dev hub = h == null ? null : h.devices.get(deviceId);
        if (hub == null || subs == null || !s.network) {
            return SimState.REFUSED;
        }
        for (SubDevInfo sub : subs) {
            SimSlave.addSub(s, h, hub, sub.mMainType, sub.mSubType, sub.mName, hub.info.mRoomId);
        }
        s.pushDevices(homeId);
        return SimState.SENT;
    }

    @Override
    public byte deviceSingleStateCheckReq(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        s.post(() -> s.deviceObs.deviceSingleStateCheckResp(s.state(d), homeId, deviceId));
        return SimState.SENT;
    }

    /** OK while the device is reachable, else OFFLINE_ERROR. */
    static StateType state(SimState.Dev d) {
        return d.online == DevConnectState.OFFLINE ? StateType.OFFLINE_ERROR : StateType.OK;
    }
}
