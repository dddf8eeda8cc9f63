/*
 * Stand-in for the SDK's device-discovery handle (GuideHandle): while discovery runs, every Wi-Fi
 * device on the simulated local network announces itself — free ones as NO_HOME, bound ones as
 * MY_HOME or OTHER_HOME — and a found hub can be given its router settings or a Wi-Fi network.
 * Each unbound hub also opens its own set-up hotspot ("host_" and the end of its md5): while the
 * phone is on one (the phone's Wi-Fi as the platform reports it), that hub alone is found.
 */
package com.gl.sim;

import android.app.ActivityThread;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.gl.*;

import java.util.ArrayList;
import java.util.Locale;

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

    /** The set-up hotspot an unbound hub opens. */
    static String hotspot(String md5) {
        return "host_" + md5.substring(md5.length() - 4).toLowerCase(Locale.ROOT);
    }

    /** The hub hotspot the phone is on ("host_…", any case), or null. */
    private static String phoneHotspot() {
        WifiManager wifi = (WifiManager) ActivityThread.currentApplication().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getSSID();
        ssid = ssid == null ? "" : ssid.replace("\"", "").toLowerCase(Locale.ROOT);
        return ssid.startsWith("host_") ? ssid : null;
    }

    /** Every Wi-Fi device on the local network, as the home asking sees it; on a hub's hotspot, that hub alone. */
    private ArrayList<DiscoverDeviceInfo> found(String homeId) {
        ArrayList<DiscoverDeviceInfo> found = new ArrayList<>();
        String hotspot = phoneHotspot();
        for (DiscoverDeviceInfo d : s.nearby.values()) {
            if (hotspot == null || hotspot.equals(hotspot(d.mMD5))) {
                found.add(s.copy(d));
            }
        }
        if (hotspot != null) {
            return found;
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
