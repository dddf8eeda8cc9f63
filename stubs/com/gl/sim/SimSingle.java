/*
 * Stand-in for the SDK's single Wi-Fi device handle (SingleHandle): colour bulbs and light strips,
 * Wi-Fi curtains, feedback (touch) switches and gas valves. A command changes the device's state,
 * which the device then reports; getters read the current state.
 */
package com.gl.sim;

import com.gl.*;

final class SimSingle extends SingleHandle {
    /** The position command that stops a moving curtain instead of moving it. */
    static final int CURTAIN_STOP = 0xF0;
    /**
     * The number a feedback switch's record gives each gang (A to D): its usage history reads record 4
     * as the first name (gang A), 1 as the second (B), 3 as the third (C) and 2 as the fourth (D).
     */
    private static final int[] RECORD_NUMBER = {4, 1, 3, 2};
    private final SimState s;

    SimSingle(SimState s) {
        this.s = s;
    }

    @Override
    public void init(SingleHandleObserver observer) {
        s.singleObs = observer;
    }

    @Override
    public ColorBulbState getColorBulbState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? null : s.copy(d.bulb);
    }

    @Override
    public byte colorBulbCtrl(String homeId, int deviceId, ColorBulbState state) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || state == null || !s.network) {
            return SimState.REFUSED;
        }
        if (SimDevice.state(d) == StateType.OK) {
            d.bulb = s.copy(state);
            d.sw[0] = state.mOnOff;
        }
        s.controlled(d, SimDevice.state(d));
        return SimState.SENT;
    }

    @Override
    public int getWifiCurtainState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? 0 : d.level;
    }

    @Override
    public byte curtainCtrl(String homeId, int deviceId, int value) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (value != CURTAIN_STOP && SimDevice.state(d) == StateType.OK) {
            d.level = Math.max(0, Math.min(100, value));
        }
        s.controlled(d, SimDevice.state(d));
        return SimState.SENT;
    }

    @Override
    public byte curtainStop(String homeId, int deviceId) {
        return curtainCtrl(homeId, deviceId, CURTAIN_STOP);
    }

    @Override
    public byte curtainRollback(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (SimDevice.state(d) == StateType.OK) {
            // Reverses the motor's direction: what was open is now closed.
            d.reversed = !d.reversed;
            d.level = 100 - d.level;
        }
        s.controlled(d, SimDevice.state(d));
        return SimState.SENT;
    }

    @Override
    public FeedbackSwitchState getFeedbackSwitchState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? null : new FeedbackSwitchState(d.sw[0], d.sw[1], d.sw[2], d.sw[3]);
    }

    @Override
    public byte feedbackSwitchCtrl(String homeId, int deviceId, int road, boolean on) {
        SimState.Dev d = s.dev(homeId, deviceId);
        // Roads count from 1.
        if (d == null || road < 1 || road > 4 || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = SimDevice.state(d);
        if (state == StateType.OK) {
            d.sw[road - 1] = on;
            d.actRecords.add(0, s.appAction(RECORD_NUMBER[road - 1], on));
        }
        s.controlled(d, state);
        return SimState.SENT;
    }

    @Override
    public GasGuardState getGasGuardState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? null : new GasGuardState(d.gasHandOn, d.gasValue, d.gasValue > 0 ? 1 : 0);
    }

    /** Gas reaches a gas guard: its gas level (percent) and so its alarm level rise, and it reports its state. */
    static boolean gasLeak(SimState s, String homeId, int deviceId, int percent) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null) {
            return false;
        }
        d.gasValue = percent;
        s.reportState(d);
        return true;
    }

    @Override
    public byte gasGuardCtrl(String homeId, int deviceId, boolean on) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (SimDevice.state(d) == StateType.OK) {
            d.gasHandOn = on;
        }
        s.controlled(d, SimDevice.state(d));
        return SimState.SENT;
    }
}
