package com.sylarex.newthinker.thinkerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gl.DiscoverType;
import com.gl.DeviceInfo;
import com.gl.RoomInfo;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.firmwareupdate.DeviceBindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** Through the hub's own hotspot the hub is given the home router, found again there and bound under its name. */
@RunWith(RobolectricTestRunner.class)
public class ThinkerConfigActivityTest extends HubTestBase {

    private void phoneJoins(String ssid) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);   // the phone has scanned nothing: the platform gives no list
    }

    @Test
    public void hubOnItsHotspotIsGivenTheRouterAndGoesToBinding() throws InterruptedException {
        // Another hub waits on the network; on the hotspot the phone finds the hotspot's own hub alone.
        nearbyHub();
        String md5 = nearby(SylarexType.THINKER_PRO).mMD5;
        phoneJoins(((SimApi) sdk.api).hotspot(md5).toUpperCase());
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        Intent intent = new Intent(context, ThinkerConfigActivity.class);
        intent.putExtra("devType", AddDevType.ThinkerPro.ordinal());
        ThinkerConfigActivity screen = open(ThinkerConfigActivity.class, intent);
        // Step two tells the user to join the hub's host_ hotspot, says the phone is on it, shows the
        // pictures above the button and one "Wi-Fi not found?" link.
        assertEquals(screen.getString(R.string.text_join_hub_hotspot_tip), ((TextView) screen.findViewById(R.id.join_hotspot_tip)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.link_state_tv)).getText().toString().contains("hotspot"));
        android.widget.ImageView link = screen.findViewById(R.id.link_state);
        assertTrue(link.isSelected() && link.getDrawable().isStateful());   // the icon shows the phone is on the hotspot
        assertTrue(screen.findViewById(R.id.next_btn).getTop() > ((View) screen.findViewById(R.id.link_state).getParent()).getBottom());
        assertSame(screen.findViewById(R.id.wifiNoFoundBtn), screen.findViewById(R.id.wifiNoFoundTv).getParent());
        screen.findViewById(R.id.next_btn).performClick();   // joined to the hotspot: next step
        idle();
        // The router's name and password stand beside their labels.
        assertEquals(screen.getString(R.string.text_wifi_name), ((TextView) ((ViewGroup) screen.findViewById(R.id.ssid_edit).getParent()).getChildAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.text_wifi_password), ((TextView) ((ViewGroup) screen.findViewById(R.id.pwd_edit).getParent()).getChildAt(0)).getText().toString());
        ((EditText) screen.findViewById(R.id.ssid_edit)).setText("HomeRouter");
        ((EditText) screen.findViewById(R.id.pwd_edit)).setText("router-pass");
        screen.findViewById(R.id.next_btn).performClick();
        idle();
        // Step three says what happens while it waits.
        TextView setting = screen.findViewById(R.id.configing_text);
        for (int i = 0; i < 40 && setting.getText().length() == 0; i++) {
            Thread.sleep(50);   // the dots come from a thread of the page's own
            idle();
        }
        assertTrue(setting.getText().toString().contains("joining your Wi-Fi network"));
        // The hub answered on the hotspot and got the router; the phone moves to the router too.
        phoneJoins("HomeRouter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceBindActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DiscoverType.NO_HOME, GlobalData.editDiscDevInfo.getDiscoverEnum());
        assertEquals(md5, GlobalData.editDiscDevInfo.mMD5);
        DeviceBindActivity bind = open(DeviceBindActivity.class, next);
        // The hub's address stands beside its label.
        assertEquals(bind.getString(R.string.text_ip_address), ((TextView) ((ViewGroup) bind.findViewById(R.id.dev_ip).getParent()).getChildAt(0)).getText().toString());
        ((EditText) bind.findViewById(R.id.dev_name)).setText("Hall hub");
        bind.findViewById(R.id.bind_btn).performClick();
        idle();
        DeviceInfo hub = sdk.roomHandle.getDeviceListAll(homeId).get(0);
        assertEquals("Hall hub", hub.mName);
        assertEquals(md5, hub.mMd5);
    }

    @Test
    public void locationIsAskedForOnReturnFromTurningGpsOn() {
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Intent intent = new Intent(context, ThinkerConfigActivity.class).putExtra("devType", AddDevType.ThinkerPro.ordinal());
        ThinkerConfigActivity screen = open(ThinkerConfigActivity.class, intent);
        // GPS is off: the tip sends the user to the location settings, where they turn it on.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Back on the page, the app asks for the location it needs to see the hotspot's name.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void waitingDotsGoOnWhenTheScreenComesBack() throws InterruptedException {
        phoneJoins(((SimApi) sdk.api).hotspot(nearby(SylarexType.THINKER_PRO).mMD5));
        ActivityController<ThinkerConfigActivity> controller = Robolectric.buildActivity(ThinkerConfigActivity.class,
                new Intent(context, ThinkerConfigActivity.class).putExtra("devType", AddDevType.ThinkerPro.ordinal())).setup();
        ThinkerConfigActivity screen = controller.get();
        screen.findViewById(R.id.next_btn).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.ssid_edit)).setText("HomeRouter");
        screen.findViewById(R.id.next_btn).performClick();
        idle();
        // The user steps away (as to the Wi-Fi switch screen) and comes back: the dots go on.
        controller.pause().stop().start().resume();
        Thread.sleep(1100);
        idle();
        TextView setting = screen.findViewById(R.id.configing_text);
        setting.setText("");
        for (int i = 0; i < 40 && setting.getText().length() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        controller.pause().stop().destroy();
        assertTrue(setting.getText().length() > 0);
    }
}
