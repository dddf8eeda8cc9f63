/*
 * Holds one controller per control group (power, temperature, mode, speed) and forwards each
 * generic action to whichever one selectMode last chose. The same action name means different
 * things per group: cooling is "power on", "one degree down", "cooling mode" or "low speed". Apply
 * methods return 0 and do nothing until a group is selected. Describe methods call straight
 * through, so selectMode must come first. setPowerKey and setTemperature pass settings into the
 * selected controller before an action is applied.
 */
package aircon.control;

import com.gl.AcManageCtrlInfo;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;

import java.util.ArrayList;

import strategy.ControlStrategy;

public class ControlHub {
    private TemperatureController temperatureCtrl;
    private ModeController modeCtrl;
    private SpeedController speedCtrl;
    private PowerController powerCtrl;
    /**
     * Null until selectMode runs, and it never returns to null afterwards.
     */
    private ControlStrategy current;

    /**
     * All four controllers are built once from the same device and type. Their own state, such as
     * the temperature or the power key, persists while other groups are selected.
     */
    public ControlHub(DeviceInfo devInfo, byte devType) {
        this.temperatureCtrl = new TemperatureController(devInfo, devType);
        this.modeCtrl = new ModeController(devInfo, devType);
        this.speedCtrl = new SpeedController(devInfo, devType);
        this.powerCtrl = new PowerController(devInfo, devType);
    }

    /**
     * Returns the selected controller's result. That result is the new temperature under
     * TemperatureController and 0 elsewhere.
     */
    public int applyCooling(ArrayList devList, HomeInfo curHome) {
        if (current != null) {
            return  current.setCoolingMode(devList, curHome);
        } else {
            return 0;
        }
    }

    /**
     * Like every describe method here, this dereferences current without a check, so selectMode
     * must have been called first.
     */
    public AcManageCtrlInfo describeCooling() {
        return current.describeCooling();
    }

    public int applyHeating(ArrayList devList, HomeInfo curHome) {
        if (current != null) {
            return  current.setHeatingMode(devList, curHome);
        } else {
            return 0;
        }
    }

    public AcManageCtrlInfo describeHeating() {
        return current.describeHeating();
    }

    public int applyAirSupply(ArrayList devList, HomeInfo curHome) {
        if (current != null) {
            return  current.setAirSupplyMode(devList, curHome);
        } else {
            return 0;
        }
    }

    public AcManageCtrlInfo describeAirSupply() {
        return current.describeAirSupply();
    }

    public int applyDrying(ArrayList devList, HomeInfo curHome) {
        if (current != null) {
            return  current.setDryingMode(devList, curHome);
        } else {
            return 0;
        }
    }

    public AcManageCtrlInfo describeDrying() {
        return current.describeDrying();
    }

    public int applyStrong(ArrayList devList, HomeInfo curHome) {
        if (current != null) {
            return  current.setStrongMode(devList, curHome);
        } else {
            return 0;
        }
    }

    public AcManageCtrlInfo describeStrong() {
        return current.describeStrong();
    }

    public int applySaving(ArrayList devList, HomeInfo curHome) {
        if (current != null) {
            return  current.setSavingMode(devList, curHome);
        } else {
            return 0;
        }
    }

    public AcManageCtrlInfo describeSaving() {
        return current.describeSaving();
    }

    /**
     * Forwards to applyTemperature, which only TemperatureController acts on by sending its stored
     * temperature; the other controllers ignore it.
     */
    public void applyTemperature(ArrayList devList, HomeInfo curHome) {
        if (current != null) {
            current.applyTemperature(devList, curHome);
        }
    }

    public AcManageCtrlInfo describeTarget() {
        return current.describeTarget();
    }

    /**
     * Any value outside 0, 1 and 2 picks the speed controller. For example, selectMode(7) behaves
     * like selectMode(3).
     */
    public void selectMode(byte mode) {
        switch (mode) {
            case 0:
                current = powerCtrl;
                break;
            case 1:
                current = temperatureCtrl;
                break;
            case 2:
                current = modeCtrl;
                break;
            default:
                current = speedCtrl;
                break;
        }
    }

    /**
     * Casts current to PowerController, so it expects selectMode(0) to have been called. The key
     * stays set on that controller after switching away.
     */
    public void setPowerKey(byte key) {
        if (current != null) {
            ((PowerController) current).setKey(key);
        }
    }

    /**
     * Casts current to TemperatureController, so selectMode(1) must be in effect. The value
     * becomes the base that later steps raise or lower.
     */
    public void setTemperature(byte temperature) {
        if (current != null) {
            ((TemperatureController) current).setTemperature(temperature);
        }
    }
}
