package com.sylarex.newthinker.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.RoomInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.DevResetGuideActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.firmwareupdate.DeviceBindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A hub not yet bound is found on the LAN, tapped, and bound to the home on the bind screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeNoThinkerConfigtipTest extends HubTestBase {

    @Test
    public void discoveredHubIsBoundThroughTheBindScreen() {
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        DiscoverDeviceInfo waiting = nearbyHub();
        DiscoverDeviceInfo another = nearbyHub();
        HomeNoThinkerConfigtip tip = open(HomeNoThinkerConfigtip.class);
        idle();
        RecyclerView list = tip.findViewById(R.id.discorver_list);
        // The simulated LAN also has a socket waiting; the hub screen lists hub types only, one row per
        // address: each hub waiting has its own.
        List<String> rows = new ArrayList<>();
        for (DiscoverDeviceInfo row : ReflectionHelpers.<List<DiscoverDeviceInfo>>getField(tip, "discoverDevices")) {
            rows.add(row.mMD5);
        }
        assertTrue(rows.contains(waiting.mMD5) && rows.contains(another.mMD5));
        tapRow(list, 0);
        assertTrue(GlobalData.editDiscDevInfo.getSylarexType() == SylarexType.THINKER);

        GlobalData.editDiscDevInfo = waiting;
        Intent next = new Intent(context, DeviceBindActivity.class);
        DeviceBindActivity bind = open(DeviceBindActivity.class, next);
        ((EditText) bind.findViewById(R.id.dev_name)).setText("Hall Hub");
        bind.findViewById(R.id.bind_btn).performClick();
        idle();
        ArrayList<DeviceInfo> devices = sdk.roomHandle.getDeviceListAll(homeId);
        assertEquals(1, devices.size());
        assertEquals(waiting.mMD5, devices.get(0).mMd5);
        assertEquals("Hall Hub", devices.get(0).mName);
        assertTrue(bind.isFinishing());
        assertTrue(tip.isFinishing());
    }

    @Test
    public void hubOfAnotherHomeCannotBeBound() {
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        DeviceInfo taken = bindHub();
        signInWithNewHome();

        // Bound elsewhere, the hub refuses a second home: the bind screen says so and stays.
        GlobalData.editDiscDevInfo = new DiscoverDeviceInfo(DiscoverType.NO_HOME, taken.mMainType, taken.mSubType,
                taken.mSylarexType, "Hub", taken.mMd5, "127.0.0.1", "");
        DeviceBindActivity bind = open(DeviceBindActivity.class);
        bind.findViewById(R.id.bind_btn).performClick();
        idle();
        assertEquals(context.getString(R.string.text_bind_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, sdk.roomHandle.getDeviceListAll(homeId).size());
        assertEquals(false, bind.isFinishing());

        // Such a hub is reset first: the guide's box, under the tip and picture, says what it confirms; Next waits for it.
        DevResetGuideActivity guide = open(DevResetGuideActivity.class,
                new Intent(context, DevResetGuideActivity.class).putExtra("mSubType", taken.mSubType));
        CheckBox done = guide.findViewById(R.id.checkBox);
        assertEquals(context.getString(R.string.text_reset_done), done.getText().toString());
        assertTrue(done.getTop() >= guide.findViewById(R.id.imgV).getBottom() && !guide.findViewById(R.id.next).isEnabled());
        done.performClick();
        assertTrue(guide.findViewById(R.id.next).isEnabled());
    }
}
