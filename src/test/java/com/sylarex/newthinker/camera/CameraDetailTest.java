/*
 * Tests the camera detail screen and its event list. setUp inserts a camera named "Porch" into the
 * current room and makes the last stored device GlobalData.editHost. The delete test checks labels
 * on the detail and advanced-settings screens, then confirms deletion and counts devices and
 * broadcasts. The event test feeds the simulated camera events and a password through system
 * properties, then uses watchEvents to open the list with a right and a wrong password.
 */
package com.sylarex.newthinker.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;
import com.tutk.IOTC.Camera;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import iotc.IotcCamera;

/** The camera's property screen shows it and deletes it from the home; its event list. */
@RunWith(RobolectricTestRunner.class)
public class CameraDetailTest extends MediaTestBase {

    @Before
    public void setUp() {
        signInWithHome();
        sdk.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Porch",
                DeviceMainType.CAMERA, "", 0, 0, "ABCD1234EFGH5678IJKL", "admin", "pw", GlobalData.currentRoom.mRoomId, 0));
        idle();
        // The device at the end of the list is taken as the camera just inserted.
        GlobalData.editHost = devices().get(devices().size() - 1);
    }

    @Test
    public void adminDeletesCameraFromHome() {
        // Exactly one broadcast with this action is expected once the delete is done.
        listen("deviceInfoChange");
        int before = devices().size();
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class).setup().get();
        assertEquals("Porch", ((TextView) detail.findViewById(R.id.dev_name)).getText().toString());
        // Each value sits beside its label.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(detail.findViewById(R.id.dev_name), detail.getString(R.string.text_dev_name));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(detail.findViewById(R.id.room_name), detail.getString(R.string.text_room));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(detail.findViewById(R.id.host_name), detail.getString(R.string.thinker));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(detail.findViewById(R.id.text_curtain_state), detail.getString(R.string.text_ez_device_state));
        // Advanced settings: each security code field sits beside its label.
        detail.findViewById(R.id.text_setting).performClick();
        // The advanced screen is built from the intent the settings click started.
        org.robolectric.android.controller.ActivityController<AdvancedSettingActivity> advanced = Robolectric.buildActivity(AdvancedSettingActivity.class,
                org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity()).setup();
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(advanced.get().findViewById(R.id.edt_old_password), detail.getString(R.string.text_camera_old_password));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(advanced.get().findViewById(R.id.edt_new_password), detail.getString(R.string.text_camera_new_password));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(advanced.get().findViewById(R.id.edt_confirm_password), detail.getString(R.string.text_camera_confirm_password));
        advanced.pause().stop().destroy();

        detail.findViewById(R.id.btn_del_dev).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(before - 1, devices().size());
        assertTrue(detail.isFinishing());
        // Exactly one broadcast was collected.
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void eventListShowsTheCameraEventsOnlyWithItsPassword() {
        String uid = GlobalData.editHost.mCamUID;
        // Epoch seconds one hour ago.
        long anHourAgo = System.currentTimeMillis() / 1000 - 3600;
        System.setProperty("iotc.passwords", uid + ":pw");
        // Two events are given: one an hour ago and one a week before that. Only the first lies in
        // the 12-hour search, so one event is expected.
        System.setProperty("iotc.events", uid + "@" + anHourAgo + ":1;" + uid + "@" + (anHourAgo - 7 * 24 * 3600) + ":1");
        try {
            // Camera.init() runs with both properties already set.
            Camera.init();
            // The events page's camera is the same device as editHost.
            GlobalData.editCameraDevInfo = GlobalData.editHost;
            // The camera searches the last 12 hours as soon as its channel connects.
            EventListActivity events = watchEvents("pw");
            assertEquals(1, ReflectionHelpers.<List<?>>getField(events, "events").size());
            // When the events load, the list has no footer.
            assertEquals(0, ((ListView) events.findViewById(R.id.lstEventList)).getFooterViewsCount());

            // With a wrong password the camera refuses the channel: the list says it is offline.
            events = watchEvents("wrong");
            assertEquals(0, ReflectionHelpers.<List<?>>getField(events, "events").size());
            // When the channel is refused, the list gains one footer and no events.
            assertEquals(1, ((ListView) events.findViewById(R.id.lstEventList)).getFooterViewsCount());
        } finally {
            // Runs in finally so a failed check cannot leave the properties set for later tests.
            System.clearProperty("iotc.passwords");
            System.clearProperty("iotc.events");
        }
    }

    private EventListActivity watchEvents(String password) {
        // The global list is emptied first, so it holds only the camera with the given password.
        GlobalData.cameras.clear();
        GlobalData.cameras.add(new IotcCamera("Porch", GlobalData.editHost.mCamUID, "admin", password));
        EventListActivity events = Robolectric.buildActivity(EventListActivity.class).setup().get();
        // 200 ms of idling lets the channel connect and the search finish before the page is read.
        idleFor(200);
        idle();
        return events;
    }
}
