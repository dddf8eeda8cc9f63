/*
 * Presses the security widget's buttons against the simulated SDK and checks the resulting mode
 * and replies. setUp signs in with a home, stores its id as the chosen home and starts recording
 * the two security-mode reply actions. Each test hands an intent straight to a new provider,
 * drains with idle(), then reads the mode from GlobalData.securityModeType and the replies from
 * actions(). A home linked to a hub switches to leave, night and disarm, the other provider class
 * fails with the hub offline, a hub-less home gets a failure reply, and a signed-out user
 * broadcasts nothing.
 */
package com.sylarex.newthinker.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.SecurityModeType;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The security widget's buttons set the mode of the home chosen last in the app. */
@RunWith(RobolectricTestRunner.class)
public class SecurityWidgetTest extends MediaTestBase {
    /**
     * Assigned again in setUp before every test, so each test works on the home it signed in with.
     */
    private HomeInfo home;

    @Before
    public void setUp() {
        home = signInWithHome();
        // The home tab remembers the chosen home for the widget.
        SharePrefUtil.putString(app, "CHOOSE_HOME_ID", home.mHomeId);
        // Records the success and failure replies to mode requests; the tests read them back in
        // arrival order through actions().
        listen("securityModeRespOk", "securityModeRespFail");
    }

    private void press(String action) {
        // Calls onReceive directly on a fresh provider, so the button's action runs on the test
        // thread with no installed widget; idle() then lets queued work finish before the caller
        // reads the mode.
        new MyAppWidgetProvider().onReceive(app, new Intent(action));
        idle();
    }

    @Test
    public void widgetButtonsSetTheModeThroughTheHub() {
        sdk.roomHandle.roomDeviceSet(home.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Hub",
                DeviceMainType.SYLAREX, "hub-md5", 0, 0, "", "", "", GlobalData.currentRoom.mRoomId, 0));
        idle();
        // Gives the home the same md5 as the hub device inserted above, which links the two;
        // homeWithoutHubRefusesTheMode runs neither step and its request fails.
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, new HomeInfo(home.mHomeId, home.mName, home.mImgId, home.mAdmin, "hub-md5"));
        idle();

        press("com.sylarex.newthinker.ACTION_LEAVE_HOME");
        assertEquals(SecurityModeType.LEAVE, GlobalData.securityModeType);
        press("com.sylarex.newthinker.ACTION_AT_NIGHT");
        assertEquals(SecurityModeType.NIGHT, GlobalData.securityModeType);
        press("com.sylarex.newthinker.ACTION_DISALARM");
        assertEquals(SecurityModeType.DISARM, GlobalData.securityModeType);
        // The last recorded reply, to the disarm press, must be the success action.
        assertEquals("securityModeRespOk", actions().get(actions().size() - 1));

        // The cloud build's widget (SecurityWidgetProvider) with the hub offline: the cloud refuses and the widget says so.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, devices().get(0).mDeviceId, false);
        // setClass aims the intent only at SecurityWidgetProvider, not at the MyAppWidgetProvider
        // pressed above.
        app.sendBroadcast(new Intent("com.sylarex.newthinker.ACTION_LEAVE_HOME").setClass(app, com.sylarex.newthinker.appwidget.SecurityWidgetProvider.class));
        // It answers from a worker thread: wait while the widget only says it is asking.
        for (int i = 0; i < 40 && (ShadowToast.getTextOfLatestToast() == null
                || app.getString(com.queeclink.home.R.string.text_requesting).equals(ShadowToast.getTextOfLatestToast())); i++) {
            // At most 40 rounds; the loop stops early once a toast other than the requesting text
            // appears.
            settle();
        }
        assertEquals(app.getString(com.queeclink.home.R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        // The refused leave request keeps the mode at DISARM from the last successful press.
        assertEquals(SecurityModeType.DISARM, GlobalData.securityModeType);
    }

    @Test
    public void homeWithoutHubRefusesTheMode() {
        press("com.sylarex.newthinker.ACTION_LEAVE_HOME");
        // No hub was added in this test, so the single reply is the failure action.
        assertEquals(java.util.List.of("securityModeRespFail"), actions());
    }

    @Test
    public void signedOutWidgetSendsNothing() {
        sdk.userHandle.userLogOut(false);
        idle();
        press("com.sylarex.newthinker.ACTION_LEAVE_HOME");
        // After logout the press yields no recorded broadcast at all, neither success nor failure.
        assertEquals(0, broadcasts.size());
    }
}
