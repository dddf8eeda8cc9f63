package com.sylarex.newthinker.addslave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.SecurityTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 41: a third-party 315 MHz sensor is learned by the hub under the name given; a blank name is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddPhysicalSecurityTest extends SecurityTestBase {

    private AddPhysicalSecurity activity;

    @Before
    public void open() {
        GlobalData.addSlaveHost = hub;
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        activity = Robolectric.buildActivity(AddPhysicalSecurity.class).setup().get();
    }

    @Test
    public void hubLearnsTheNamedSensor() {
        ((TextView) activity.findViewById(R.id.security_name)).setText("Garage door");
        // The name and the icon sit in their labelled rows.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(activity.findViewById(R.id.security_name), activity.getString(R.string.text_dev_name));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(activity.findViewById(R.id.icon_pic), activity.getString(R.string.label_icon));
        // The icon row's picker shows each type's picture, which it sets as the cell's background.
        activity.findViewById(R.id.rl_dev_icon).performClick();
        org.robolectric.android.controller.ActivityController<AddOtherSecurityAty> picker =
                Robolectric.buildActivity(AddOtherSecurityAty.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        idle();
        android.widget.ImageView cell = ((androidx.recyclerview.widget.RecyclerView) picker.get().findViewById(R.id.gridview))
                .getLayoutManager().findViewByPosition(0).findViewById(R.id.icon);
        org.junit.Assert.assertNull(cell.getDrawable());
        org.junit.Assert.assertNotNull(cell.getBackground());
        picker.pause().stop().destroy();
        // An offline hub learns nothing.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        activity.findViewById(R.id.record_code_btn).performClick();
        idle();
        assertFalse(activity.isFinishing());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);
        activity.findViewById(R.id.record_code_btn).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(57, shadowOf(activity).getResultCode());
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        DeviceInfo learned = all.get(all.size() - 1);
        assertEquals(DeviceMainType.RF315M, learned.mMainType);
        assertEquals("Garage door", learned.mName);
    }

    @Test
    public void blankNameIsRefused() {
        int before = sdk.roomHandle.getDeviceListAll(homeId).size();
        ((TextView) activity.findViewById(R.id.security_name)).setText("");
        activity.findViewById(R.id.record_code_btn).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.text_input_blank), ShadowToast.getTextOfLatestToast());
        assertEquals(before, sdk.roomHandle.getDeviceListAll(homeId).size());
    }
}
