/*
 * Tests the main tab activity for a signed-in account. It checks that tab clicks and pager moves
 * stay in step, that Back does not finish the activity, and that the voice label is hidden for one
 * company type. It also checks the alarm button and popup, raised either by a simulated hub or by
 * local broadcasts, and the invite badge. Broadcasts go through LocalBroadcastManager, and idle()
 * runs the receivers before any assertion. Alarm state lives in GlobalData statics, which the
 * @After resets.
 */
package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.HomeInfo;
import com.gl.SecurityDevInfo;
import com.gl.SecurityModeInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.AccountScreenTestBase;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.widget.DialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/** The main tab shell, the broadcasts it routes, and the alarm popup it raises. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AccountScreenTestBase {

    /**
     * alarmList and mDialogActivity are static, so resetting them after every test keeps one
     * test's alarms out of the next.
     */
    @After
    public void clearAlarms() {
        GlobalData.alarmList.clear();
        GlobalData.mDialogActivity = false;
    }

    private MainActivity openMain() {
        signedInAccount();
        return open(MainActivity.class);
    }

    /**
     * LocalBroadcastManager.sendBroadcast delivers later through a main-thread handler, so idle()
     * is needed before the receivers' effects can be checked.
     */
    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle();
    }

    @Test
    public void tabsSwitchPagesAndBackOnlyHidesTheApp() {
        MainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // The home page has buttons of the same ids; the tab bar's own are clicked.
        View tabs = main.findViewById(R.id.radioGroup);
        tabs.findViewById(R.id.rb_mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        tabs.findViewById(R.id.rb_room).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The home page turns the pager itself (its last home gone): the checked tab follows.
        pager.setCurrentItem(0);
        assertTrue(((android.widget.RadioButton) tabs.findViewById(R.id.rb_home)).isChecked());
        assertFalse(((android.widget.RadioButton) tabs.findViewById(R.id.rb_room)).isChecked());

        // Back is sent straight to onKeyDown, and the activity must not finish.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());

        // A build with its own voice app hides the voice button: its word goes with it.
        GlobalData.companyType = com.gl.CompanyType.SMARTZ;
        newHome("Villa");
        MainActivity quiet = open(MainActivity.class);
        ArrayList<View> words = new ArrayList<>();
        quiet.findViewById(R.id.rl_main_tab).findViewsWithText(words, app.getString(R.string.label_voice), View.FIND_VIEWS_WITH_TEXT);
        for (View word : words) {
            // A voice label passes if it is hidden, or is laid out with zero width.
            assertTrue(!word.isShown() || word.getWidth() == 0);
        }
    }

    @Test
    public void deviceAlarmOpensThePopupAndClosingItHidesTheButton() {
        MainActivity main = openMain();
        String homeId = newHome("Villa");
        View alarmButton = main.findViewById(R.id.alarm_btn);

        // A hub is the home's control center; a door sensor on it guards the leave mode, which is on.
        String center = ((SimApi) sdk.api).placeNearby(DeviceMainType.SYLAREX, SylarexType.THINKER);
        sdk.deviceHandle.deviceHomeSetReq(homeId, 0, new DiscoverDeviceInfo(DiscoverType.NO_HOME, DeviceMainType.SYLAREX,
                SylarexType.THINKER.ordinal(), SylarexType.THINKER, "Hub", center, "", ""), "", false);
        idle();
        // The hub is the home's only device at this point, so index 0 is its id.
        int deviceId = sdk.roomHandle.getDeviceListAll(homeId).get(0).mDeviceId;
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, new HomeInfo(homeId, "Villa", 0, sdk.api.getCurUsername(), center));
        sdk.slaveHandle.thinkerSubSetReqHost(homeId, deviceId, 0, ActionFullType.INSERT, new SubDevInfo(0, DeviceMainType.SLAVE,
                SlaveType.DOOR_SENSOR.ordinal(), 0, 0, CarrierType.CARRIER_38, "Door", new ArrayList<>(), center, 0), false);
        idle();
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        // The sensor is the device added last, so it is taken from the end of the list.
        DeviceInfo sensor = all.get(all.size() - 1);
        sdk.securityHandle.securityModeInfoSetReq(homeId, new SecurityModeInfo(SecurityModeType.LEAVE,
                new ArrayList<>(List.of(new SecurityDevInfo(center, sensor.mSubId))), new ArrayList<>(), true, true, false, false));
        sdk.securityHandle.securityModeSetReq(homeId, SecurityModeType.LEAVE);
        idle();

        // The door opens: the hub reports the alarm.
        ((SimApi) sdk.api).trip(homeId, sensor.mDeviceId);
        idle();
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("showAlarmingView", popup.getAction());
        assertEquals(homeId, popup.getStringExtra("homeId"));
        // The popup carries the hub's device id, not the sensor's.
        assertEquals(deviceId, popup.getIntExtra("deviceId", -1));
        // The default is true, so this passes only if isFromUser was explicitly sent as false.
        assertFalse(popup.getBooleanExtra("isFromUser", true));
        assertEquals(View.VISIBLE, alarmButton.getVisibility());

        // The button reopens the newest alarm for the user.
        alarmButton.performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("isFromUser", false));
        assertEquals(deviceId, again.getIntExtra("deviceId", -1));

        // The popup closes the alarm through the SDK; Main hears the answer.
        DialogActivity dialog = open(DialogActivity.class, again);
        // The list is emptied before the popup closes, so the final button state depends only on
        // the close answer reaching Main.
        GlobalData.alarmList.clear();
        com.sylarex.newthinker.view.CustomAlertDialog shown =
                (com.sylarex.newthinker.view.CustomAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.negativeButton).performClick();
        idle();
        assertTrue(dialog.isFinishing());
        assertEquals(app.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, alarmButton.getVisibility());
    }

    @Test
    public void staleAlarmButtonHidesItself() {
        MainActivity main = openMain();
        View alarmButton = main.findViewById(R.id.alarm_btn);
        // The alarm names a home "h" and a device 3 that do not exist.
        send(new Intent("showAlarmDialog").putExtra("homeId", "h").putExtra("deviceId", 3));
        assertEquals(View.VISIBLE, alarmButton.getVisibility());
        // Drains the started-activity queue so that the later null check sees only what the button
        // click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the popup and the location permission request
        }
        alarmButton.performClick();
        assertEquals(View.GONE, alarmButton.getVisibility());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void inviteBadgeFollowsTheCountAndTheNewFlags() {
        MainActivity main = openMain();
        View badge = main.findViewById(R.id.new_tip_tv);
        // A count of 2 alone keeps the badge hidden. It shows only once the NEW_INVITE flag is
        // set, and a count of 0 hides it again even with the flag set.
        send(new Intent("needRefreshTipCount").putExtra("count", 2));
        assertEquals(View.GONE, badge.getVisibility());
        SharePrefUtil.putBoolean(app, "NEW_INVITE", true);
        send(new Intent("needRefreshTipCount").putExtra("count", 2));
        assertEquals(View.VISIBLE, badge.getVisibility());
        send(new Intent("needRefreshTipCount").putExtra("count", 0));
        assertEquals(View.GONE, badge.getVisibility());
    }
}
