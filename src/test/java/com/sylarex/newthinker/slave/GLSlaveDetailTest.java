/*
 * Exercises the generic sub-device detail page and the pages it opens. Each test adds a hub and a
 * sub-device to the simulated home, points GlobalData.editHost at the sub-device and opens the
 * page with Robolectric. Actions go through the page's views and dialogs; idle then lets the
 * simulated hub answer, and results are read back from the simulator's handles, from toasts, or
 * from view text, position and drawing. Offline cases flip a device or its hub with
 * SimApi.setOnline and expect the stored state unchanged along with a failure toast. Pages started
 * from another page are captured with getNextStartedActivity and then opened.
 */
package com.sylarex.newthinker.slave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveDurationNotify;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.action.SceneActionTest;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The generic sub-device page renames a sub-device (24 bytes at most) and deletes it from the hub. */
@RunWith(RobolectricTestRunner.class)
public class GLSlaveDetailTest extends SlaveSimTestBase {

    /**
     * Renames through the page's own dialog: a click on the name row opens it, the new text goes
     * into its edit field, and OK sends it.
     */
    private void rename(GLSlaveDetail activity, String name) {
        activity.findViewById(R.id.rl_dev_name).performClick();
        // The rename dialog is taken as the latest dialog, so nothing else may open one between
        // the click and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
        // idle lets the hub's answer to the rename land before the caller reads the stored name.
        idle();
    }

