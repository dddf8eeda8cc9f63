/*
 * Robolectric tests that drive the location part and location base screens against the simulated
 * home that SlaveSimTestBase supplies, using its helpers to add devices, open screens, tap rows
 * and wait for work to settle. Each test sets up the state a screen needs, such as devices, member
 * bindings, system services and the static GlobalData fields, before it opens that screen. It then
 * acts through the real views and checks the result in the SDK data and in the screens the user
 * returns to. The BLE tests place a simulated part or base at a fixed Bluetooth address and enable
 * BLE, Bluetooth, location and permissions first, so the scan can run.
 */
package com.sylarex.newthinker.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.ImageView;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MemberInfo;
import com.gl.RoomInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.action.SceneActionTest;
import com.sylarex.newthinker.activity.AddRoomControlBtnActivity;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.adapter.SectionAdapter;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.config.BleConfigAty;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.fragment.HomeFragment;
import com.sylarex.newthinker.slave.SlaveSimTestBase;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.sim.SimApi;
import com.gl.sim.ble.SimLocationBase;
import com.gl.sim.ble.SimLocationPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A BLE location part is found by its advertisement; one carried by a member is first unbound, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class PartBindManagerAtyTest extends SlaveSimTestBase {

    /** The word under a device type's cell in the add-device menu. */
    private String cellText(AddRoomControlBtnActivity menu, AddDevType type) {
        // Finds the cell for the given type by matching each non-header adapter position against
        // the type sections from OemUtils, mapped through getSectionAndIndex as [section, index].
        // The match uses identity (==), which holds for enum constants. It throws AssertionError
        // when no cell matches.
        RecyclerView grid = menu.findViewById(R.id.list_view);
        SectionAdapter adapter = (SectionAdapter) grid.getAdapter();
        List<?> sections = OemUtils.getDevTypeSections(context);
        // The grid is measured and laid out at a fixed 320 by 4000 size so the layout manager
        // creates row views. Without this, findViewByPosition below would return null. The tall
        // height lets rows far down the list be laid out as well.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 4000);
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            if (!adapter.isSectionHeaderPosition(pos)) {
                int[] at = adapter.getSectionAndIndex(pos);
                if (((List<?>) sections.get(at[0])).get(at[1]) == type) {
                    return ((TextView) grid.getLayoutManager().findViewByPosition(pos).findViewById(R.id.item_name)).getText().toString();
                }
            }
        }
        throw new AssertionError(type + " not offered");
    }

    /**
     * Takes the first entry of the home's member list. In the first two tests that member's name
     * is expected to equal the test account.
     */
    private MemberInfo owner() {
        return sdk.homeHandle.getHomeMemberList(home.mHomeId).get(0);
    }

    @Test
    public void boundPartIsUnboundThenDeleted() {
        DeviceInfo part = addDevice(DeviceMainType.SYLAREX, SylarexType.ACCESSORY.ordinal(), "blepart00000001", "Tag");
        MemberInfo owner = owner();
        // Binding is set on the member record, not on the part, and is sent as a "modify" request.
        // idle() then lets it apply before the screen opens, so the screen starts with the part
        // already bound.
        owner.mAccessory = part.mMd5;
        sdk.homeHandle.homeMemberSetReq(home.mHomeId, "modify", owner);
        idle();
        // The part screen is opened for whichever device editHost holds, so this must be set
        // before open().
        GlobalData.editHost = part;

        PartBindManagerAty activity = open(PartBindManagerAty.class, new Intent(context, PartBindManagerAty.class));
        assertEquals(account, ((TextView) activity.findViewById(R.id.text_bind_menber)).getText().toString());
        // The part's name and its member each read on their label's line.
        MediaTestBase.assertOnLabelLine(activity, R.string.label_part_mark, activity.findViewById(R.id.text_part_name));
        MediaTestBase.assertOnLabelLine(activity, R.string.label_part_bind, activity.findViewById(R.id.text_bind_menber));

        // Deleting a bound part must clear the member's accessory link as well as remove the
        // device. Both are checked only after the screen finishes and pending work is idled.
        activity.findViewById(R.id.bnt_del).performClick();
        untilFinished(activity);
        idle();
        assertEquals("", owner().mAccessory);
        assertNull(device(part.mDeviceId));
    }

    @Test
    public void memberBoundOnTheMemberScreenShowsOnReturn() {
        GlobalData.editHost = addDevice(DeviceMainType.SYLAREX, SylarexType.ACCESSORY.ordinal(), "blepart00000003", "Tag");
        PartBindManagerAty part = open(PartBindManagerAty.class, new Intent(context, PartBindManagerAty.class));
        // The member screen is started by the part screen, so its intent is taken from the part
        // activity's next started activity and not built here.
        part.findViewById(R.id.ll_part_bind).performClick();
        BindNemberManagerAty members = open(BindNemberManagerAty.class, shadowOf(part).getNextStartedActivity());
        tapRow(members.findViewById(R.id.member_list), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilFinished(members);
        idle();
        // The part screen is not reopened: the bound member's name must appear on the same
        // instance once the member screen has finished.
        assertEquals(account, ((TextView) part.findViewById(R.id.text_bind_menber)).getText().toString());
    }

    @Test
    public void partInPairingModeIsAddedAndListed() throws Exception {
        // The phone has BLE, Bluetooth and location on; a location part in pairing mode lies next to it.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        SimLocationPart tag = SimLocationPart.place(context, "00:11:22:33:44:55");
        // A default room is set before devices are added and the screens open.
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        addDevice(DeviceMainType.SYLAREX, SylarexType.LOCATION_HOST.ordinal(), "base0000000001", "Base");
        addDevice(DeviceMainType.SYLAREX, SylarexType.ACCESSORY.ordinal(), "blepart00000001", "Tag 1");
        addDevice(DeviceMainType.SYLAREX, SylarexType.ACCESSORY.ordinal(), "blepart00000002", "Tag 2");

        LocPartManagerAty parts = open(LocPartManagerAty.class, new Intent(context, LocPartManagerAty.class));
        RecyclerView list = parts.findViewById(R.id.part_list);
        // With two parts added, the list shows them at positions 0 and 1, so position 2 is the add
        // row. The base is not counted among the listed rows.
        tapRow(list, 2);
        // The add row is one control: its sign beside its word.
        View footer = list.getLayoutManager().findViewByPosition(2);
        // The image's right edge at or left of the text's left edge means the sign sits beside the
        // word with no overlap.
        assertTrue(footer.findViewById(R.id.add_img).getRight() <= footer.findViewById(R.id.add_text).getLeft());
        // The sign reads as an add sign: a white plus on a round button, not a square.
        SceneActionTest.assertPlusSign(((ImageView) footer.findViewById(R.id.add_img)).getDrawable());
        Intent add = shadowOf(parts).getNextStartedActivity();
        BleConfigAty config = open(BleConfigAty.class, add);
        // The part answered its pairing (its MD5, then its firmware): the last page asks for its name.
        assertEquals(2, config.viewPager.getCurrentItem());
        assertEquals(tag.md5, config.partMd5);
        // The third fragment's view is fetched by calling getView reflectively.
        View named = (View) config.fragments.get(2).getClass().getMethod("getView").invoke(config.fragments.get(2));
        ((EditText) named.findViewById(R.id.text_part_name)).setText("Keys");
        // The member chosen to carry it (the first, at first) is marked with a tick on the member's line.
        RecyclerView members = named.findViewById(R.id.member_list);
        // The member list is laid out at a fixed size so findViewByPosition(0) returns the first
        // row's view.
        members.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 320, 1600);
        View member = members.getLayoutManager().findViewByPosition(0);
        ImageView tick = member.findViewById(R.id.img_remote_chose);
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertEquals(R.drawable.homepage_dagou_icon, shadowOf(tick.getDrawable()).getCreatedFromResId());
        // The tick's top lying above the name's bottom means the two overlap vertically, that is,
        // they share a line.
        assertTrue(tick.getTop() < member.findViewById(R.id.devName).getBottom());
        // The title's right button saves the named part. The test then waits for the config screen
        // to finish before checking the list.
        clickTitleRight(named.findViewById(R.id.title));
        untilFinished(config);
        idle();
        // The new part now takes row 2 and pushes the add row down to position 3, which is tapped
        // next.
        assertEquals("Keys", ((TextView) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.part_name)).getText().toString());
        // Paired, the part has left pairing mode: adding another finds no part to pair.
        tapRow(list, 3);
        BleConfigAty again = open(BleConfigAty.class, shadowOf(parts).getNextStartedActivity());
        // The part left pairing mode after being added, so a second config screen finds no part
        // and partMd5 stays null.
        assertNull(again.partMd5);
    }

    @Test
    public void partRenamedOnItsScreenShowsInTheListOnReturn() {
        addDevice(DeviceMainType.SYLAREX, SylarexType.ACCESSORY.ordinal(), "blepart00000004", "Tag");
        LocPartManagerAty parts = open(LocPartManagerAty.class, new Intent(context, LocPartManagerAty.class));
        RecyclerView list = parts.findViewById(R.id.part_list);
        tapRow(list, 0);
        PartBindManagerAty part = open(PartBindManagerAty.class, shadowOf(parts).getNextStartedActivity());
        part.findViewById(R.id.ll_part_mark).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit)).setText("Keys");
        // The dialog's positive button applies the new name. The screen is then finished by hand,
        // so the list is checked as it would be after the user goes back.
        rename.findViewById(R.id.positiveButton).performClick();
        part.finish();
        untilFinished(part);
        idle();
        tapRow(list, 0);
        assertEquals("Keys", ((TextView) list.getChildAt(0).findViewById(R.id.part_name)).getText().toString());
        // Its state ("Away") reads clearly on the white row: dark enough for a 4.5:1 contrast.
        assertTrue(Color.luminance(((TextView) list.getChildAt(0).findViewById(R.id.part_state)).getCurrentTextColor()) < 0.18f);
    }

    @Test
    public void baseSetUpOverBluetoothJoinsTheHomeAndRunsTheParts() {
        // The phone has BLE, Bluetooth and location on and is on the home network; a location base waits next to it.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // A WifiInfo with SSID "Home" is built through reflection and installed as the connection
        // info, so the phone appears to be on the home network.
        WifiInfo network = ReflectionHelpers.callConstructor(WifiInfo.class);
        ReflectionHelpers.callInstanceMethod(network, "setSSID",
                ReflectionHelpers.ClassParameter.from(WifiSsid.class, WifiSsid.fromBytes("Home".getBytes())));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(network);
        // The system property is process-wide, so the finally block clears it to keep it from
        // leaking into later tests.
        System.setProperty("base.wifiList", "Home:home-pass");
        try {
            // MainActivity is opened first so its Home tab exists for the part entry check at the
            // end.
            MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
            GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
            SimLocationBase base = SimLocationBase.place(context, (SimApi) sdk.api, "00:11:22:33:44:01");
            // The add-device menu names the location base apart from the hub.
            AddRoomControlBtnActivity menu = open(AddRoomControlBtnActivity.class, new Intent(context, AddRoomControlBtnActivity.class));
            assertNotEquals(cellText(menu, AddDevType.Thinker), cellText(menu, AddDevType.LocationBase));
            // The add-device menu's location base entry.
            BleConfigAty config = open(BleConfigAty.class,
                    new Intent(context, BleConfigAty.class).putExtra("devType", AddDevType.LocationBase.ordinal()));
            // Opened with the LocationBase type, the config flow starts at page index 1, where the
            // Wi-Fi password is entered.
            assertEquals(1, config.viewPager.getCurrentItem());
            View wifi = ((Fragment) config.fragments.get(1)).getView();
            ((EditText) wifi.findViewById(R.id.pwd)).setText("home-pass");
            wifi.findViewById(R.id.confirm).performClick();
            untilFinished(config);
            idle();
            // No other device is added in this test, so the first device in the home's full list
            // is the newly bound base.
            DeviceInfo bound = sdk.roomHandle.getDeviceListAll(home.mHomeId).get(0);
            assertEquals(base.md5, bound.mMd5);
            assertEquals(SylarexType.LOCATION_HOST, bound.mSylarexType);
            // Its page shows each value in the row of its label, the address in the row shown while it is local.
            GlobalData.editHost = bound;
            LocationBaseDevInfo page = open(LocationBaseDevInfo.class, new Intent(context, LocationBaseDevInfo.class));
            assertEquals(context.getString(R.string.text_local), ((TextView) page.findViewById(R.id.text_online)).getText().toString());
            // The address view's parent is checked to confirm the address sits inside the host_ip
            // row.
            assertEquals(page.findViewById(R.id.host_ip), page.findViewById(R.id.ip_show).getParent());
            // The Home tab's part entry and the part screen's check both find the base on line: no "offline" dialog.
            ShadowDialog.reset();
            // The Home tab is found by type among MainActivity's fragments, and its part entry is
            // clicked to start the part screen.
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof HomeFragment) {
                    tab.getView().findViewById(R.id.part_manager).performClick();
                }
            }
            open(LocPartManagerAty.class, shadowOf(main).getNextStartedActivity());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            System.clearProperty("base.wifiList");
        }
    }
}
