/*
 * Stand-in for the SDK's air-switch handle (MTHandle): simulated multi-road air switches reached
 * through the cloud (switching roads, reading each road's state), the cloud's serial-number check,
 * and the local-network side (discovery, Wi-Fi setup on the networks of the setting mt.wifiList, node
 * scanning) of switches on this network.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

final class SimMT extends MTHandle {
    /** Roads of a simulated air switch. */
    private static final int ROADS = 4;
    private final SimState s;
    private final Set<String> local = new HashSet<>(), scanning = new HashSet<>();

    SimMT(SimState s) {
        this.s = s;
    }

    @Override
    public void init(MTHandleObserver observer) {
        s.mtObs = observer;
    }

    @Override
    public byte toServerMacCheckSN(String sn) {
        if (sn == null || !s.network) {
            return SimState.REFUSED;
        }
        // The cloud knows a switch by a serial of at least 12 hex digits; its type is 1 (one model).
        boolean known = sn.matches("[0-9A-Fa-f]{12,}");
        s.post(() -> s.mtObs.fromServerMacCheckSN(known ? StateType.OK : SimState.FAIL, sn, known ? 1 : 0));
        return SimState.SENT;
    }

    private SimState.Dev find(String homeId, String md5) {
        SimState.Home h = s.home(homeId);
        if (h != null && md5 != null) {
            for (SimState.Dev d : h.devices.values()) {
                if (d.info.mMainType == DeviceMainType.MT && d.info.mMd5.equalsIgnoreCase(md5)) {
                    return d;
                }
            }
        }
        return null;
    }

    @Override
    public byte toServerMTSCtrlOnOff(String homeId, String md5, String mac, boolean onOff, ArrayList<Integer> roads) {
        SimState.Dev d = find(homeId, md5);
        if (d == null || roads == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = SimDevice.state(d);
        for (int road : roads) {
            if (road >= 1 && road <= ROADS && state == StateType.OK) {
                d.sw[road - 1] = onOff;
            }
        }
        s.post(() -> {
            s.mtObs.fromServerMTSCtrl(state, homeId, md5);
            if (state == StateType.OK) {
                s.mtObs.fromServerMTSStateChange(homeId, md5);
            }
        });
        return SimState.SENT;
    }

    @Override
    public byte toServerMTSGetState(String homeId, String md5, String mac) {
        SimState.Dev d = find(homeId, md5);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<MTSStateInfo> states = new ArrayList<>();
        for (int road = 1; road <= ROADS; road++) {
            // Nothing is connected behind the simulated roads, so no current flows; the alarm word
            // carries the road's on state in bit 30 (0x40000000); the temperature is in tenths of a degree.
            states.add(new MTSStateInfo(road, d.sw[road - 1] ? 0x40000000 : 0, 0, d.temperatureTen, 0, d.voltage, 0));
        }
        s.post(() -> s.mtObs.fromServerMTSGetState(SimDevice.state(d), homeId, md5, states));
        return SimState.SENT;
    }

    @Override
    public void sendDiscover() {
        // Every air switch of the account's homes is on this network.
        for (SimState.Home h : s.homes.values()) {
            for (SimState.Dev d : h.devices.values()) {
                if (d.info.mMainType == DeviceMainType.MT && s.home(h.info.mHomeId) != null) {
                    local.add(d.info.mCamUID);
                }
            }
        }
    }

    @Override
    public boolean checkIsLocalDiscover(String mac) {
        return local.contains(mac);
    }

    @Override
    public void setNetworkInfo(int ip, String mac, String ssid, String password) {
        // The switch joins a network in its range, and only with that network's password.
        boolean joined = ssid != null && !ssid.isEmpty() && password != null && password.equals(SimApi.networksInRange("mt.wifiList").get(ssid));
        if (joined) {
            local.add(mac);
        }
        s.post(() -> s.mtObs.onSetNetworkInfoResp(mac, joined));
    }

    @Override
    public void getWifiList(int ip, String mac) {
        String names = String.join(",", SimApi.networksInRange("mt.wifiList").keySet());
        s.post(() -> s.mtObs.onWifiListResp(mac, names));
    }

    @Override
    public boolean beginScanNode(String mac) {
        return local.contains(mac) && scanning.add(mac);
    }

    @Override
    public boolean endScanNode(String mac) {
        return scanning.remove(mac);
    }
}