    @Test
    public void subDeviceIsRenamedThenDeleted() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000007", "Hub");
        DeviceInfo sw = addSlave(hub, SlaveType.FB1_2, "Hall");
        GlobalData.editHost = sw;
        GLSlaveDetail activity = open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class));

        // Twenty-five ASCII letters make 25 bytes, one more than the 24-byte limit, so the rename
        // is refused.
        rename(activity, "abcdefghijklmnopqrstuvwxy");
        assertEquals(context.getString(R.string.text_number_limit), ShadowToast.getTextOfLatestToast());
        // The stored name is unchanged after the refused rename.
        assertEquals("Hall", device(sw.mDeviceId).mName);
        // "Hall light" is 10 bytes, within the limit, so this rename goes through.
        rename(activity, "Hall light");
        assertEquals("Hall light", device(sw.mDeviceId).mName);

        // Delete asks first; only the dialog's positive button sends the request.
        activity.findViewById(R.id.btn_del_dev).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The hub's answer reaches the page while it is finishing.
        idle();
        // untilFinished waits for the page to close, because the hub's answer arrives while it is
        // finishing.
        untilFinished(activity);
        // device returns null once the hub has dropped the sub-device.
        assertNull(device(sw.mDeviceId));
    }

    @Test
    public void memberSeesNoDelete() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000047", "Hub");
        GlobalData.editHost = addSlave(hub, SlaveType.SMOKE_SENSOR, "Kitchen");
        // signInAsMember changes the signed-in role before the page opens, so the page builds its
        // views for a member.
        HomeScreensTestBase.signInAsMember(sdk, home.mHomeId);
        // A delete button that exists but is not shown also passes; only visibility is checked.
        assertFalse(open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class)).findViewById(R.id.btn_del_dev).isShown());
    }

    @Test
    public void fullBatteryShowsAsAHundredPercent() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000017", "Hub");
        GLSlaveDetail activity = detailOf(hub, SlaveType.SMOKE_SENSOR, "Kitchen");
        // The simulated smoke sensor reports a full battery, which the page shows as "100%".
        assertEquals("100%", ((TextView) activity.findViewById(R.id.item_smokesensor_power)).getText().toString());
        assertEquals(context.getString(R.string.label_smoke), label(activity.findViewById(R.id.item_smokesensor_status)));
        assertEquals(context.getString(R.string.label_battery), label(activity.findViewById(R.id.item_smokesensor_power)));

        // A door sensor's page: each reading beside its label; the hub row reads Hub.
        GLSlaveDetail door = detailOf(hub, SlaveType.DOOR_SENSOR, "Door");
        // These three checks read the label inline, the same way the label helper does: the first
        // child of the value's parent.
        assertEquals(context.getString(R.string.label_door),
                ((TextView) ((ViewGroup) door.findViewById(R.id.item_doorsensor_status).getParent()).getChildAt(0)).getText().toString());
        assertEquals(context.getString(R.string.label_battery),
                ((TextView) ((ViewGroup) door.findViewById(R.id.item_doorsensor_power).getParent()).getChildAt(0)).getText().toString());
        // The host row's label is the hub type's name.
        assertEquals(context.getString(R.string.thinker),
                ((TextView) ((ViewGroup) door.findViewById(R.id.host_name).getParent()).getChildAt(0)).getText().toString());

        // A water leak sensor's and a lock's readings beside their labels too.
        GLSlaveDetail water = detailOf(hub, SlaveType.WATER_LEAK_SENSOR, "Bath");
        assertEquals(context.getString(R.string.label_water_leak), label(water.findViewById(R.id.item_doorsensor_status)));
        GLSlaveDetail lock = detailOf(hub, SlaveType.DOOR_LOCK, "Front");
        assertEquals(context.getString(R.string.label_battery), label(lock.findViewById(R.id.item_lock_power)));
        // A motion and a vibration sensor's readings too.
        GLSlaveDetail motion = detailOf(hub, SlaveType.MOTION_SENSOR, "Hall");
        assertEquals(context.getString(R.string.label_motion), label(motion.findViewById(R.id.item_irsensor_status)));
        assertEquals(context.getString(R.string.label_battery), label(motion.findViewById(R.id.item_irsensor_power)));
        GLSlaveDetail shake = detailOf(hub, SlaveType.SHAKE_SENSOR, "Safe");
        // A vibration sensor reuses the door sensor's status view but under its own label.
        assertEquals(context.getString(R.string.text_has_shaked), label(shake.findViewById(R.id.item_doorsensor_status)));
        // A temperature and humidity sensor's readings, type and state each beside its label.
        GLSlaveDetail thi = detailOf(hub, SlaveType.THI_SENSOR, "Study");
        // assertBeside checks each value view against the text of the label next to it.
        HomeScreensTestBase.assertBeside(thi.findViewById(R.id.tem), context.getString(R.string.text_temperature));
        HomeScreensTestBase.assertBeside(thi.findViewById(R.id.hum), context.getString(R.string.text_humidity));
        HomeScreensTestBase.assertBeside(thi.findViewById(R.id.lightIntensity), context.getString(R.string.text_light_intensity));
        HomeScreensTestBase.assertBeside(thi.findViewById(R.id.item_thi_sensor_type), context.getString(R.string.text_device_type));
        HomeScreensTestBase.assertBeside(thi.findViewById(R.id.item_thi_sensor_online), context.getString(R.string.text_ez_device_state));
        // A siren's and a scene panel's type and state too.
        GLSlaveDetail siren = detailOf(hub, SlaveType.SIREN, "Porch");
        HomeScreensTestBase.assertBeside(siren.findViewById(R.id.item_sound_type), context.getString(R.string.text_device_type));
        HomeScreensTestBase.assertBeside(siren.findViewById(R.id.item_sound_online), context.getString(R.string.text_ez_device_state));
        // A one-key scene panel; its mode switch is pressed below.
        GLSlaveDetail panel = detailOf(hub, SlaveType.MACRO_KEY_1, "Panel");
        HomeScreensTestBase.assertBeside(panel.findViewById(R.id.item_macropanel_type), context.getString(R.string.text_device_type));
        // Its keys set to the security mode: in their list's place the page says what they now do.
        panel.findViewById(R.id.pannl_swicht_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the hub confirm the security mode before the page is checked.
        idle();
        ArrayList<View> said = new ArrayList<>();
        // findViewsWithText collects every view under the security area whose text matches the
        // security label.
        panel.findViewById(R.id.ll_security_icon).findViewsWithText(said, context.getString(R.string.label_keys_set_security), View.FIND_VIEWS_WITH_TEXT);
        // Passes only when the message is found and shown and the key list it replaces is hidden.
        assertTrue("the security mode shows nothing", !said.isEmpty() && said.get(0).isShown() && !panel.findViewById(R.id.pannel_info).isShown());
        // A sensor the hub learned on 315 MHz: its type beside its label.
        sdk.slaveHandle.thinkerScanReq(home.mHomeId, hub.mDeviceId, 0, "", 0, "Garage");
        idle();
        ArrayList<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(home.mHomeId);
        // The learned sensor is taken as the last entry of getDeviceListAll, so this depends on
        // new devices being added at the list's end.
        GlobalData.editHost = all.get(all.size() - 1);
        GLSlaveDetail learned = open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class));
        HomeScreensTestBase.assertBeside(learned.findViewById(R.id.item_macropanel_type), context.getString(R.string.text_device_type));
        // A scene feedback switch's, a connection module's, a valve controller's and an AC panel's values too.
        GLSlaveDetail fb = detailOf(hub, SlaveType.FEEDBACK_SWITCH_4_SCENARIO_2, "Stairs");
        // fbValues and fbLabels are parallel arrays: the value at index i must sit beside the
        // label at index i, so both need the same length and order.
        int[] fbValues = {R.id.item_io_online, R.id.item_io_type, R.id.fb_a_name, R.id.fb_d_name, R.id.a_duration, R.id.d_duration};
        int[] fbLabels = {R.string.text_ez_device_state, R.string.text_device_type, R.string.label_a_name, R.string.label_d_name, R.string.label_a_time, R.string.label_d_time};
        for (int i = 0; i < fbValues.length; i++) {
            HomeScreensTestBase.assertBeside(fb.findViewById(fbValues[i]), context.getString(fbLabels[i]));
        }
        GLSlaveDetail module = detailOf(hub, SlaveType.CONNECT_MODULE, "Gate");
        HomeScreensTestBase.assertBeside(module.findViewById(R.id.item_io_type), context.getString(R.string.text_device_type));
        HomeScreensTestBase.assertBeside(module.findViewById(R.id.item_io_online), context.getString(R.string.text_ez_device_state));
        HomeScreensTestBase.assertBeside(module.findViewById(R.id.a_state), context.getString(R.string.text_switch_a));
        HomeScreensTestBase.assertBeside(module.findViewById(R.id.h_state), context.getString(R.string.text_switch_h));
        GLSlaveDetail valve = detailOf(hub, SlaveType.MANIPULATOR, "Gas");
        HomeScreensTestBase.assertBeside(valve.findViewById(R.id.item_manipulator_type), context.getString(R.string.text_device_type));
        HomeScreensTestBase.assertBeside(valve.findViewById(R.id.item_manipulator_online), context.getString(R.string.text_ez_device_state));
        GLSlaveDetail ac = detailOf(hub, SlaveType.AIR_CON_PANEL, "Lounge");
        HomeScreensTestBase.assertBeside(ac.findViewById(R.id.item_ac_panel_type), context.getString(R.string.text_device_type));
        HomeScreensTestBase.assertBeside(ac.findViewById(R.id.item_ac_panel_online), context.getString(R.string.text_ez_device_state));
        // An AC panel also shows its binding state beside the bind-AC label.
        HomeScreensTestBase.assertBeside(ac.findViewById(R.id.bind_state_tv), context.getString(R.string.label_bind_ac));
    }

    @Test
    public void temperatureCalibrationIsTitledAndItsButtonReadsItsWord() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000037", "Hub");
        // A relay that reports temperature and humidity, whose rows open the calibration page.
        GLSlaveDetail detail = detailOf(hub, SlaveType.RELAY_BETTER, "Hall");
        // The temperature reads in the row that opens its calibration.
        assertEquals(context.getString(R.string.text_temperature), label(detail.findViewById(R.id.item_battery_temperature)));
        assertEquals(context.getString(R.string.text_humidity), label(detail.findViewById(R.id.item_battery_humidity)));
        detail.findViewById(R.id.rl_tem_battery).performClick();
        // The calibration page is opened from the intent the temperature row started.
        HumitureCalibrationAty calibration = open(HumitureCalibrationAty.class, shadowOf(detail).getNextStartedActivity());
        // Titled by what it calibrates; its button reads its word before any press.
        ArrayList<View> title = new ArrayList<>();
        calibration.findViewById(R.id.topbar).findViewsWithText(title, context.getString(R.string.text_temperature), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the top bar reads the temperature word.
        assertEquals(1, title.size());
        assertEquals(context.getString(R.string.text_calibration), ((TextView) calibration.findViewById(R.id.cbtn)).getText().toString());
        // The steps and Cancel wait for a press; the reading carries its unit.
        assertFalse(calibration.findViewById(R.id.add).isShown() || calibration.findViewById(R.id.cancel).isShown());
        assertEquals(context.getString(R.string.text_tem_unit), ((TextView) calibration.findViewById(R.id.unit)).getText().toString());
        // With the hub offline a new offset is refused: the page says the calibration failed.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, hub.mDeviceId, false);
        View calibrate = calibration.findViewById(R.id.cbtn);
        // A raw down and up at (1,1), 10 ms apart, make up the press, so the button gets the same
        // touch events a finger would give.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0);
        // The first press shows the step keys.
        calibrate.dispatchTouchEvent(down);
        calibrate.dispatchTouchEvent(up);
        // add raises the pending offset by one step.
        calibration.findViewById(R.id.add).performClick();
        // The second press sends the offset, which the offline hub refuses.
        calibrate.dispatchTouchEvent(down);
        calibrate.dispatchTouchEvent(up);
        idle();
        assertEquals(context.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        // Online again, +2 °C is done; back on the page its row reads the calibrated 27.0 (from 25.0).
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, hub.mDeviceId, true);
        // The offset from the refused try stays on the page, so this second add makes the two
        // steps that turn 25.0 into 27.0.
        calibration.findViewById(R.id.add).performClick();
        calibrate.dispatchTouchEvent(down);
        calibrate.dispatchTouchEvent(up);
        idle();
        assertEquals(context.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) calibration.findViewById(R.id.topbar)).getChildAt(0).performClick();   // the bar's back arrow
        // Robolectric does not pass results between these separately opened activities, so the
        // calibration page's result intent is handed back to the detail page under request code
        // 82.
        shadowOf(detail).receiveResult(calibration.getIntent(), 82, shadowOf(calibration).getResultIntent());
        idle();
        // The reading of 25.0 plus the offset of +2 gives "27.0℃".
        assertEquals("27.0℃", ((TextView) detail.findViewById(R.id.item_battery_temperature)).getText().toString());
        // Humidity: the reading stands on the backdrop the code paints for it.
        detail.findViewById(R.id.rl_hum_battery).performClick();
        HumitureCalibrationAty humidity = open(HumitureCalibrationAty.class, shadowOf(detail).getNextStartedActivity());
        android.graphics.Rect backdrop = new android.graphics.Rect(), reading = new android.graphics.Rect();
        // getGlobalVisibleRect is true only when some part of the view is on screen.
        assertTrue(humidity.findViewById(R.id.RelativeLayout).getGlobalVisibleRect(backdrop));
        // The reading's visible area must lie wholly inside the backdrop's.
        assertTrue(humidity.findViewById(R.id.value).getGlobalVisibleRect(reading) && backdrop.contains(reading));
    }

    /** Adds a sub-device of this kind to the hub and opens its detail page, as a tap on it in its room does. */
    private GLSlaveDetail detailOf(DeviceInfo hub, SlaveType type, String name) {
        GlobalData.editHost = addSlave(hub, type, name);
        return open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class));
    }

    /**
     * Reads the label of a value row, taken as the first child of the value's parent; this holds
     * only for rows laid out label first.
     */
    private static String label(View value) {
        return ((TextView) ((ViewGroup) value.getParent()).getChildAt(0)).getText().toString();
    }

    /** The view's background drawn at its size (48 x 28 dp at the default density). */
    private static Bitmap background(View view) {
        // The bitmap and the drawable's bounds are both fixed at 48 × 28 px, so the pixel checks
        // below use the same coordinates for any background.
        Bitmap bitmap = Bitmap.createBitmap(48, 28, Bitmap.Config.ARGB_8888);
        view.getBackground().setBounds(0, 0, 48, 28);
        view.getBackground().draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void notificationRowsReadTheirRoadAndOpenForEditingOrAdding() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000027", "Hub");
        DeviceInfo sw = addSlave(hub, SlaveType.FB1_2, "Hall");
        GlobalData.editHost = sw;
        // A condition string for road B off, built by the simulator's conditionUtil from a
        // SwitchCtrlInfo.
        String roadBOff = sdk.conditionUtil.getFBSConditionValue(new SwitchCtrlInfo(false, false, true, false, false, false, false, false, false));
        // Inserts one notification for that condition with a delay of 0, so it reads as "notify
        // immediately".
        sdk.slaveHandle.toDeviceSlaveDurationNotifySet(home.mHomeId, sw.mDeviceId, ActionFullType.INSERT,
                new SlaveDurationNotify(0, true, 0, 1439, 0x7f, 0, roadBOff));
        // Each row reads its state and how long it has held it, whatever notifications are set: B and the door on 30 s ago.
        DeviceInfo door = addSlave(hub, SlaveType.DOOR_SENSOR, "Door");
        // Sixty seconds pass before anything changes, so road A's off time starts ahead of road
        // B's and the door's.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // This turns a road on; b_duration below then reads ON.
        sdk.thinkerHandle.toSwitchCtrl(home.mHomeId, sw.mDeviceId, 2, true);
        ((com.gl.sim.SimApi) sdk.api).trip(home.mHomeId, door.mDeviceId);
        // Thirty more seconds: B and the door have held their new state for 30 s, while A has been
        // off for 60 + 30 = 90 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        String min = context.getString(R.string.text_minute), sec = context.getString(R.string.text_second);
        GlobalData.editHost = door;
        GLSlaveDetail doorDetail = open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class));
        assertEquals(context.getString(R.string.text_ON) + "(30" + sec + ")", ((TextView) doorDetail.findViewById(R.id.text_duration)).getText().toString());
        GlobalData.editHost = sw;
        GLSlaveDetail detail = open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class));
        // Ninety seconds read as 1 minute 30 seconds.
        assertEquals(context.getString(R.string.text_OFF) + "(1" + min + "30" + sec + ")", ((TextView) detail.findViewById(R.id.a_duration)).getText().toString());
        assertEquals(context.getString(R.string.text_ON) + "(30" + sec + ")", ((TextView) detail.findViewById(R.id.b_duration)).getText().toString());
        detail.findViewById(R.id.rl_notify).performClick();
        // The notification list is opened from the intent that the notify row started.
        SlaveNotificationSetActivity list = open(SlaveNotificationSetActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.timer_list);

        // A tap on the first row starts the edit page; that intent is checked further down, after
        // the drawing checks.
        tapRow(rows, 0);
        // The row's switch looks like a switch: a rounded track, on and off told apart by the knob's side.
        Bitmap on = background(rows.getChildAt(0).findViewById(R.id.timer_switch));
        View offSwitch = new View(context);
        offSwitch.setBackgroundResource(R.drawable.sence_kaiguan_off);
        Bitmap off = background(offSwitch);
        // Clear corner pixels at (0,0) show that the track is rounded, in both states.
        assertEquals(0, Color.alpha(on.getPixel(0, 0)));
        assertEquals(0, Color.alpha(off.getPixel(0, 0)));
        // The knob, white, sits at x = 34 when on and at x = 14 when off, so its side tells the
        // states apart.
        assertEquals(Color.WHITE, on.getPixel(34, 14));
        assertEquals(Color.WHITE, off.getPixel(14, 14));
        // Where the off knob would be, the on switch is not white.
        assertNotEquals(Color.WHITE, on.getPixel(14, 14));
        // The row names the notification by its condition text, "b off", placed into the
        // immediate-notify string.
        assertEquals(context.getString(R.string.text_notify_immediately, "b off"),
                ((TextView) rows.getChildAt(0).findViewById(R.id.text_notify_name)).getText().toString());
        // The first row opens its notification for editing.
        assertTrue(shadowOf(list).getNextStartedActivity().getBooleanExtra("isEdit", false));
        tapRow(rows, 1);
        ArrayList<View> add = new ArrayList<>();
        // The second row is the Add row, told by its label.
        rows.getChildAt(1).findViewsWithText(add, context.getString(R.string.label_add_notification), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, add.size());
        // Its sign is a white plus on a round button, not a bare square.
        SceneActionTest.assertPlusSign(((android.widget.ImageView) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).getDrawable());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SlaveNotifyTimerActivity.class.getName(), next.getComponent().getClassName());
        // The Add row opens the timer page with isEdit false, that is, for a new notification.
        assertFalse(next.getBooleanExtra("isEdit", false));
        // One that waits 5 minutes reads as one sentence: when, and if what still holds.
        sdk.slaveHandle.toDeviceSlaveDurationNotifySet(home.mHomeId, sw.mDeviceId, ActionFullType.INSERT,
                new SlaveDurationNotify(0, true, 0, 1439, 0x7f, 300, roadBOff));
        // idle lets the list take the second notification, which moves the Add row to index 2.
        idle();
        tapRow(rows, 2); // the Add row, now third
        // A delay of 300 s reads as "5 min" in the sentence.
        assertEquals("Notify 5 min later if still b off", ((TextView) rows.getChildAt(1).findViewById(R.id.text_notify_name)).getText().toString());
    }

    @Test
    public void offlinePanelKeepsItsMode() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000028", "Hub");
        // The panel goes offline before its page opens, so the mode switch below is refused.
        GlobalData.editHost = addSlave(hub, SlaveType.MACRO_KEY_4, "Panel");
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, GlobalData.editHost.mDeviceId, false);
        GLSlaveDetail detail = open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class));
        detail.findViewById(R.id.pannl_swicht_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        // The panel's safe mode is still off in the simulator.
        assertFalse(sdk.slaveHandle.getSlaveState(home.mHomeId, GlobalData.editHost.mDeviceId).mMacroPanelSafeMode);

        // Online itself but behind an offline hub, it keeps its mode too, and the page says the change failed.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, GlobalData.editHost.mDeviceId, true);
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, hub.mDeviceId, false);
        // idle lets the changed online states reach the page before the switch is pressed again.
        idle();
        // The toast from the first failure is cleared, so only this attempt's toast is read.
        ShadowToast.reset();
        detail.findViewById(R.id.pannl_swicht_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(sdk.slaveHandle.getSlaveState(home.mHomeId, GlobalData.editHost.mDeviceId).mMacroPanelSafeMode);
    }

    @Test
    public void sceneSwitchGoingOfflineReadsDisconnected() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000057", "Hub");
        GLSlaveDetail detail = detailOf(hub, SlaveType.FEEDBACK_SWITCH_WITH_SCENARIO_2, "Hall");
        TextView online = detail.findViewById(R.id.item_io_online);
        // The scene switch starts online, shown as connected.
        assertEquals(context.getString(R.string.connstus_connected), online.getText().toString());
        // Gone offline while its page is open, it reads so.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, GlobalData.editHost.mDeviceId, false);
        // idle delivers the offline change to the open page.
        idle();
        assertEquals(context.getString(R.string.connstus_disconnect), online.getText().toString());
    }

    @Test
    public void refusedNotificationToggleSaysSoAtOnce() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000067", "Hub");
        DeviceInfo sw = addSlave(hub, SlaveType.FB1_2, "Hall");
        GlobalData.editHost = sw;
        // A road-A-on condition string, made the same way as road B's in the test above.
        String roadAOn = sdk.conditionUtil.getFBSConditionValue(new SwitchCtrlInfo(true, true, false, false, false, false, false, false, false));
        sdk.slaveHandle.toDeviceSlaveDurationNotifySet(home.mHomeId, sw.mDeviceId, ActionFullType.INSERT,
                new SlaveDurationNotify(0, true, 0, 1439, 0x7f, 0, roadAOn));
        SlaveNotificationSetActivity list = open(SlaveNotificationSetActivity.class, new Intent(context, SlaveNotificationSetActivity.class));
        // An offline switch refuses the change: the page says so at once, not after its 5 s wait.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, sw.mDeviceId, false);
        // idle delivers the switch's offline state to the list before the tap.
        idle();
        // The toast is cleared so that only the toggle's own result is read.
        ShadowToast.reset();
        RecyclerView rows = list.findViewById(R.id.timer_list);
        // The list is measured and laid out at a fixed 320 × 1600 px so that its rows have known
        // positions for the touch below.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 1600);
        // A tap on the row's switch, at its right end, turns the notification off.
        float x = 318, y = rows.getChildAt(0).getTop() + rows.getChildAt(0).getHeight() / 2f;
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, which makes it a tap.
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The clock is not moved on here, unlike in the timeout test, so a failure reported only
        // at the end of the wait would be missed.
        idle();
        assertEquals(context.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineSirenKeepsItsSong() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000029", "Hub");
        // The siren goes offline before the song page opens, so a new choice cannot reach it.
        GlobalData.editHost = addSlave(hub, SlaveType.SIREN, "Porch");
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, GlobalData.editHost.mDeviceId, false);
        SoundSongChooseAty songs = open(SoundSongChooseAty.class, new Intent(context, SoundSongChooseAty.class)
                .putExtra("songPos", 0).putExtra("songVolumn", 50).putExtra("bellType", false));
        // The third song row is picked.
        tapRow(songs.findViewById(R.id.listview), 2);
        idle();
        // The siren's settings are asked for again, so GlobalData.sirenInfoList is refilled from
        // the simulator.
        sdk.slaveHandle.thinkerSirenCheckReq(home.mHomeId, GlobalData.editHost.mDeviceId);
        idle();
        // Every entry must still carry voice 1, so a change that reached the offline siren would
        // fail here.
        for (com.gl.SirenInfo sound : GlobalData.sirenInfoList) {
            assertEquals(1, sound.mVoice);   // the alarm's song stays the first
        }
    }
}
