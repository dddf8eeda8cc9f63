/*
 * Drives the Ezviz cloud-camera flows through the SDK as the app sets it up with OemUtils.initSdk,
 * fed by system properties that give the access token, an optional expiry and the listed devices.
 * Each test starts signed in with a home and with the OAuth-success receiver registered on the
 * application, and tearDown undoes both properties and receiver. authorise() starts the login flow
 * and follows the started intent into EZCameraSearchListActivity, which the first two tests
 * inspect: one adds the listed camera and checks the device and the broadcasts, the other expires
 * the token and checks the empty state and manual search. The last two cover the add guide when
 * the SDK's application field is cleared, and a channel dialog that must not survive its activity
 * being rebuilt.
 */
package com.videogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;
import com.sylarex.newthinker.camera.EZCameraSearchListActivity;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.config.AddCameraGuideAty;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OemUtils;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.util.ActivityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Authorising the camera cloud account from the add page lists its cameras, one of which is added. */
@RunWith(RobolectricTestRunner.class)
public class EzvizCameraTest extends MediaTestBase {
    /**
     * Kept in a field so that tearDown can unregister the same instance.
     */
    private EzvizBroadcastReceiver receiver;

    @Before
    public void setUp() {
        signInWithHome();
        System.setProperty("ezviz.accessToken", "token-1");
        // The entry's first two fields are the serial and the name the added camera is later
        // checked for.
        System.setProperty("ezviz.devices", "E10000001:Garden:1::SD");
        // What the start of a SYLAREX build does, and the receiver MainActivity registers.
        OemUtils.initSdk(app);
        receiver = new EzvizBroadcastReceiver();
        // Registered on the application, not on an activity, so it hears the OAuth broadcast
        // whichever screen is in front.
        app.registerReceiver(receiver, new IntentFilter("com.videogo.action.OAUTH_SUCCESS_ACTION"));
        GlobalData.isFromAddPage = true;
    }

    @After
    public void tearDown() {
        // Clears the expiry too, though only one test sets it, so no test inherits an expired
        // token.
        app.unregisterReceiver(receiver);
        System.clearProperty("ezviz.accessToken");
        System.clearProperty("ezviz.accessTokenExpire");
        System.clearProperty("ezviz.devices");
    }

    /**
     * Starts login from the application and asserts that the search list is the next activity
     * started, then builds that activity from the same intent so it gets its real extras; settle()
     * runs before the screen is returned.
     */
    private EZCameraSearchListActivity authorise() {
        ActivityUtils.goToLoginAgain(app);
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EZCameraSearchListActivity.class.getName(), next.getComponent().getClassName());
        EZCameraSearchListActivity list = Robolectric.buildActivity(EZCameraSearchListActivity.class, next).setup().get();
        settle();
        return list;
    }

    @Test
    public void cloudCameraIsAddedAfterAuthorisation() {
        // Records the two actions; the base's actions() and broadcasts lists share indexes, which
        // the dev_uid check below relies on.
        listen("CameraAddOk", "deviceInfoChange");
        EZCameraSearchListActivity screen = authorise();
        RecyclerView list = screen.findViewById(R.id.list_view);
        // One row for the single device named in ezviz.devices.
        assertEquals(1, list.getAdapter().getItemCount());
        // The row opens an AlertDialog, and its positive button confirms the add.
        tapRow(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Takes the last device, on the assumption that a newly added one is appended to the end.
        DeviceInfo camera = devices().get(devices().size() - 1);
        assertEquals("E10000001", camera.mCamUID);
        assertEquals("Garden", camera.mName);
        assertEquals(DeviceMainType.CAMERA, camera.mMainType);
        assertTrue(actions().contains("deviceInfoChange"));
        assertEquals("E10000001", broadcasts.get(actions().indexOf("CameraAddOk")).getStringExtra("dev_uid"));
        // The search list closes itself once the camera is added.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void expiredAuthorisationListsNoCamera() {
        // Set before authorise() so the list loads under the expired setting; tearDown clears it.
        System.setProperty("ezviz.accessTokenExpire", "1");
        EZCameraSearchListActivity screen = authorise();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.list_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_tip_tv).getVisibility());
        // The serial search the manual key opens: its field reads its label beside it.
        screen.findViewById(R.id.manualBtn).performClick();
        // Built from the intent the manual button started, so the search page gets whatever extras
        // the list passes.
        org.robolectric.android.controller.ActivityController<com.videogo.ui.devicelist.SeriesNumSearchActivity> search =
                Robolectric.buildActivity(com.videogo.ui.devicelist.SeriesNumSearchActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(search.get().findViewById(R.id.edt_serial), search.get().getString(R.string.text_ez_device_serial));
        search.pause().stop().destroy();
    }

    @Test
    public void addPageAuthorisesInABuildThatNeverStartedTheSdk() {
        // Only a SYLAREX build starts the SDK (initLib); this build's application never did.
        ReflectionHelpers.setField(EZOpenSDK.getInstance(), "application", null);
        AddCameraGuideAty guide = Robolectric.buildActivity(AddCameraGuideAty.class).setup().get();
        guide.findViewById(R.id.rl_add_ying_shi).performClick();
        idle();
        // Read from the application's started activities, the same place authorise() looks.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EZCameraSearchListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void channelListLeftOpenIsClosedWhenItsScreenIsRebuilt() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        SelectCameraDialog channels = new SelectCameraDialog();
        channels.setEZDeviceInfo(new EZDeviceInfo("E10000003", "Gate", 1, 0, EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex, true, false,
                Arrays.asList(new EZCameraInfo("E10000003", 1, "Gate 1", 0), new EZCameraInfo("E10000003", 2, "Gate 2", 0))));
        // Shown through the framework FragmentManager under the tag onPlayClick, which is how the
        // test finds it after the rebuild.
        channels.show(host.get().getFragmentManager(), "onPlayClick");
        idle();
        // Turning the phone rebuilds the screen; the system restores the list without its device or
        // callback, and the rebuilt screen asks for the channel again.
        host.recreate();
        idle();
        // A null lookup means the restored dialog removed itself instead of staying open without
        // its device.
        assertNull(host.get().getFragmentManager().findFragmentByTag("onPlayClick"));
    }
}
