package com.sylarex.newthinker.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.gl.CustomType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.KeyType;
import com.gl.RoomInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.BindDevice2ComUseActivity;
import com.sylarex.newthinker.been.IntelligentMatchBeen;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKey;
import com.sylarex.newthinker.remotebtnkey.fragment.AirRemoteKeyFrg;
import com.sylarex.newthinker.remotebtnkey.fragment.TVSTBRemoteKeyFrg;
import com.sylarex.newthinker.remotecontrol.fragment.TestCodeFragment;
import com.sylarex.newthinker.view.BaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.fetch.DatabaseCopyTask;

/** Job 55: add a TV remote from the brand page as a custom remote, name it and bind it to the hub; remotes by brand open as their own kind; smart match. */
@RunWith(RobolectricTestRunner.class)
public class AddRemoteControlActivityTest extends TremoteBase {
    private DeviceInfo hub;

    /** The IR library is installed and a hub is the one the remote is added to, in a room. */
    @Before
    public void hubToAddTo() {
        new DatabaseCopyTask(context).executeOnExecutor(Runnable::run, "");
        hub = bindWifi(SylarexType.THINKER);
        GlobalData.addDevThinker = hub;
        GlobalData.addSlaveHost = hub;
        GlobalData.currentRoom = new RoomInfo(0, "Room", 0, "", 0);
    }

    @Test
    public void customRemoteIsBoundToTheHubUnderTheGivenName() {
        AddRemoteControlActivity add = Robolectric.buildActivity(AddRemoteControlActivity.class,
                new Intent().putExtra("devType", AddDevType.TV.ordinal())).setup().get();
        idle();

        View custom = ReflectionHelpers.getField(add.findViewById(R.id.brand_topbar), "rightText");
        custom.performClick();
        Intent bind = shadowOf(add).getNextStartedActivity();
        assertEquals(BindDevice2ComUseActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(DeviceMainType.CUSTOM.ordinal(), bind.getIntExtra("DEV_MAIN_TYPE", -1));
        assertEquals(CustomType.TV.ordinal(), bind.getIntExtra("SUB_TYPE", -1));

        BindDevice2ComUseActivity screen = Robolectric.buildActivity(BindDevice2ComUseActivity.class, bind).setup().get();
        ((EditText) screen.findViewById(R.id.devNameEdt)).setText("Living TV");
        screen.findViewById(R.id.addBtn).performClick();
        idle();
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        DeviceInfo remote = all.get(all.size() - 1);
        assertEquals("Living TV", remote.mName);
        assertEquals(DeviceMainType.CUSTOM, remote.mMainType);
        assertEquals(CustomType.TV.ordinal(), remote.mSubType);
        assertEquals(hub.mDeviceId, sdk.rcHandle.getRcState(homeId, remote.mDeviceId).mHostDeviceId);
        assertTrue(screen.isFinishing());
        assertTrue(add.isFinishing());
    }

    /** Adds a remote of the kind from the brand list (first brand, first code set) and opens it as the room page does. */
    private Fragment addByBrandAndOpen(AddDevType type) throws InterruptedException {
        AddRemoteControlActivity add = Robolectric.buildActivity(AddRemoteControlActivity.class,
                new Intent().putExtra("devType", type.ordinal())).setup().get();
        RecyclerView brands = (RecyclerView) ((ViewGroup) add.findViewById(R.id.indexableLayout)).getChildAt(0);
        for (int i = 0; i < 100 && (brands.getAdapter() == null || brands.getAdapter().getItemCount() < 4); i++) {
            Thread.sleep(20);
            idle();
        }
        tap(brands, brands.getAdapter().getItemCount() - 1);
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f instanceof TestCodeFragment) {
                ((View) ReflectionHelpers.getField(f.getView().findViewById(R.id.text_title), "rightText")).performClick();
            }
        }
        BindDevice2ComUseActivity bind = Robolectric.buildActivity(BindDevice2ComUseActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        bind.findViewById(R.id.addBtn).performClick();
        idle();
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        GlobalData.editHost = all.get(all.size() - 1);
        assertEquals(DeviceMainType.DATABASE, GlobalData.editHost.mMainType);
        TVAndSTBRemoteKey remote = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup().get();
        Fragment keys = remote.getSupportFragmentManager().findFragmentById(R.id.rl_constact);
        for (int i = 0; i < 100 && keys instanceof TVSTBRemoteKeyFrg
                && ((List<?>) ReflectionHelpers.getField(keys, "keyViews")).size() < 3; i++) {
            Thread.sleep(20);
            idle();
        }
        return keys;
    }

    private static KeyType thirdKey(Fragment keys) {
        return ((List<BaseView>) ReflectionHelpers.getField(keys, "keyViews")).get(2).rcKeyInfo.mKeyType;
    }

    @Test
    public void tvSetTopBoxAndAcAddedByBrandOpenTheirOwnRemotes() throws InterruptedException {
        assertEquals(KeyType.CTL_AVTV, thirdKey(addByBrandAndOpen(AddDevType.TV)));
        assertEquals(KeyType.CTL_SET, thirdKey(addByBrandAndOpen(AddDevType.STB)));
        assertTrue(addByBrandAndOpen(AddDevType.AirCondition) instanceof AirRemoteKeyFrg);
    }

    @Test
    public void smartMatchRanksTheModelOfTheRemoteInFrontOfTheHubFirst() {
        // The air conditioner's remote pointed at the hub sends the codes of format 12 of the IR library.
        System.setProperty("sylarex.irRemote", "12");
        try {
            AddRemoteControlActivity add = Robolectric.buildActivity(AddRemoteControlActivity.class,
                    new Intent().putExtra("devType", AddDevType.AirCondition.ordinal())).setup().get();
            idle();
            assertEquals(1, ((ViewPager) add.findViewById(R.id.room_device_choose_viewpager)).getCurrentItem());
            Object results = ReflectionHelpers.getField(ReflectionHelpers.getField(add, "matchResultFrg"), "resultAdapter");
            List<IntelligentMatchBeen> models = ReflectionHelpers.getField(results, "mDatas");
            assertEquals("12", models.get(0).getFid());
        } finally {
            System.clearProperty("sylarex.irRemote");
        }
    }
}
