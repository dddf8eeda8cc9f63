/*
 * Keeps a target temperature and steps it one degree per action. Cooling lowers it and saving
 * raises it, with limits of 16 to 30 for an air-con device and 5 to 90 for any other type.
 * Stepping only changes the stored value. applyTemperature is what sends it, as air-con or heating
 * temperature depending on the type. The describe methods for cooling and saving also step, so
 * calling both the set and the describe method for one action moves the value two degrees.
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

public class TemperatureController implements ControlStrategy {
    private byte devType;
    /**
     * Starts at 0 unless setTemperature runs. From 0, lowering never changes it because 0 is not
     * above 5 or 16, while raising steps it to 1.
     */
    private byte temperature;
    private DeviceInfo device;

    public TemperatureController(DeviceInfo deviceInfo, byte type) {
        this.devType = type;
        this.device = deviceInfo;
    }

    /**
     * Reports the stored value without stepping it. The control type follows devType, as in
     * describeCooling and describeSaving.
     */
    @Override
    public AcManageCtrlInfo describeTarget() {
        AcManageCtrlType tempType = (devType == 0
                ? AcManageCtrlType.AIR_CON_TEMPERATURE : AcManageCtrlType.HEATING_TEMPERATURE);
        return new AcManageCtrlInfo(
                tempType,
                true,
                temperature,
                AirConModeType.AIR_SUPPLY,
                FreshModeType.AUTO,
                AirConSpeedType.LOW,
                true
        );
    }

    /**
     * Sends the stored value unchanged, with no stepping.
     */
    @Override
    public void applyTemperature(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterTemCtrHelper", "onConfirmClick:" + devType + " temp:" + temperature);
        if (devType == 0) {
            GlobalData.soLib.airConHandle.airConTemperature(curHome.mHomeId, device.mDeviceId,
                    devList, temperature);
        } else {
            GlobalData.soLib.airConHandle.heatingTemperature(curHome.mHomeId, device.mDeviceId,
                    devList, temperature);
        }
    }

    /**
     * Raises the value and returns it widened to int. Nothing is sent until applyTemperature runs.
     */
    @Override
    public int setSavingMode(ArrayList devList, HomeInfo curHome) {
        raiseTemperature();
        return temperature;
    }

    /**
     * Increments only below the limit. For devType 0, 29 becomes 30, then 30 stays 30; a value set
     * above the limit, such as 100, is left as is.
     */
    private void raiseTemperature() {
        if (devType == 0) {
            if (temperature < 30) {
                this.temperature += 1;
            }
        } else {
            if (temperature < 90) {
                this.temperature += 1;
            }
        }
    }

    /**
     * Lowers the stored value as a side effect before building the record. The record type
     * follows devType.
     */
    @Override
    public AcManageCtrlInfo describeCooling() {
        lowerTemperature();
        return new AcManageCtrlInfo(
                (devType == 0 ? AcManageCtrlType.AIR_CON_TEMPERATURE
                        : AcManageCtrlType.HEATING_TEMPERATURE),
                true,
                temperature,
                AirConModeType.AIR_SUPPLY,
                FreshModeType.AUTO,
                AirConSpeedType.LOW,
                true
        );
    }

    /**
     * Lowers the value and returns the new temperature without sending it.
     */
    @Override
    public int setCoolingMode(ArrayList devList, HomeInfo curHome) {
        lowerTemperature();
        return temperature;
    }

    /**
     * Decrements only above the floor. For devType 1, 6 becomes 5, then 5 stays 5.
     */
    private void lowerTemperature() {
        if (devType == 0) {
            if (temperature > 16) {
                this.temperature -= 1;
            }
        } else {
            if (temperature > 5) {
                this.temperature -= 1;
            }
        }
    }

    /**
     * Raises the stored value as a side effect, and reports the control type that follows devType.
     */
    @Override
    public AcManageCtrlInfo describeSaving() {
        raiseTemperature();
        return new AcManageCtrlInfo(
                (devType == 0 ? AcManageCtrlType.AIR_CON_TEMPERATURE
                        : AcManageCtrlType.HEATING_TEMPERATURE),
                true,
                temperature,
                AirConModeType.AIR_SUPPLY,
                FreshModeType.AUTO,
                AirConSpeedType.LOW,
                true
        );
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
    public AcManageCtrlInfo describeAirSupply() {
        return null;
    }

    @Override
    public int setAirSupplyMode(ArrayList devList, HomeInfo curHome) {
        return 0;
    }

    @Override
    public AcManageCtrlInfo describeHeating() {
        return null;
    }

    @Override
    public int setHeatingMode(ArrayList devList, HomeInfo curHome) {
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
     * Stored exactly as given; the limits apply only when raising or lowering.
     */
    public void setTemperature(byte temp) {
        this.temperature = temp;
    }
}
