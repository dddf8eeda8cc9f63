package com.sylarex.newthinker.loginandregister;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gl.AppType;
import com.gl.CompanyType;
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;
import com.gl.RegisterInfo;
import com.gl.RegisterType;
import com.gl.UserLoginState;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.sdk.callback.ApiManager;

/** Shared set-up for the account screen tests: the SDK stand-in, clean prefs, a fresh account. */
public abstract class AccountScreenTestBase {

    protected Application app;
    protected ApiManager sdk;
    private CompanyType savedCompany;

    @Before
    public void setUpSdk() {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        sdk = ApiManager.getInstance(app);
        GlobalData.soLib = sdk;
        // The app is in the foreground: screens closed by an earlier test paused the SDK network.
        com.sylarex.newthinker.start.CrashApplication.startedActivityCount = 0;
        sdk.api.networkContinue();
        savedCompany = GlobalData.companyType;
        GlobalData.isOpenLoginAty = false;
        sdk.userHandle.userLogOut(false);
        idle();
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void closeScreens() {
        com.sylarex.newthinker.home.HomeScreensTestBase.finishBackgroundTasks();
        // Screens left open would still hear the SDK's broadcasts in later tests.
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        GlobalData.companyType = savedCompany;
    }

    /** Opens a screen the way the app does, and closes it after the test. */
    protected <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c =
                org.robolectric.Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    protected <T extends android.app.Activity> T open(Class<T> type) {
        return open(type, new android.content.Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root view of the pager page of the given class. */
    protected static android.view.View page(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static void type(android.view.View page, int id, String text) {
        ((android.widget.EditText) page.findViewById(id)).setText(text);
    }

    protected static int currentPage(android.app.Activity activity) {
        return ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Creates a home for the signed-in account through the SDK; returns its id. */
    protected String newHome(String name) {
        sdk.homeHandle.homeSetReq(com.gl.ActionFullType.INSERT, new com.gl.HomeInfo("", name, 0, "", ""));
        idle();
        java.util.List<com.gl.HomeInfo> homes = sdk.homeHandle.getHomeList();
        return homes.get(homes.size() - 1).mHomeId;
    }

    /** Binds a socket waiting on the simulated local network to the home; returns its device id. */
    protected int bindNearbyDevice(String homeId) {
        String md5 = ((com.gl.sim.SimApi) sdk.api).placeNearby(com.gl.DeviceMainType.SYLAREX, com.gl.SylarexType.PLUG);
        sdk.deviceHandle.deviceHomeSetReq(homeId, 0, new com.gl.DiscoverDeviceInfo(com.gl.DiscoverType.NO_HOME,
                com.gl.DeviceMainType.SYLAREX, com.gl.SylarexType.PLUG.ordinal(), com.gl.SylarexType.PLUG, "PLUG", md5,
                "127.0.0.1", ""), "", false);
        idle();
        for (com.gl.DeviceInfo d : sdk.roomHandle.getDeviceListAll(homeId)) {
            if (d.mMd5.equals(md5)) {
                return d.mDeviceId;
            }
        }
        throw new AssertionError("not bound");
    }

    /** Taps the row at a position of a list, as a finger does (the app's lists listen to touches). */
    protected static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        android.view.View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A new e-mail account, unknown to the SDK whatever ran before. */
    protected static String newEmail() {
        return "u" + System.nanoTime() + "@example.com";
    }

    protected void register(String account, String password) {
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, account, password, 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
    }

    /** Registers and signs in a new account through the SDK; returns its name. */
    protected String signedInAccount() {
        String account = newEmail();
        register(account, "secret1");
        sdk.userHandle.userLogin(new LoginInfo(account, "secret1", "", "", PhoneSystemType.SYS_ANDROID,
                GlobalData.companyType, false, "1.0", "uuid", "", "", "0", "", AppType.SYLAREX_SMART));
        idle();
        if (GlobalData.loginAckInfo.getStatus() != UserLoginState.OK) {
            throw new AssertionError("login failed");
        }
        return account;
    }
}
