/*
 * Stand-in for the SDK's direct sub-device control (SlaveControl): dimmer switches, curtain
 * motors and air-conditioner panels on a simulated hub, and the hub's multi-control groups (switch
 * roads that follow each other). A command changes the device, which reports its new state.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

final class SimSlaveControl extends SlaveControl {
    /** Multi-control groups one device can be in. */
    private static final int GROUPS = 16;
    /** The curtain value that reverses the motor's direction. */
    private static final int CURTAIN_REVERSE = -6;
    private final SimState s;

    SimSlaveControl(SimState s) {
        this.s = s;
    }

    @Override
    public void init(SlaveControlObserver observer) {
        s.slaveControlObs = observer;
    }

    /** A switch command (ctrlOnOff) turns the light on or off at the level; otherwise the level sets it. */
    static void light(SimState.Dev d, LightSwitchState state) {
        if (state.mCtrlOnOff) {
            d.sw[0] = state.mOnOff;
            if (state.mLight > 0) {
                d.light = state.mLight;
            }
        } else {
            d.sw[0] = state.mLight > 0;
            if (state.mLight > 0) {
                d.light = state.mLight;
            }
        }
    }

    @Override
    public byte ctrlLightSwitchReq(String homeId, int deviceId, LightSwitchState state) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || state == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType result = s.state(d);
        if (result == StateType.OK) {
            light(d, state);
        }
        s.post(() -> s.slaveControlObs.ctrlLightSwitchResp(result, homeId, deviceId));
        // The state report carries the command's result; the device pages show success or failure from it.
        s.post(() -> s.deviceObs.deviceSubStateResp(result, homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte thinkerCtrlCurtainReq(String homeId, int deviceId, int value) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType result = s.state(d);
        if (result == StateType.OK) {
            if (value == CURTAIN_REVERSE) {
                // Reverses the motor's direction, as SimSingle.curtainRollback: what was open is now closed.
                d.reversed = !d.reversed;
                d.level = 100 - d.level;
            } else if (value != SimSingle.CURTAIN_STOP) {
                d.level = Math.max(0, Math.min(100, value));
            }
        }
        s.post(() -> s.slaveControlObs.thinkerCtrlCurtainResp(result, homeId, deviceId));
        // The state report carries the command's result; the device pages show success or failure from it.
        s.post(() -> s.deviceObs.deviceSubStateResp(result, homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte toAcPanelCtrl(String homeId, int deviceId, AcPanelStateInfo state, String code) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || state == null || !s.network) {
            return SimState.REFUSED;
        }
        AcPanelStateInfo now = s.copy(state);
        now.mRoomTemperature = d.acPanel.mRoomTemperature;
        StateType result = s.state(d);
        if (result == StateType.OK) {
            d.acPanel = now;
        }
        s.post(() -> s.slaveControlObs.toAcPanelCtrlResp(result, homeId, deviceId));
        // The state report carries the command's result; the device pages show success or failure from it.
        s.post(() -> s.deviceObs.deviceSubStateResp(result, homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte deviceLightMultCtrlGetReq(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<LightMultCtrlInfo> groups = s.copyList(d.multCtrls);
        s.post(() -> s.slaveControlObs.deviceLightMultCtrlGetResp(SimDevice.state(d), homeId, deviceId, groups));
        return SimState.SENT;
    }

    @Override
    public byte deviceLightMultCtrlSetReq(String homeId, int deviceId, ActionFullType action, LightMultCtrlInfo info) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = s.state(d);
        if (state != StateType.OK) {
            // An offline device takes no setting.
        } else if (action == ActionFullType.INSERT) {
            if (d.multCtrls.size() >= GROUPS) {
                state = StateType.FULL_ERROR;
            } else {
                LightMultCtrlInfo g = s.copy(info);
                g.mId = 1;
                for (LightMultCtrlInfo x : d.multCtrls) {
                    g.mId = Math.max(g.mId, x.mId + 1);
                }
                d.multCtrls.add(g);
            }
        } else if (!d.multCtrls.removeIf(g -> g.mId == info.mId)) {
            state = SimState.FAIL;
        } else if (action == ActionFullType.UPDATE) {
            d.multCtrls.add(s.copy(info));
        }
        StateType result = state;
        s.post(() -> s.slaveControlObs.deviceLightMultCtrlSetResp(result, homeId, deviceId, action));
        return SimState.SENT;
    }
}
