/*
 * Robolectric tests of the time-zone page. pick() opens the page, taps the zone's row (row index =
 * the enum ordinal) and confirms the dialog. It then checks result code 84 and the GMT_TIME_ZONE
 * extra, asks the device for its zone with a GET, and returns GlobalData.actInfo.mTimezone. Zones
 * are compared as signed minutes.
 */
package com.sylarex.newthinker.devinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.data.TopGetTimeZoneTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A zone picked on the time-zone page is set on the device as signed minutes. */
@RunWith(RobolectricTestRunner.class)
public class TimezoneAtyTest extends HubTestBase {

/** The middle of a view in its window, up and down: views on one line share it. */
    private static int middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() / 2;
    }

    /**
     * The row is chosen by the enum's ordinal, so the list order must match the order of
     * TopGetTimeZoneTypeEnum.
     */
    private short pick(TopGetTimeZoneTypeEnum zone, String gmt) {
        TimezoneAty screen = open(TimezoneAty.class);
        tapRow(screen.findViewById(R.id.listView), zone.ordinal());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(84, shadowOf(screen).getResultCode());
        assertEquals(gmt, shadowOf(screen).getResultIntent().getStringExtra("GMT_TIME_ZONE"));
        // A GET carries zero zone values. The device's reply lands in GlobalData.actInfo once the
        // idle has run.
        sdk.deviceHandle.devTimezoneAction(new TimezoneActionInfo(homeId, GlobalData.editHost.mDeviceId,
                TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0));
        idle();
        return GlobalData.actInfo.mTimezone;
    }

    @Test
    public void pickedZoneIsSetOnTheDeviceInMinutes() {
        bindHub();
        // A zone is one line: its clock, name and offset side by side, the offset shown once.
        RecyclerView zones = open(TimezoneAty.class).findViewById(R.id.listView);
        assertEquals("IT", rowText(zones, TopGetTimeZoneTypeEnum.IT.ordinal(), R.id.name));
        View zone = zones.getLayoutManager().findViewByPosition(TopGetTimeZoneTypeEnum.IT.ordinal());
        // The middles may differ by up to 2 pixels and still count as one line.
        assertEquals(middle(zone.findViewById(R.id.Time)), middle(zone.findViewById(R.id.gmt)), 2);
        assertEquals(middle(zone.findViewById(R.id.name)), middle(zone.findViewById(R.id.gmt)), 2);
        // GMT+3:30 gives 3 × 60 + 30 = 210 minutes.
        assertEquals(210, pick(TopGetTimeZoneTypeEnum.IT, "GMT+3:30"));
        // GMT−10:00 gives −(10 × 60) = −600 minutes.
        assertEquals(-600, pick(TopGetTimeZoneTypeEnum.AHST, "GMT-10:00"));
        assertEquals(630, pick(TopGetTimeZoneTypeEnum.SADT, "GMT+10:30"));
        // An offline device takes no zone: it keeps its own.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        // The page still returns IT's result, but the GET reads 630, the SADT zone set before the
        // device went offline.
        assertEquals(630, pick(TopGetTimeZoneTypeEnum.IT, "GMT+3:30"));
    }

    @Test
    public void backLeavesTheZoneAndReturnsAnEmptyChoice() {
        bindHub();
        pick(TopGetTimeZoneTypeEnum.JST, "GMT+9:00");
        TimezoneAty screen = open(TimezoneAty.class);
        // Back with no pick returns an empty GMT_TIME_ZONE. The device keeps JST, which is 9 × 60
        // = 540 minutes.
        screen.onBackPressed();
        idle();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("", result.getStringExtra("GMT_TIME_ZONE"));
        sdk.deviceHandle.devTimezoneAction(new TimezoneActionInfo(homeId, GlobalData.editHost.mDeviceId,
                TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0));
        idle();
        assertEquals(540, GlobalData.actInfo.mTimezone);
    }
}
