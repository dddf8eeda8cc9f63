/*
 * Robolectric tests for the screen that lists the hub's sensors for the mode under edit,
 * GlobalData.editSecurityModeType. Sensors are added as slaves before the screen opens. One test
 * ticks a sensor and saves with the toolbar's right button. It then asks the hub for the NIGHT
 * mode and expects only that sensor in GlobalData.securityDevInfoList. The other shows the list
 * fills while GlobalData.securityModeType is still null.
 */
package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A sensor ticked for a mode is saved to the hub as one the mode guards. */
@RunWith(RobolectricTestRunner.class)
public class SecurityDeviceChooseActivityTest extends SecurityTestBase {

    @Test
    public void tickedSensorIsGuardedByTheMode() {
        addSlave(SlaveType.DOOR_SENSOR.ordinal());
        DeviceInfo smoke = addSlave(SlaveType.SMOKE_SENSOR.ordinal());
        // DISARM is the current mode and NIGHT the one being edited.
        GlobalData.securityModeType = SecurityModeType.DISARM;
        GlobalData.editSecurityModeType = SecurityModeType.NIGHT;

        SecurityDeviceChooseActivity activity = Robolectric.buildActivity(SecurityDeviceChooseActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.list_view);
        // A RecyclerView has no child views until it is measured and laid out, so this 1080x1920
        // pass is needed before getChildCount and getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        // Ticks the second row. The checks below show it is the smoke sensor, the one added
        // second.
        list.getChildAt(1).findViewById(R.id.selected_icon).performClick();
        ((CommonToolbar) activity.findViewById(R.id.security_title)).getRightBtn().performClick();
        idle();

        assertTrue(activity.isFinishing());
        // Reads the NIGHT mode back from the hub, which fills GlobalData.securityDevInfoList.
        sdk.securityHandle.securityModeInfoGetReq(homeId, SecurityModeType.NIGHT);
        idle();
        assertEquals(1, GlobalData.securityDevInfoList.size());
        assertEquals(smoke.mSubId, GlobalData.securityDevInfoList.get(0).mSubId);
    }

    @Test
    public void devicesAreListedBeforeTheHubReportsItsMode() {
        addSlave(SlaveType.DOOR_SENSOR.ordinal());
        // Null stands for the hub not yet having reported its mode.
        GlobalData.securityModeType = null;
        GlobalData.editSecurityModeType = SecurityModeType.NIGHT;

        org.robolectric.android.controller.ActivityController<SecurityDeviceChooseActivity> screen =
                Robolectric.buildActivity(SecurityDeviceChooseActivity.class).setup();
        idle();
        assertEquals(1, ((RecyclerView) screen.get().findViewById(R.id.list_view)).getAdapter().getItemCount());
        // Takes the screen through pause, stop and destroy after the check.
        screen.pause().stop().destroy();
    }
}
