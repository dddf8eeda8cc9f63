/*
 * One control group of the central air-conditioning (power, temperature, mode or speed) as
 * ControlHub drives it. Each of the six generic actions comes as a pair: set...Mode sends the
 * group's command for it to the given units of the home, describe... builds the AcManageCtrlInfo
 * record of that command for a scene action (null where the group has no such command).
 * applyTemperature and describeTarget send or describe the group's stored target.
 */
package strategy;

import com.gl.AcManageCtrlInfo;
import com.gl.HomeInfo;

import java.util.ArrayList;

public interface ControlStrategy {
    int setCoolingMode(ArrayList devList, HomeInfo curHome);

    AcManageCtrlInfo describeCooling();

    int setHeatingMode(ArrayList devList, HomeInfo curHome);

    AcManageCtrlInfo describeHeating();

    int setAirSupplyMode(ArrayList devList, HomeInfo curHome);

    AcManageCtrlInfo describeAirSupply();

    int setDryingMode(ArrayList devList, HomeInfo curHome);

    AcManageCtrlInfo describeDrying();

    int setStrongMode(ArrayList devList, HomeInfo curHome);

    AcManageCtrlInfo describeStrong();

    int setSavingMode(ArrayList devList, HomeInfo curHome);

    AcManageCtrlInfo describeSaving();

    void applyTemperature(ArrayList devList, HomeInfo curHome);

    AcManageCtrlInfo describeTarget();
}
