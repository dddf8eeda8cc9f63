/*
 * Robolectric tests of the WAN setting page. One saves a static uplink address on the hub and
 * checks that a second page reads it back. The other scans for Wi-Fi networks, whose results come
 * from the thinker.wifiList system property. wired() finds the wired fragment, and the tests then
 * read its viewPager and fragments list directly.
 */
package com.sylarex.newthinker.devinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;
import com.sylarex.newthinker.devinfo.fragment.StaticConfigFrg;
import com.sylarex.newthinker.devinfo.fragment.WiredConnectionFrg;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WAN: a static uplink address saved on the hub comes back in the form when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class OuterWorkSettingAtyTest extends HubTestBase {

    /**
     * Returns the first WiredConnectionFrg in the page's fragment manager, and fails the test if
     * there is none.
     */
    private static WiredConnectionFrg wired(OuterWorkSettingAty screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WiredConnectionFrg) {
                return (WiredConnectionFrg) f;
            }
        }
        throw new AssertionError("no wired page");
    }

    @Test
    public void staticAddressIsSavedOnTheHubAndReadBack() {
        bindHub();
        OuterWorkSettingAty screen = open(OuterWorkSettingAty.class);
        WiredConnectionFrg wired = wired(screen);
        // A new hub takes its address by DHCP; the user picks the static page and fills it.
        assertEquals(1, wired.viewPager.getCurrentItem());
        // The chosen tabs show as chosen: Wired (the first page) and Dynamic.
        assertTrue(screen.findViewById(R.id.link_ly).getBackground() != null && screen.findViewById(R.id.wifi_link_ly).getBackground() == null);
        // A tab counts as chosen when it has a background and the other tab has none.
        assertTrue(screen.findViewById(R.id.dynamic_ly).getBackground() != null && screen.findViewById(R.id.static_ly).getBackground() == null);
        // Switches the wired pager to the static form. The dynamic form was page 1 before the
        // switch.
        screen.findViewById(R.id.static_ly).performClick();
        // Page 0 of the fragments list is the static form, the same page the reopened screen shows
        // first.
        StaticConfigFrg form = (StaticConfigFrg) wired.fragments.get(0);
        form.ipEdit.setText("192.168.1.20");
        form.maskEdit.setText("255.255.255.0");
        form.hostEdit.setText("192.168.1.1");
        form.dnsEdit.setText("192.168.1.2");
        // The save button is the toolbar's right-hand one.
        CommonToolbar toolbar = screen.findViewById(R.id.topbar);
        // The save button is found by position: the toolbar's last child is a group, and its child
        // 1 is the button. A change in the toolbar layout moves it.
        ViewGroup right = (ViewGroup) toolbar.getChildAt(toolbar.getChildCount() - 1);
        right.getChildAt(1).performClick();
        // The idle lets the save reach the simulated hub and its reply come back before the toast
        // and finishing state are read.
        idle();
        assertEquals(screen.getString(R.string.text_config_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The new page takes its settings from the hub, so it opens on page 0 (static) with the
        // static tab chosen.
        OuterWorkSettingAty again = open(OuterWorkSettingAty.class);
        WiredConnectionFrg wiredAgain = wired(again);
        assertEquals(0, wiredAgain.viewPager.getCurrentItem());
        assertTrue(again.findViewById(R.id.static_ly).getBackground() != null && again.findViewById(R.id.dynamic_ly).getBackground() == null);
        StaticConfigFrg shown = (StaticConfigFrg) wiredAgain.fragments.get(0);
        assertEquals("192.168.1.20", shown.ipEdit.getText().toString());
        // The field's label is the first child of the row that holds the field.
        assertEquals(again.getString(R.string.label_ip_address), ((TextView) ((ViewGroup) shown.ipEdit.getParent()).getChildAt(0)).getText().toString());
        assertEquals("255.255.255.0", shown.maskEdit.getText().toString());
        assertEquals("192.168.1.1", shown.hostEdit.getText().toString());
        assertEquals("192.168.1.2", shown.dnsEdit.getText().toString());
    }

    @Test
    public void wifiScanListsTheNetworksInTheHubsRange() {
        // Two entries separated by ";", each a network name and the text after ":". The list must
        // show exactly two rows, Attic then Cafe, in this order.
        System.setProperty("thinker.wifiList", "Attic:attic-pass;Cafe:");
        try {
            bindHub();
            OuterWorkSettingAty screen = open(OuterWorkSettingAty.class);
            screen.findViewById(R.id.wifi_link_ly).performClick();
            // The scan result arrives only after the idle, so the row count is read after it.
            screen.findViewById(R.id.scanf_btn).performClick();
            idle();
            RecyclerView list = screen.findViewById(R.id.listview);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("Attic", rowText(list, 0, R.id.txtSSID));
            assertEquals("Cafe", rowText(list, 1, R.id.txtSSID));
            // The password is hidden as on the login screen.
            EditText password = screen.findViewById(R.id.wifiPaw);
            // Both flags must be set: the text class with the password variation, as one combined
            // input type.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        } finally {
            // The property is cleared in finally, so later tests see no scan list even when an
            // assertion fails.
            System.clearProperty("thinker.wifiList");
        }
    }
}
