/*
 * Checks the hub set-up screen ThinkerConfig, a ViewPager of fragment pages opened with the
 * Thinker device type. openSetup must run first, because it sets the screen that page() searches.
 * page() finds a view by the class of its fragment rather than by pager index. The wired test
 * checks the Wi-Fi page layout, then walks pages 2 and 3 to a discovery that starts the bind
 * screen with an unbound hub. The hotspot test checks that choosing Wi-Fi passes the hub type on
 * to ThinkerConfigActivity.
 */
package com.sylarex.newthinker.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gl.DiscoverType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.config.fragment.AirkissFrg;
import com.sylarex.newthinker.config.fragment.ConnectIsOKFrg;
import com.sylarex.newthinker.config.fragment.WiredConnectFrg;
import com.sylarex.newthinker.config.fragment.WiredWirelessChooseFrg;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.firmwareupdate.DeviceBindActivity;
import com.sylarex.newthinker.thinkerConfig.ThinkerConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub set-up pager, wired path to discovery and binding, and the entry to the hotspot path. */
@RunWith(RobolectricTestRunner.class)
public class ThinkerConfigTest extends HubTestBase {

    /**
     * Null until openSetup runs; every page() lookup reads it.
     */
    private ThinkerConfig screen;

    private void openSetup() {
        Intent intent = new Intent(context, ThinkerConfig.class);
        intent.putExtra("devType", AddDevType.Thinker.ordinal());
        screen = open(ThinkerConfig.class, intent);
    }

    /**
     * Returns the view from the first fragment of that class held by the fragment manager. The
     * fragment's view must already be created, and if no fragment of the class is present the test
     * fails with its name.
     */
    private View page(Class<? extends Fragment> type, int viewId) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(viewId);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void wiredHubIsFoundOnTheLanAndGoesToBinding() {
        // An unbound hub is placed on the LAN before the screen opens, so the discovery behind the
        // last page has one to find; only its type is checked later.
        nearbyHub();
        openSetup();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The wired choice is read as a TextView, so its label text can be compared with the
        // string resource.
        assertEquals(screen.getString(R.string.text_wired_option), ((TextView) page(WiredWirelessChooseFrg.class, R.id.wired_img)).getText().toString());
        // The Wi-Fi page: the network above the password, each under its label; its three controls are buttons.
        assertTrue(page(AirkissFrg.class, R.id.current_net).getTop() < page(AirkissFrg.class, R.id.pwd).getTop());
        assertEquals(screen.getString(R.string.label_wifi_network), ((TextView) page(AirkissFrg.class, R.id.current_net_label)).getText().toString());
        // The password is hidden as on the login screen.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((TextView) page(AirkissFrg.class, R.id.pwd)).getInputType());
        // All three Wi-Fi page controls must be Button instances, not just clickable views.
        assertTrue(page(AirkissFrg.class, R.id.change_wifi) instanceof Button && page(AirkissFrg.class, R.id.can_not_get_wifi) instanceof Button
                && page(AirkissFrg.class, R.id.confirm) instanceof Button);
        // The wired choice jumps straight to index 2 (WiredConnectFrg), and its Next moves to 3
        // (ConnectIsOKFrg).
        page(WiredWirelessChooseFrg.class, R.id.wired_img).performClick();
        assertEquals(2, pager.getCurrentItem());
        page(WiredConnectFrg.class, R.id.next_btn).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The id is spelled "confrim" in the layout.
        page(ConnectIsOKFrg.class, R.id.confrim).performClick();
        // The idle runs the discovery replies posted to the main looper before the started screen
        // is read.
        idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceBindActivity.class.getName(), next.getComponent().getClassName());
        // NO_HOME marks the found hub as not yet bound, which is the case the bind screen handles.
        assertEquals(DiscoverType.NO_HOME, GlobalData.editDiscDevInfo.getDiscoverEnum());
        assertEquals(SylarexType.THINKER, GlobalData.editDiscDevInfo.getSylarexType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hotspotChoiceHandsTheHubTypeToTheApSetup() {
        // No hub is placed here, because this path only hands over to another screen.
        openSetup();
        page(WiredWirelessChooseFrg.class, R.id.wifi).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThinkerConfigActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison instead of passing by chance.
        assertEquals(AddDevType.Thinker.ordinal(), next.getIntExtra("devType", -1));
        assertTrue(screen.isFinishing());
    }
}
