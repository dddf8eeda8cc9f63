/*
 * Drives the curtain settings page against the simulated hub: each test adds a hub and a curtain
 * sub-device, opens the page for it, clicks its keys and reads the simulated state back through
 * slaveHandle. Close and open are checked as curtain states 100 and 0, and a reverse as a swap of
 * that state with a success toast. Offline cases expect the state left unchanged. A second test
 * stops the network to reach the page's timeout message, and a third opens the details page
 * through DeviceUtils and checks that each value sits beside its label.
 */
package com.sylarex.newthinker.slave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A curtain motor on the hub is closed, opened and has its direction reversed from its settings page. */
@RunWith(RobolectricTestRunner.class)
public class AutoCurtainSetAtyTest extends SlaveSimTestBase {

    @Test
    public void curtainClosesOpensAndReverses() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000001", "Hub");
        // The curtain is added under this hub, so a command to it depends on the hub being
        // reachable as well as on the curtain itself; the last part of the test relies on this.
        DeviceInfo curtain = addSlave(hub, SlaveType.CURTAIN, "Curtain");
        // The page finds its device from the editDevId extra, which carries the curtain's id.
        AutoCurtainSetAty activity = open(AutoCurtainSetAty.class,
                new Intent(context, AutoCurtainSetAty.class).putExtra("editDevId", curtain.mDeviceId));

        activity.findViewById(R.id.curtain_close).performClick();
        // idle lets the queued command and the simulator's reply run before the state is read.
        idle();
        // Close leaves the simulated state at 100, the value this test reads as closed.
        assertEquals(100, sdk.slaveHandle.getSlaveState(home.mHomeId, curtain.mDeviceId).mCurtainState);

        activity.findViewById(R.id.cutain_open).performClick();
        idle();
        // Open brings the state to 0.
        assertEquals(0, sdk.slaveHandle.getSlaveState(home.mHomeId, curtain.mDeviceId).mCurtainState);

        // Reversing the motor turns what was open into closed, and the page confirms it.
        activity.findViewById(R.id.curtain_change_dir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        // The reverse swapped the state from 0 (open) to 100 (closed).
        assertEquals(100, sdk.slaveHandle.getSlaveState(home.mHomeId, curtain.mDeviceId).mCurtainState);

        // An offline motor takes no command: it stays closed, and a reverse is reported as failed.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, curtain.mDeviceId, false);
        activity.findViewById(R.id.cutain_open).performClick();
        idle();
        // Still 100: the open command never reached the offline curtain.
        assertEquals(100, sdk.slaveHandle.getSlaveState(home.mHomeId, curtain.mDeviceId).mCurtainState);
        activity.findViewById(R.id.curtain_change_dir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(100, sdk.slaveHandle.getSlaveState(home.mHomeId, curtain.mDeviceId).mCurtainState);

        // Online itself but behind an offline hub, it takes none either: it stays closed.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, curtain.mDeviceId, true);
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, hub.mDeviceId, false);
        activity.findViewById(R.id.cutain_open).performClick();
        idle();
        // Still 100, although the curtain itself is back online, because its hub is not.
        assertEquals(100, sdk.slaveHandle.getSlaveState(home.mHomeId, curtain.mDeviceId).mCurtainState);
        // Its Rooms tile reads it offline, as the hub it goes through is.
        assertEquals(context.getString(R.string.text_offline), DeviceUtils.getDeviceStatusText(context, curtain));
    }

    @Test
    public void unansweredReverseTimesOut() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000003", "Hub");
        DeviceInfo curtain = addSlave(hub, SlaveType.CURTAIN, "Curtain");
        AutoCurtainSetAty activity = open(AutoCurtainSetAty.class,
                new Intent(context, AutoCurtainSetAty.class).putExtra("editDevId", curtain.mDeviceId));
        // The hub cannot be reached, so no result comes: after 5 s the page reports a timeout.
        sdk.api.networkStop();
        // With the network stopped, the reverse below gets no answer, which leaves the page
        // waiting.
        activity.findViewById(R.id.curtain_change_dir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // This moves the main looper's clock on by five seconds, the page's wait, so that the
        // timeout message gets posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The timeout text is read from the latest dialog's simplehud_message view, not from a
        // toast.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message);
        assertEquals(context.getString(R.string.text_net_out_time), message.getText().toString());
    }

    @Test
    public void detailsShowEachValueBesideItsLabel() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000002", "Hub");
        // The details page is handed its device through GlobalData.editHost rather than an intent
        // extra.
        GlobalData.editHost = addSlave(hub, SlaveType.CURTAIN, "Curtain");
        // The room list's edit mode opens the details this way, from its activity.
        ActivityController<android.app.Activity> list = Robolectric.buildActivity(android.app.Activity.class).setup();
        DeviceUtils.openDeviceDetail(list.get(), true);
        // The intent that openDeviceDetail started is captured and opened, so the checks run on
        // the very page it chose.
        GLAutoCurtainDetail details = open(GLAutoCurtainDetail.class, shadowOf(list.get()).getNextStartedActivity());
        HomeScreensTestBase.assertBeside(details.findViewById(R.id.dev_name), context.getString(R.string.text_dev_name));
        HomeScreensTestBase.assertBeside(details.findViewById(R.id.room_name), context.getString(R.string.text_room));
        // The host row's label is the hub type's name, because the curtain hangs off a hub of that
        // type.
        HomeScreensTestBase.assertBeside(details.findViewById(R.id.host_name), context.getString(R.string.thinker));
        HomeScreensTestBase.assertBeside(details.findViewById(R.id.text_curtain_state), context.getString(R.string.text_ez_device_state));
        // The caller activity is taken through pause, stop and destroy once the checks are done.
        list.pause().stop().destroy();
    }
}
