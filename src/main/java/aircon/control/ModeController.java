/*
 * Maps four mode actions (cooling, heating, drying, air supply) onto either air-conditioner mode
 * commands or fresh-air mode commands, depending on the device type given at construction. Each
 * action comes as a pair: a describe method builds an AcManageCtrlInfo record and a set method
 * sends the matching command through GlobalData.soLib.airConHandle. The pairs use the same mapping, so a
 * record and the command it stands for agree. Strong and saving exist only as fresh-air modes and
 * ignore the device type. No state changes after construction, so calls may come in any order.
 */
package aircon.control;

import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.AcManageCtrlInfo;
import com.gl.AcManageCtrlType;
import com.gl.AirConModeType;
import com.gl.AirConSpeedType;
import com.gl.DeviceInfo;
import com.gl.FreshModeType;
import com.gl.HomeInfo;

import java.util.ArrayList;

import strategy.ControlStrategy;

/**
 * Mode strategy that ControlHub selects with selectMode(2); target and temperature methods are
 * inert here.
 */
public class ModeController implements ControlStrategy {
    /**
     * 0 routes every branching action to air-conditioner calls and records. Any other value,
     * including negative bytes, routes to fresh-air ones.
     */
    private byte devType;
    /**
     * Its mDeviceId is the target id in every command, so it must be non-null before any set
     * method runs.
     */
    private DeviceInfo device;

    public ModeController(DeviceInfo deviceInfo, byte type) {
        this.devType = type;
        this.device = deviceInfo;
    }

    /**
     * For a fresh-air device, the cooling action maps to FreshModeType.AUTO with AIR_SUPPLY as the
     * placeholder air-con mode. Only the control type and the two mode fields vary between
     * records; the other arguments are fixed.
     */
    @Override
    public AcManageCtrlInfo describeCooling() {
        if (devType == 0) {
            return new AcManageCtrlInfo(
                    AcManageCtrlType.AIR_CON_MODE,
                    true,
                    (byte)0,
                    AirConModeType.COOLING,
                    FreshModeType.AUTO,
                    AirConSpeedType.LOW,
                    true);
        } else {
            return new AcManageCtrlInfo(
                    AcManageCtrlType.FRESH_MODE,
                    true,
                    (byte)0,
                    AirConModeType.AIR_SUPPLY,
                    FreshModeType.AUTO,
                    AirConSpeedType.LOW,
                    true);
        }
    }

