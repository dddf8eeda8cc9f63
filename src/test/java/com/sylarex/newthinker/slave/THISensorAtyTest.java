/*
 * Checks the temperature, humidity and light page for a THI_SENSOR slave on a hub. While the
 * sensor is online, it checks the readings with their comfort words, that each reading shares a
 * row with its status and has its unit as the row's third child, and that the title's settings
 * control leads to GLSlaveDetail. If the slave goes offline before the page opens, it checks that
 * "--" replaces the readings.
 */
package com.sylarex.newthinker.slave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Test;
import java.util.ArrayList;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The temperature/humidity/light sensor page shows the sensor's readings with their comfort words. */
@RunWith(RobolectricTestRunner.class)
public class THISensorAtyTest extends SlaveSimTestBase {

    @Test
    public void readingsAreShownWithTheirStatus() {
        // Each test gives its hub a different serial. The page is opened with a bare intent, so it
        // finds the sensor through GlobalData.editHost.
        GlobalData.editHost = addSlave(addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000004", "Hub"),
                SlaveType.THI_SENSOR, "Sensor");
        THISensorAty activity = open(THISensorAty.class, new Intent(context, THISensorAty.class));
        // For a newly added sensor the page shows humidity 50 with the comfortable word and light
        // 300 with the bright word, each word placed into its format string.
        assertEquals("50", ((TextView) activity.findViewById(R.id.curHumilityTv)).getText().toString());
        assertEquals(context.getString(R.string.text_cur_humility, context.getString(R.string.text_comfortable)),
                ((TextView) activity.findViewById(R.id.curHumilityStatusTv)).getText().toString());
        assertEquals("300", ((TextView) activity.findViewById(R.id.curLightIntensityTv)).getText().toString());
        assertEquals(context.getString(R.string.text_cur_light_intensity, context.getString(R.string.text_bright)),
                ((TextView) activity.findViewById(R.id.curLightIntensityStatusTv)).getText().toString());
        // Each reading sits in its status's row, followed by its unit.
        ViewGroup humidity = (ViewGroup) activity.findViewById(R.id.curHumilityTv).getParent();
        assertEquals(humidity, activity.findViewById(R.id.curHumilityStatusTv).getParent());
        // The unit must be the row's third child, so reordering the row's views breaks this
        // lookup.
        assertEquals(context.getString(R.string.label_unit_percent), ((TextView) humidity.getChildAt(2)).getText().toString());
        ViewGroup light = (ViewGroup) activity.findViewById(R.id.curLightIntensityTv).getParent();
        assertEquals(light, activity.findViewById(R.id.curLightIntensityStatusTv).getParent());
        assertEquals(context.getString(R.string.label_unit_lux), ((TextView) light.getChildAt(2)).getText().toString());
        // The title bar's settings button carries its word and opens the sensor's details.
        ArrayList<View> settings = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the word, ignoring case. A single
        // match therefore means a single settings control in the title bar.
        activity.findViewById(R.id.title).findViewsWithText(settings, context.getString(R.string.text_setting), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, settings.size());
        settings.get(0).performClick();
        // The click starts GLSlaveDetail, and the started intent is only inspected, not launched.
        assertEquals(GLSlaveDetail.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSensorShowsNoReadings() {
        GlobalData.editHost = addSlave(addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000014", "Hub"),
                SlaveType.THI_SENSOR, "Sensor");
        // An offline sensor's last readings are not shown as current.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, GlobalData.editHost.mDeviceId, false);
        THISensorAty activity = open(THISensorAty.class, new Intent(context, THISensorAty.class));
        assertEquals("--", ((TextView) activity.findViewById(R.id.curHumilityTv)).getText().toString());
        assertEquals("--", ((TextView) activity.findViewById(R.id.curLightIntensityTv)).getText().toString());
    }
}
