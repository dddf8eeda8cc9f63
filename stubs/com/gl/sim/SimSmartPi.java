/*
 * Stand-in for the SDK's SmartPi (IR hub) timer handle (SmartPiHandle): the simulated hub's list
 * of timers, each added or changed (a timer id of 0 adds one) and deleted, and the actions
 * (remote keys) each timer sends.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class SimSmartPi extends SmartPiHandle {
    /** Timers one hub can hold. */
    private static final int TIMERS = 20;
    private final SimState s;
    /** Actions of each timer, by home, hub and timer id. */
    private final Map<String, SmartPiTimerFull> actions = new HashMap<>();

    SimSmartPi(SimState s) {
        this.s = s;
    }

    @Override
    public void init(SmartPiHandleObserver observer) {
        s.smartPiObs = observer;
    }

    @Override
    public byte toDeviceSmartPiTimerList(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<SmartPiTimerSimple> timers = s.copyList(d.piTimers);
        s.post(() -> s.smartPiObs.fromDeviceSmartPiTimerList(SimDevice.state(d), homeId, deviceId, timers));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceSmartPiTimerSetSimple(String homeId, int deviceId, SingleTimerActionType action, SmartPiTimerSimple timer) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || timer == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = SimDevice.state(d);
        boolean existed = state == StateType.OK && d.piTimers.removeIf(t -> t.mTimerId == timer.mTimerId);
        if (state != StateType.OK) {
            // An offline device takes no setting.
        } else if (action == SingleTimerActionType.UPDATE) {
            SmartPiTimerSimple t = s.copy(timer);
            if (!existed) {
                if (d.piTimers.size() >= TIMERS) {
                    state = StateType.FULL_ERROR;
                    t = null;
                } else {
                    t.mTimerId = 1;
                    for (SmartPiTimerSimple x : d.piTimers) {
                        t.mTimerId = Math.max(t.mTimerId, x.mTimerId + 1);
                    }
                }
            }
            if (t != null) {
                d.piTimers.add(t);
            }
        } else if (!existed) {
            state = SimState.FAIL;
        }
        StateType result = state;
        s.post(() -> s.smartPiObs.fromDeviceSmartPiTimerSet(result, homeId, deviceId, action));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceSmartPiTimerDetail(String homeId, int deviceId, int timerId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        SmartPiTimerFull full = actions.get(homeId + "/" + deviceId + "/" + timerId);
        SmartPiTimerFull answer = full == null ? new SmartPiTimerFull(new ArrayList<>()) : s.copy(full);
        StateType state = d.piTimers.stream().anyMatch(t -> t.mTimerId == timerId) ? StateType.OK : SimState.FAIL;
        s.post(() -> s.smartPiObs.fromDeviceSmartPiTimerDetail(state, homeId, deviceId, answer));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceSmartPiTimerSetFull(String homeId, int deviceId, SingleTimerActionType action, SmartPiTimerSimple timer, SmartPiTimerFull full) {
        SimState.Dev d = s.dev(homeId, deviceId);
        boolean existed = d != null && timer != null && d.piTimers.stream().anyMatch(t -> t.mTimerId == timer.mTimerId);
        int before = d == null ? 0 : d.piTimers.size();
        byte sent = toDeviceSmartPiTimerSetSimple(homeId, deviceId, action, timer);
        if (sent != SimState.SENT) {
            return sent;
        }
        if (action == SingleTimerActionType.DELETE) {
            actions.remove(homeId + "/" + deviceId + "/" + timer.mTimerId);
        } else if (existed) {
            actions.put(homeId + "/" + deviceId + "/" + timer.mTimerId, s.copy(full));
        } else if (d.piTimers.size() > before) {
            // The new timer got the highest id.
            int id = 0;
            for (SmartPiTimerSimple t : d.piTimers) {
                id = Math.max(id, t.mTimerId);
            }
            actions.put(homeId + "/" + deviceId + "/" + id, s.copy(full));
        }
        return sent;
    }
}
