/*
 * Signs up, creates a home holding one Wi-Fi curtain, puts the curtain on the home's quick
 * buttons, then drives the quick panel that a tap on that button opens from the Home tab. The
 * single test runs in order. The panel's words must be visible, and Close must set the state read
 * back from the sdk. Detail must open a page whose values sit beside their labels. Once the
 * curtain is offline, an Open tap must leave the state as it was. One panel instance serves every
 * step.
 */
package com.sylarex.newthinker.home.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.devinfo.GLWiFiCurtainDetailAty;
import com.sylarex.newthinker.fragment.HomeFragment;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The Wi-Fi curtain's quick panel, opened from its quick button on the Home tab, drives the curtain. */
@RunWith(RobolectricTestRunner.class)
public class WiFiCurtainControlWidgetActivityTest extends HomeScreensTestBase {

    @Test
    public void quickPanelShowsEveryKeyWithItsWordAndClosesTheCurtain() {
        signUp();
        HomeInfo home = createHome("Villa");
        DeviceInfo curtain = addDevice(home, DeviceMainType.SYLAREX, SylarexType.WIFI_CURTAIN.ordinal(), 0, "Curtain");
        // The tap on item 0 of the Home tab's list below expects this quick button to be there.
        quickButtons(home, curtain.mDeviceId);
        MainActivity main = open(MainActivity.class);
        idle();
        View tab = null;
        // The Home tab is taken from the attached fragments. With more than one HomeFragment the
        // last one's view wins; with none, tab stays null and the findViewById below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                tab = f.getView();
            }
        }
        tapItem((RecyclerView) tab.findViewById(R.id.item_list), 0);
        // The panel is built from the exact intent the main screen started, so it sees the extras
        // the tap put there.
        WiFiCurtainControlWidgetActivity panel = open(WiFiCurtainControlWidgetActivity.class, shadowOf(main).getNextStartedActivity());

        // Open, Stop and Close show their words, and the ends of the slider theirs, all on the screen.
        View root = panel.getWindow().getDecorView();
        for (int word : new int[]{R.string.label_open, R.string.label_stop, R.string.text_close, R.string.text_bright, R.string.text_dark}) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, panel.getString(word), View.FIND_VIEWS_WITH_TEXT);
            // A word passes only if some view shows it and the first such view has part of itself
            // on screen; the message names the word that failed.
            assertTrue(panel.getString(word), !found.isEmpty() && found.get(0).getGlobalVisibleRect(new Rect()));
        }
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(panel.findViewById(R.id.close_btn), panel.getString(R.string.text_close));
        panel.findViewById(R.id.close_btn).performClick();
        idle();
        // The state is read from the sdk's single handle, not from the panel, so this checks that
        // the command reached the curtain's record.
        assertEquals(100, sdk.singleHandle.getWifiCurtainState(home.mHomeId, curtain.mDeviceId));

        // Detail opens the curtain's page: each value beside its label.
        panel.findViewById(R.id.btn_detail).performClick();
        GLWiFiCurtainDetailAty details = open(GLWiFiCurtainDetailAty.class, shadowOf(panel).getNextStartedActivity());
        assertBeside(details.findViewById(R.id.room_name), text(R.string.text_room));
        assertBeside(details.findViewById(R.id.dev_name), text(R.string.text_dev_name));
        assertBeside(details.findViewById(R.id.text_curtain_state), text(R.string.text_ez_device_state));
        assertBeside(details.findViewById(R.id.version), text(R.string.label_firmware_version));
        assertBeside(details.findViewById(R.id.ip_show), text(R.string.label_ip_address));
        assertBeside(details.findViewById(R.id.mac_show), text(R.string.label_mac_address));

        // An offline curtain takes no command: it stays closed.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, curtain.mDeviceId, false);
        panel.findViewById(R.id.open_btn).performClick();
        idle();
        // The same 100 as after Close: the Open tap on the offline curtain changed nothing.
        assertEquals(100, sdk.singleHandle.getWifiCurtainState(home.mHomeId, curtain.mDeviceId));
    }
}
