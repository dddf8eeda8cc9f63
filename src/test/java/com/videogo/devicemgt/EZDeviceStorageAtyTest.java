/*
 * Checks that the camera storage page drops a medium from its list after a refresh, even when a
 * row is tapped while the refresh's answer is still pending. AsyncTasks are routed to a paused
 * executor, so background work runs only when the test calls runAll(), and results posted back to
 * the main thread wait for idle(). The camera's media come from the ezviz.devices property, which
 * the test changes between the first load and the refresh.
 */
package com.videogo.devicemgt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.queeclink.home.R;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The storage page of an Ezviz camera lists the media the camera reports. */
@RunWith(RobolectricTestRunner.class)
public class EZDeviceStorageAtyTest extends MediaTestBase {
    /**
     * Holds the screen's AsyncTask work until runAll(), so the test decides when each fetch runs.
     */
    private final PausedExecutorService fetches = new PausedExecutorService();

    @Before
    public void setUp() {
        System.setProperty("ezviz.accessToken", "token-1");
        // The entry lists two media, which gives the two rows counted after the first load.
        System.setProperty("ezviz.devices", "E10000001:Garden:1::SD/USB");
        // Sends every AsyncTask in this test to the paused executor instead of Robolectric's
        // default one.
        ShadowPausedAsyncTask.overrideExecutor(fetches);
    }

    @After
    public void tearDown() {
        System.clearProperty("ezviz.accessToken");
        System.clearProperty("ezviz.devices");
    }

    @Test
    public void rowTappedWhileARefreshRunsIsTheRowShown() throws Exception {
        Bundle bundle = new Bundle();
        // Uses the first device the SDK lists for the property above, passed in the extra "Bundle"
        // under the key the screen reads.
        bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", EZOpenSDK.getInstance().getDeviceList(0, 20).get(0));
        EZDeviceStorageAty screen = Robolectric.buildActivity(EZDeviceStorageAty.class,
                new Intent().putExtra("Bundle", bundle)).setup().get();
        // The fetch runs on the executor, and idle() then delivers its result on the main thread.
        fetches.runAll();
        idle();
        RecyclerView list = screen.findViewById(R.id.storage_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // The USB medium is taken out; a pull fetches the media again, and before the answer is
        // shown the user taps the USB row still listed.
        System.setProperty("ezviz.devices", "E10000001:Garden:1::SD");
        // The refresh listener is read from SwipeRefreshLayout's private mListener and called
        // directly, which does what a pull would.
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refresh_view);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The background part of the second fetch finishes here, but its result stays queued on
        // the main thread, so the tap below still sees the old two rows.
        fetches.runAll();
        tapRow(list, 1);

        idle();
        // After the queued result is delivered, only the SD row remains, even though the USB row
        // was tapped first.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
