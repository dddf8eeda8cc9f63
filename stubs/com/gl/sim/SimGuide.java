/*
 * Stand-in for the SDK's device-discovery handle (GuideHandle): while discovery runs, every Wi-Fi
 * device on the simulated local network announces itself — free ones as NO_HOME, bound ones as
 * MY_HOME or OTHER_HOME — and a found hub can be given its router settings or a Wi-Fi network.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

final class SimGuide extends GuideHandle {
    private final SimState s;
    private boolean discovering;

    SimGuide(SimState s) {
        this.s = s;
    }

    @Override
    public void init(GuideHandleObserver observer) {
        s.guideObs = observer;
    }

    @Override
    public void startDiscoverDevice(String homeId) {
        discovering = true;
        announce(found(homeId));
    }

    /** Every Wi-Fi device on the local network, as the home asking sees it. */
    private ArrayList<DiscoverDeviceInfo> found(String homeId) {
        ArrayList<DiscoverDeviceInfo> found = new ArrayList<>();
        for (DiscoverDeviceInfo d : s.nearby.values()) {
            found.add(s.copy(d));
        }
        for (SimState.Home h : s.homes.values()) {
            for (SimState.Dev d : h.devices.values()) {
                if (d.info.mMainType == DeviceMainType.SYLAREX && d.hostDeviceId == 0) {
                    DiscoverType where = h.info.mHomeId.equals(homeId) ? DiscoverType.MY_HOME : DiscoverType.OTHER_HOME;
                    found.add(new DiscoverDeviceInfo(where, d.info.mMainType, d.info.mSubType, d.info.mSylarexType,
                            d.info.mName, d.info.mMd5, d.ip, ""));
                }
            }
        }
        return found;
    }

    private void announce(ArrayList<DiscoverDeviceInfo> found) {
        s.post(() -> {
            for (DiscoverDeviceInfo d : found) {
                if (discovering) {
                    s.guideObs.deviceDiscoverNewResp(d);
                }
            }
        });
    }

    @Override
    public void stopDiscoverDevice() {
        discovering = false;
    }

    @Override
    public byte setThinkerRouterInfo(DiscoverDeviceInfo info, String routerInfo) {
        if (info == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = s.nearby.containsKey(info.mMD5) ? StateType.OK : SimState.FAIL;
        DiscoverDeviceInfo answer = s.copy(info);
        s.post(() -> s.guideObs.setThinkerRouterInfoResp(state, answer));
        return SimState.SENT;
    }

    @Override
    public void startDiscoverDeviceIp(String homeId, int ip) {
        // Only the device at that address (the int holds its bytes lowest first) answers.
        String address = (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
        discovering = true;
        ArrayList<DiscoverDeviceInfo> found = new ArrayList<>();
        for (DiscoverDeviceInfo d : found(homeId)) {
            if (d.mIp.equals(address)) {
                found.add(d);
            }
        }
        announce(found);
    }

    @Override
    public void toDeviceConnectWifi(String password, String ssid) {
        StateType state = ssid == null || ssid.isEmpty() ? SimState.FAIL : StateType.OK;
        s.post(() -> s.guideObs.toDeviceConnectWifiResp(state));
    }

    @Override
    public byte deviceGoUpdate(DiscoverDeviceInfo info) {
        DiscoverDeviceInfo d = info == null ? null : s.nearby.get(info.mMD5);
        if (d == null || d.mDiscoverEnum != DiscoverType.OLD_NEED_UPDATE) {
            return SimState.REFUSED;
        }
        d.mDiscoverEnum = DiscoverType.NO_HOME;
        DiscoverDeviceInfo updated = s.copy(d);
        s.post(() -> s.guideObs.deviceDiscoverNewResp(updated));
        return SimState.SENT;
    }
}
