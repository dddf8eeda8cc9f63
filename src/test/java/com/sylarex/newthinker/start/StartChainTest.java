/*
 * Checks the screens a user meets from launch: the first-use guide, then login, the app-lock
 * screen, registration through to the main tabs, and a failed sign-in. Before each test the app is
 * brought back to a signed-out state, with its network running and only registered activities
 * allowed to start. The helpers then build each next screen from the intent the one before it
 * started, so extras pass along as they would on a device.
 */
package com.sylarex.newthinker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.queeclink.home.R;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.activity.SafeLockActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.MoreRegisterAty;
import com.sylarex.newthinker.loginandregister.SylaRexLoginActivity;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start chain: launcher, first-use guide, login, register, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * Runs before each test, so every test starts signed out with an empty queue of started
     * activities.
     */
    @Before
    public void signedOut() {
        // Another test may have closed its last screen, which stops the app's network.
        CrashApplication.startedActivityCount = 0;
        // A screen started that the manifest does not register fails, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The system's permission screen, which a device has.
        ComponentName grant = new ComponentName("org.robolectric.permissioncontroller", "GrantPermissionsActivity");
        // With checkActivities on, a permission request would otherwise find no activity to
        // resolve to and fail.
        IntentFilter ask = new IntentFilter("android.content.pm.action.REQUEST_PERMISSIONS");
        ask.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(grant);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(grant, ask);
        // The launcher is set up first, so the SDK calls below come after the app's start path has
        // run.
        Robolectric.buildActivity(StartActivity.class).setup();
        // Starts the app's network again after an earlier test stopped it.
        GlobalData.soLib.api.networkContinue();
        if (GlobalData.soLib.api.hasLogin()) {
            GlobalData.soLib.userHandle.userLogOut(true);
            // Lets the logout finish before the test begins.
            idle();
        }
        // Clears the intents left by the launcher and by the logout, so that a test's
        // getNextStartedActivity sees only its own screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one started, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Returns null if nothing was started, and then the next line throws a
        // NullPointerException instead of failing the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the screen from the started intent itself, so its extras reach the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static View page(FragmentActivity activity, int index) {
        // The index follows the fragment manager's list, which is in the order the fragments were
        // added, not the pager's page numbers.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    private static SylaRexLoginActivity login(String account, String password) {
        SylaRexLoginActivity login = Robolectric.buildActivity(SylaRexLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The confirmation dialog must be showing after this click, or the cast below fails.
        login.findViewById(R.id.btn_login).performClick();
        // A new phone has no push token yet: the user confirms signing in without one.
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the login's callbacks, so the caller can check for a finished screen or an error.
        idle();
        return login;
    }

    @Test
    public void newUserSeesTheGuideOnceThenTheLoginScreen() {
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        // On first use the launcher finishes at once and hands over to the guide.
        assertTrue(launcher.isFinishing());
        Intent toGuide = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FirstUseGuideAty.class.getName(), toGuide.getComponent().getClassName());
        // This brand has no guide pages: the guide leaves at once, as it does from its last page.
        FirstUseGuideAty guide = Robolectric.buildActivity(FirstUseGuideAty.class, toGuide).create().get();
        assertTrue(guide.isFinishing());
        Intent toLogin = shadowOf(guide).getNextStartedActivity();
        assertEquals(SylaRexLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The guide marks the login intent as coming from the start chain.
        assertTrue(toLogin.getBooleanExtra("fromStart", false));

        // A second launch goes straight to login, so the guide is shown only once.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        SylaRexLoginActivity login = next(again, SylaRexLoginActivity.class);
        // No bar over the screen: the window has no title bar of its own and the first field lies below the status bar.
        assertNull(login.getSupportActionBar());
        int[] at = new int[2];
        login.findViewById(R.id.et_username).getLocationInWindow(at);
        // The field's top in window coordinates must not be above the status-bar inset.
        assertTrue(at[1] >= login.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetTop());
    }

    @Test
    public void aSwitchedOnAppLockIsAskedForBeforeAnything() {
        // The "isfisttimeuse" preference is set to false, so the guide is skipped and the lock
        // check decides where the launcher goes.
        SharePrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "isfisttimeuse", false);
        SharePrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "isopen", true);
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent toLock = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SafeLockActivity.class.getName(), toLock.getComponent().getClassName());
        // The lock screen is started without a "key" extra.
        assertNull(toLock.getStringExtra("key"));
    }

    @Test
    public void anAccountRegisteredInTheAppLogsInToTheFourTabs() {
        String account = "user" + System.nanoTime() % 100000 + "@example.com";
        MoreRegisterAty register = Robolectric.buildActivity(MoreRegisterAty.class).setup().get();
        idle();
        View email = page(register, 0);
        ((EditText) email.findViewById(R.id.user)).setText(account);
        ((CheckBox) email.findViewById(R.id.checkBox)).setChecked(true);
        email.findViewById(R.id.next).performClick();
        // From the email page the next button goes to page 2, skipping page 1.
        assertEquals(2, ((ViewPager) register.findViewById(R.id.viewpager)).getCurrentItem());
        View password = page(register, 2);
        ((EditText) password.findViewById(R.id.psw)).setText("secret12");
        ((EditText) password.findViewById(R.id.psw_again)).setText("secret12");
        password.findViewById(R.id.next).performClick();
        idle();
        // The dialog that confirms the account has been created; its positive button finishes the
        // register screen.
        Dialog done = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) done).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(register.isFinishing());
        // The register screen returns the new account name in its result under "userName".
        assertEquals(account, shadowOf(register).getResultIntent().getStringExtra("userName"));

        SylaRexLoginActivity login = login(account, "secret12");
        // A successful login finishes the login screen and starts MainActivity.
        assertTrue(login.isFinishing());
        MainActivity main = next(login, MainActivity.class);
        ViewPager tabs = main.findViewById(R.id.viewpager);
        assertEquals(4, tabs.getAdapter().getCount());
        main.findViewById(R.id.rb_scene).performClick();
        // The scene radio button selects tab index 2, the third of the four.
        assertEquals(2, tabs.getCurrentItem());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_scene)).isChecked());
        // The main screen asks the cloud for a newer app: its answer is to land in this test, not in the next one.
        com.sylarex.newthinker.home.HomeScreensTestBase.finishBackgroundTasks();
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreenWithItsMessage() {
        String account = "user" + System.nanoTime() % 100000 + "@example.com";
        // The account is registered directly through the SDK, without the register screen.
        GlobalData.soLib.userHandle.userRegister(new com.gl.RegisterInfo(com.gl.RegisterType.EMAIL, account,
                "secret12", 0, GlobalData.languageType, GlobalData.companyType));
        idle();
        // Clears the dialogs from earlier steps, so the latest-dialog lookups below find only this
        // login's dialogs.
        ShadowDialog.reset();
        SylaRexLoginActivity login = login(account, "wrong-one");
        assertFalse(login.isFinishing());
        // A failed login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        android.app.AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        // The error shows as a platform AlertDialog whose title is the login-error string.
        assertEquals(login.getString(R.string.text_user_login_err), shadowOf(error).getTitle().toString());
    }
}
