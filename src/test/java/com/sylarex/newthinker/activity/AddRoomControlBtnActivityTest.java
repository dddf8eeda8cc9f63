package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DiscoverDeviceInfo;
import com.gl.RoomInfo;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.ixretro.ui.AddDoorBellActivity;
import com.queeclink.home.R;
import com.sylarex.newthinker.adapter.SectionAdapter;
import com.sylarex.newthinker.addslave.AddDoorLockAty;
import com.sylarex.newthinker.addslave.AddFB1ScanfAty;
import com.sylarex.newthinker.addslave.AddSlaveHostChoose;
import com.sylarex.newthinker.config.HubTestBase;
import com.sylarex.newthinker.config.AddCameraGuideAty;
import com.sylarex.newthinker.config.SocketConfig;
import com.sylarex.newthinker.config.ThinkerConfig;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.remotecontrol.AddRemoteControlActivity;
import com.sylarex.newthinker.slave.AutoCurtainSetAty;
import com.sylarex.newthinker.utils.OemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The add-device menu opens a hub's setup screen and the remotes' pages, refuses sub-devices without a hub, and lists hubs found on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class AddRoomControlBtnActivityTest extends HubTestBase {

    /** Taps the grid cell of a device type. */
    private void tapType(AddRoomControlBtnActivity screen, AddDevType type) {
        tapRow(screen.findViewById(R.id.list_view), cellOf(screen, type));
    }

    /** The grid position of a device type's cell. */
    private int cellOf(AddRoomControlBtnActivity screen, AddDevType type) {
        RecyclerView grid = screen.findViewById(R.id.list_view);
        SectionAdapter adapter = (SectionAdapter) grid.getAdapter();
        List<?> sections = OemUtils.getDevTypeSections(context);
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            if (!adapter.isSectionHeaderPosition(pos)) {
                int[] at = adapter.getSectionAndIndex(pos);
                if (((List<?>) sections.get(at[0])).get(at[1]) == type) {
                    return pos;
                }
            }
        }
        throw new AssertionError(type + " not offered");
    }

    @Test
    public void hubEntryOpensItsSetupAndAWaitingHubIsListed() {
        nearbyHub();
        AddRoomControlBtnActivity screen = open(AddRoomControlBtnActivity.class);
        // A device on the LAN that is not bound yet opens the discovery list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.discorver_list).getVisibility());
        // A found device is one line: its picture beside its name, the row under two text lines high.
        View found = ((RecyclerView) screen.findViewById(R.id.discorver_list)).getChildAt(0);
        View photo = found.findViewById(R.id.member_photo);
        View name = found.findViewById(R.id.mamber_name);
        assertTrue(photo.getRight() <= name.getLeft() && photo.getBottom() > name.getTop() && photo.getTop() < name.getBottom());
        assertTrue(found.getHeight() < 2 * name.getHeight());
        // The discovery rows leave the first row of the grid in full view.
        RecyclerView grid = screen.findViewById(R.id.list_view);
        assertTrue(grid.getChildAt(1).getBottom() <= grid.getHeight());
        // A type's cell shows its picture above its name, not the name over the next row's picture.
        View cell = grid.getChildAt(1);
        assertTrue(cell.findViewById(R.id.item_icon).getBottom() <= cell.findViewById(R.id.item_name).getTop());
        // The discovery list takes its share of the page, not a fixed 120dp strip.
        assertTrue(Math.abs(grid.getHeight() - screen.findViewById(R.id.discorver_list).getHeight()) <= 1);
        // The found list's arrow has its word beside it, which says what a tap does.
        TextView word = screen.findViewById(R.id.text_dis_show);
        assertTrue(screen.findViewById(R.id.arrow_icon).getLeft() - word.getLeft() - word.getPaddingLeft() - word.getLayout().getLineRight(0) <= 16);
        // Its picture tells the open list from the closed one.
        int open = com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(screen.findViewById(R.id.arrow_icon));
        screen.findViewById(R.id.ll_dis_show).performClick();
        int closed = com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(screen.findViewById(R.id.arrow_icon));
        assertTrue(Math.abs(android.graphics.Color.luminance(open) - android.graphics.Color.luminance(closed)) > 0.2f);
        screen.findViewById(R.id.ll_dis_show).performClick();
        // A long name reads whole at 320 px, its lines broken between words ('Temperature and humidity sensor').
        grid.scrollToPosition(cellOf(screen, AddDevType.ThiSensor));
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        TextView thi = grid.getLayoutManager().findViewByPosition(cellOf(screen, AddDevType.ThiSensor)).findViewById(R.id.item_name);
        for (int line = 0, last = thi.getLayout().getLineCount() - 1; line <= last; line++) {
            int end = thi.getLayout().getLineEnd(line);
            assertTrue(line == last ? end == thi.length() && thi.getLayout().getLineBottom(line) <= thi.getHeight() - thi.getTotalPaddingBottom() - thi.getTotalPaddingTop() : thi.getText().charAt(end - 1) == ' ');
        }
        tapType(screen, AddDevType.Thinker);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThinkerConfig.class.getName(), next.getComponent().getClassName());
        assertEquals(AddDevType.Thinker.ordinal(), next.getIntExtra("devType", -1));
        // The camera entry's screen is registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapType(screen, AddDevType.Camera);
        assertEquals(AddCameraGuideAty.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tapType(screen, AddDevType.DoorBell);
        assertEquals(AddDoorBellActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remoteEntryOpensTheAddRemotePages() {
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        bindHub();
        AddRoomControlBtnActivity screen = open(AddRoomControlBtnActivity.class);
        // The fan's and the air cooler's remotes read apart in the grid.
        RecyclerView grid = screen.findViewById(R.id.list_view);
        assertNotEquals(rowText(grid, cellOf(screen, AddDevType.Fan), R.id.item_name),
                rowText(grid, cellOf(screen, AddDevType.AC_FAN), R.id.item_name));
        tapType(screen, AddDevType.TV);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddRemoteControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AddDevType.TV.ordinal(), next.getIntExtra("devType", -1));
    }

    @Test
    public void subDeviceWithoutAHubIsRefused() {
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        AddRoomControlBtnActivity screen = open(AddRoomControlBtnActivity.class);
        tapType(screen, AddDevType.Extension);
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.text_can_not_add_slave_without_host),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With two hubs it asks which one to go through; a hub's row reads across, its picture before its name.
        bindHub();
        bindHub();
        tapType(screen, AddDevType.Extension);
        AddSlaveHostChoose hosts = open(AddSlaveHostChoose.class, shadowOf(screen).getNextStartedActivity());
        View host = ((RecyclerView) hosts.findViewById(R.id.history_list)).getChildAt(0);
        View picture = host.findViewById(R.id.scene_icon);
        View name = host.findViewById(R.id.host_name);
        assertTrue(picture.getRight() <= name.getLeft() && picture.getBottom() > name.getTop() && picture.getTop() < name.getBottom());
    }

    /** A Wi-Fi switch bound to another home is reset from the found list, then set up as a Wi-Fi switch. */
    @Test
    public void switchOfAnotherHomeIsSetUpAsAWiFiSwitchAfterItsReset() {
        String md5 = bind(SylarexType.FEEDBACK_SWITCH_2).mMd5;
        signInWithNewHome();
        AddRoomControlBtnActivity screen = open(AddRoomControlBtnActivity.class);
        List<DiscoverDeviceInfo> found = ReflectionHelpers.getField(screen, "discoverList");
        int row = 0;
        while (!found.get(row).mMD5.equals(md5)) {
            row++;
        }
        tapRow(screen.findViewById(R.id.discorver_list), row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent reset = shadowOf(screen).getNextStartedActivityForResult().intent;
        DevResetGuideActivity guide = open(DevResetGuideActivity.class, reset);
        guide.findViewById(R.id.checkBox).performClick();
        guide.findViewById(R.id.next).performClick();
        shadowOf(screen).receiveResult(reset, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SocketConfig.class.getName(), next.getComponent().getClassName());
        assertEquals(AddDevType.WiFiSwitch.ordinal(), next.getIntExtra("devType", -1));
    }

    /**
     * Places a device of the given kind in pairing mode by the hub, picks its type on the add-device menu and taps the
     * search key of the page that opens. Returns the menu.
     */
    private AddRoomControlBtnActivity addFromMenu(SlaveType kind, AddDevType type, Class<? extends android.app.Activity> page, int searchKey) {
        ((SimApi) sdk.api).placeNearby(kind);
        AddRoomControlBtnActivity screen = open(AddRoomControlBtnActivity.class);
        tapType(screen, type);
        open(page, shadowOf(screen).getNextStartedActivity()).findViewById(searchKey).performClick();
        idle();
        return screen;
    }

    /** The device the hub paired last. */
    private DeviceInfo newest() {
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        return all.get(all.size() - 1);
    }

    @Test
    public void pairedDevicesAreKnownByTheirIds() {
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        bindHub();
        // A curtain motor added from the menu opens the settings page of that curtain.
        AddRoomControlBtnActivity screen = addFromMenu(SlaveType.CURTAIN, AddDevType.FbCurtain, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        DeviceInfo curtain = newest();
        open(AutoCurtainSetAty.class, shadowOf(screen).getNextStartedActivity()).findViewById(R.id.curtain_close).performClick();
        idle();
        assertEquals(100, sdk.slaveHandle.getSlaveState(homeId, curtain.mDeviceId).mCurtainState);
        // A switch added from the menu gets its quick control on the home tab.
        addFromMenu(SlaveType.FB1_2, AddDevType.FeedbackSwitch, AddFB1ScanfAty.class, R.id.fb1_scanf_btn);
        List<com.gl.HomeQuickInfo> quick = sdk.homeHandle.getHomeQuickDeviceList(homeId);
        assertEquals(newest().mDeviceId, quick.get(quick.size() - 1).mDeviceId);
    }

    @Test
    public void firstDoorLockModelIsAdded() {
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        bindHub();
        // The first door lock model searches with its own command and adds the lock waiting in pairing mode.
        addFromMenu(SlaveType.DOOR_LOCK, AddDevType.DoorLock, AddDoorLockAty.class, R.id.scanf_btn);
        assertEquals(SlaveType.DOOR_LOCK, newest().mSlaveType);
    }
}
