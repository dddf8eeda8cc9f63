/*
 * Sends doorbell pushes straight into the app's FCMMessagingService and checks what happens next.
 * setUp signs in and adds a doorbell with camera id DID plus ":0" to the current home's current
 * room. A push naming that doorbell with mode 1 must start InCallActivity, and one with mode 2
 * must post a notice. A push naming any other id must do neither.
 */
package com.ixretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.evvedor.ppcs_api.FCMMessagingService;
import com.gl.ActionFullType;
import com.google.firebase.messaging.RemoteMessage;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.ixretro.push.InCallActivity;
import com.queeclink.home.R;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A doorbell push rings the call screen or posts a notice, only for a doorbell of the user's homes. */
@RunWith(RobolectricTestRunner.class)
public class DoorBellPushTest extends MediaTestBase {
    private static final String DID = "TOCOPUSH00000001";

    @Before
    public void setUp() {
        signInWithHome();
        // The device is stored with a ":0" suffix on DID, while the pushes carry the bare DID.
        sdk.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Front",
                DeviceMainType.DOORBELL, "", 0, 0, DID + ":0", "admin", "pw", GlobalData.currentRoom.mRoomId, 0));
        // idle lets the insert finish before any push arrives.
        idle();
    }

    /** The push the system hands to the app's messaging service: Base64 JSON with the doorbell's id and mode. */
    private static void push(int mode, String did) {
        Bundle data = new Bundle();
        String json = "{\\\"id\\\":\\\"" + did + "\\\",\\\"mode\\\":" + mode + "}";
        // The text is Base64-encoded under the "payload" key; a new service is created for each
        // push and handed the message directly.
        data.putString("payload", Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
        Robolectric.buildService(FCMMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void ringOpensCallScreenAndMotionPostsNotice() {
        push(1, DID);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(DID, call.getStringExtra("did"));
        // A ring also makes the doorbell's home the home being edited.
        assertEquals(GlobalData.currentHome.mHomeId, GlobalData.editHome.mHomeId);

        push(2, DID);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The motion push posts notification 0, whose text must be text_pir_on.
        Notification notice = shadowOf(manager).getNotification(0);
        assertEquals(app.getString(R.string.text_pir_on), shadowOf(notice).getContentText().toString());
    }

    @Test
    public void pushForAnUnknownDoorbellIsIgnored() {
        push(1, "TOCOOTHER0000001");
        push(2, "TOCOOTHER0000001");
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both modes are sent for the unknown id, so neither the call path nor the notice path may
        // react.
        assertEquals(0, shadowOf(manager).size());
    }
}
