package com.sylarex.newthinker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gl.ActionFullType;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKey;
import com.sylarex.newthinker.view.GuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Rooms tab: the first room's page lists its own devices; a tap opens a device or its inline control. */
@RunWith(RobolectricTestRunner.class)
public class RoomFragmentTest extends HomeScreensTestBase {
    private MainActivity main;
    private HomeInfo home;
    private int kitchen;

    private void homeWithKitchenAndHall() {
        signUp();
        home = createHome("Villa");
        sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Kitchen", 1, "", 0));
        sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Hall", 2, "", 1));
        idle();
        kitchen = sdk.roomHandle.getRoomList(home.mHomeId).get(0).mRoomId;
        addDevice(home, DeviceMainType.DATABASE, DatabaseType.STB.ordinal(), kitchen + 1, "Box");
    }

    /** Opens the Rooms tab and returns the page on screen. */
    private View roomPage() {
        main = open(MainActivity.class);
        main.findViewById(R.id.rb_room).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomFragment) {
                assertEquals("Kitchen", ((TextView) f.getView().findViewById(R.id.text_room_name)).getText().toString());
                ViewPager pager = f.getView().findViewById(R.id.room_pager);
                return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
            }
        }
        throw new AssertionError("no rooms tab");
    }

    @Test
    public void roomPageListsItsDevicesAndOpensTheTappedOne() {
        homeWithKitchenAndHall();
        DeviceInfo tv = addDevice(home, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), kitchen, "TV");
        RecyclerView grid = roomPage().findViewById(R.id.room_btn_list);

        assertEquals("Kitchen", GlobalData.currentRoom.mName);
        assertEquals(1, grid.getAdapter().getItemCount());
        tapItem(grid, 0);
        assertEquals(tv.mDeviceId, GlobalData.editHost.mDeviceId);
        assertEquals(TVAndSTBRemoteKey.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void curtainIsDrivenFromTheRoomPage() {
        homeWithKitchenAndHall();
        DeviceInfo curtain = addDevice(home, DeviceMainType.SYLAREX, SylarexType.WIFI_CURTAIN.ordinal(), kitchen, "Curtain");
        View page = roomPage();
        tapItem(page.findViewById(R.id.room_btn_list), 0);

        // The inline curtain panel (a stub inflated by the tap) instead of a detail screen.
        page.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(100, sdk.singleHandle.getWifiCurtainState(home.mHomeId, curtain.mDeviceId));
    }

    @Test
    public void editModePointsItsGuideAtTheFirstDevice() {
        homeWithKitchenAndHall();
        addDevice(home, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), kitchen, "TV");
        View page = roomPage();
        page.findViewById(R.id.ll_room_dev_set).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
    }
}
