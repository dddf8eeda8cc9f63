/*
 * Each test builds a ControlHub on a simulated air-conditioning gateway with a single unit,
 * presses keys through the apply methods, then reads the unit's simulated state. The byte given to
 * the constructor picks what the keys act on: the tests pair 0 with air-con temperatures, 2 with
 * heating values and 1 with fresh-air settings. selectMode switches what the same keys mean, so in
 * mode 1 applyCooling and applySaving step a target temperature that stays in the hub until
 * applyTemperature sends it.
 */
package aircon.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gl.AirConSpeedType;
import com.gl.AirConState;
import com.gl.DeviceInfo;
import com.gl.FreshModeType;
import com.sylarex.newthinker.slave.SlaveSimTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules of the central air-conditioning control groups: temperature limits, power keys, modes, speeds. */
@RunWith(RobolectricTestRunner.class)
public class ControlHubTest extends SlaveSimTestBase {
    private DeviceInfo gateway;
    private DeviceInfo unit;
    /**
     * The one-unit list passed to every apply call.
     */
    private ArrayList<DeviceInfo> units;

    /**
     * Runs before every test, so each test starts from a new gateway whose single unit is in its
     * initial state.
     */
    @Before
    public void gatewayWithOneUnit() {
        gateway = addAcGateway("acgateway00003");
        unit = acUnits(gateway, 1).get(0);
        units = new ArrayList<>();
        units.add(unit);
    }

    private AirConState state() {
        // Idling first lets commands queued by the apply calls reach the simulator before the
        // state is read.
        idle();
        return sdk.airConHandle.getState(home.mHomeId, unit.mDeviceId);
    }

    @Test
    public void airConTemperatureStepsStayWithin16And30AndOnlyOkSendsIt() {
        ControlHub hub = new ControlHub(gateway, (byte) 0);
        hub.selectMode((byte) 1);
        hub.setTemperature((byte) 17);
        // 17 steps down to 16, and the second press stays at the floor of 16.
        assertEquals(16, hub.applyCooling(units, home));
        assertEquals(16, hub.applyCooling(units, home));
        // The unit still reads 26, because stepping only changes the hub's target.
        assertEquals(26, state().mAirConTemperature);
        hub.applyTemperature(units, home);
        assertEquals(16, state().mAirConTemperature);

        hub.setTemperature((byte) 29);
        // 29 steps up to the ceiling of 30 and stays there; describeTarget reports the stored
        // target even though nothing was sent.
        assertEquals(30, hub.applySaving(units, home));
        assertEquals(30, hub.applySaving(units, home));
        assertEquals(30, hub.describeTarget().mTemperature);
    }

    @Test
    public void heatingTemperatureFloorIs5AndGoesToTheHeatingValue() {
        ControlHub hub = new ControlHub(gateway, (byte) 2);
        hub.selectMode((byte) 1);
        hub.setTemperature((byte) 6);
        // With heating, 6 steps down to the floor of 5, not 16.
        assertEquals(5, hub.applyCooling(units, home));
        assertEquals(5, hub.applyCooling(units, home));
        hub.applyTemperature(units, home);
        AirConState state = state();
        assertEquals(5, state.mHeatingTemperature);
        // Only the heating temperature changes; the air-con value keeps its initial 26.
        assertEquals(26, state.mAirConTemperature);
    }

    @Test
    public void nothingIsSentBeforeAGroupIsChosen() {
        ControlHub hub = new ControlHub(gateway, (byte) 0);
        // Before selectMode, the key returns 0 and applyTemperature below sends nothing.
        assertEquals(0, hub.applyHeating(units, home));
        hub.applyTemperature(units, home);
        hub.selectMode((byte) 0);
        hub.applyHeating(units, home);
        // In mode 0, applyHeating leaves the power off and applyCooling turns it on.
        assertFalse(state().mPower);
        hub.applyCooling(units, home);
        assertTrue(state().mPower);
    }

    @Test
    public void heatingPowerKeyChoosesPowerOrFrostProtection() {
        ControlHub hub = new ControlHub(gateway, (byte) 2);
        hub.selectMode((byte) 0);
        // Power key 1 makes applyCooling switch frost protection on instead of power.
        hub.setPowerKey((byte) 1);
        hub.applyCooling(units, home);
        AirConState state = state();
        assertTrue(state.mHeatingFrostProtection);
        assertFalse(state.mPower);
        assertEquals(com.gl.AcManageCtrlType.HEATING_FROST_PROTECTION, hub.describeHeating().mCtrlType);
        // Power key 0 returns applyCooling to plain power on.
        hub.setPowerKey((byte) 0);
        hub.applyCooling(units, home);
        assertTrue(state().mPower);
    }

    @Test
    public void freshAirModesAndSpeedsGoToTheFreshAirSettings() {
        ControlHub hub = new ControlHub(gateway, (byte) 1);
        hub.selectMode((byte) 2);
        hub.applyStrong(units, home);
        // In mode 2, applyStrong selects STRONG and applyAirSupply selects EXHAUST.
        assertEquals(FreshModeType.STRONG, state().mFreshMode);
        hub.applyAirSupply(units, home);
        assertEquals(FreshModeType.EXHAUST, state().mFreshMode);
        hub.selectMode((byte) 3);
        hub.applyCooling(units, home);
        AirConState state = state();
        // In mode 3, applyCooling sets the fresh-air speed to LOW while the air-con speed stays
        // MEDIUM; describeAirSupply reports HIGH.
        assertEquals(AirConSpeedType.LOW, state.mFreshSpeed);
        assertEquals(AirConSpeedType.MEDIUM, state.mAirConSpeed);
        assertEquals(AirConSpeedType.HIGH, hub.describeAirSupply().mSpeed);
    }
}
