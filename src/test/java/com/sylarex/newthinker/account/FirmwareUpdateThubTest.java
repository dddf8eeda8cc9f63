package com.sylarex.newthinker.account;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 37: the firmware page lists only devices behind their latest firmware; an up-to-date hub leaves it empty. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateThubTest extends HubTestBase {

    @Test
    public void upToDateHubIsNotOffered() {
        bindHub();
        FirmwareUpdateActivity screen = open(FirmwareUpdateActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.firmware_updata_list).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_newest_show).getVisibility());
    }

    @Test
    public void newerFirmwareIsOfferedAndInstalled() {
        System.setProperty("sylarex.latestFirmware", "1.2.0");
        try {
            DeviceInfo hub = bindHub();
            FirmwareUpdateActivity screen = open(FirmwareUpdateActivity.class);
            RecyclerView list = screen.findViewById(R.id.firmware_updata_list);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals("Ver 1.0.0", rowText(list, 0, R.id.current_version));
            assertEquals("Ver 1.2.0", rowText(list, 0, R.id.last_version));

            // A tapped row fetches release notes from the cloud; without them the dialog still offers the update.
            ReflectionHelpers.setField(screen, "selectedDev",
                    ReflectionHelpers.<List<?>>getField(screen, "updateDevList").get(0));
            screen.onFirmwareInfo(null, new ArrayList<>(), 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(screen.getString(R.string.text_update_download_ok),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            assertEquals("1.2.0", sdk.deviceHandle.getGLDeviceStateInfo(homeId, hub.mDeviceId).mCurVer);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_newest_show).getVisibility());
        } finally {
            System.clearProperty("sylarex.latestFirmware");
        }
    }
}
