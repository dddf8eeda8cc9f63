/*
 * Drives the country picker under Robolectric. It waits for the progress indicator to disappear,
 * types queries into the search box and polls the search fragment's list until it reaches the
 * expected row count. It then checks where the results sit, what result a tapped row returns, and
 * that Back first closes the search and only then the screen. Each wait pairs a short real sleep
 * with idle(), so work on other threads can finish and the results it posts to the main thread get
 * run.
 */
package com.sylarex.countrypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.queeclink.home.R;
import com.sylarex.newthinker.loginandregister.AccountScreenTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Searching the country picker and returning the chosen country. */
@RunWith(RobolectricTestRunner.class)
public class PickCountryActivityTest extends AccountScreenTestBase {

    /** The search list filters on a worker thread and publishes on the main thread. */
    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        // Polls up to 200 times at 10 ms each, about two seconds, and stops early once an adapter
        // exists and its count matches; if the limit is reached, the assert below reports the
        // actual count.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() != rows); i++) {
            Thread.sleep(10);
            // Called after each sleep so results posted to the main thread are run; sleeping alone
            // would leave them queued.
            idle();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Opens the picker once its own list (code.json) has been indexed and handed to the search page. */
    private PickCountryActivity openLoaded() throws InterruptedException {
        PickCountryActivity activity = open(PickCountryActivity.class);
        // Sorting the names first loads the transliterator, which can take seconds.
        for (int i = 0; i < 1000 && activity.findViewById(R.id.progress).getVisibility() != View.GONE; i++) {
            // Up to 1000 rounds of 10 ms, about ten seconds, to cover the slow first sort.
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        return activity;
    }

    @Test
    public void searchNarrowsTheListAndATapReturnsTheCountry() throws Exception {
        PickCountryActivity activity = openLoaded();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        // The search page stays hidden until a query is typed.
        assertTrue(search.isHidden());
        // The bar names the page and has a back arrow.
        android.view.ViewGroup bar = activity.findViewById(R.id.title);
        // Child 1 of the title bar holds the title text and child 0 is the back arrow, the same
        // child the second test clicks.
        assertEquals(activity.getString(R.string.title_choose_country), ((android.widget.TextView) bar.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, bar.getChildAt(0).getVisibility());

        SearchView box = activity.findViewById(R.id.searchview);
        // Passing false only changes the text without submitting; the screen reacts to that change
        // by showing the search page.
        box.setQuery("f", false);
        idle();
        assertFalse(search.isHidden());
        // The box is under the title bar and the results take the list's place.
        int[] boxAt = new int[2], listAt = new int[2], resultsAt = new int[2];
        box.getLocationInWindow(boxAt);
        activity.findViewById(R.id.indexableLayout).getLocationInWindow(listAt);
        search.getView().getLocationInWindow(resultsAt);
        assertTrue(boxAt[1] < listAt[1]);
        // Same top and same height as the index list, so the results cover it exactly.
        assertEquals(listAt[1], resultsAt[1]);
        assertEquals(activity.findViewById(R.id.indexableLayout).getHeight(), search.getView().getHeight());
        RecyclerView list = search.getView().findViewById(R.id.recy);
        // The query "f" is expected to match two countries in code.json.
        awaitRows(list, 2);
        // Narrowing the query to "fra" leaves one row, the country checked below.
        box.setQuery("fra", false);
        idle();
        awaitRows(list, 1);

        // The list is measured and laid out by hand at 480 by 800 so its first row exists as a
        // child view and can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The choice comes back as a JSON string in the "country" extra, holding locale, numeric
        // code and name.
        JSONObject chosen = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("country"));
        assertEquals("FR", chosen.getString("locale"));
        assertEquals(33, chosen.getInt("code"));
        assertEquals("France", chosen.getString("name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noMatchSaysSoAndBackClosesTheSearchFirst() throws Exception {
        PickCountryActivity activity = openLoaded();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        SearchView box = activity.findViewById(R.id.searchview);
        // "xyz" is expected to match nothing, leaving an empty list and the no-result text.
        box.setQuery("xyz", false);
        idle();
        awaitRows(search.getView().findViewById(R.id.recy), 0);
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.tv_no_result).getVisibility());
        // With the search open, Back hides the fragment and clears the box instead of finishing
        // the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(search.isHidden());
        assertEquals("", box.getQuery().toString());
        assertFalse(activity.isFinishing());
        ((android.view.ViewGroup) activity.findViewById(R.id.title)).getChildAt(0).performClick();   // the bar's back arrow
        assertTrue(activity.isFinishing());
    }
}
