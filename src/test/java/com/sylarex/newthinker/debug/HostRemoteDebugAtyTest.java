/*
 * Tests the hub's remote-assist page, with a hub bound in each test through bindHub, which also
 * makes it GlobalData.editHost. Switching assist on must show the port card with a port other than
 * "0", and switching it off must hide it. A second screen then reads the state back from the hub
 * as off. With the SDK network stopped, the switch flips at once and stays on until looper time
 * passes the request timeout; then a toast shows and the switch reverts.
 */
package com.sylarex.newthinker.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The hub's remote-assist switch, its port, and a request the hub never answers. */
@RunWith(RobolectricTestRunner.class)
public class HostRemoteDebugAtyTest extends HubTestBase {

    @Test
    public void switchingAssistOnShowsTheHubsPortAndOffHidesIt() {
        bindHub();
        HostRemoteDebugAty screen = open(HostRemoteDebugAty.class);
        idle();
        CompoundButton sw = screen.findViewById(R.id.debug_switch);
        View portCard = screen.findViewById(R.id.port_view);
        // A freshly bound hub starts with assist off.
        assertFalse(sw.isChecked());

        sw.performClick();
        idle();
        assertTrue(sw.isChecked());
        assertEquals(View.VISIBLE, portCard.getVisibility());
        assertNotEquals("0", ((TextView) screen.findViewById(R.id.text_port)).getText().toString());

        sw.performClick();
        idle();
        assertFalse(sw.isChecked());
        // The card becomes INVISIBLE rather than GONE, so it keeps its space on the page.
        assertEquals(View.INVISIBLE, portCard.getVisibility());
        assertFalse(screen.findViewById(R.id.text_port).isShown());
        // The hub itself holds the state: a fresh screen reads it back as off.
        HostRemoteDebugAty again = open(HostRemoteDebugAty.class);
        idle();
        assertFalse(((CompoundButton) again.findViewById(R.id.debug_switch)).isChecked());
    }

    @Test
    public void unansweredRequestTimesOutAndRevertsTheSwitch() {
        bindHub();
        HostRemoteDebugAty screen = open(HostRemoteDebugAty.class);
        idle();
        CompoundButton sw = screen.findViewById(R.id.debug_switch);
        // Stopping the network means the request below never gets a reply.
        sdk.api.networkStop();
        try {
            sw.performClick();
            idle();
            // The switch shows on at once from the click itself, before any answer could arrive.
            assertTrue(sw.isChecked());
            // This advances the main looper clock 61 s without real waiting, so any timeout of up
            // to 61 s posted there fires.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(screen.getString(R.string.text_request_time_out), ShadowToast.getTextOfLatestToast());
            assertFalse(sw.isChecked());
        } finally {
            // ApiManager.getInstance gives one SDK for the whole process, so a stopped network
            // would carry into later tests unless it is restarted here.
            sdk.api.networkContinue();
        }
    }
}
