/*
 * Robolectric tests of the hub's detail page, built on the HubTestBase helpers bindHub, open, idle
 * and tapRow and on the simulated sdk. The first test checks the link label and address, then the
 * page each setting row starts. It then runs a temperature calibration through
 * HumitureCalibrationAty and reads the result back on the hub page and on the Rooms tab. The
 * second test makes the hub the home's control centre, opens it from its Rooms tile and deletes
 * it, then checks the started service, the device list, the broadcast and the cleared centre. The
 * roomsTab helper serves both tests.
 */
package com.sylarex.newthinker.devinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.appwidget.service.SecurityService;
import com.sylarex.newthinker.config.HubTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.debug.HostRemoteDebugAty;
import com.sylarex.newthinker.slave.HumitureCalibrationAty;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The hub's detail page shows its link state, opens its setting pages and removes it from the home. */
@RunWith(RobolectricTestRunner.class)
public class HostDetialInfoAtyTest extends HubTestBase {

    @Test
    public void hubPageShowsTheHubAndOpensItsSettingPages() {
        // The returned hub's device id is used to look up, in the simulated SDK, the state the
        // page should show.
        DeviceInfo hub = bindHub();
        HostDetialInfoAty screen = open(HostDetialInfoAty.class);
        assertEquals(screen.getString(R.string.text_local), ((TextView) screen.findViewById(R.id.text_online)).getText().toString());
        // The hub's own address on the local network.
        assertEquals(sdk.deviceHandle.getGLDeviceStateInfo(homeId, hub.mDeviceId).mIp,
                ((TextView) screen.findViewById(R.id.ip_show)).getText().toString());
        // rows and pages are parallel arrays, so the row at index i must start pages[i]. A new row
        // needs its page at the same index. Each click's activity is popped at once with
        // getNextStartedActivity, so every check sees only its own click.
        int[] rows = {R.id.rl_gsm, R.id.rl_wifi_manager, R.id.p_connect_dev, R.id.host_debug_help};
        Class<?>[] pages = {GsmModelAty.class, WiFiManagerAty.class, ThinkerConnectDevs.class, HostRemoteDebugAty.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // The Temperature row calibrates the temperature: -3 °C from 25.0 ℃ and Done, and the hub and its room read 22.0 ℃.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the readings slide in after half a second
        // The reading must be on screen before the click; before the one-second idle it has not
        // slid in yet.
        assertTrue(screen.findViewById(R.id.hostTem).isShown());
        screen.findViewById(R.id.hostTem).performClick();
        // The started intent is kept so the calibration page opens with the extras the hub page
        // put on it.
        Intent started = shadowOf(screen).getNextStartedActivity();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);   // the hub page goes under; it reads the hub again on resume
        HumitureCalibrationAty calibration = open(HumitureCalibrationAty.class, started);
        assertEquals(screen.getString(R.string.text_tem_unit), ((TextView) calibration.findViewById(R.id.unit)).getText().toString());
        View done = calibration.findViewById(R.id.cbtn);
        // Each pair is a tap at point (1,1), down at 0 ms and up at 10 ms. Dispatching the events,
        // not calling performClick, sends them through the button's touch handling.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0), up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0);
        done.dispatchTouchEvent(down);
        done.dispatchTouchEvent(up);
        // One step per click: 25.0 − 3 × 1.0 = 22.0, the value checked at the end.
        for (int step = 0; step < 3; step++) {
            calibration.findViewById(R.id.sub).performClick();
        }
        // The second tap on Done, after the steps, is the one the checks below depend on.
        done.dispatchTouchEvent(down);
        done.dispatchTouchEvent(up);
        // Runs the queued main-looper work so the new value is stored before the calibration page
        // is left.
        idle();
        ((ViewGroup) calibration.findViewById(R.id.topbar)).getChildAt(0).performClick();   // the bar's back arrow
        // The hub re-reads its state on resume, so the reading checked next comes from this
        // re-read and not from the value shown before the pause.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
        assertEquals("22.0℃", ((TextView) screen.findViewById(R.id.hostTem)).getText().toString());
        // The Rooms tab shows the bare number, while the hub page adds the ℃ unit.
        assertEquals("22.0", ((TextView) roomsTab(open(MainActivity.class)).findViewById(R.id.text_tem)).getText().toString());
    }

    @Test
    public void deletingTheControlCentreHubClearsItFromTheHome() {
        // The hub's md5 is set as the home's centre and sent as an UPDATE. The home list in
        // GlobalData is then refreshed so the app sees the centre.
        DeviceInfo hub = bindHub();
        HomeInfo home = GlobalData.currentHome;
        home.mCtrlCenter = hub.mMd5;
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, home);
        idle();
        GlobalData.homeInfoList = sdk.homeHandle.getHomeList();
        // Collects the action of every local "devicedelete" broadcast. Exactly one is expected
        // after the delete.
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("devicedelete"));

        // With the scene widget placed, the hub is opened from its tile on the Rooms tab (default room).
        SharePrefUtil.putBoolean(context, "WIDGET_SCENE_AVIRABLE", true);
        // The hub page is opened with the intent its tile started, so it gets the same extras.
        MainActivity main = open(MainActivity.class);
        tapRow(roomsTab(main).findViewById(R.id.room_btn_list), 0);
        HostDetialInfoAty screen = open(HostDetialInfoAty.class, shadowOf(main).getNextStartedActivity());
        // Services started while the main screen came up are cleared, so the next started service
        // read after the delete is the one the delete caused.
        shadowOf(main.getApplication()).clearStartedServices();
        screen.findViewById(R.id.btn_del_home).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The page clears the centre itself and restarts the scene widget's service.
        assertTrue(new Intent(context, SecurityService.class).filterEquals(shadowOf(main.getApplication()).getNextStartedService()));
        assertTrue(sdk.roomHandle.getDeviceListAll(homeId).isEmpty());
        assertTrue(screen.isFinishing());
        assertEquals(List.of("devicedelete"), heard);
        // Only the current home is checked; its centre must be the empty string once the hub is
        // gone.
        for (HomeInfo h : sdk.homeHandle.getHomeList()) {
            if (h.mHomeId.equals(homeId)) {
                assertEquals("", h.mCtrlCenter);
            }
        }
    }

    /** The page of the current room, as a tap on the Rooms tab shows it. */
    private View roomsTab(MainActivity main) {
        // After the tap, the idle lets the Rooms tab and its pager finish loading before the
        // adapter is read.
        main.findViewById(R.id.radioGroup).findViewById(R.id.rb_room).performClick();
        idle();
        ViewPager pager = main.findViewById(R.id.room_pager);
        // Returns the view of the fragment at the pager's current position. Callers look up
        // text_tem or room_btn_list in it.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }
}
