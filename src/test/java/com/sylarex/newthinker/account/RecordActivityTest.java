/*
 * Robolectric tests of the home's record page. Creating a home and adding a TV yields two records
 * in one hour group, with the newest first. The tests check how the list fills the space below the
 * title bar and that each row keeps its parts on one line. A refresh after adding a second device
 * gives three records rather than appended duplicates. A failed reply, fed in through
 * HomeObserver, shows a toast and stops the spinner.
 */
package com.sylarex.newthinker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gl.DatabaseType;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.StateType;
import com.queeclink.home.R;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.callback.HomeObserver;

/** The home's event records, grouped by the hour, refreshed by a pull. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest extends HomeScreensTestBase {

    @Test
    public void recordsAreGroupedByHourAndRefreshedWithoutDuplicates() {
        signUp();
        HomeInfo home = createHome("Villa");
        addDevice(home, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), 0, "TV");
        RecordActivity screen = open(RecordActivity.class);
        ExpandableListAdapter groups = ((ExpandableListView) screen.findViewById(R.id.expendablelistview)).getExpandableListAdapter();

        // Both records fall in the same hour, so there is a single group.
        assertEquals(1, groups.getGroupCount());
        assertEquals(2, groups.getChildrenCount(0));   // "created" and the device added, newest first
        // The list takes the page's room below the bar.
        android.view.View list = screen.findViewById(R.id.expendablelistview);
        // The list's container starts exactly where the title bar ends.
        assertEquals(screen.findViewById(R.id.title).getBottom(), ((android.view.View) list.getParent()).getTop());
        // The list height is the page height minus the bar, e.g. 800 − 56 = 744 px.
        assertEquals(((android.view.View) list.getParent().getParent()).getHeight() - screen.findViewById(R.id.title).getHeight(), list.getHeight());
        // One line a row: the hour's mark beside its heading, a record's time beside its message.
        android.view.ViewGroup rows = (android.view.ViewGroup) list;
        // Child 0 is the group header and child 1 a record row, which shows the group is expanded.
        String hour = ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.timeTv)).getText().toString();
        assertBeside(rows.getChildAt(0).findViewById(R.id.arrow), hour);
        String message = ((android.widget.TextView) rows.getChildAt(1).findViewById(R.id.devNameTv)).getText().toString();
        assertBeside(rows.getChildAt(1).findViewById(R.id.timeTv), message);
        addDevice(home, DeviceMainType.DATABASE, DatabaseType.STB.ordinal(), 0, "Box");
        // Called directly, as a pull-to-refresh would call it.
        screen.onRefresh();
        idle();
        assertEquals(1, groups.getGroupCount());
        // Three records, not the two old ones repeated plus three new ones, so a refresh replaces
        // the list.
        assertEquals(3, groups.getChildrenCount(0));
        // The spinner stops once the load completes.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.refresh)).isRefreshing());
    }

    @Test
    public void failedLoadIsReportedAndStopsTheSpinner() {
        signUp();
        HomeInfo home = createHome("Villa");
        RecordActivity screen = open(RecordActivity.class);
        // Refreshing first starts the spinner, so the failure reply has something to stop.
        screen.onRefresh();
        // The cloud refuses the request.
        new HomeObserver(app).homeRecordGetResp(StateType.OFFLINE_ERROR, home.mHomeId, null);
        idle();
        // The failure shows the load-failed text as a toast.
        assertEquals(text(R.string.text_load_data_failed), toast());
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.refresh)).isRefreshing());
    }
}
