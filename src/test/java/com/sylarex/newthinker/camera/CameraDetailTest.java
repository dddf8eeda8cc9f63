package com.sylarex.newthinker.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 79: the camera's property screen shows it and deletes it from the home. */
@RunWith(RobolectricTestRunner.class)
public class CameraDetailTest extends MediaTestBase {

    @Before
    public void setUp() {
        signInWithHome();
        sdk.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Porch",
                DeviceMainType.CAMERA, "", 0, 0, "ABCD1234EFGH5678IJKL", "admin", "pw", GlobalData.currentRoom.mRoomId, 0));
        idle();
        GlobalData.editHost = devices().get(devices().size() - 1);
    }

    @Test
    public void adminDeletesCameraFromHome() {
        listen("deviceInfoChange");
        int before = devices().size();
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class).setup().get();
        assertEquals("Porch", ((TextView) detail.findViewById(R.id.dev_name)).getText().toString());

        detail.findViewById(R.id.btn_del_dev).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(before - 1, devices().size());
        assertTrue(detail.isFinishing());
        assertEquals(1, broadcasts.size());
    }
}
