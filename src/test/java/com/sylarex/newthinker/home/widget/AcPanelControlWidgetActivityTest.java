package com.sylarex.newthinker.home.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The air-conditioner panel's quick control names its keys and shows the fan speed it sets. */
@RunWith(RobolectricTestRunner.class)
public class AcPanelControlWidgetActivityTest extends HomeScreensTestBase {

    @Test
    public void keysCarryTheirWordsAndPowerOnShowsTheFanSpeed() {
        signUp();
        HomeInfo home = createHome("Villa");
        GlobalData.editHost = addDevice(home, DeviceMainType.SLAVE, SlaveType.AIR_CON_PANEL.ordinal(), 0, "AC panel");
        AcPanelControlWidgetActivity panel = open(AcPanelControlWidgetActivity.class);
        // The panel is wide enough for the device's name on one line.
        assertEquals(1, ((TextView) panel.findViewById(R.id.item_name)).getLineCount());
        // The keys carry their words: a tap on a word reaches its key.
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(panel.findViewById(R.id.wind_speed_btn), panel.getString(R.string.text_irlib_label_manual_wind_speed));

        panel.findViewById(R.id.ac_switch_btn).performClick();
        idle();
        // Powered on: the set and room temperatures beside their labels, the fan speed picture not covered.
        assertBeside(panel.findViewById(R.id.set_tem_tv), text(R.string.text_slave_temperature));
        assertBeside(panel.findViewById(R.id.set_indoor_tem_tv), text(R.string.text_room_temp));
        ImageView speed = panel.findViewById(R.id.wind_speed_img);
        assertNull(speed.getDrawable());
        assertNotNull(speed.getBackground());
    }
}
