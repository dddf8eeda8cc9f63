/*
 * Stand-in for the SDK's control-center handle (CenterHandle): the home's hub as control center —
 * the Wi-Fi devices, speakers and air switches it keeps a local link to, silencing an alarm, and
 * the location host's automatic-alarm switch.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

final class SimCenter extends CenterHandle {
    private final SimState s;

    SimCenter(SimState s) {
        this.s = s;
    }

    @Override
    public void init(CenterHandleObserver observer) {
        s.centerObs = observer;
    }

    @Override
    public byte toDeviceCenterLinkGet(String homeId, int deviceId) {
        SimState.Home h = s.home(homeId);
        SimState.Dev center = h == null ? null : h.devices.get(deviceId);
        if (center == null || !s.network) {
            return SimState.REFUSED;
        }
        // The hub links to every other Wi-Fi device, speaker and air switch of the home.
        ArrayList<CenterLinkInfo> links = new ArrayList<>();
        for (SimState.Dev d : h.devices.values()) {
            boolean wifi = d.hostDeviceId == 0 && d != center && (d.info.mMainType == DeviceMainType.SYLAREX
                    || d.info.mMainType == DeviceMainType.BGM || d.info.mMainType == DeviceMainType.MT);
            if (wifi && d.online != DevConnectState.OFFLINE) {
                links.add(new CenterLinkInfo(d.info.mMd5, d.info.mCamUID, d.ip));
            }
        }
        s.post(() -> s.centerObs.fromDeviceCenterLinkGet(SimDevice.state(center), homeId, deviceId, links));
        return SimState.SENT;
    }

    @Override
    public byte deviceCloseAlarmReq(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        d.sensor = false;
        d.alarming = false;
        s.post(() -> s.centerObs.deviceCloseAlarmResp(SimDevice.state(d), homeId, deviceId));
        s.reportState(d);
        return SimState.SENT;
    }

    @Override
    public byte toDeviceLocationState(String homeId, LocationStateAction action) {
        SimState.Home h = s.home(homeId);
        if (h == null || action == null || !s.network) {
            return SimState.REFUSED;
        }
        boolean host = false;
        for (SimState.Dev d : h.devices.values()) {
            host |= d.info.mSylarexType == SylarexType.LOCATION_HOST;
        }
        StateType state = host ? StateType.OK : StateType.LOCATION_ERROR;
        if (host && action != LocationStateAction.CHECK) {
            h.autoAlarm = action == LocationStateAction.SET_ALARM_ON;
        }
        boolean on = h.autoAlarm;
        s.post(() -> s.centerObs.fromDeviceLocationState(state, homeId, action, on));
        return SimState.SENT;
    }
}
