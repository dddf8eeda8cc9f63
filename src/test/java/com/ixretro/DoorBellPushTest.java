package com.ixretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.ixretro.push.InCallActivity;
import com.ixretro.push.ToSeePushManager;
import com.queeclink.home.R;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 82: a doorbell push rings the call screen or posts a notice, only for a doorbell of the user's homes. */
@RunWith(RobolectricTestRunner.class)
public class DoorBellPushTest extends MediaTestBase {
    private static final String DID = "TOCOPUSH00000001";

    @Before
    public void setUp() {
        signInWithHome();
        sdk.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Front",
                DeviceMainType.DOORBELL, "", 0, 0, DID + ":0", "admin", "pw", GlobalData.currentRoom.mRoomId, 0));
        idle();
    }

    @Test
    public void ringOpensCallScreenAndMotionPostsNotice() {
        ToSeePushManager.handlePushMode(app, 1, DID);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(DID, call.getStringExtra("did"));
        assertEquals(GlobalData.currentHome.mHomeId, GlobalData.editHome.mHomeId);

        ToSeePushManager.handlePushMode(app, 2, DID);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getNotification(0);
        assertEquals(app.getString(R.string.text_pir_on), shadowOf(notice).getContentText().toString());
    }

    @Test
    public void pushForAnUnknownDoorbellIsIgnored() {
        ToSeePushManager.handlePushMode(app, 1, "TOCOOTHER0000001");
        ToSeePushManager.handlePushMode(app, 2, "TOCOOTHER0000001");
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
