/*
 * Inflates every XML file in the module's layout resource directory through an activity's
 * inflater, so each one is built under the activity's theme. A layout whose inflation throws adds
 * one line to a failure list. The test then asserts that the directory holds over 400 files and
 * that nothing failed, and the failure message lists every failing layout.
 */
package com.queeclink.home;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app (src/main/res/layout) inflates, under the app's theme, with the view classes it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        // The path is relative to the working directory, which has to be the module root; list()
        // returns null if the directory does not exist there.
        String[] layouts = new File("src/main/res/layout").list();
        for (String file : layouts) {
            String layout = file.replace(".xml", "");
            try {
                // The id is read by reflection from the R.layout field named like the file. A file
                // with no such field throws NoSuchFieldException, which is not caught here.
                // attachToRoot false lets the parent supply layout params without adding the views
                // to it.
                inflater.inflate(R.layout.class.getField(layout).getInt(null), parent, false);
            } catch (RuntimeException e) {
                // Follows the chain to the innermost cause, because the real error (such as a
                // missing view class) arrives wrapped in outer exceptions.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(layout + ": " + cause);
            }
        }
        // Keeps the check from passing with nothing tested when the directory is wrong or nearly
        // empty.
        assertTrue(layouts.length > 400);
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
