/*
 * Drives Wi-Fi socket set-up end to end on the account and home that HubTestBase signs in before
 * each test. The SDK's SimApi places a plug waiting for set-up, and Robolectric shadows make the
 * phone look joined to a home Wi-Fi with location on. The test then types the Wi-Fi password on
 * SocketConfig and confirms, and polls with real sleeps until the screen starts the bind screen.
 * It reopens the bind screen with that same intent and taps bind, and the placed plug must end up
 * as the home's device with its own md5 and the PLUG type.
 */
package com.sylarex.newthinker.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.gl.DeviceInfo;
import com.gl.RoomInfo;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.firmwareupdate.DeviceBindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;

/** Wi-Fi socket set-up: the socket waiting nearby takes the home Wi-Fi by Esptouch, is found at its address and bound. */
@RunWith(RobolectricTestRunner.class)
public class SocketConfigTest extends HubTestBase {

    @Test
    public void socketWaitingForSetUpJoinsTheWifiAndIsBound() throws InterruptedException {
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        // The returned md5 is the one key that ties the placed socket to both the discovered info
        // and the bound device checked at the end.
        String md5 = ((SimApi) sdk.api).placeWaitingForSetUp(SylarexType.PLUG);
        // The phone is on the home Wi-Fi, with location on.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeWifi");
        shadowOf(home).setBSSID("a0:b1:c2:d3:e4:f5");
        // The network is set in three places, the WifiManager connection info and both the
        // type-Wi-Fi and active network of ConnectivityManager, so whichever API the screen asks
        // sees the phone on Wi-Fi.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // On Android, reading the Wi-Fi network name is tied to location, so the GPS provider is
        // switched on and coarse location is granted.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        // The devType extra carries an AddDevType ordinal; WiFiSocket selects the socket flow on
        // this screen.
        SocketConfig screen = open(SocketConfig.class, new Intent(context, SocketConfig.class)
                .putExtra("devType", AddDevType.WiFiSocket.ordinal()));
        screen.findViewById(R.id.next_btn).performClick();
        ((EditText) screen.findViewById(R.id.pwd)).setText("wifi-pass");
        screen.findViewById(R.id.confirm).performClick();
        // The datagrams go out for a few seconds before the socket has all of them.
        Intent next = null;
        // Up to 400 rounds of a 50 ms real sleep plus a main-looper idle, about 20 s in all,
        // stopping at the first started screen. The sleep lets worker threads send and answer, and
        // the idle runs what they post. If nothing starts, next stays null and the assertion below
        // throws.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(DeviceBindActivity.class.getName(), next.getComponent().getClassName());
        // Before it starts the bind screen, the screen leaves the found device in
        // GlobalData.editDiscDevInfo.
        assertEquals(md5, GlobalData.editDiscDevInfo.mMD5);

        // The started intent is reused unchanged, so the bind screen opens just as the app would
        // open it.
        open(DeviceBindActivity.class, next).findViewById(R.id.bind_btn).performClick();
        idle();
        ArrayList<DeviceInfo> devices = sdk.roomHandle.getDeviceListAll(homeId);
        // The home is created empty in @Before, so the bound socket is the first entry.
        assertEquals(md5, devices.get(0).mMd5);
        assertEquals(SylarexType.PLUG, devices.get(0).mSylarexType);
    }
}
