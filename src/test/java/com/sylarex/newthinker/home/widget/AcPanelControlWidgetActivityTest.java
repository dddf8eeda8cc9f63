package com.sylarex.newthinker.home.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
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

/** Job 25: the air-conditioner panel's quick control names its keys and shows the fan speed it sets. */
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
        // Each key shows its word under it, on the screen.
        int[][] keys = {{R.id.tem_down_btn, R.string.text_temp_down}, {R.id.tem_up_btn, R.string.text_temp_up},
                {R.id.ac_switch_btn, R.string.text_irlib_label_switch}, {R.id.ac_mode_btn, R.string.text_irlib_label_model},
                {R.id.wind_speed_btn, R.string.text_irlib_label_manual_wind_speed}};
        for (int[] key : keys) {
            View k = panel.findViewById(key[0]);
            assertEquals(panel.getString(key[1]), 1, shownTexts((View) k.getParent(), panel.getString(key[1])));
            assertTrue(k.getGlobalVisibleRect(new Rect()));
        }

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
