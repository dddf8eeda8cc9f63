/*
 * Gives each security test a freshly registered, signed-in account whose home has a THINKER hub as
 * its control center, plus helpers to run queued main-looper work and to add devices. The @Before
 * method first resets the process-wide LocalBroadcastManager and binds ApiManager into GlobalData.
 * It then registers, logs in, inserts a home, adds the hub and updates the home to point at it,
 * calling idle() after each request so the next step reads settled results. addDevice and addSlave
 * follow the same request, idle, read-last-entry pattern.
 */
package com.sylarex.newthinker.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.gl.SubDevInfo;
import com.gl.SylarexType;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.sdk.callback.ApiManager;

/** A fresh account signed in to the simulated cloud, with one home whose control center is a hub. */
public abstract class SecurityTestBase {
    protected ApiManager sdk;
    protected String homeId;
    protected DeviceInfo hub;

    /**
     * Runs every task queued on the main looper; each request below is followed by this call
     * before its result is read from the handles.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the confirm dialog the screen showed last. */
    protected static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Before
    public void signInWithHub() throws ReflectiveOperationException {
        // The bus is one per process: screens of earlier tests, never destroyed, would still hear it.
        Field bus = LocalBroadcastManager.class.getDeclaredField("mInstance");
        bus.setAccessible(true);
        // Nulling the static singleton field makes the next LocalBroadcastManager.getInstance
        // build a fresh manager with no receivers left over from earlier tests.
        bus.set(null, null);
        sdk = ApiManager.getInstance(RuntimeEnvironment.getApplication());
        GlobalData.soLib = sdk;
        sdk.api.networkContinue();
        // The nanoTime suffix gives each test a new e-mail address, so registration never meets an
        // account an earlier test created.
        String account = "sec" + System.nanoTime() + "@example.com";
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, account, "secret1", 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        sdk.userHandle.userLogin(new LoginInfo(account, "secret1", "", "", PhoneSystemType.SYS_ANDROID, GlobalData.companyType,
                false, "1.0", "uuid", "", "", "86", "", AppType.SYLAREX_SMART));
        idle();
        sdk.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", "Home", 0, account, ""));
        idle();
        List<HomeInfo> homes = sdk.homeHandle.getHomeList();
        // The home just inserted is taken to be the last entry of the home list.
        homeId = homes.get(homes.size() - 1).mHomeId;
        hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub" + System.nanoTime());
        // The same home is sent again with the hub's md5 as its last field, which ties the hub to
        // the home as its control center.
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, new HomeInfo(homeId, "Home", 0, account, hub.mMd5));
        idle();
        // The list is read again so currentHome carries the update; the index from the earlier
        // list still fits because no home was added in between.
        GlobalData.currentHome = sdk.homeHandle.getHomeList().get(homes.size() - 1);
        GlobalData.controlCenter = hub;
        // Rule state in the static GlobalData is reset so nothing a previous test left behind
        // leaks in.
        GlobalData.autoRuleInfoList = new ArrayList<>();
        GlobalData.editRuleInfo = null;
    }

    /** Binds a device to the home through the room handle, as the add screens do. */
    protected DeviceInfo addDevice(DeviceMainType main, int subType, String md5) {
        sdk.roomHandle.roomDeviceSet(homeId, ActionFullType.INSERT,
                new DeviceBaseInfo(0, "", main, md5, subType, 0, "", "", "", 0, 0));
        idle();
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        // The device just bound is taken to be the last entry of the home's full device list;
        // addSlave relies on the same ordering.
        return all.get(all.size() - 1);
    }

    /** Pairs a sub-device of the given kind with the hub. */
    protected DeviceInfo addSlave(int slaveType) {
        // Inserts a SLAVE of the given type on CARRIER_38 under the hub's device id and md5, then
        // reads the newest device the same way addDevice does.
        sdk.slaveHandle.thinkerSubSetReqHost(homeId, hub.mDeviceId, 0, ActionFullType.INSERT,
                new SubDevInfo(0, DeviceMainType.SLAVE, slaveType, 0, 0, CarrierType.CARRIER_38, "", new ArrayList<>(), hub.mMd5, 0),
                false);
        idle();
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        return all.get(all.size() - 1);
    }
}
