package com.sylarex.newthinker.remotebtnkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.gl.CustomType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DeviceQuickInfo;
import com.gl.KeyType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;
import com.sylarex.newthinker.view.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 59 (shortcuts): each linked key of a TV remote becomes a quick key placed after the ones it has. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutAtyTest extends TremoteBase {

    @Test
    public void linkedKeysAreAddedInOrder() throws InterruptedException {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        BaseView first = link(0);
        BaseView second = link(1);
        List<DeviceQuickInfo> quick = sdk.rcHandle.getDeviceQuickList(homeId, GlobalData.editHost.mDeviceId);
        assertEquals(2, quick.size());
        assertEquals(0, quick.get(0).mOrder);
        assertEquals(first.rcKeyInfo.mKeyType.ordinal(), quick.get(0).mKey);
        assertEquals(1, quick.get(1).mOrder);
        assertEquals(second.rcKeyInfo.mKeyType.ordinal(), quick.get(1).mKey);
    }

    @Test
    public void curtainAndLightKeysToLinkShowTheirWords() throws InterruptedException {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        DeviceInfo light = addSub(hub, DeviceMainType.CUSTOM, CustomType.RC_LIGHT.ordinal(), 0, "Light");
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.CURTAIN.ordinal(), 0, "Curtain");
        org.robolectric.android.controller.ActivityController<ShortcutAty> curtain = Robolectric.buildActivity(ShortcutAty.class).setup();
        TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(curtain.get().findViewById(R.id.open_btn), curtain.get().getString(R.string.text_curtain_open));
        TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(curtain.get().findViewById(R.id.stop_btn), curtain.get().getString(R.string.text_curtain_stop));
        TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(curtain.get().findViewById(R.id.close_btn), curtain.get().getString(R.string.text_close));
        GlobalData.editHost = light;
        org.robolectric.android.controller.ActivityController<ShortcutAty> lights = Robolectric.buildActivity(ShortcutAty.class).setup();
        TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(lights.get().findViewById(R.id.open_btn), lights.get().getString(R.string.text_on));
        TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(lights.get().findViewById(R.id.close_btn), lights.get().getString(R.string.action_off));
        // A one-key remote's page offers its one key, the switch, worded Power.
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.ONE_KEY.ordinal(), 0, "Lamp");
        BaseView power = link(0);
        assertEquals(KeyType.CTL_SWITCH, power.rcKeyInfo.mKeyType);
        TVAndSTBRemoteKeyTest.assertWordUnder(power, power.getContext().getString(R.string.label_power));
        lights.pause().stop().destroy();
        curtain.pause().stop().destroy();
    }

    /** Opens the link-key page, waits for its keys (built on a worker thread, then added on the main thread) and taps the n-th. */
    private BaseView link(int n) throws InterruptedException {
        ShortcutAty screen = Robolectric.buildActivity(ShortcutAty.class).setup().get();
        ViewGroup keys = screen.findViewById(R.id.sv_child);
        BaseView key = null;
        for (int wait = 0; key == null && wait < 300; wait++) {
            Thread.sleep(10);
            idle();
            for (int i = 0, found = -1; key == null && i < keys.getChildCount(); i++) {
                View v = keys.getChildAt(i);
                if (v instanceof BaseView && ((BaseView) v).rcKeyInfo != null && ++found == n) {
                    key = (BaseView) v;
                }
            }
        }
        assertTrue("no key " + n + " to link", key != null);
        key.performClick();
        idle();
        assertTrue(screen.isFinishing());
        return key;
    }
}
