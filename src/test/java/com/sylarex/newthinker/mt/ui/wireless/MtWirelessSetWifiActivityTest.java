/*
 * Checks the air switch's wireless set-up, from the ready screen to the Wi-Fi screen. The networks
 * the switch reports are injected through the mt.wifiList system property. Wi-Fi and connectivity
 * are shadowed so the phone appears connected to an access point whose BSSID is the switch's MAC.
 * The test then follows the ready screen's started intent and tries three joins. Only the join
 * whose SSID and password match a listed entry makes sdk.mtHandle.checkIsLocalDiscover report the
 * MAC.
 */
package com.sylarex.newthinker.mt.ui.wireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.queeclink.home.R;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Air switch, Wi-Fi set-up: the switch lists the networks in its range and joins one only with its password. */
@RunWith(RobolectricTestRunner.class)
public class MtWirelessSetWifiActivityTest extends TremoteBase {
    /**
     * This is the BSSID set below with its colons dropped and its letters uppercased,
     * "a0:b1:c2:d3:e4:f5" becoming "A0B1C2D3E4F5". The intent's Mac extra must equal this form.
     */
    private static final String MAC = "A0B1C2D3E4F5";

    @After
    public void clearNetworks() {
        // System properties are process-wide, so the list is cleared after every test, pass or
        // fail, to keep it out of other tests.
        System.clearProperty("mt.wifiList");
    }

    /**
     * Each join builds a fresh screen from the same intent, so a failed attempt leaves nothing
     * behind on the screen the next attempt uses.
     */
    private MtWirelessSetWifiActivity join(Intent setWifi, String ssid, String password) {
        MtWirelessSetWifiActivity screen = Robolectric.buildActivity(MtWirelessSetWifiActivity.class, setWifi).setup().get();
        ((EditText) screen.findViewById(R.id.ssidEdt)).setText(ssid);
        ((EditText) screen.findViewById(R.id.pswEdt)).setText(password);
        screen.findViewById(R.id.okBtn).performClick();
        // The idle lets the join's outcome settle before the caller checks discovery.
        idle();
        return screen;
    }

    @Test
    public void switchJoinsAListedNetworkWithItsPassword() {
        // Entries are name:password pairs separated by semicolons, and Guest has an empty
        // password. The SSIDList extra joins the names in order with commas, giving "Home,Guest".
        System.setProperty("mt.wifiList", "Home:secret88;Guest:");
        // The phone is on the switch's own access point.
        WifiInfo ap = ShadowWifiInfo.newInstance();
        // This BSSID is what lets the ready screen report the Mac extra asserted below.
        shadowOf(ap).setBSSID("a0:b1:c2:d3:e4:f5");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(ap);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        // Reports Wi-Fi as connected, alongside the connection info set above.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        MtWirelessConfigReadyActivity ready = Robolectric.buildActivity(MtWirelessConfigReadyActivity.class).setup().get();
        ready.findViewById(R.id.btn_mt_next).performClick();
        idle();
        Intent setWifi = shadowOf(ready).getNextStartedActivity();
        // The names come from the property, in the same order they were listed.
        assertEquals("Home,Guest", setWifi.getStringExtra("SSIDList"));
        assertEquals(MAC, setWifi.getStringExtra("Mac"));
        // The first attempt uses a listed network with the wrong password.
        MtWirelessSetWifiActivity screen = join(setWifi, "Home", "wrong");
        // The network and the password stand beside their labels; the password is hidden as on the login screen.
        assertEquals(screen.getString(R.string.label_wifi_name_ssid), ((TextView) ((ViewGroup) screen.findViewById(R.id.ssidEdt).getParent()).getChildAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.label_wifi_password), ((TextView) ((ViewGroup) screen.findViewById(R.id.pswEdt).getParent()).getChildAt(0)).getText().toString());
        // The input type must be exactly text plus the password variation, so any extra flag makes
        // the equality fail.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) screen.findViewById(R.id.pswEdt)).getInputType());
        // The password key says what a tap does.
        assertEquals(screen.getString(R.string.label_show_password), ((TextView) screen.findViewById(R.id.togglePwd)).getText().toString());
        // The list has two rows, one for each entry in the property.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.wifi_list)).getAdapter().getItemCount());
        assertFalse(sdk.mtHandle.checkIsLocalDiscover(MAC));
        // Office is not listed, so even with an empty password the switch is not discovered.
        join(setWifi, "Office", "");
        assertFalse(sdk.mtHandle.checkIsLocalDiscover(MAC));

        join(setWifi, "Home", "secret88");
        // Only the listed name with its own password, Home and secret88, makes the switch
        // discoverable.
        assertTrue(sdk.mtHandle.checkIsLocalDiscover(MAC));
    }
}
