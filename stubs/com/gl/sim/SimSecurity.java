/*
 * Stand-in for the SDK's security handle (SecurityHandle): a simulated home's security mode
 * (home, leave, night, disarmed), what each mode guards and does (its sensors and actions, pushes,
 * siren, camera, delay) and the weekly rules that switch modes. Switching needs a hub as the
 * home's control center; a mode's actions run when it is switched on.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

final class SimSecurity extends SecurityHandle {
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

    private static boolean hasCenter(SimState s, SimState.Home h) {
        return !h.info.mCtrlCenter.isEmpty() && s.devByMd5(h, h.info.mCtrlCenter, 0) != null;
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
        StateType state = hasCenter(s, h) ? StateType.OK : SimState.FAIL;
        if (state == StateType.OK) {
            h.mode = type;
            s.record(h, type.name() + ": security mode");
            SimMacro.run(s, h, info(h, type).mActions, 0);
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
}
