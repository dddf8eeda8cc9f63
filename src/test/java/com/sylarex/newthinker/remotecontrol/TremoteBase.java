/*
 * Gives each remote-control test a newly registered, logged-in user who owns a new home on the
 * simulated cloud, and provides helpers to run the main looper, record local broadcasts, bind
 * Wi-Fi devices and sub-devices, and tap list rows. The @Before step must run first, because every
 * helper reads sdk and homeId. Each request is followed by idle() so that its callbacks have run
 * before the home's device list is read. The @After step waits for background tasks that the
 * test's screens started.
 */
package com.sylarex.newthinker.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gl.ActionFullType;
import com.gl.AppType;
import com.gl.CarrierType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;
import com.gl.RegisterInfo;
import com.gl.RegisterType;
import com.gl.SubDevInfo;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.sdk.callback.ApiManager;

/** A signed-in user with a fresh home on the simulated cloud, and helpers to bind devices into it. */
public abstract class TremoteBase {
    protected Context context;
    protected ApiManager sdk;
    protected String homeId;
    /**
     * listen fills this list and received side by side, so the same index refers to the same
     * broadcast.
     */
    protected final List<String> actions = new ArrayList<>();
    protected final List<Intent> received = new ArrayList<>();

    @Before
    public void signInWithNewHome() {
        context = RuntimeEnvironment.getApplication();
        sdk = ApiManager.getInstance(context);
        // App screens that read GlobalData.soLib use the same ApiManager that the test drives.
        GlobalData.soLib = sdk;
        // Another test may have closed its last screen, which stops the app's network.
        com.sylarex.newthinker.start.CrashApplication.startedActivityCount = 0;
        sdk.api.networkContinue();
        // The nanoTime suffix gives each test its own account to register.
        String account = "ir" + System.nanoTime() + "@example.com";
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, account, "pw123456", 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        sdk.userHandle.userLogin(new LoginInfo(account, "pw123456", "", "", PhoneSystemType.SYS_ANDROID,
                GlobalData.companyType, false, "1.0", "uuid", "", "", "86", "", AppType.SYLAREX_SMART));
        idle();
        // Fails here, rather than in a later step, if registration or login did not complete.
        assertEquals(account, sdk.api.getCurUsername());
        sdk.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", "Home", 0, account, ""));
        idle();
        List<HomeInfo> homes = sdk.homeHandle.getHomeList();
        // The home just inserted is taken to be the last entry of the list.
        GlobalData.currentHome = homes.get(homes.size() - 1);
        homeId = GlobalData.currentHome.mHomeId;
    }

    /** Background tasks a screen of the test started (the main screen's update check) end in the test. */
    @org.junit.After
    public void awaitBackgroundTasks() {
        com.sylarex.newthinker.home.HomeScreensTestBase.finishBackgroundTasks();
    }

    protected void idle() {
        // Runs the tasks already queued on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(int seconds) {
        // Moves the looper clock forward, so tasks posted with a delay of up to that many seconds
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Records the given local broadcasts in {@link #actions}. */
    protected void listen(String... names) {
        IntentFilter filter = new IntentFilter();
        for (String n : names) {
            filter.addAction(n);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(intent.getAction());
                // The whole Intent is kept as well, so tests can check its extras.
                received.add(intent);
            }
        }, filter);
    }

    /** Binds a new Wi-Fi device of the type (hub, plug, bulb...) found on the LAN into the home. */
    protected DeviceInfo bindWifi(SylarexType type) {
        // The md5 of the simulated device is used both to bind it and, through find, to look it up
        // afterwards.
        String md5 = ((SimApi) sdk.api).placeNearby(DeviceMainType.SYLAREX, type);
        sdk.deviceHandle.deviceHomeSetReq(homeId, 0, new DiscoverDeviceInfo(DiscoverType.NO_HOME,
                DeviceMainType.SYLAREX, type.ordinal(), type, type.name(), md5, "127.0.0.1", ""), "", false);
        idle();
        // Sub-id 0 selects the bound device itself.
        return find(md5, 0);
    }

    /** Adds a sub-device (an IR remote...) to the hub, as BindDevice2ComUseActivity does. */
    protected DeviceInfo addSub(DeviceInfo hub, DeviceMainType main, int subType, int fileId, String name) {
        int before = sdk.roomHandle.getDeviceListAll(homeId).size();
        sdk.slaveHandle.thinkerSubSetReqHost(homeId, hub.mDeviceId, 0, ActionFullType.INSERT,
                new SubDevInfo(0, main, subType, 0, fileId, CarrierType.CARRIER_38, name, new ArrayList<>(), hub.mMd5, 0),
                false);
        idle();
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        // Adding exactly one sub-device is part of the contract, and the new entry is taken to be
        // the last in the list.
        assertEquals(before + 1, all.size());
        return all.get(all.size() - 1);
    }

    /** Taps the item at the position of a laid-out RecyclerView, as a finger would. */
    protected void tap(androidx.recyclerview.widget.RecyclerView list, int position) {
        tap(list, position, 0.5f);
    }

    /** Taps the item at the given fraction of its width (0 left edge, 1 right edge). */
    protected void tap(androidx.recyclerview.widget.RecyclerView list, int position, float across) {
        // Without a measure and layout the list places no children, so findViewByPosition would
        // return null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.view.View child = list.getLayoutManager().findViewByPosition(position);
        // For example, a child that spans 0 to 540 with across 0.5 gets x = 270; y is always the
        // vertical middle of the child.
        float x = child.getLeft() + (child.getRight() - child.getLeft()) * across, y = (child.getTop() + child.getBottom()) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 50 ms after DOWN at the same point, so it reads as a tap rather than
        // a long press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected DeviceInfo find(String md5, int subId) {
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(homeId)) {
            // Sub-devices from addSub carry the hub's md5, so the sub-id is what tells them apart
            // from the hub; the md5 is compared ignoring case.
            if (d.mMd5.equalsIgnoreCase(md5) && d.mSubId == subId) {
                return d;
            }
        }
        // A missing device fails the test with its md5, rather than returning null.
        throw new AssertionError("device not in home: " + md5);
    }
}
