package com.ixretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.ixretro.fragment.DoorBellDefaultInfoSetFrg;
import com.ixretro.fragment.DoorBellDoConfigFrg;
import com.ixretro.play.DoorBellPlayActivity;
import com.ixretro.play.DoorBellPropertyActivity;
import com.ixretro.push.SubscribeIntentService;
import com.ixretro.ui.AddDoorBellActivity;
import com.queeclink.home.R;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 80 and 81: a doorbell waiting in pairing mode joins the home Wi-Fi, is named, added and watched live. */
@RunWith(RobolectricTestRunner.class)
public class DoorBellTest extends MediaTestBase {
    private static final String DID = "TOCODOORBELL0001";

    @Before
    public void setUp() {
        signInWithHome();
        System.setProperty("toco.apDid", DID);
    }

    @After
    public void tearDown() {
        System.clearProperty("toco.apDid");
    }

    @Test
    public void pairedDoorbellIsAddedAndPlaysLive() {
        listen("DoorBellAddOk");
        AddDoorBellActivity add = Robolectric.buildActivity(AddDoorBellActivity.class).setup().get();
        // The Wi-Fi page hands the home network on to the configuration page.
        Fragment config = new DoorBellDoConfigFrg();
        Bundle args = new Bundle();
        args.putString("ssid", "HomeWifi");
        args.putString("pwd", "wifi-pass");
        config.setArguments(args);
        add.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, config).commitNow();
        ((EditText) add.findViewById(R.id.adminPasswdEdt)).setText("admin-pass");
        add.findViewById(R.id.next_btn).performClick();
        settle();

        Fragment naming = add.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(naming instanceof DoorBellDefaultInfoSetFrg);
        ((EditText) naming.getView().findViewById(R.id.deviceNameEdt)).setText("Front door");
        naming.getView().findViewById(R.id.next_btn).performClick();
        idle();

        DeviceInfo doorbell = devices().get(devices().size() - 1);
        assertEquals(DeviceMainType.DOORBELL, doorbell.mMainType);
        assertEquals("Front door", doorbell.mName);
        assertEquals(DID + ":0", doorbell.mCamUID);
        assertEquals("admin-pass", doorbell.mCamPwd);
        assertEquals(DID, broadcasts.get(0).getStringExtra("dev_uid"));
        assertTrue(add.isFinishing());
        Intent subscribe = shadowOf(add).getNextStartedService();
        assertEquals(SubscribeIntentService.class.getName(), subscribe.getComponent().getClassName());

        DoorBellPlayActivity live = watch(doorbell);
        assertEquals(live.getString(R.string.text_online), ((TextView) live.findViewById(R.id.online_state)).getText().toString());
        assertEquals(View.GONE, live.findViewById(R.id.load_bar).getVisibility());
        View settings = ((CommonToolbar) live.findViewById(R.id.title)).getRightBtn();
        assertTrue(settings.isShown());
        settings.performClick();
        assertEquals(DoorBellPropertyActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doorbellNotOnTheNetworkNeverShowsPicture() {
        DeviceInfo unknown = new DeviceInfo(0, "Back door", DeviceMainType.DOORBELL, "", 0, 0, "TOCOUNKNOWN00001:0",
                "admin", "pw", 0, 0, null, null, null, null, null, null, null);
        DoorBellPlayActivity live = watch(unknown);
        assertEquals(View.VISIBLE, live.findViewById(R.id.load_bar).getVisibility());
    }

    private DoorBellPlayActivity watch(DeviceInfo doorbell) {
        GlobalData.editHost = doorbell;
        DoorBellPlayActivity live = Robolectric.buildActivity(DoorBellPlayActivity.class,
                new Intent().putExtra("did", doorbell.mCamUID)).setup().get();
        settle();
        return live;
    }
}
