/*
 * Checks SlaveHistoryActivity against the event records kept for each device. The first test sends
 * two commands to one curtain and none to another. It then opens the history with
 * GlobalData.editHost set to each curtain in turn, expecting two rows for the first and the empty
 * label for the second. The second test puts a feedback switch and a door lock behind a hub in a
 * hall and operates both from MainActivity's Rooms tab. It then checks that each history screen
 * names the action the way the app performed it.
 */
package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.fragment.RoomFragment;
import com.sylarex.newthinker.slave.GLSlaveDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/** The event records of one device; a device without any shows the empty label. */
@RunWith(RobolectricTestRunner.class)
public class SlaveHistoryActivityTest extends HomeScreensTestBase {

    @Test
    public void listsTheRecordsOfTheOpenedDeviceOnly() {
        signUp();
        HomeInfo home = createHome("Villa");
        DeviceInfo used = addDevice(home, DeviceMainType.SYLAREX, SylarexType.WIFI_CURTAIN.ordinal(), 0, "Curtain");
        DeviceInfo idle = addDevice(home, DeviceMainType.SYLAREX, SylarexType.WIFI_CURTAIN.ordinal(), 0, "Blind");
        // Two commands (level 100, then 0) on the used curtain should give exactly the two records
        // counted below; the other curtain gets none.
        sdk.singleHandle.curtainCtrl(home.mHomeId, used.mDeviceId, 100);
        sdk.singleHandle.curtainCtrl(home.mHomeId, used.mDeviceId, 0);
        idle();

        // editHost is set before each open, so each screen instance shows the records of a
        // different curtain.
        GlobalData.editHost = used;
        SlaveHistoryActivity screen = open(SlaveHistoryActivity.class);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.history_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_tv).getVisibility());

        GlobalData.editHost = idle;
        SlaveHistoryActivity empty = open(SlaveHistoryActivity.class);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.history_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void recordsOfASwitchAndALockReadWhatTheAppDid() {
        signUp();
        HomeInfo home = createHome("Villa");
        sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Hall", 1, "", 0));
        sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Study", 2, "", 1));
        idle();
        // The first room in the list is taken as the Hall, where both sub-devices are inserted
        // below.
        int hall = sdk.roomHandle.getRoomList(home.mHomeId).get(0).mRoomId;
        DeviceInfo hub = addDevice(home, DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), hall + 1, "Hub");
        // Both sub-devices go into the Hall under the hub, switch first; that is why the Hall's
        // button list is tapped at index 0 for the switch and index 1 for the lock.
        sdk.slaveHandle.thinkerSubSetReqHost(home.mHomeId, hub.mDeviceId, hall, ActionFullType.INSERT, new SubDevInfo(0,
                DeviceMainType.SLAVE, SlaveType.FB1_3.ordinal(), 0, 0, CarrierType.CARRIER_38, "Stairs", new ArrayList<>(), "", 0), false);
        sdk.slaveHandle.thinkerSubSetReqHost(home.mHomeId, hub.mDeviceId, hall, ActionFullType.INSERT, new SubDevInfo(0,
                DeviceMainType.SLAVE, SlaveType.DOOR_LOCK.ordinal(), 0, 0, CarrierType.CARRIER_38, "Front", new ArrayList<>(), "", 0), false);
        idle();
        // Rooms tab: the Hall's switch, then its gang B key.
        MainActivity main = open(MainActivity.class);
        // Switching to the Rooms tab and idling lets the RoomFragment build its pager before it is
        // searched for.
        main.findViewById(R.id.radioGroup).findViewById(R.id.rb_room).performClick();
        idle();
        View page = null;
        // The page is reached by asking the RoomFragment's pager adapter for the item at the
        // current position and taking that fragment's view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomFragment) {
                ViewPager pager = f.getView().findViewById(R.id.room_pager);
                page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
            }
        }
        tapItem(page.findViewById(R.id.room_btn_list), 0);
        page.findViewById(R.id.link2).performClick();
        idle();
        // The gang B key's label is read from the page, so the expected record text follows
        // whatever name the key shows.
        String gangB = ((TextView) page.findViewById(R.id.iv2)).getText().toString();
        // The switch's page has no History row (only sensors and locks have one): its history opens as above.
        SlaveHistoryActivity history = open(SlaveHistoryActivity.class);
        // Its record reads the gang's name as its key reads, and that it was turned on.
        assertEquals(1, shownTexts(history.getWindow().getDecorView(), gangB + " (" + text(R.string.text_switch_turn_on) + ")"));
        // A first-kind lock opened by its key there: Device details, History reads it not locked.
        tapItem(page.findViewById(R.id.room_btn_list), 1);
        page.findViewById(R.id.link1).performClick();
        idle();
        page.findViewById(R.id.link5).performClick();
        // The intent link5 started is taken from MainActivity's shadow and used to open
        // GLSlaveDetail, so the detail screen gets the same extras.
        GLSlaveDetail lock = open(GLSlaveDetail.class, shadowOf(main).getNextStartedActivity());
        lock.findViewById(R.id.rl_history).performClick();
        // Likewise, the history screen is opened with the intent the detail screen's History row
        // started.
        SlaveHistoryActivity lockHistory = open(SlaveHistoryActivity.class, shadowOf(lock).getNextStartedActivity());
        // Exactly one view on the lock's history screen must read the not-locked text.
        assertEquals(1, shownTexts(lockHistory.getWindow().getDecorView(), text(R.string.text_no_locked_up)));
    }
}
