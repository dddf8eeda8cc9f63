package com.sylarex.newthinker.scene;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.ActionInfo;
import com.gl.AppType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.MacroActionType;
import com.gl.MacroFullInfo;
import com.gl.PhoneSystemType;
import com.gl.RegisterInfo;
import com.gl.RegisterType;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import app.sdk.callback.ApiManager;

/** A fresh signed-in account whose one home has a hub set as its control center. */
public abstract class SceneTestBase {
    protected Application app;
    protected ApiManager sdk;
    protected String homeId;
    protected String hubMd5;
    protected String account;
    protected static final String PASSWORD = "pw123456";

    /**
     * A finger tap on the list row at the position, as the app's RecyclerItemTouchListener reads it. The tap comes
     * after the double-tap time, as a finger's next tap would: the list's gesture detector takes a second tap near
     * the first within that time for a double tap and reports no row.
     */
    protected static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        layOut(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Lays a list out tall enough to hold every row. */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Background tasks a screen of the test started (the main screen's update check) end in the test. */
    @org.junit.After
    public void awaitBackgroundTasks() {
        com.sylarex.newthinker.home.HomeScreensTestBase.finishBackgroundTasks();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signInWithHomeAndHub() {
        app = RuntimeEnvironment.getApplication();
        sdk = ApiManager.getInstance(app);
        GlobalData.soLib = sdk;
        sdk.api.networkContinue();
        GlobalData.controlCenter = null;
        GlobalData.sceneExecuting = false;
        GlobalData.macroFullInfo = null;
        account = "scene" + System.nanoTime() + "@example.com";
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, account, PASSWORD, 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        sdk.userHandle.userLogin(new LoginInfo(account, PASSWORD, "", "", PhoneSystemType.SYS_ANDROID,
                GlobalData.companyType, false, "1.0", "uuid", "", "", "86", "", AppType.SYLAREX_SMART));
        idle();
        sdk.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", "Flat", 0, account, ""));
        idle();
        HomeInfo home = sdk.homeHandle.getHomeList().get(0);
        homeId = home.mHomeId;
        hubMd5 = "hub" + System.nanoTime();
        addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), hubMd5, 0, "Hub");
        home.mCtrlCenter = hubMd5;
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, home);
        idle();
        GlobalData.homeInfoList = sdk.homeHandle.getHomeList();
        GlobalData.currentHome = GlobalData.homeInfoList.get(0);
    }

    protected DeviceInfo addDevice(DeviceMainType main, int subType, String md5, int subId, String name) {
        sdk.roomHandle.roomDeviceSet(homeId, ActionFullType.INSERT,
                new DeviceBaseInfo(0, name, main, md5, subType, subId, "", "", "", 0, 0));
        idle();
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(homeId)) {
            if (d.mMd5.equals(md5) && d.mSubId == subId) {
                return d;
            }
        }
        throw new AssertionError("device not added: " + name);
    }

    private static int slaveIds;

    protected DeviceInfo addSlave(SlaveType type, String name) {
        // Each slave its own sub-device id: ids drawn at random met about once in a thousand.
        return addDevice(DeviceMainType.SLAVE, type.ordinal(), hubMd5, ++slaveIds % 1000 + 1, name);
    }

    protected static MacroFullInfo scene(String name, boolean auto) {
        return new MacroFullInfo(0, name, 0, auto, false, "", new ArrayList<ActionInfo>(), new ArrayList<>(),
                new ArrayList<>(), 0, SecurityModeType.NONE);
    }

    /** Saves a scene through the SDK and returns its id. */
    protected int saveScene(MacroFullInfo info) {
        sdk.macroHandle.macroSetReq(homeId, ActionFullType.INSERT, info);
        idle();
        return sdk.macroHandle.macroListLoad(homeId).get(sdk.macroHandle.macroListLoad(homeId).size() - 1).mMacroId;
    }

    protected static ActionInfo macroAction(int macroId) {
        return new ActionInfo("", 0, "", 0, MacroActionType.MACRO, "", "", "", "", new ArrayList<>(), macroId);
    }
}
