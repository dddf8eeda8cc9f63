/*
 * Covers several small account screens. The web screen loads an address given as WEB_URL, or else
 * an https feedback page, and finishes on Back. The exit-on-back switch keeps IS_EXIT_APP across a
 * reopen, and the binding pages show their bound state but answer each tap with an unsupported
 * toast. The QR bitmap must decode back to the account name, and the history page must list a
 * newly bound device's added event.
 */
package com.sylarex.newthinker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.queeclink.home.R;
import com.sylarex.newthinker.loginandregister.AccountScreenTestBase;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The in-app web page, the exit-on-back switch, the binding pages and the user-name QR. */
@RunWith(RobolectricTestRunner.class)
public class AccountSideScreensTest extends AccountScreenTestBase {

    @Test
    public void webPageLoadsTheGivenAddressOrTheFeedbackPage() {
        // The TITLE and WEB_URL extras choose the page; the second screen gets none and falls back
        // to its own address, which is only checked to start with https.
        UserFeedbackActivity help = open(UserFeedbackActivity.class, new Intent(app, UserFeedbackActivity.class)
                .putExtra("TITLE", "Help").putExtra("WEB_URL", "https://help.example/soundbox"));
        assertEquals("https://help.example/soundbox",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        UserFeedbackActivity feedback = open(UserFeedbackActivity.class);
        String url = shadowOf((WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://"));
        // With no page to go back to, Back closes the screen.
        feedback.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void exitOnBackSwitchKeepsItsSetting() {
        BackToExitAppActivity activity = open(BackToExitAppActivity.class);
        Switch exit = activity.findViewById(R.id.switch_btn);
        // Starts unchecked because no IS_EXIT_APP value has been stored yet.
        assertFalse(exit.isChecked());
        exit.performClick();
        assertTrue(SharePrefUtil.getBoolean(app, "IS_EXIT_APP", false));
        // A new instance has to read the stored preference, so its checked state comes from
        // storage, not from the old view.
        assertTrue(((Switch) open(BackToExitAppActivity.class).findViewById(R.id.switch_btn)).isChecked());
    }

    @Test
    public void bindingPagesOnlySayUnsupported() {
        String account = signedInAccount();
        PhoneBindingActivity phone = open(PhoneBindingActivity.class);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.go_binding_btn).getVisibility());
        // No phone is bound: only Bind shows, not Change binding nor an empty bound number.
        assertFalse(phone.findViewById(R.id.change_binding_btn).isShown());
        assertFalse(phone.findViewById(R.id.bound_phone_num_tv).isShown());
        phone.findViewById(R.id.go_binding_btn).performClick();
        assertEquals(app.getString(R.string.text_unsupport), ShadowToast.getTextOfLatestToast());
        // Reset so the next toast check can only pass on a new toast from the e-mail page.
        ShadowToast.reset();
        EmailBindingActivity email = open(EmailBindingActivity.class);
        // The account's e-mail is bound: it reads after its label, with Change binding and no Bind.
        android.widget.TextView bound = email.findViewById(R.id.bound_email_tv);
        // The label is followed directly by the account name, with no separator; the signed-in
        // account is the bound e-mail.
        assertEquals(app.getString(R.string.label_bound_email) + account, bound.getText().toString());
        assertTrue(bound.isShown());
        assertTrue(email.findViewById(R.id.change_binding_btn).isShown());
        assertFalse(email.findViewById(R.id.go_binding_btn).isShown());
        // Picks whichever button is visible; with the e-mail bound, that is Change binding.
        View button = email.findViewById(R.id.go_binding_btn).getVisibility() == View.VISIBLE
                ? email.findViewById(R.id.go_binding_btn) : email.findViewById(R.id.change_binding_btn);
        button.performClick();
        assertEquals(app.getString(R.string.text_unsupport), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodeCarriesTheUserName() throws Exception {
        String account = signedInAccount();
        QRCodeActivity activity = open(QRCodeActivity.class);
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrCode)).getDrawable();
        assertNotNull(drawable);
        android.graphics.Bitmap bitmap = drawable.getBitmap();
        // The code shows at the size it is drawn.
        View shown = activity.findViewById(R.id.qrCode);
        // Matching sizes mean the bitmap is shown without scaling.
        assertEquals(bitmap.getWidth(), shown.getWidth());
        assertEquals(bitmap.getHeight(), shown.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // With the stride equal to the width, this fills a row-major ARGB array in the form
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The code is read as the clean image it is drawn as (PURE_BARCODE): without the hint the
        // reader's finder search misses about one random account name in seventy.
        String decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(account, decoded);
    }

    @Test
    public void messageHistoryShowsTheEventsOfTheAccountsHomes() throws InterruptedException {
        signedInAccount();
        bindNearbyDevice(newHome("Flat"));
        // Name of the first device listed in the first home, the device bound just above.
        String socket = sdk.roomHandle.getDeviceListAll(sdk.homeHandle.getHomeList().get(0).mHomeId).get(0).mName;
        HistoryActivity screen = open(HistoryActivity.class);
        android.widget.ExpandableListView list = screen.findViewById(R.id.expendablelistview);
        // Events load asynchronously, so this polls up to 100 rounds of 50 ms until at least one
        // hour group appears.
        for (int i = 0; i < 100 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // The newest event: the socket joined the home, shown under its hour.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("[" + socket + "]", ((android.widget.TextView) row.findViewById(R.id.devNameTv)).getText().toString());
        assertEquals("added", ((android.widget.TextView) row.findViewById(R.id.actionTv)).getText().toString());
        // Once loaded, the list fits the screen and loads no more: no "Loading…" footer stays.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        java.util.ArrayList<View> loading = new java.util.ArrayList<>();
        // Collects views whose text contains the loading string, ignoring case; if none are found,
        // the loop below checks nothing and passes.
        list.findViewsWithText(loading, app.getString(R.string.loading), View.FIND_VIEWS_WITH_TEXT);
        for (View footer : loading) {
            assertFalse(footer.isShown());
        }
    }
}
