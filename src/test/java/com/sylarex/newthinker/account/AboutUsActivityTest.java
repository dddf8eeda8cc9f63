/*
 * Checks the about screen after preferences and system properties are set. A cached newer version
 * makes it show the update tip and the stored update log. The website and terms rows start other
 * activities. The update button shows a dialog with release notes, using a cloud version read from
 * the cloud.appVersionCode and cloud.appVersionName properties. A quick burst of six icon taps
 * flips the AUTO_SAVE_LOG preference and shows a toast.
 */
package com.sylarex.newthinker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.queeclink.home.R;
import com.sylarex.newthinker.loginandregister.AccountScreenTestBase;
import com.sylarex.newthinker.loginandregister.UserProtocolAmy;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The about page's update notice, its hidden run-log switch and its legal link. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends AccountScreenTestBase {

    @Test
    public void cachedNewerVersionAndItsLogAreShown() {
        // With Integer.MAX_VALUE as the cached newest version, the stored version reads as newer
        // than the running app, so the update tip and log show with no network call.
        SharePrefUtil.putInt(app, "NewestVersion", Integer.MAX_VALUE);
        SharePrefUtil.putString(app, "VersionUpdateLog", "1. faster");
        AboutUsActivity activity = open(AboutUsActivity.class);
        // The version line formats the version name "1.0" into its string resource.
        assertEquals(app.getString(R.string.text_app_version, "1.0"),
                ((TextView) activity.findViewById(R.id.app_version_tv)).getText().toString());
        assertEquals(app.getString(R.string.text_update_avalible),
                ((TextView) activity.findViewById(R.id.app_version_tip)).getText().toString());
        assertEquals("1. faster", ((TextView) activity.findViewById(R.id.version_log)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.version_log_sv).getVisibility());
        // The log sits in the scroll box the code shows and hides, under its heading.
        assertEquals(activity.findViewById(R.id.version_log_sv), activity.findViewById(R.id.version_log).getParent());
        assertEquals(app.getString(R.string.label_update_log),
                ((TextView) activity.findViewById(R.id.version_log_title)).getText().toString());
        // The website row shows the site's address, and a tap opens it.
        activity.findViewById(R.id.text_web).performClick();
        // The tap starts an activity whose data string is the site's address.
        assertEquals("http://www.vendor.example", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.user_protocol).performClick();
        // The terms row starts UserProtocolAmy, which is then opened with that very intent.
        android.content.Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProtocolAmy.class.getName(), terms.getComponent().getClassName());
        // The terms name this app and its company.
        String text = ((TextView) open(UserProtocolAmy.class, terms).findViewById(R.id.text_protocol)).getText().toString();
        // The terms contain the company name followed by the app name in brackets, and do not
        // contain the text_company_name_gl_short string.
        assertTrue(text.contains(app.getString(R.string.text_company_name) + " (" + app.getString(R.string.app_name) + ")"));
        assertFalse(text.contains(app.getString(R.string.text_company_name_gl_short)));
    }

    @Test
    public void updateButtonOffersTheCloudsNewerVersionWithItsNotes() throws InterruptedException {
        // These set the version code and name that the cloud check reports; code 3 is expected to
        // count as newer, so the offer dialog appears.
        System.setProperty("cloud.appVersionCode", "3");
        System.setProperty("cloud.appVersionName", "1.2.0");
        try {
            AboutUsActivity activity = open(AboutUsActivity.class);
            activity.findViewById(R.id.updateBtn).performClick();
            // The check finishes off the main thread, so the loop sleeps 50 ms and drains the main
            // looper up to 100 times, about five seconds, until an AppCompat AlertDialog is the
            // latest dialog.
            for (int i = 0; i < 100 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                    instanceof androidx.appcompat.app.AlertDialog); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            // The notes end each line with a carriage return and line feed.
            assertEquals("Message history by hour\r\nFaster device list\r\n",
                    ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        } finally {
            // Cleared in finally so later tests in the same JVM do not see the properties, even
            // when an assertion above fails.
            System.clearProperty("cloud.appVersionCode");
            System.clearProperty("cloud.appVersionName");
        }
    }

    @Test
    public void sixQuickTapsOnTheIconToggleTheRunLog() {
        // Advances the main looper's clock ten seconds before the screen opens, so the tap times
        // below are far from zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AboutUsActivity activity = open(AboutUsActivity.class);
        View icon = activity.findViewById(R.id.appIcon);
        // The icon is the app's own, not a placeholder square.
        android.graphics.Bitmap own = android.graphics.Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.drawable.Drawable launcher = app.getDrawable(R.mipmap.ic_launcher);
        launcher.setBounds(0, 0, icon.getWidth(), icon.getHeight());
        launcher.draw(new android.graphics.Canvas(own));
        assertEquals(own.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), com.sylarex.newthinker.fragment.HomeFragmentSecurityTest.middle(icon));
        // Five quick taps leave the setting off; the sixth turns it on and shows the opened toast.
        for (int i = 0; i < 5; i++) {
            icon.performClick();
        }
        assertFalse(SharePrefUtil.getBoolean(app, "AUTO_SAVE_LOG", false));
        icon.performClick();
        assertTrue(SharePrefUtil.getBoolean(app, "AUTO_SAVE_LOG", false));
        assertEquals(app.getString(R.string.text_auto_save_log_opened), ShadowToast.getTextOfLatestToast());

        // Taps spread over more than two seconds do not count.
        for (int i = 0; i < 6; i++) {
            icon.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(SharePrefUtil.getBoolean(app, "AUTO_SAVE_LOG", false));
        // Six taps with no delay flip it off again; the default true means the assert fails if the
        // key is missing rather than stored as false.
        for (int i = 0; i < 6; i++) {
            icon.performClick();
        }
        assertFalse(SharePrefUtil.getBoolean(app, "AUTO_SAVE_LOG", true));
        assertEquals(app.getString(R.string.text_auto_save_log_closed), ShadowToast.getTextOfLatestToast());
    }
}
