/*
 * Drives the hotel login and hotel main activities with Robolectric, on top of the account, home
 * and sdk that SceneTestBase provides. The first test logs out and feeds login() bad inputs,
 * checking the toast or dialog each one raises. It then fails the password until a picture code is
 * demanded, types the code SimApi hands out, reaches the hotel main screen and leaves it through
 * Exit. The second test checks that a remembered password is stored in a form unlike the typed
 * one, yet refills the field. The third checks the hotel home tab's name, signs, tabs and device
 * list.
 */
package com.sylarex.newthinker.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.hotel.fragment.HotelHomeFragment;
import com.sylarex.newthinker.scene.SceneTestBase;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hotel login checks its input and the account, then the hotel main screen shows the home's devices. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest extends SceneTestBase {

    /**
     * Fills both fields and taps login, then idles the main looper so the toast, dialog or started
     * activity the tap queues is in place before the caller asserts.
     */
    private static void login(HotelLoginActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(user);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        idle();
    }

    @Test
    public void hotelLoginChecksInputAndAccountThenOpensHotelMain() throws InterruptedException {
        // Logs the base class's account out so the hotel login starts with no session; the push
        // token is put in prefs before the screen is built.
        sdk.userHandle.userLogOut(false);
        idle();
        SharePrefUtil.putString(app, "devToken", "push-token");
        HotelLoginActivity screen = Robolectric.buildActivity(HotelLoginActivity.class).setup().get();
        // The password is hidden as on the app's login screen.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((TextView) screen.findViewById(R.id.et_password)).getInputType());
        // The picture code waits hidden in its group until the account needs one.
        assertFalse(screen.findViewById(R.id.et_img_code).isShown());
        // The icon is the app's own (as on About), not a second grey square.
        android.view.View icon = screen.findViewById(R.id.appIcon);
        // The launcher icon is drawn at the view's own size, and its middle pixel is compared with
        // the view's middle pixel as HomeFragmentSecurityTest.middle reads it; only that one pixel
        // is compared.
        android.graphics.drawable.Drawable launcher = app.getDrawable(R.mipmap.ic_launcher);
        launcher.setBounds(0, 0, icon.getWidth(), icon.getHeight());
        android.graphics.Bitmap own = android.graphics.Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        launcher.draw(new android.graphics.Canvas(own));
        assertEquals(own.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), com.sylarex.newthinker.fragment.HomeFragmentSecurityTest.middle(icon));

        // The bad inputs run in this order: an unknown account, an empty password, a
        // five-character password, then a wrong password. The first three each end in a toast, the
        // wrong password in a showing dialog.
        login(screen, "not-an-account", PASSWORD);
        assertEquals(screen.getString(R.string.text_no_phonemail_desc), ShadowToast.getTextOfLatestToast());
        login(screen, account, "");
        assertEquals(screen.getString(R.string.text_input_pwd), ShadowToast.getTextOfLatestToast());
        login(screen, account, "12345");
        assertEquals(screen.getString(R.string.text_input_psw_length_small), ShadowToast.getTextOfLatestToast());
        login(screen, account, "wrong-password");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The typed account and password each read their label beside them.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(screen.findViewById(R.id.et_username), screen.getString(R.string.label_account));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(screen.findViewById(R.id.et_password), screen.getString(R.string.label_password));
        // None of the four tries started an activity.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // From the third wrong password on, the cloud draws the picture code the account must type.
        login(screen, account, "wrong-password");
        login(screen, account, "wrong-password");
        login(screen, account, PASSWORD);
        assertFalse(sdk.api.hasLogin());
        android.widget.ImageView picture = screen.findViewById(R.id.iv_img_code);
        // The picture arrives off the main looper, so the loop sleeps 50 ms and idles, up to 100
        // times (about five seconds), until the image view holds a BitmapDrawable.
        for (int i = 0; i < 100 && !(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(picture.isShown() && picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        ((EditText) screen.findViewById(R.id.et_img_code)).setText(((com.gl.sim.SimApi) sdk.api).imageCode(account));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(screen.findViewById(R.id.et_img_code), screen.getString(R.string.label_picture_code));
        login(screen, account, PASSWORD);
        assertEquals(HotelMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After a successful login, the account is kept in prefs under hotelaccount.
        assertEquals(account, SharePrefUtil.getString(app, "hotelaccount", ""));
        assertTrue(sdk.api.hasLogin());

        // The Exit key carries its word: a finger on the word leaves hotel mode for the app's own login.
        java.util.ArrayList<android.view.View> words = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(words, screen.getString(R.string.label_exit_hotel_system), android.view.View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        words.get(0).getLocationInWindow(at);
        // A down and an up land at the centre of the first view showing the Exit word, in window
        // coordinates, so the tap goes through the view tree's hit testing rather than a direct
        // performClick.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    at[0] + words.get(0).getWidth() / 2f, at[1] + words.get(0).getHeight() / 2f, 0));
        }
        idle();
        android.content.Intent exit = shadowOf(screen).getNextStartedActivity();
        // A null intent is turned into a null class name, so a missing start fails as a mismatch
        // rather than as a NullPointerException.
        assertEquals(com.sylarex.newthinker.loginandregister.SylaRexLoginActivity.class.getName(), exit == null ? null : exit.getComponent().getClassName());
        // Leaving hotel mode clears the static hotel flag.
        assertFalse(com.sylarex.newthinker.data.GlobalData.isHotelSystem);
    }

    @Test
    public void rememberedHotelPasswordIsNotKeptAsTyped() {
        sdk.userHandle.userLogOut(false);
        idle();
        SharePrefUtil.putString(app, "devToken", "push-token");
        // Remember-password is ticked before the login. The screen is then taken through pause,
        // stop and destroy before a new one reads the prefs.
        org.robolectric.android.controller.ActivityController<HotelLoginActivity> first = Robolectric.buildActivity(HotelLoginActivity.class).setup();
        first.get().findViewById(R.id.checkBox_remember_pass).performClick();
        login(first.get(), account, PASSWORD);
        first.pause().stop().destroy();

        String kept = SharePrefUtil.getString(app, account + "password2020", "");
        // The value under the account's password2020 key must be non-empty and must not contain
        // the typed password. Yet the next screen shows the password again, so the stored form is
        // turned back on load.
        assertFalse(kept.isEmpty() || kept.contains(PASSWORD));
        org.robolectric.android.controller.ActivityController<HotelLoginActivity> again = Robolectric.buildActivity(HotelLoginActivity.class).setup();
        assertEquals(PASSWORD, ((EditText) again.get().findViewById(R.id.et_password)).getText().toString());
        again.pause().stop().destroy();
        // Resets the static hotel flag so later tests do not inherit hotel mode.
        com.sylarex.newthinker.data.GlobalData.isHotelSystem = false;
    }

    @Test
    public void hotelMainListsTheDevicesOfTheHome() {
        // nanoTime gives the plug an id no earlier run has used.
        addDevice(DeviceMainType.SYLAREX, SylarexType.PLUG.ordinal(), "plug" + System.nanoTime(), 0, "Lamp socket");
        org.robolectric.android.controller.ActivityController<HotelMainActivity> screen = Robolectric.buildActivity(HotelMainActivity.class).setup();
        HotelMainActivity main = screen.get();
        // The screen fills itself from the cloud's home list when it arrives.
        sdk.homeHandle.homeGetReq();
        idle();
        HotelHomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotelHomeFragment) {
                home = (HotelHomeFragment) f;
            }
        }
        assertEquals("Flat", ((TextView) home.getView().findViewById(R.id.homeNameTv)).getText().toString());
        // The home's picture and the add-device button are signs, not bare squares, and say what they do (a tap on the word reaches the key).
        android.widget.ImageView picture = home.getView().findViewById(R.id.homeImgv);
        android.widget.ImageView addDevice = home.getView().findViewById(R.id.addDevBtn);
        assertEquals(main.getString(R.string.label_home_select), picture.getContentDescription());
        assertEquals(main.getString(R.string.text_add_dev), addDevice.getContentDescription());
        assertTrue(addDevice.isShown());
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(addDevice, main.getString(R.string.text_add_dev));
        for (android.widget.ImageView sign : new android.widget.ImageView[]{picture, addDevice}) {
            // Each sign is drawn at 48 by 48. Its centre must be white and a point near its left
            // edge must not be, so a plain white square fails, and so does an empty one.
            android.graphics.Bitmap art = android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888);
            sign.getDrawable().setBounds(0, 0, 48, 48);
            sign.getDrawable().draw(new android.graphics.Canvas(art));
            assertEquals(android.graphics.Color.WHITE, art.getPixel(24, 24));
            assertTrue(art.getPixel(4, 24) != android.graphics.Color.WHITE);
        }
        // The tabs share one row.
        assertEquals(main.findViewById(R.id.rb_room).getTop(), main.findViewById(R.id.rb_mine).getTop());
        RecyclerView devices = home.getView().findViewById(R.id.recyclerView);
        // The device list's adapter must report two items for this home.
        assertEquals(2, devices.getAdapter().getItemCount());
        screen.pause().stop().destroy();
    }
}
