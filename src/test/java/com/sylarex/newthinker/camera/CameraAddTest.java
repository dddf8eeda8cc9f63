/*
 * Tests adding a TUTK camera found by a simulated LAN scan, plus the add screen's field checks.
 * setUp signs into a home, inserts a camera with OLD_UID into the current room, and sets
 * "iotc.lanDevices" so each scan finds NEW_UID and OLD_UID in lower case. The search list, add
 * screen and smart-config dialog are then driven, and the devices stored in the home are read back
 * through devices() and find(). tearDown clears both scan properties so no test's scan settings
 * reach the next test.
 */
package com.sylarex.newthinker.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;
import com.sylarex.newthinker.config.AddCameraDeviceActivity;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A TUTK camera found by the LAN scan is added to the current room; the checks the add screen makes. */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest extends MediaTestBase {
    /**
     * Twenty characters. OLD_UID differs only in its first four, and the 19-character
     * NEW_UID.substring(1) is rejected as malformed.
     */
    private static final String NEW_UID = "ABCD1234EFGH5678IJKL";
    private static final String OLD_UID = "ZZZZ1234EFGH5678IJKL";

    @Before
    public void setUp() {
        signInWithHome();
        // The stored camera gives the duplicate check something to match.
        sdk.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Old",
                DeviceMainType.CAMERA, "", 0, 0, OLD_UID, "admin", "pw", GlobalData.currentRoom.mRoomId, 0));
        idle();
        // Each entry is written as UID@ip:port, joined by ';'. The lower-cased OLD_UID makes the
        // duplicate check ignore case.
        System.setProperty("iotc.lanDevices", NEW_UID + "@192.168.1.5:32108;" + OLD_UID.toLowerCase() + "@192.168.1.6:32108");
    }

    @After
    public void tearDown() {
        System.clearProperty("iotc.lanDevices");
        // Only one test sets the scan length, but it is cleared after every test.
        System.clearProperty("iotc.lanSearchMillis");
    }

    @Test
    public void cameraFoundOnLanIsAddedToCurrentRoom() throws Exception {
        // Broadcasts with this action are collected in broadcasts, which is read at the end of the
        // test.
        listen("CameraAddOk");
        CameraSearchListActivity search = openSearchAfterScan();
        RecyclerView list = search.findViewById(R.id.list_view);
        // Both scanned cameras are listed, the duplicate included, in the order the property gives
        // them.
        assertEquals(2, list.getAdapter().getItemCount());

        // The camera already in the home (its UID differs only in case) is refused.
        tapRow(list, 1);
        assertEquals(search.getString(R.string.tips_add_duplicated), ShadowToast.getTextOfLatestToast());
        // Refusing the duplicate must start no activity.
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        tapRow(list, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(AddCameraActivity.class.getName(), next.getComponent().getClassName());
        // The add screen is built from the intent the tap started, which carries the UID into the
        // UID field.
        AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class, next).setup().get();
        assertEquals(NEW_UID, ((EditText) add.findViewById(R.id.edtUID)).getText().toString());
        ((EditText) add.findViewById(R.id.edtNickName)).setText("Porch");
        ((EditText) add.findViewById(R.id.edtSecurityCode)).setText("888888");
        // The UID found, the code and the name each read their label beside them.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(add.findViewById(R.id.edtUID), add.getString(R.string.label_device_serial_uid));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(add.findViewById(R.id.edtSecurityCode), add.getString(R.string.label_security_code));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(add.findViewById(R.id.edtNickName), add.getString(R.string.label_name));
        add.findViewById(R.id.addBtn).performClick();
        idle();

        // find() matches the UID exactly, so the camera is stored under NEW_UID unchanged.
        DeviceInfo camera = find(NEW_UID);
        assertNotNull(camera);
        assertEquals("Porch", camera.mName);
        assertEquals("888888", camera.mCamPwd);
        assertEquals(GlobalData.currentRoom.mRoomId, camera.mRoomId);
        // The first collected broadcast carries the added camera's UID.
        assertEquals(NEW_UID, broadcasts.get(0).getStringExtra("dev_uid"));
        assertTrue(add.isFinishing());
        // A successful add finishes both the add screen and the search list.
        assertTrue(search.isFinishing());
    }

    @Test
    public void rowOfTheLastScanTappedWhileANewScanRunsOpensNothing() throws Exception {
        CameraSearchListActivity search = openSearchAfterScan();
        SwipeRefreshLayout refresh = search.findViewById(R.id.refresh_layout);
        RecyclerView list = search.findViewById(R.id.list_view);
        // After 100 ms the first row is looked up and its centre is kept as the tap point.
        idleFor(100);
        android.view.View row = list.getLayoutManager().findViewByPosition(0);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;

        // A pull starts a scan that takes a while; meanwhile the user taps where the first camera was.
        System.setProperty("iotc.lanSearchMillis", "1000");
        // onRefresh() is called directly, in place of a pull gesture.
        search.onRefresh();
        idleFor(100);
        long now = android.os.SystemClock.uptimeMillis();
        // Raw touch events at the saved point hit whatever the list shows there mid-scan, unlike
        // tapRow.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        // When the scan ends, both cameras are listed once and the first opens its add screen.
        for (int i = 0; i < 300 && refresh.isRefreshing(); i++) {
            Thread.sleep(10);
            idleFor(10);
        }
        // Two rows, not four, shows the new scan replaced the old rows and did not add to them.
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, 0);
        assertEquals(NEW_UID, shadowOf(search).getNextStartedActivity().getStringExtra("UID"));
    }

    @Test
    public void addScreenRefusesBadUidMissingFieldsAndDuplicates() {
        // Built with no intent, so the UID field starts empty.
        AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class).setup().get();
        EditText uid = add.findViewById(R.id.edtUID);
        EditText nick = add.findViewById(R.id.edtNickName);
        int before = devices().size();

        // Each click fails on the first unmet check, and the test fills one field at a time. The
        // order is empty UID, then a 19-character UID, then no nick name, then no security code.
        add.findViewById(R.id.addBtn).performClick();
        assertEquals(add.getString(R.string.text_input_uid), ShadowToast.getTextOfLatestToast());
        uid.setText(NEW_UID.substring(1));
        add.findViewById(R.id.addBtn).performClick();
        assertEquals(add.getString(R.string.text_input_error), ShadowToast.getTextOfLatestToast());
        uid.setText(NEW_UID);
        add.findViewById(R.id.addBtn).performClick();
        assertEquals(add.getString(R.string.text_input_nick_name), ShadowToast.getTextOfLatestToast());
        nick.setText("Porch");
        add.findViewById(R.id.addBtn).performClick();
        assertEquals(add.getString(R.string.text_input_pwd), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.edtSecurityCode)).setText("888888");
        // A lower-case copy of the stored camera's UID raises a dialog instead of adding. The
        // screen stays open and the device count is unchanged.
        uid.setText(OLD_UID.toLowerCase());
        add.findViewById(R.id.addBtn).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(add.isFinishing());
        assertEquals(before, devices().size());
    }

    @Test
    public void smartConfigAddOffersCamerasFoundOnLan() {
        // With "issmart" set to true, the screen opens a search dialog as soon as it is set up.
        Intent smart = new Intent(app, AddCameraDeviceActivity.class).putExtra("issmart", true);
        AddCameraDeviceActivity add = Robolectric.buildActivity(AddCameraDeviceActivity.class, smart).setup().get();
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView found = search.findViewById(R.id.lstSearchResult);
        assertEquals(2, found.getAdapter().getCount());
        // Position 0 is picked with no row view; the dialog must close and fill in that row's UID.
        found.performItemClick(null, 0, 0);
        assertEquals(NEW_UID, ((EditText) add.findViewById(R.id.edtUID)).getText().toString());
        assertFalse(search.isShowing());
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(add.findViewById(R.id.edtUID), add.getString(R.string.label_device_serial_uid));
    }

    /** Opens the LAN search and waits until its first scan has ended. */
    private CameraSearchListActivity openSearchAfterScan() throws InterruptedException {
        CameraSearchListActivity search = Robolectric.buildActivity(CameraSearchListActivity.class).setup().get();
        SwipeRefreshLayout refresh = search.findViewById(R.id.refresh_layout);
        // Polls up to 200 times, about 2 s of real time. It returns the activity even if the scan
        // has not ended.
        for (int i = 0; i < 200 && refresh.isRefreshing(); i++) {
            Thread.sleep(10);
            idle();
        }
        return search;
    }

    /**
     * A linear search comparing mCamUID with equals, so case matters; it returns null when nothing
     * matches.
     */
    private DeviceInfo find(String uid) {
        List<DeviceInfo> all = devices();
        for (DeviceInfo d : all) {
            if (uid.equals(d.mCamUID)) {
                return d;
            }
        }
        return null;
    }
}
