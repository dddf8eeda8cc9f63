package com.sylarex.newthinker.slave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gl.ActionFullType;
import com.gl.AppType;
import com.gl.CarrierType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;
import com.gl.RegisterInfo;
import com.gl.RegisterType;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.gl.SylarexType;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.sdk.callback.ApiManager;

/** Signs a new account in to the simulated cloud with one fresh home, and adds hubs and sub-devices to it. */
public abstract class SlaveSimTestBase {
    protected Context context;
    protected ApiManager sdk;
    protected HomeInfo home;
    protected String account;

    @Before
    public void signInWithNewHome() {
        context = RuntimeEnvironment.getApplication();
        sdk = ApiManager.getInstance(context);
        GlobalData.soLib = sdk;
        // A screen closed by an earlier test sent the app to the background, which stops the network.
        sdk.api.networkContinue();
        account = "slave" + System.nanoTime() + "@example.com";
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, account, "secret1", 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        sdk.userHandle.userLogin(new LoginInfo(account, "secret1", "", "", PhoneSystemType.SYS_ANDROID,
                GlobalData.companyType, false, "1.0", "uuid", "", "", "86", "", AppType.SYLAREX_SMART));
        idle();
        sdk.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", "Home", 0, "", ""));
        idle();
        List<HomeInfo> homes = sdk.homeHandle.getHomeList();
        home = homes.get(homes.size() - 1);
        GlobalData.currentHome = home;
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the app starts it; it is closed after the test, so its receivers go too. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Runs queued work only until the screen finishes itself, then closes it as Android would. */
    protected void untilFinished(Activity activity) {
        while (!activity.isFinishing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
        opened.removeIf(controller -> controller.get() == activity);
    }

    @After
    public void closeScreens() {
        com.sylarex.newthinker.home.HomeScreensTestBase.finishBackgroundTasks();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        idle();
        // The error popup an offline device's page raised goes with the screens.
        GlobalData.devErrorDialogShow = false;
    }

    /** Taps a row of a list the way a finger does, so the screen's touch listener sees it. */
    protected static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1600);
        android.view.View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The right-hand action of a screen's title bar (save, edit...). */
    protected static void clickTitleRight(com.sylarex.newthinker.view.CommonToolbar toolbar) throws Exception {
        java.lang.reflect.Field field = com.sylarex.newthinker.view.CommonToolbar.class.getDeclaredField("rightText");
        field.setAccessible(true);
        android.view.View right = (android.view.View) field.get(toolbar);
        org.junit.Assert.assertTrue("the toolbar's right action is not shown", right.isShown());
        right.performClick();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device of the current home with the given id, as the SDK lists it now. */
    protected DeviceInfo device(int deviceId) {
        for (DeviceInfo info : sdk.roomHandle.getDeviceListAll(home.mHomeId)) {
            if (info.mDeviceId == deviceId) {
                return info;
            }
        }
        return null;
    }

    /** Adds a device straight to the home (a hub, a gateway or a gateway's unit) and returns it. */
    protected DeviceInfo addDevice(DeviceMainType main, int subType, String md5, String name) {
        sdk.roomHandle.roomDeviceSet(home.mHomeId, ActionFullType.INSERT,
                new DeviceBaseInfo(0, name, main, md5, subType, 0, "", "", "", 0, 0));
        idle();
        ArrayList<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(home.mHomeId);
        return all.get(all.size() - 1);
    }

    /** Adds a central air-conditioning gateway, which brings its indoor and fresh-air units, and returns it. */
    protected DeviceInfo addAcGateway(String md5) {
        addDevice(DeviceMainType.SYLAREX, SylarexType.AC_MANAGE.ordinal(), md5, "Gateway");
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(home.mHomeId)) {
            if (d.mMainType == DeviceMainType.SYLAREX && d.mMd5.equals(md5)) {
                return d;
            }
        }
        throw new AssertionError("no gateway " + md5);
    }

    /** The gateway's units of a kind (1 air conditioner, 2 fresh air, 3 floor heating), in the order listed. */
    protected ArrayList<DeviceInfo> acUnits(DeviceInfo gateway, int kind) {
        ArrayList<DeviceInfo> units = new ArrayList<>();
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(home.mHomeId)) {
            if (d.mMainType == DeviceMainType.AIR_CON && d.mMd5.equals(gateway.mMd5) && d.mSubType == kind) {
                units.add(d);
            }
        }
        return units;
    }

    /** Pairs a sub-device of the given kind with the hub and returns it. */
    protected DeviceInfo addSlave(DeviceInfo hub, SlaveType type, String name) {
        sdk.slaveHandle.thinkerSubSetReqHost(home.mHomeId, hub.mDeviceId, 0, ActionFullType.INSERT,
                new SubDevInfo(0, DeviceMainType.SLAVE, type.ordinal(), 0, 0, CarrierType.CARRIER_38, name,
                        new ArrayList<>(), "", 0), false);
        idle();
        ArrayList<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(home.mHomeId);
        return all.get(all.size() - 1);
    }
}
