/*
 * Maps generic actions onto fan-speed settings: air supply is HIGH, cooling is LOW and heating is
 * MEDIUM. The speed goes to airConSpeed for an air-con device and to freshSpeed for any other
 * type, and both calls take an AirConSpeedType. Each describe method returns the matching
 * AIR_CON_SPEED or FRESH_SPEED record. Drying, strong and saving send no command, and their
 * describe methods return null.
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

public class SpeedController implements ControlStrategy {
    /**
     * 0 selects air-con speed calls and AIR_CON_SPEED records; any other value selects the
     * fresh-air variants.
     */
    private byte devType;
    private DeviceInfo device;

    public SpeedController(DeviceInfo deviceInfo, byte type) {
        this.devType = type;
        this.device = deviceInfo;
    }

    /**
     * The control type follows devType while the speed is fixed at HIGH. The mode fields are
     * placeholders that stay AIR_SUPPLY and AUTO for every speed.
     */
    @Override
    public AcManageCtrlInfo describeAirSupply() {
        AcManageCtrlType speedType = (devType == 0
                ? AcManageCtrlType.AIR_CON_SPEED : AcManageCtrlType.FRESH_SPEED);
        return new AcManageCtrlInfo(
                speedType,
                true,
                (byte)0,
                AirConModeType.AIR_SUPPLY,
                FreshModeType.AUTO,
                AirConSpeedType.HIGH,
                true
        );
    }

    /**
     * Sends HIGH and always returns 0. The device id comes from the constructor and the home id
     * from curHome.
     */
    @Override
    public int setAirSupplyMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterSpeedRealCtrl",  " devType:" + devType + " speedType:HIGH");
        if (devType == 0) {
            GlobalData.soLib.airConHandle.airConSpeed(curHome.mHomeId, device.mDeviceId,
                    devList, AirConSpeedType.HIGH);
        } else {
            GlobalData.soLib.airConHandle.freshSpeed(curHome.mHomeId, device.mDeviceId,
                    devList, AirConSpeedType.HIGH);
        }
        return 0;
    }

    /**
     * Builds the LOW-speed record matching setCoolingMode.
     */
    @Override
    public AcManageCtrlInfo describeCooling() {
        AcManageCtrlType speedType = (devType == 0
                ? AcManageCtrlType.AIR_CON_SPEED : AcManageCtrlType.FRESH_SPEED);
        return new AcManageCtrlInfo(
                speedType,
                true,
                (byte)0,
                AirConModeType.AIR_SUPPLY,
                FreshModeType.AUTO,
                AirConSpeedType.LOW,
                true
        );
    }

    @Override
    public int setCoolingMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterSpeedRealCtrl",  " devType:" + devType + " speedType:LOW");
        if (devType == 0) {
            GlobalData.soLib.airConHandle.airConSpeed(curHome.mHomeId, device.mDeviceId,
                    devList, AirConSpeedType.LOW);
        } else {
            GlobalData.soLib.airConHandle.freshSpeed(curHome.mHomeId, device.mDeviceId,
                    devList, AirConSpeedType.LOW);
        }
        return 0;
    }

    /**
     * Builds the MEDIUM-speed record matching setHeatingMode.
     */
    @Override
    public AcManageCtrlInfo describeHeating() {
        AcManageCtrlType speedType = (devType == 0
                ? AcManageCtrlType.AIR_CON_SPEED : AcManageCtrlType.FRESH_SPEED);
        return new AcManageCtrlInfo(
                speedType,
                true,
                (byte)0,
                AirConModeType.AIR_SUPPLY,
                FreshModeType.AUTO,
                AirConSpeedType.MEDIUM,
                true
        );
    }

    @Override
    public int setHeatingMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterSpeedRealCtrl",  " devType:" + devType + " speedType:MEDIUM");
        if (devType == 0) {
            GlobalData.soLib.airConHandle.airConSpeed(curHome.mHomeId, device.mDeviceId,
                    devList, AirConSpeedType.MEDIUM);
        } else {
            GlobalData.soLib.airConHandle.freshSpeed(curHome.mHomeId, device.mDeviceId,
                    devList, AirConSpeedType.MEDIUM);
        }
        return 0;
    }

    @Override
    public AcManageCtrlInfo describeTarget() {
        return null;
    }

    /**
     * Only logs. No speed is sent, it returns 0, and describeDrying gives null for this action.
     */
    @Override
    public int setDryingMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterSpeedRealCtrl",  " devType:" + devType + " speedType:MEDIUM_HIGH");
        return 0;
    }

    @Override
    public AcManageCtrlInfo describeDrying() {
        return null;
    }

    @Override
    public void applyTemperature(ArrayList devList, HomeInfo curHome) {
        /// Do nothing.
    }

    /**
     * Sends nothing and returns 0. describeSaving likewise returns null.
     */
    @Override
    public int setSavingMode(ArrayList devList, HomeInfo curHome) {
        return 0;
    }

    @Override
    public AcManageCtrlInfo describeSaving() {
        return null;
    }

    @Override
    public AcManageCtrlInfo describeStrong() {
        return null;
    }

    /**
     * Logs a HIGH speed but sends no command and returns 0.
     */
    @Override
    public int setStrongMode(ArrayList devList, HomeInfo curHome) {
        Log.e("CenterSpeedRealCtrl",  " devType:" + devType + " speedType:HIGH");
        return 0;
    }
}
