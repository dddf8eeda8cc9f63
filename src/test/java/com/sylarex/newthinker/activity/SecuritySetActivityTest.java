package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.SecurityDevInfo;
import com.gl.SecurityModeInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.DeviceInfo;
import com.queeclink.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 39: each mode tab loads the sensors that mode guards from the hub. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySetActivityTest extends SecurityTestBase {

    @Test
    public void modeTabsShowTheSensorsEachModeGuards() {
        DeviceInfo smoke = addSlave(SlaveType.SMOKE_SENSOR.ordinal());
        ArrayList<SecurityDevInfo> devices = new ArrayList<>();
        devices.add(new SecurityDevInfo(smoke.mMd5, smoke.mSubId));
        sdk.securityHandle.securityModeInfoSetReq(homeId,
                new SecurityModeInfo(SecurityModeType.NIGHT, devices, new ArrayList<>(), true, true, false, false));
        idle();

        SecuritySetActivity activity = Robolectric.buildActivity(SecuritySetActivity.class).setup().get();
        idle();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
        // Only the two footers (add row, tip) while the home mode guards nothing.
        assertEquals(2, list.getAdapter().getItemCount());

        // The four mode tiles and the sensor list all lie on the screen.
        assertTrue(activity.findViewById(R.id.tv_disalarm).getGlobalVisibleRect(new Rect()));
        assertTrue(list.getHeight() > 0);
        activity.findViewById(R.id.ll_at_night).performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_disalarm).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
