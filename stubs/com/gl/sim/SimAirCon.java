/*
 * Stand-in for the SDK's central air-conditioning handle (AirConHandle): the indoor units behind
 * a simulated AC gateway — air conditioners, floor heating and fresh-air units. A command goes to
 * the listed units (the addressed device when none are listed), each online one changes its state and reports
 * it; an offline gateway's units take none and read offline. A gateway joining a home brings its units: sim.acGateway.indoorUnits air conditioners (default 3)
 * and sim.acGateway.freshUnits fresh-air units (default 1), in the gateway's room.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

final class SimAirCon extends AirConHandle {
    private final SimState s;

    SimAirCon(SimState s) {
        this.s = s;
    }

    @Override
    public void init(AirConHandleObserver observer) {
        s.airConObs = observer;
    }

    /** The units an AC gateway holds, each a device of the gateway's md5 with its own sub id. */
    static void addUnits(SimState s, SimState.Home h, SimState.Dev gateway) {
        int indoor = Integer.getInteger("sim.acGateway.indoorUnits", 3);
        int fresh = Integer.getInteger("sim.acGateway.freshUnits", 1);
        for (int i = 1; i <= indoor + fresh; i++) {
            s.addDevice(h, DeviceMainType.AIR_CON, i <= indoor ? 1 : 2, gateway.info.mMd5, i, gateway.info.mRoomId, null);
        }
    }

    @Override
    public AirConState getState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null) {
            return null;
        }
        AirConState state = s.copy(d.airCon);
        // A unit is reached through its gateway (md5, sub id 0): an offline gateway's units read offline.
        state.mOnline = s.through(d).online;
        return state;
    }

    /** Sets one field of a unit's state, as named by the control type. */
    static void apply(SimState.Dev d, AcManageCtrlInfo c) {
        AirConState a = d.airCon;
        switch (c.mCtrlType) {
            case AIR_CON_POWER:
            case HEATING_POWER:
            case FRESH_POWER:
                a.mPower = c.mPower;
                break;
            case AIR_CON_MODE:
                a.mAirConMode = c.mAirConMode;
                break;
            case AIR_CON_SPEED:
                a.mAirConSpeed = c.mSpeed;
                break;
            case AIR_CON_TEMPERATURE:
                a.mAirConTemperature = c.mTemperature;
                break;
            case HEATING_TEMPERATURE:
                a.mHeatingTemperature = c.mTemperature;
                break;
            case HEATING_FROST_PROTECTION:
                a.mHeatingFrostProtection = c.mFrostProtection;
                break;
            case FRESH_MODE:
                a.mFreshMode = c.mFreshMode;
                break;
            case FRESH_SPEED:
                a.mFreshSpeed = c.mSpeed;
                break;
        }
    }

    private byte control(String homeId, int deviceId, ArrayList<DeviceInfo> devices, AcManageCtrlInfo c) {
        SimState.Home h = s.home(homeId);
        SimState.Dev target = h == null ? null : h.devices.get(deviceId);
        if (target == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<SimState.Dev> units = new ArrayList<>();
        if (devices != null) {
            for (DeviceInfo info : devices) {
                SimState.Dev d = h.devices.get(info.mDeviceId);
                if (d != null) {
                    units.add(d);
                }
            }
        }
        if (units.isEmpty()) {
            units.add(target);
        }
        // The units take commands through their gateway (SimState.through): an offline unit, or each unit of an offline
        // gateway, is not reached and keeps its state; with none of the chosen units reached the answer is OFFLINE_ERROR.
        units.removeIf(d -> s.state(d) != StateType.OK);
        StateType state = units.isEmpty() ? StateType.OFFLINE_ERROR : StateType.OK;
        s.post(() -> s.deviceObs.deviceStateCtrlResp(state, homeId, deviceId));
        for (SimState.Dev d : units) {
            apply(d, c);
            s.reportState(d);
        }
        return SimState.SENT;
    }

    private static AcManageCtrlInfo ctrl(AcManageCtrlType type, boolean on, int temperature, AirConModeType mode,
                                         FreshModeType fresh, AirConSpeedType speed) {
        return new AcManageCtrlInfo(type, on, (byte) temperature, mode, fresh, speed, on);
    }

    @Override
    public byte airConPower(String homeId, int deviceId, ArrayList<DeviceInfo> devices, boolean on) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.AIR_CON_POWER, on, 0, null, null, null));
    }

    @Override
    public byte airConMode(String homeId, int deviceId, ArrayList<DeviceInfo> devices, AirConModeType mode) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.AIR_CON_MODE, false, 0, mode, null, null));
    }

    @Override
    public byte airConSpeed(String homeId, int deviceId, ArrayList<DeviceInfo> devices, AirConSpeedType speed) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.AIR_CON_SPEED, false, 0, null, null, speed));
    }

    @Override
    public byte airConTemperature(String homeId, int deviceId, ArrayList<DeviceInfo> devices, byte temperature) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.AIR_CON_TEMPERATURE, false, temperature, null, null, null));
    }

    @Override
    public byte heatingPower(String homeId, int deviceId, ArrayList<DeviceInfo> devices, boolean on) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.HEATING_POWER, on, 0, null, null, null));
    }

    @Override
    public byte heatingTemperature(String homeId, int deviceId, ArrayList<DeviceInfo> devices, byte temperature) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.HEATING_TEMPERATURE, false, temperature, null, null, null));
    }

    @Override
    public byte heatingFrostProtection(String homeId, int deviceId, ArrayList<DeviceInfo> devices, boolean on) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.HEATING_FROST_PROTECTION, on, 0, null, null, null));
    }

    @Override
    public byte freshPower(String homeId, int deviceId, ArrayList<DeviceInfo> devices, boolean on) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.FRESH_POWER, on, 0, null, null, null));
    }

    @Override
    public byte freshMode(String homeId, int deviceId, ArrayList<DeviceInfo> devices, FreshModeType mode) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.FRESH_MODE, false, 0, null, mode, null));
    }

    @Override
    public byte freshSpeed(String homeId, int deviceId, ArrayList<DeviceInfo> devices, AirConSpeedType speed) {
        return control(homeId, deviceId, devices, ctrl(AcManageCtrlType.FRESH_SPEED, false, 0, null, null, speed));
    }
}