    /**
     * Sends COOLING to airConMode when devType is 0, otherwise AUTO to freshMode. It always
     * returns 0 whatever the call does, and it reads curHome.mHomeId, so curHome must be non-null.
     */
    @Override
    public int setCoolingMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterModeRealCtrl",  " devType:" + devType + "ModeType.COOLING");
        if (devType == 0) {
            GlobalData.soLib.airConHandle.airConMode(curHome.mHomeId, device.mDeviceId,
                    devList, AirConModeType.COOLING);
        } else {
            GlobalData.soLib.airConHandle.freshMode(curHome.mHomeId, device.mDeviceId,
                    devList, FreshModeType.AUTO);
        }
        return 0;
    }

    /**
     * For a fresh-air device, heating corresponds to FreshModeType.EXCHANGE, matching
     * setHeatingMode.
     */
    @Override
    public AcManageCtrlInfo describeHeating() {
        if (devType == 0) {
            return new AcManageCtrlInfo(
                    AcManageCtrlType.AIR_CON_MODE,
                    true,
                    (byte)0,
                    AirConModeType.HEATING,
                    FreshModeType.AUTO,
                    AirConSpeedType.LOW,
                    true);
        } else {
            return new AcManageCtrlInfo(
                    AcManageCtrlType.FRESH_MODE,
                    true,
                    (byte)0,
                    AirConModeType.AIR_SUPPLY,
                    FreshModeType.EXCHANGE,
                    AirConSpeedType.LOW,
                    true);
        }
    }

    /**
     * Uses the same devType split as setCoolingMode; the fresh-air side sends EXCHANGE.
     */
    @Override
    public int setHeatingMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterModeRealCtrl",  " devType:" + devType + "ModeType.HEATING");
        if (devType == 0) {
            GlobalData.soLib.airConHandle.airConMode(curHome.mHomeId, device.mDeviceId,
                    devList, AirConModeType.HEATING);
        } else {
            GlobalData.soLib.airConHandle.freshMode(curHome.mHomeId, device.mDeviceId,
                    devList, FreshModeType.EXCHANGE);
        }
        return 0;
    }

    /**
     * Returns null, so ControlHub.describeTarget yields null while this strategy is selected.
     */
    @Override
    public AcManageCtrlInfo describeTarget() {
        return null;
    }

    /**
     * Does nothing, so ControlHub.applyTemperature sends no command while modes are selected.
     */
    @Override
    public void applyTemperature(ArrayList devList, HomeInfo curHome) {
        /// Do nothing.
    }

    /**
     * Drying becomes FreshModeType.SMART on a fresh-air device, matching setDryingMode.
     */
    @Override
    public AcManageCtrlInfo describeDrying() {
        if (devType == 0) {
            return new AcManageCtrlInfo(
                    AcManageCtrlType.AIR_CON_MODE,
                    true,
                    (byte)0,
                    AirConModeType.DRYING,
                    FreshModeType.AUTO,
                    AirConSpeedType.LOW,
                    true);
        } else {
            return new AcManageCtrlInfo(
                    AcManageCtrlType.FRESH_MODE,
                    true,
                    (byte)0,
                    AirConModeType.AIR_SUPPLY,
                    FreshModeType.SMART,
                    AirConSpeedType.LOW,
                    true);
        }
    }

    /**
     * Air-con devices get DRYING; others get SMART through freshMode.
     */
    @Override
    public int setDryingMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterModeRealCtrl",  " devType:" + devType + "ModeType.DRYING");
        if (devType == 0) {
            GlobalData.soLib.airConHandle.airConMode(curHome.mHomeId, device.mDeviceId,
                    devList, AirConModeType.DRYING);
        } else {
            GlobalData.soLib.airConHandle.freshMode(curHome.mHomeId, device.mDeviceId,
                    devList, FreshModeType.SMART);
        }
        return 0;
    }

    /**
     * Air supply becomes FreshModeType.EXHAUST on a fresh-air device, while air-con devices keep
     * AirConModeType.AIR_SUPPLY.
     */
    @Override
    public AcManageCtrlInfo describeAirSupply() {
        if (devType == 0) {
            return new AcManageCtrlInfo(
                    AcManageCtrlType.AIR_CON_MODE,
                    true,
                    (byte)0,
                    AirConModeType.AIR_SUPPLY,
                    FreshModeType.AUTO,
                    AirConSpeedType.LOW,
                    true);
        } else {
            return new AcManageCtrlInfo(
                    AcManageCtrlType.FRESH_MODE,
                    true,
                    (byte)0,
                    AirConModeType.AIR_SUPPLY,
                    FreshModeType.EXHAUST,
                    AirConSpeedType.LOW,
                    true);
        }
    }

    /**
     * Mirrors describeAirSupply: AIR_SUPPLY via airConMode for devType 0, otherwise EXHAUST via
     * freshMode.
     */
    @Override
    public int setAirSupplyMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterModeRealCtrl",  " devType:" + devType + "ModeType.AIR_SUPPLY");
        if (devType == 0) {
            GlobalData.soLib.airConHandle.airConMode(curHome.mHomeId, device.mDeviceId,
                    devList, AirConModeType.AIR_SUPPLY);
        } else {
            GlobalData.soLib.airConHandle.freshMode(curHome.mHomeId, device.mDeviceId,
                    devList, FreshModeType.EXHAUST);
        }
        return 0;
    }

    /**
     * There is no devType branch: the record is always FRESH_MODE with STRONG, even when devType
     * is 0.
     */
    @Override
    public AcManageCtrlInfo describeStrong() {
        return new AcManageCtrlInfo(
                AcManageCtrlType.FRESH_MODE,
                true,
                (byte)0,
                AirConModeType.AIR_SUPPLY,
                FreshModeType.STRONG,
                AirConSpeedType.LOW,
                true);
    }

    /**
     * Always calls freshMode with STRONG, whatever devType holds; the log still prints devType.
     */
    @Override
    public int setStrongMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterModeRealCtrl",  " devType:" + devType + "ModeType.STRONG");
        GlobalData.soLib.airConHandle.freshMode(curHome.mHomeId, device.mDeviceId,
                devList, FreshModeType.STRONG);
        return 0;
    }

    /**
     * Like describeStrong, it is fixed to a FRESH_MODE record with SAVING.
     */
    @Override
    public AcManageCtrlInfo describeSaving() {
        return new AcManageCtrlInfo(
                AcManageCtrlType.FRESH_MODE,
                true,
                (byte)0,
                AirConModeType.AIR_SUPPLY,
                FreshModeType.SAVING,
                AirConSpeedType.LOW,
                true);
    }

    /**
     * Always sends SAVING through freshMode and returns 0.
     */
    @Override
    public int setSavingMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterModeRealCtrl",  " devType:" + devType + "ModeType.SAVING");
        GlobalData.soLib.airConHandle.freshMode(curHome.mHomeId, device.mDeviceId,
                devList, FreshModeType.SAVING);
        return 0;
    }
}
