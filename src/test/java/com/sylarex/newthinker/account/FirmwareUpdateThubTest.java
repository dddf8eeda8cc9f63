/*
 * Robolectric tests of the firmware update page for a bound hub. With no newer firmware, the list
 * is hidden and a notice explains why. The hub page's history row opens a page titled as update
 * history. When the system property "sylarex.latestFirmware" is set to 1.2.0, the hub gets one row
 * showing 1.0.0 against 1.2.0. The test then feeds the release-notes reply in by hand and confirms
 * the update dialog. It checks that the SDK now reports 1.2.0 and that the page falls back to its
 * notice. The property is cleared in a finally block so it cannot leak into other tests.
 */
package com.sylarex.newthinker.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;
import com.sylarex.newthinker.devinfo.FirmwareUpdateHistory;
import com.sylarex.newthinker.devinfo.HostDetialInfoAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The firmware page lists only devices behind their latest firmware; an up-to-date hub leaves it empty. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateThubTest extends HubTestBase {

    @Test
    public void upToDateHubIsNotOffered() {
        // The hub is bound before the screen opens, so the page is created with the hub already in
        // place.
        bindHub();
        FirmwareUpdateActivity screen = open(FirmwareUpdateActivity.class);
        // A hidden list together with a shown notice is the page's empty state; the two checks
        // belong together.
        assertEquals(View.GONE, screen.findViewById(R.id.firmware_updata_list).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_newest_show).getVisibility());
        // The page says why nothing is listed.
        assertEquals(screen.getString(R.string.text_no_update), ((TextView) ((ViewGroup) screen.findViewById(R.id.rl_newest_show)).getChildAt(0)).getText().toString());
        // The hub page's update history row opens a page titled as such.
        HostDetialInfoAty hubPage = open(HostDetialInfoAty.class);
        // The click only records the intent on the activity's shadow; the next line takes that
        // same intent, extras included, to open the history page.
        hubPage.findViewById(R.id.host_updata_info).performClick();
        FirmwareUpdateHistory history = open(FirmwareUpdateHistory.class, shadowOf(hubPage).getNextStartedActivity());
        // The title widget keeps its text view in a field named "titleText", read here by
        // reflection to get at the displayed words.
        assertEquals(history.getString(R.string.label_firmware_update_history),
                ReflectionHelpers.<TextView>getField(history.findViewById(R.id.title), "titleText").getText().toString());
    }

    @Test
    public void newerFirmwareIsOfferedAndInstalled() {
        // Set before bindHub and open so that both see 1.2.0 as the latest version; any earlier
        // value would be dropped by the clearProperty in the finally block.
        System.setProperty("sylarex.latestFirmware", "1.2.0");
        try {
            DeviceInfo hub = bindHub();
            FirmwareUpdateActivity screen = open(FirmwareUpdateActivity.class);
            RecyclerView list = screen.findViewById(R.id.firmware_updata_list);
            assertEquals(View.VISIBLE, list.getVisibility());
            // Row 0 is the hub; each version is shown with a "Ver " prefix, so 1.0.0 reads "Ver
            // 1.0.0".
            assertEquals("Ver 1.0.0", rowText(list, 0, R.id.current_version));
            assertEquals("Ver 1.2.0", rowText(list, 0, R.id.last_version));
            // Each version follows its label.
            View row = list.getLayoutManager().findViewByPosition(0);
            // The label is taken as the first child of the version view's parent, so this depends
            // on the layout keeping label and value in one group with the label first.
            assertEquals(screen.getString(R.string.text_current_firmware_version),
                    ((TextView) ((ViewGroup) row.findViewById(R.id.current_version).getParent()).getChildAt(0)).getText().toString());
            assertEquals(screen.getString(R.string.text_update_firmware_version),
                    ((TextView) ((ViewGroup) row.findViewById(R.id.last_version).getParent()).getChildAt(0)).getText().toString());
            // The row's update button carries its word.
            assertEquals(screen.getString(R.string.label_update), ((TextView) row.findViewById(R.id.img_remote_chose)).getText().toString());

            // A tapped row fetches release notes from the cloud; without them the dialog still offers the update.
            ReflectionHelpers.setField(screen, "selectedDev",
                    ReflectionHelpers.<List<?>>getField(screen, "updateDevList").get(0));
            // Called directly as a reply that carries no release notes. The reflection just before
            // sets selectedDev to the first listed device, standing in for the row tap that is
            // skipped.
            screen.onFirmwareInfo(null, new ArrayList<>(), 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work posted by the confirm button, so the result dialog exists
            // before its message is read.
            idle();
            assertEquals(screen.getString(R.string.text_update_download_ok),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            // The SDK's state for the hub now carries the installed version, not 1.0.0.
            assertEquals("1.2.0", sdk.deviceHandle.getGLDeviceStateInfo(homeId, hub.mDeviceId).mCurVer);
            // With the hub current again, the page shows the empty-state notice once more.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_newest_show).getVisibility());
        } finally {
            // Runs even when an assertion fails, so later tests never see a newer firmware.
            System.clearProperty("sylarex.latestFirmware");
        }
    }
}
