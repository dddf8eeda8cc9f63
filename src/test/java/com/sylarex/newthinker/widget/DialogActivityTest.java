/*
 * Tests DialogActivity's alarm popup and DevStateErrorDialogAty, using the account and device
 * helpers from AccountScreenTestBase. alarm opens the alarm popup for a home and device, and the
 * local receiver it registers records every "deviceCloseAlarmOk" broadcast into answers. shown
 * returns the latest dialog as a CustomAlertDialog. The alarm tests check which button sends the
 * close-alarm answer, finishes the activity and clears GlobalData.mDialogActivity. The error-popup
 * test checks that only one popup opens at a time and that a hub going offline also opens it.
 */
package com.sylarex.newthinker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.AccountScreenTestBase;
import com.sylarex.newthinker.slave.GLSlaveDetail;
import com.sylarex.newthinker.view.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.sdk.callback.DeviceObserver;

import java.util.ArrayList;
import java.util.List;

/** The alarm popup's buttons and the device-state error popup. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest extends AccountScreenTestBase {

    /**
     * Holds the action of each close-alarm broadcast heard; JUnit makes a new instance for every
     * test, so it starts empty.
     */
    private final List<String> answers = new ArrayList<>();

    private DialogActivity alarm(String homeId, int deviceId) {
        // Registered through LocalBroadcastManager, so only local broadcasts reach it. Every alarm
        // call adds another receiver that writes into the same list.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                answers.add(i.getAction());
            }
        }, new IntentFilter("deviceCloseAlarmOk"));
        // Set to true before opening, so the test can see the activity clear it.
        GlobalData.mDialogActivity = true;
        // The action and the homeId, deviceId and isFromUser extras are what the activity reads to
        // show the alarm.
        Intent intent = new Intent(app, DialogActivity.class).setAction("showAlarmingView")
                .putExtra("homeId", homeId).putExtra("deviceId", deviceId).putExtra("isFromUser", true);
        return open(DialogActivity.class, intent);
    }

    private static CustomAlertDialog shown() {
        return (CustomAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void cancelClosesTheAlarmOnTheHub() {
        signedInAccount();
        String homeId = newHome("Lake house");
        int deviceId = bindNearbyDevice(homeId);
        DialogActivity activity = alarm(homeId, deviceId);
        String message = ((TextView) shown().findViewById(R.id.message)).getText().toString();
        // The message names the home the alarm belongs to.
        assertEquals(String.format(app.getString(R.string.text_isclose_sound_alarm), "Lake house"), message);
        // The buttons say what they do: view the cameras, turn the siren off.
        assertEquals(app.getString(R.string.label_alarm_view_cameras),
                ((TextView) shown().findViewById(R.id.positiveButton)).getText().toString());
        assertEquals(app.getString(R.string.label_alarm_siren_off),
                ((TextView) shown().findViewById(R.id.negativeButton)).getText().toString());

        shown().findViewById(R.id.negativeButton).performClick();
        idle();
        // Siren off sends exactly one close-alarm answer, then finishes the activity and clears
        // the flag.
        assertEquals(List.of("deviceCloseAlarmOk"), answers);
        assertTrue(activity.isFinishing());
        assertFalse(GlobalData.mDialogActivity);
    }

    @Test
    public void closeButtonOnlyLeavesAndAnotherAlarmReplacesThePopup() {
        signedInAccount();
        String homeId = newHome("Flat");
        int deviceId = bindNearbyDevice(homeId);
        DialogActivity activity = alarm(homeId, deviceId);
        // One close control: its word sits in the close row, not beside a second copy.
        assertEquals(shown().findViewById(R.id.rl_close_dialog), shown().findViewById(R.id.close_dialog).getParent());
        // Closing only leaves: no answer is broadcast, and the flag is still cleared.
        shown().findViewById(R.id.close_dialog).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(answers.isEmpty());
        assertFalse(GlobalData.mDialogActivity);

        DialogActivity second = alarm(homeId, deviceId);
        // This goes through the app's global broadcasts, not the local manager. It finishes the
        // second popup without sending an answer.
        app.sendBroadcast(new Intent("finishActivity"));
        idle();
        assertTrue(second.isFinishing());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void alarmWithoutHomeOrDeviceShowsNothing() {
        // An empty home id finishes the activity at once, and so does an intent with no action or
        // extras.
        DialogActivity activity = alarm("", 4);
        assertTrue(activity.isFinishing());
        assertTrue(open(DialogActivity.class, new Intent(app, DialogActivity.class)).isFinishing());
    }

    @Test
    public void deviceErrorPopupIsNamedAndConfirmAllowsTheNext() {
        signedInAccount();
        // The SDK keeps the observers it was first given; this one starts screens in this test's app.
        sdk.deviceHandle.init(new DeviceObserver(app));
        String homeId = newHome("Flat");
        int hubId = bindNearbyDevice(homeId);
        // Inserts a door sensor under the hub through the host's sub-device request.
        sdk.slaveHandle.thinkerSubSetReqHost(homeId, hubId, 0, ActionFullType.INSERT, new SubDevInfo(0, DeviceMainType.SLAVE,
                SlaveType.DOOR_SENSOR.ordinal(), 0, 0, CarrierType.CARRIER_38, "Door", new ArrayList<>(), "", 0), false);
        idle();
        // The current home is set by matching the new home's id in the SDK's home list.
        for (HomeInfo home : sdk.homeHandle.getHomeList()) {
            if (home.mHomeId.equals(homeId)) {
                GlobalData.currentHome = home;
            }
        }
        List<DeviceInfo> devices = sdk.roomHandle.getDeviceListAll(homeId);
        // The sensor is the last entry in the home's device list.
        GlobalData.editHost = devices.get(devices.size() - 1);
        // The sensor goes off line: its page's state check answers with an error; a second check waits for the first popup.
        ((SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        open(GLSlaveDetail.class);
        idle();
        // The first page's check queues the error popup; its intent is kept and opened later.
        Intent started = shadowOf(app).getNextStartedActivity();
        open(GLSlaveDetail.class);
        idle();
        // While that popup is still pending, a second page's check starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        DevStateErrorDialogAty activity = open(DevStateErrorDialogAty.class, started);
        assertEquals("Door", ((TextView) shown().findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.text_dev_state_error_tip),
                ((TextView) shown().findViewById(R.id.message)).getText().toString());
        shown().findViewById(R.id.positiveButton).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Confirming finishes the popup and clears the flag, which lets a later check open a popup
        // again.
        assertFalse(GlobalData.devErrorDialogShow);
        // Back on line, its page opens no popup.
        ((SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, true);
        open(GLSlaveDetail.class);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Its hub goes off line (the sensor on line): the check goes through the hub, and the popup opens.
        ((SimApi) sdk.api).setOnline(homeId, hubId, false);
        open(GLSlaveDetail.class);
        idle();
        started = shadowOf(app).getNextStartedActivity();
        // When nothing was started, null is compared instead, so the check fails on a name
        // mismatch rather than a NullPointerException.
        assertEquals(DevStateErrorDialogAty.class.getName(), started == null ? null : started.getComponent().getClassName());
        open(DevStateErrorDialogAty.class, started);
        // Confirming here leaves the error-popup flag cleared at the end of the test.
        shown().findViewById(R.id.positiveButton).performClick();
        idle();
    }
}
