/*
 * Drives the socket-binding wizard end to end against the SDK in TremoteBase: a hub, a socket and
 * a TV remote under the hub are set up, then the test picks the socket in the chooser, switches it
 * on, presses the TV power key and checks that the remote's state now holds the socket's MD5. The
 * wizard's step fragments are private fields read by name, and the chooser's result is passed back
 * by hand, as Android would.
 */
package com.sylarex.newthinker.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.PlugCtrlState;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A TV remote is bound to the socket its TV is plugged into, once the TV's power key changes the socket's load. */
@RunWith(RobolectricTestRunner.class)
public class SocketBindingActivityTest extends TremoteBase {

    private static Fragment step(SocketBindingActivity screen, String name) {
        // ReflectionHelpers reads the field by its name at run time, so renaming stepOneFrg,
        // stepTwoFrg or stepThreeFrg in the activity breaks this test at run time, not at compile
        // time.
        return ReflectionHelpers.getField(screen, name);
    }

    @Test
    public void tvPowerKeyThroughTheHubBindsTheSocket() {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        DeviceInfo socket = bindWifi(SylarexType.PLUG_POWER);
        // Names the socket through a system property, which the finally block clears so later
        // tests don't see it.
        System.setProperty("sim.applianceSocket", socket.mName);
        GlobalData.editHost = addSub(hub, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), 21, "TV");
        // Closed at the end, so that it hears no later test's broadcasts.
        ActivityController<SocketBindingActivity> controller = Robolectric.buildActivity(SocketBindingActivity.class).setup();
        try {
            SocketBindingActivity screen = controller.get();
            step(screen, "stepOneFrg").getView().findViewById(R.id.next_btn).performClick();
            // The next button starts the chooser for a result; its intent is reused to build the
            // chooser so that any extras it carries reach it.
            Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
            SocketChooseActivity chooser = Robolectric.buildActivity(SocketChooseActivity.class, choose).setup().get();
            tap((RecyclerView) chooser.findViewById(R.id.recyclerview), 0);
            ((android.view.View) ReflectionHelpers.getField(chooser.findViewById(R.id.title), "rightText")).performClick();
            // Hands the chooser's result code back to the wizard, with no data.
            shadowOf(screen).receiveResult(choose, shadowOf(chooser).getResultCode(), null);
            assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

            // Step two: the socket is switched on.
            sdk.plugHandle.plugCtrl(homeId, socket.mDeviceId, new PlugCtrlState(true, false, false, false, true, false, false, false));
            // Runs the main looper so the plug-control result reaches the wizard before step two's
            // button is pressed.
            idle();
            step(screen, "stepTwoFrg").getView().findViewById(R.id.next_btn).performClick();
            Button power = step(screen, "stepThreeFrg").getView().findViewById(R.id.ok_btn);
            assertEquals(screen.getString(R.string.text_door_open), power.getText().toString());
            power.performClick();
            idle();
            // Page 3 is the fourth page, reached only after the power key has been handled.
            assertEquals(3, screen.viewPager.getCurrentItem());
            // The binding is read back from the remote's own state, keyed by the remote's device
            // id.
            assertEquals(socket.mMd5, sdk.rcHandle.getRcState(homeId, GlobalData.editHost.mDeviceId).mSocketMD5);
        } finally {
            // Tears down in the finally block even when an assertion fails.
            controller.pause().stop().destroy();
            System.clearProperty("sim.applianceSocket");
        }
    }
}
