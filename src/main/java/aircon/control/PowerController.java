/*
 * Turns two generic actions into power switching: cooling means on and heating means off, whether
 * sent as a command or described as a record. The device type picks the target: 0 is air-con
 * power, 1 is fresh-air power, and any other value is a heating device. For heating, keyType picks
 * between heatingPower and heatingFrostProtection. keyType must be set through setKey before the
 * action for the intended switch to be used. All other actions are inert.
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

public class PowerController implements ControlStrategy {
    private byte devType;
    private DeviceInfo device;
    /**
     * Starts at 0, which means the plain heating power switch. It is only consulted when devType
     * is neither 0 nor 1.
     */
    private byte keyType;

    public PowerController(DeviceInfo deviceInfo, byte type) {
        this.devType = type;
        this.device = deviceInfo;
    }

    @Override
    public AcManageCtrlInfo describeTarget() {
        return null;
    }

    @Override
    public int setDryingMode(ArrayList devList, HomeInfo curHome) {
        return 0;
    }

    @Override
    public AcManageCtrlInfo describeDrying() {
        return null;
    }

    @Override
    public void applyTemperature(ArrayList devList, HomeInfo curHome) {
        /// Skipped
    }

    @Override
    public AcManageCtrlInfo describeAirSupply() {
        return null;
    }

    @Override
    public int setAirSupplyMode(ArrayList devList, HomeInfo curHome) {
        return 0;
    }

    @Override
    public int setSavingMode(ArrayList devList, HomeInfo curHome) {
        return 0;
    }

    /**
     * Describes switching on; the on/off flag goes into both boolean slots of the record.
     */
    @Override
    public AcManageCtrlInfo describeCooling() {
        return buildPowerInfo(true);
    }

    /**
     * Sends power on through applyPower and always returns 0.
     */
    @Override
    public int setCoolingMode(ArrayList devList, HomeInfo curHome) {
        applyPower(devList, true, curHome);
        return 0;
    }

    /**
     * Routes by devType, then by keyType for heating devices. For example, devType 2 with keyType
     * 1 and power false calls heatingFrostProtection with false. Any nonzero keyType counts as
     * frost protection.
     */
    private void applyPower(ArrayList devList, boolean power, HomeInfo curHome) {
        Log.e("CenterSwitchRealCtr",  " devType:" + devType
                + " key:" + keyType
                + " power:" + power);
        switch (devType) {
            case 0:
                GlobalData.soLib.airConHandle.airConPower(curHome.mHomeId, device.mDeviceId,
                        devList, power);
                break;
            case 1:
                GlobalData.soLib.airConHandle.freshPower(curHome.mHomeId, device.mDeviceId,
                        devList, power);
                break;
            default:
                if (keyType == 0) {
                    GlobalData.soLib.airConHandle.heatingPower(curHome.mHomeId, device.mDeviceId,
                            devList, power);
                } else {
                    GlobalData.soLib.airConHandle.heatingFrostProtection(curHome.mHomeId, device.mDeviceId,
                            devList, power);
                }
                break;
        }
    }

    @Override
    public AcManageCtrlInfo describeSaving() {
        return null;
    }

    @Override
    public AcManageCtrlInfo describeHeating() {
        return buildPowerInfo(false);
    }

    /**
     * Uses the same devType and keyType routing as applyPower, so a record names the same switch a
     * command would hit. For example, devType 1 with powerOn false gives FRESH_POWER with false in
     * the second and last slots.
     */
    private AcManageCtrlInfo buildPowerInfo(boolean powerOn) {
        AcManageCtrlType powerType;
        switch (devType) {
            case 0:
                powerType = AcManageCtrlType.AIR_CON_POWER;
                break;
            case 1:
                powerType = AcManageCtrlType.FRESH_POWER;
                break;
            default:
                if (keyType == 0) {
                    powerType = AcManageCtrlType.HEATING_POWER;
                } else {
                    powerType = AcManageCtrlType.HEATING_FROST_PROTECTION;
                }
                break;
        }
        return new AcManageCtrlInfo(
                powerType,
                powerOn,
                (byte)0,
                AirConModeType.AIR_SUPPLY,
                FreshModeType.AUTO,
                AirConSpeedType.LOW,
                powerOn
        );
    }

    /**
     * Sends power off, mirroring setCoolingMode.
     */
    @Override
    public int setHeatingMode(ArrayList devList, HomeInfo curHome) {
        applyPower(devList, false, curHome);
        return 0;
    }

    @Override
    public AcManageCtrlInfo describeStrong() {
        return null;
    }

    @Override
    public int setStrongMode(ArrayList devList, HomeInfo curHome) {
        return 0;
    }

    /**
     * Changes both applyPower and buildPowerInfo for heating devices. It reaches here via
     * ControlHub.setPowerKey.
     */
    public void setKey(byte key) {
        keyType = key;
    }
}
