/*
 * Stand-in for the SDK's Wi-Fi socket handle (PlugHandle): a simulated socket with up to four
 * outlets, its switch timers, delay timers (which really switch the outlet when they run out),
 * cycle timers and switching history, and the TV or set-top box plugged into it (its load while on).
 * A UV lamp is such a socket whose delay starts a disinfection run that switches the lamp off when it
 * runs out. Answers go through the PlugHandleObserver.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

final class SimPlug extends PlugHandle {
    /** Timers and cycle timers a socket can hold. */
    private static final int TIMERS = 16, CYCLES = 4;
    private final SimState s;

    SimPlug(SimState s) {
        this.s = s;
    }

    @Override
    public void init(PlugHandleObserver observer) {
        s.plugObs = observer;
    }

    /** What the TV or set-top box plugged into a socket draws while it is on. */
    private static final int APPLIANCE_WATTS = 60;

    private static PlugCtrlBackInfo back(SimState.Dev d) {
        // The load is the appliance plugged in (sim.applianceSocket) while the outlet is on; else 0 W.
        // A socket reports watts and volts in tenths (2200 for 220 V); the air switch's voltage is whole.
        return new PlugCtrlBackInfo(d.sw[0], d.sw[0] && d.watts > 0, d.voltage * 10, d.sw[0] ? d.watts * 10 : 0);
    }

    /**
     * A key a hub sent for an IR-library remote: the power key of a TV or set-top box remote switches
     * the appliance plugged into the socket that the setting sim.applianceSocket names, while that
     * socket gives it power.
     */
    static void applianceKey(SimState s, SimState.Dev remote, byte keyId) {
        int sub = remote.info.mSubType;
        boolean power = sub == DatabaseType.TV.ordinal() && keyId == DbTvKeyType.TV_POWER.ordinal()
                || sub == DatabaseType.STB.ordinal() && keyId == DbStbKeyType.STB_WAIT.ordinal();
        SimState.Home h = s.home(remote.homeId);
        if (!power || h == null) {
            return;
        }
        for (SimState.Dev d : h.devices.values()) {
            if (d.info.mName.equals(System.getProperty("sim.applianceSocket", "")) && d.sw[0]) {
                d.watts = d.watts > 0 ? 0 : APPLIANCE_WATTS;
            }
        }
    }

    @Override
    public PlugCtrlBackInfo getPlugState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? null : back(d);
    }

    @Override
    public byte checkPlugState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        s.reportState(d);
        return SimState.SENT;
    }

    @Override
    public byte plugCtrl(String homeId, int deviceId, PlugCtrlState state) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || state == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType result = SimDevice.state(d);
        if (result == StateType.OK) {
            boolean[] ctrl = {state.mPlugCtrlOne, state.mPlugCtrlTwo, state.mPlugCtrlThree, state.mPlugCtrlFour};
            boolean[] on = {state.mPlugOneState, state.mPlugTwoState, state.mPlugThreeState, state.mPlugFourState};
            for (int i = 0; i < 4; i++) {
                if (ctrl[i] && d.sw[i] && !on[i] && d.info.mSylarexType == SylarexType.UV_DISINFECTION) {
                    // Stopped early, the UV lamp ends its run.
                    d.delays[i] = 0;
                    d.uvLast = (int) (System.currentTimeMillis() / 1000);
                }
                if (ctrl[i]) {
                    d.sw[i] = on[i];
                    d.actRecords.add(0, s.appAction(i + 1, on[i]));
                }
            }
        }
        PlugCtrlBackInfo info = back(d);
        s.post(() -> s.plugObs.onPlugCtrlResponse(result, homeId, deviceId, info));
        if (result == StateType.OK) {
            s.reportState(d);
        }
        return SimState.SENT;
    }

    @Override
    public byte plugPushSwitch(String homeId, int deviceId, byte type, byte onOff) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        // Type 0 only asks; any other type sets the socket's notification switch.
        if (type != 0 && SimDevice.state(d) == StateType.OK) {
            d.pushSwitch = onOff != 0;
        }
        byte now = (byte) (d.pushSwitch ? 1 : 0);
        s.post(() -> s.plugObs.onPlugPushSwitchResponse(SimDevice.state(d), homeId, deviceId, now));
        return SimState.SENT;
    }

    @Override
    public byte getPlugTimerList(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<PlugTimerInfo> timers = s.copyList(d.timers);
        s.post(() -> s.plugObs.onGetPlugTimerListResponse(SimDevice.state(d), homeId, deviceId, timers));
        return SimState.SENT;
    }

    @Override
    public byte plugTimerAction(String homeId, int deviceId, PlugTimerActionInfo info) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || info == null || info.mTimerInfo == null || !s.network) {
            return SimState.REFUSED;
        }
        PlugTimerInfo timer = s.copy(info.mTimerInfo);
        PlugTimerActionStateAck ack = PlugTimerActionStateAck.TIMER_STATE_OK;
        StateType state = SimDevice.state(d);
        if (state == StateType.OK) {
            switch (info.mAction) {
                case PLUG_TIMER_ACTION_ADD:
                    if (d.timers.size() >= TIMERS) {
                        ack = PlugTimerActionStateAck.TIMER_STATE_FULL;
                    } else {
                        byte id = 1;
                        for (PlugTimerInfo t : d.timers) {
                            id = (byte) Math.max(id, t.mTimerId + 1);
                        }
                        timer.mTimerId = id;
                        d.timers.add(timer);
                    }
                    break;
                case PLUG_TIMER_ACTION_CHANGE:
                case PLUG_TIMER_ACTION_DEL:
                    if (!d.timers.removeIf(t -> t.mTimerId == timer.mTimerId)) {
                        state = SimState.FAIL;
                    } else if (info.mAction == PlugTimerAction.PLUG_TIMER_ACTION_CHANGE) {
                        d.timers.add(timer);
                    }
                    break;
            }
        }
        PlugTimerActionAckInfo reply = new PlugTimerActionAckInfo(info.mAction, timer.mTimerId, ack);
        StateType result = state;
        s.post(() -> s.plugObs.onPlugTimerActionResponse(result, homeId, deviceId, reply));
        return SimState.SENT;
    }

    @Override
    public byte plugDelayAct(String homeId, int deviceId, PlugDelayAction action, PlugDelayInfo info) {
        SimState.Dev d = s.dev(homeId, deviceId);
        int outlet = info == null ? -1 : info.mSwitchId > 0 ? info.mSwitchId - 1 : 0;
        if (d == null || outlet < 0 || outlet >= d.delays.length || !s.network) {
            return SimState.REFUSED;
        }
        int delay = info.mEnable ? Math.max(info.mDelay, 0) : 0;
        boolean uv = d.info.mSylarexType == SylarexType.UV_DISINFECTION;
        StateType result = SimDevice.state(d);
        if (result == StateType.OK) {
            d.delays[outlet] = delay;
            if (uv && delay > 0) {
                // The UV lamp starts at once and disinfects for the delay, then switches itself off.
                d.sw[outlet] = true;
                d.uvStart = android.os.SystemClock.elapsedRealtime();
                d.actRecords.add(0, s.appAction(outlet + 1, true));
            }
            long run = d.uvStart;
            if (delay > 0) {
                // The socket switches the outlet itself when the delay runs out, unless it was reset.
                s.postDelayed(() -> {
                    if (d.delays[outlet] == delay && d.uvStart == run) {
                        d.delays[outlet] = 0;
                        d.sw[outlet] = info.mTurnOn;
                        if (uv) {
                            // The lamp's run is over: it keeps the record, its delay (type 3) switched it.
                            d.uvLast = (int) (System.currentTimeMillis() / 1000);
                            d.actRecords.add(0, new PlugActRecord(outlet + 1, d.uvLast, info.mTurnOn ? 1 : 0, 3, ""));
                        }
                        s.reportState(d);
                    }
                }, delay * 1000L);
            }
        }
        ArrayList<PlugDelayState> states = new ArrayList<>();
        for (int left : d.delays) {
            states.add(new PlugDelayState(left));
        }
        PlugDelayBackInfo back = new PlugDelayBackInfo(result == StateType.OK, states);
        s.post(() -> s.plugObs.onPlugDelayResponse(result, homeId, deviceId, back));
        if (uv && delay > 0 && result == StateType.OK) {
            s.reportState(d);
        }
        return SimState.SENT;
    }

    @Override
    public byte plugCycleArmListGet(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<PlugCycleArmInfo> list = s.copyList(d.arms);
        s.post(() -> s.plugObs.onPlugCycleArmListGet(SimDevice.state(d), homeId, deviceId, list));
        return SimState.SENT;
    }

    @Override
    public byte plugCycleArmSet(String homeId, int deviceId, PlugCycleArmInfo info) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        // One cycle timer per outlet: setting it again replaces it. An offline socket takes none.
        StateType state = SimDevice.state(d);
        boolean replaced = state == StateType.OK && d.arms.removeIf(a -> a.mSwitchId == info.mSwitchId);
        PlugCycleArmSetAck ack;
        if (state != StateType.OK) {
            ack = PlugCycleArmSetAck.CYCLE_ARM_SET_FAIL;
        } else if (!replaced && d.arms.size() >= CYCLES) {
            ack = PlugCycleArmSetAck.CYCLE_ARM_SET_FULL;
        } else {
            d.arms.add(s.copy(info));
            ack = PlugCycleArmSetAck.CYCLE_ARM_SET_SUCCEED;
        }
        s.post(() -> s.plugObs.onPlugCycleArmSet(state, homeId, deviceId, ack));
        return SimState.SENT;
    }

    @Override
    public byte plugGetActRecord(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<PlugActRecord> records = s.copyList(d.actRecords);
        s.post(() -> s.plugObs.onPlugGetActRecord(SimDevice.state(d), homeId, deviceId, records));
        return SimState.SENT;
    }
}
