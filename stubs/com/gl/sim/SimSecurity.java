/*
 * Stand-in for the SDK's security handle (SecurityHandle): a simulated home's security mode
 * (home, leave, night, disarmed), what each mode guards and does (its sensors and actions, pushes,
 * siren, camera, delay) and the weekly rules that switch modes. Switching needs a hub as the
 * home's control center, online; a mode's actions run when it is switched on, and a tripped sensor the
 * armed mode guards sets off its hub's alarm (SimApi.trip).
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

final class SimSecurity extends SecurityHandle {
    /** While alarming, a hub repeats its alarm every 5 s, for 3 minutes at most, until it is closed. */
    private static final int ALARM_REPEATS = 36;
    private static final long ALARM_REPEAT_MILLIS = 5000;
    private final SimState s;

    SimSecurity(SimState s) {
        this.s = s;
    }

    @Override
    public void init(SecurityHandleObserver observer) {
        s.securityObs = observer;
    }

    private SecurityModeInfo info(SimState.Home h, SecurityModeType type) {
        SecurityModeInfo info = h.modeInfos.get(type);
        return info != null ? s.copy(info) : new SecurityModeInfo(type, new ArrayList<>(), new ArrayList<>(), true, true, false, false);
    }

    /** The home's control centre switches the mode: its state answers (FAIL when there is none). */
    private static StateType centerState(SimState s, SimState.Home h) {
        SimState.Dev center = s.center(h);
        return center == null ? SimState.FAIL : SimDevice.state(center);
    }

    @Override
    public byte securityModeGetReq(String homeId) {
        SimState.Home h = s.home(homeId);
        if (h == null || !s.network) {
            return SimState.REFUSED;
        }
        SecurityModeType mode = h.mode;
        s.post(() -> s.securityObs.securityModeResp(StateType.OK, ActionType.CHECK, homeId, mode));
        return SimState.SENT;
    }

    @Override
    public byte securityModeSetReq(String homeId, SecurityModeType type) {
        SimState.Home h = s.home(homeId);
        if (h == null || type == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = centerState(s, h);
        if (state == StateType.OK) {
            h.mode = type;
            if (type == SecurityModeType.DISARM) {
                for (SimState.Dev d : h.devices.values()) {
                    d.alarming = false;
                }
            }
            s.record(h, type.name() + ": security mode");
            SimMacro.run(s, h, info(h, type).mActions);
        }
        SecurityModeType mode = h.mode;
        s.post(() -> s.securityObs.securityModeResp(state, SimState.SET, homeId, mode));
        return SimState.SENT;
    }

    @Override
    public byte securityModeInfoGetReq(String homeId, SecurityModeType type) {
        SimState.Home h = s.home(homeId);
        if (h == null || type == null || !s.network) {
            return SimState.REFUSED;
        }
        SecurityModeInfo info = info(h, type);
        s.post(() -> s.securityObs.securityModeInfoResp(StateType.OK, ActionType.CHECK, homeId, info));
        return SimState.SENT;
    }

    @Override
    public byte securityModeInfoSetReq(String homeId, SecurityModeInfo info) {
        SimState.Home h = s.home(homeId);
        if (h == null || info == null || info.mMode == null || !s.network) {
            return SimState.REFUSED;
        }
        h.modeInfos.put(info.mMode, s.copy(info));
        SecurityModeInfo now = info(h, info.mMode);
        s.post(() -> s.securityObs.securityModeInfoResp(StateType.OK, SimState.SET, homeId, now));
        return SimState.SENT;
    }

    @Override
    public byte securityAutoRuleGetReq(String homeId) {
        SimState.Home h = s.home(homeId);
        if (h == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<AutoRuleInfo> rules = s.copyList(h.rules);
        s.post(() -> s.securityObs.securityAutoRuleResp(StateType.OK, ActionType.CHECK, homeId, rules));
        return SimState.SENT;
    }

    @Override
    public byte securityAutoRuleSetReq(String homeId, ArrayList<AutoRuleInfo> rules) {
        SimState.Home h = s.home(homeId);
        if (h == null || rules == null || !s.network) {
            return SimState.REFUSED;
        }
        h.rules.clear();
        h.rules.addAll(s.copyList(rules));
        ArrayList<AutoRuleInfo> now = s.copyList(h.rules);
        s.post(() -> s.securityObs.securityAutoRuleResp(StateType.OK, SimState.SET, homeId, now));
        return SimState.SENT;
    }

    /**
     * A sensor of a home trips: it reports its new state, and when it guards the armed security mode,
     * its hub raises the alarm. Returns false when there is no such device.
     */
    static boolean trip(SimState s, String homeId, int deviceId) {
        SimState.Home h = s.homes.get(homeId);
        SimState.Dev d = h == null ? null : h.devices.get(deviceId);
        if (d == null) {
            return false;
        }
        d.sensor = true;
        d.subRecords.add(0, new SubRecordInfo((int) (System.currentTimeMillis() / 1000), 0, 1, SubRecordSource.PHY));
        s.reportState(d);
        SecurityModeInfo armed = h.mode == SecurityModeType.DISARM ? null : h.modeInfos.get(h.mode);
        boolean guarded = false;
        for (SecurityDevInfo g : armed == null ? new ArrayList<SecurityDevInfo>() : armed.mDevices) {
            guarded |= g.mMd5.equalsIgnoreCase(d.info.mMd5) && g.mSubId == d.info.mSubId;
        }
        SimState.Dev hub = h.devices.get(d.hostDeviceId);
        if (guarded && hub != null && !hub.alarming) {
            hub.alarming = true;
            s.record(h, d.info.mName + ": alarm");
            String message = d.info.mName;
            s.post(() -> alarm(s, hub, message, ALARM_REPEATS));
        }
        return true;
    }

    private static void alarm(SimState s, SimState.Dev hub, String message, int left) {
        if (left == 0) {
            hub.alarming = false;
        }
        if (!hub.alarming) {
            return;
        }
        s.deviceObs.deviceAlarmNotify(hub.homeId, hub.info.mDeviceId, message);
        s.postDelayed(() -> alarm(s, hub, message, left - 1), ALARM_REPEAT_MILLIS);
    }
}
