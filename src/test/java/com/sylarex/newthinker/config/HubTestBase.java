package com.sylarex.newthinker.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.AppType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverType;
import com.gl.DiscoverDeviceInfo;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;
import com.gl.RegisterInfo;
import com.gl.RegisterType;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.sdk.callback.ApiManager;

/** A fresh account signed in to the simulated cloud with a new home of its own, as the hub tests need. */
public abstract class HubTestBase {
    protected Context context;
    protected ApiManager sdk;
    protected String homeId;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signInWithNewHome() {
        context = RuntimeEnvironment.getApplication();
        sdk = ApiManager.getInstance(context);
        GlobalData.soLib = sdk;
        // The app stops the SDK's network when its last screen stops (an earlier test's did).
        sdk.api.networkContinue();
        String account = "hub" + System.nanoTime() + "@example.com";
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, account, "secret1", 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        sdk.userHandle.userLogin(new LoginInfo(account, "secret1", "", "", PhoneSystemType.SYS_ANDROID, GlobalData.companyType,
                false, "1.0", "uuid", "", "", "86", "", AppType.SYLAREX_SMART));
        idle();
        sdk.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", "Home", 0, "", ""));
        idle();
        ArrayList<HomeInfo> homes = sdk.homeHandle.getHomeList();
        GlobalData.currentHome = homes.get(homes.size() - 1);
        homeId = GlobalData.currentHome.mHomeId;
    }

    /**
     * Opens a screen that is destroyed after the test: the broadcast manager is one per process, so a
     * screen left open would go on receiving the next test's answers.
     */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(context, screen));
    }

    @After
    public void closeScreens() {
        com.sylarex.newthinker.home.HomeScreensTestBase.finishBackgroundTasks();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        idle();
    }

    /** A device of the type switched on, not bound to any home, on the simulated LAN, as discovery reports it. */
    protected DiscoverDeviceInfo nearby(SylarexType type) {
        String md5 = ((SimApi) sdk.api).placeNearby(DeviceMainType.SYLAREX, type);
        return new DiscoverDeviceInfo(DiscoverType.NO_HOME, DeviceMainType.SYLAREX, type.ordinal(), type, type.name(), md5,
                "127.0.0.1", "");
    }

    protected DiscoverDeviceInfo nearbyHub() {
        return nearby(SylarexType.THINKER);
    }

    /** Binds a device of that type waiting on the LAN to the home. */
    protected DeviceInfo bind(SylarexType type) {
        DiscoverDeviceInfo waiting = nearby(type);
        sdk.deviceHandle.deviceHomeSetReq(homeId, 0, waiting, "", false);
        idle();
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(homeId)) {
            if (d.mMd5.equals(waiting.mMD5)) {
                return d;
            }
        }
        throw new AssertionError("not bound");
    }

    /** Binds the waiting hub to the home and makes it the edited host, as the hub pages expect. */
    protected DeviceInfo bindHub() {
        GlobalData.editHost = bind(SylarexType.THINKER);
        return GlobalData.editHost;
    }

    /** The text of a view in a row of a list, after laying the list out. */
    protected static String rowText(RecyclerView list, int position, int viewId) {
        layOut(list, position);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(viewId)).getText().toString();
    }

    private static void layOut(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** A finger tap on a row of a list that reports taps through RecyclerItemTouchListener. */
    protected static void tapRow(RecyclerView list, int position) {
        layOut(list, position);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
