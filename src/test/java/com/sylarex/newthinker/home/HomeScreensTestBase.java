package com.sylarex.newthinker.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.AppType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.MemberInfo;
import com.gl.PhoneSystemType;
import com.gl.RegisterInfo;
import com.gl.RegisterType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.sdk.callback.ApiManager;

/** Accounts, homes, screens and taps shared by the tests of the home, member and room screens. */
public abstract class HomeScreensTestBase {
    protected Context app;
    protected ApiManager sdk;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        sdk = ApiManager.getInstance(app);
        GlobalData.soLib = sdk;
        // The app stops the SDK network when its last screen stops (a closed screen of an earlier test).
        sdk.api.networkContinue();
        GlobalData.editHome = null;
        GlobalData.currentHome = null;
        GlobalData.editRoom = null;
        GlobalData.editMember = null;
        GlobalData.inviteHomeList = new ArrayList<>();
        GlobalData.homeRecordInfos = new ArrayList<>();
    }

    /** Screens are closed after each test so they hear no later broadcasts; the network the last one stopped is resumed. */
    @After
    public void closeScreens() {
        finishBackgroundTasks();
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        idle();
        sdk.api.networkContinue();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's background tasks end and runs what they posted, so their answers (the main
     * screen asks the cloud for a newer app) land in this test, not in the next one's set-up.
     */
    public static void finishBackgroundTasks() {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        do {
            while (tasks.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            idle();
        } while (tasks.getActiveCount() > 0 && System.currentTimeMillis() < end);
    }

    /** Registers a new mail account without signing in. */
    protected String register() {
        String account = "u" + System.nanoTime() + "@example.com";
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, account, "secret1", 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        return account;
    }

    protected void signIn(String account) {
        sdk.userHandle.userLogin(new LoginInfo(account, "secret1", "", "", PhoneSystemType.SYS_ANDROID, GlobalData.companyType,
                false, "1.0", "uuid", "", "", "86", "", AppType.SYLAREX_SMART));
        idle();
    }

    protected String signUp() {
        String account = register();
        signIn(account);
        return account;
    }

    /** A new home of the signed-in account, made current and edited. */
    protected HomeInfo createHome(String name) {
        sdk.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", name, 1, sdk.api.getCurUsername(), ""));
        idle();
        for (HomeInfo h : sdk.homeHandle.getHomeList()) {
            if (h.mName.equals(name)) {
                GlobalData.currentHome = h;
                GlobalData.editHome = h;
                return h;
            }
        }
        throw new AssertionError("home not created: " + name);
    }

    /** The admin invites an account, which accepts; the admin is signed in again. */
    protected void addMember(HomeInfo home, String admin, String member) {
        sdk.homeHandle.homeMemberSetReq(home.mHomeId, "invite", new MemberInfo(member, "", "", false, 0, "", ""));
        idle();
        signIn(member);
        sdk.homeHandle.homeInviteSetReq("accept", home.mHomeId);
        idle();
        signIn(admin);
    }

    /** The signed-in administrator invites a new account, which signs in and accepts: the test goes on as that member. */
    public static void signInAsMember(ApiManager sdk, String homeId) {
        String member = "m" + System.nanoTime() + "@example.com";
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, member, "secret1", 0, LanguageType.ENGLISH, GlobalData.companyType));
        idle();
        sdk.homeHandle.homeMemberSetReq(homeId, "invite", new MemberInfo(member, "", "", false, 0, "", ""));
        idle();
        sdk.userHandle.userLogin(new LoginInfo(member, "secret1", "", "", PhoneSystemType.SYS_ANDROID, GlobalData.companyType,
                false, "1.0", "uuid", "", "", "86", "", AppType.SYLAREX_SMART));
        idle();
        sdk.homeHandle.homeInviteSetReq("accept", homeId);
        idle();
        // The member opens that home (a home tab left by an earlier test clears it while the member has none).
        for (HomeInfo h : sdk.homeHandle.getHomeList()) {
            if (h.mHomeId.equals(homeId)) {
                GlobalData.currentHome = h;
            }
        }
    }

    protected DeviceInfo addDevice(HomeInfo home, DeviceMainType type, int subType, int roomId, String name) {
        sdk.roomHandle.roomDeviceSet(home.mHomeId, ActionFullType.INSERT,
                new DeviceBaseInfo(0, name, type, "md5" + System.nanoTime(), subType, 0, "", "", "", roomId, 0));
        idle();
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(home.mHomeId)) {
            if (d.mName.equals(name)) {
                return d;
            }
        }
        throw new AssertionError("device not added: " + name);
    }

    /** The home's quick buttons become these devices, in order. */
    protected void quickButtons(HomeInfo home, int... deviceIds) {
        java.util.ArrayList<com.gl.HomeQuickInfo> quick = new java.util.ArrayList<>();
        for (int id : deviceIds) {
            quick.add(new com.gl.HomeQuickInfo(com.gl.HomeQuickType.DEVICE, id, 0));
        }
        sdk.homeHandle.homeQuickSet(home.mHomeId, quick);
        idle();
    }

    /** A finger tap on a row of a list, laid out first. */
    protected static void tapItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row at " + position, row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps a row of the list dialog that is showing. */
    protected static void tapDialogItem(int position) {
        tapItem(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), position);
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Presses the confirm button of the dialog that is showing (a system or the app's own dialog). */
    protected static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.positiveButton).performClick();
        }
        idle();
    }

    /** The toolbar's right button (text or image). */
    protected static void toolbarRight(CommonToolbar toolbar) {
        ViewGroup right = (ViewGroup) toolbar.getChildAt(2);
        View shown = right.getChildAt(1).isShown() ? right.getChildAt(1) : right.getChildAt(2);
        assertTrue("the toolbar's right action is not shown", shown.isShown());
        shown.performClick();
        idle();
    }

    /** The toolbar's edit button (Save on some screens). */
    protected static void toolbarEdit(CommonToolbar toolbar) {
        View edit = toolbar.getEditBtn();
        assertTrue("the toolbar's edit action is not shown", edit.isShown());
        edit.performClick();
        idle();
    }

    /** A value laid out on its label's line, both in one row (a label is found in the value's parent). */
    public static void assertBeside(View value, String label) {
        ArrayList<View> labels = new ArrayList<>();
        ((ViewGroup) value.getParent()).findViewsWithText(labels, label, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + label + " in the row of its value", labels.isEmpty());
        int[] v = new int[2];
        int[] l = new int[2];
        value.getLocationOnScreen(v);
        labels.get(0).getLocationOnScreen(l);
        assertTrue(label + ": the value is not beside its label",
                value.isShown() && v[1] < l[1] + labels.get(0).getHeight() && l[1] < v[1] + value.getHeight());
    }

    /** How many shown texts on a screen read exactly this. */
    protected static int shownTexts(View v, String text) {
        if (!v.isShown()) {
            return 0;
        }
        int n = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += shownTexts(((ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }

    /** A view as it draws itself. */
    public static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Whether two shown views overlap on the screen. */
    protected static boolean overlap(View a, View b) {
        int[] pa = new int[2];
        int[] pb = new int[2];
        a.getLocationOnScreen(pa);
        b.getLocationOnScreen(pb);
        return a.isShown() && b.isShown() && pa[0] < pb[0] + b.getWidth() && pb[0] < pa[0] + a.getWidth()
                && pa[1] < pb[1] + b.getHeight() && pb[1] < pa[1] + a.getHeight();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(int res) {
        return app.getString(res);
    }
}
