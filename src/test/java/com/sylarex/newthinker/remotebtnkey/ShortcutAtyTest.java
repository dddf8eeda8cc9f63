/*
 * These Robolectric tests drive the page where one key of a remote is picked to become a quick
 * key. They check the result in the hub's quick list through sdk.rcHandle.getDeviceQuickList,
 * which holds an order and a key number per entry. The link() helper opens the page for
 * GlobalData.editHost, waits for its keys, taps one and expects the page to finish. It is called
 * in sequence, so each later link is expected to take the next order. Wording checks on curtain,
 * light and one-key pages reuse the static helpers of TVAndSTBRemoteKeyTest.
 */
package com.sylarex.newthinker.remotebtnkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.CustomType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DeviceQuickInfo;
import com.gl.HomeQuickInfo;
import com.gl.HomeQuickType;
import com.gl.KeyType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.widget.CustomRemoteKeyWidgetActivity;
import com.sylarex.newthinker.remotecontrol.TremoteBase;
import com.sylarex.newthinker.view.BaseView;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shortcuts: each linked key of a TV or light remote becomes a quick key placed after the ones it has. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutAtyTest extends TremoteBase {

    @Test
    public void linkedKeysAreAddedInOrder() throws InterruptedException {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        // Two links in a row: the first gets order 0 and the second order 1. Each entry's mKey
        // equals the ordinal of the tapped view's KeyType.
        BaseView first = link(0);
        BaseView second = link(1);
        List<DeviceQuickInfo> quick = sdk.rcHandle.getDeviceQuickList(homeId, GlobalData.editHost.mDeviceId);
        assertEquals(2, quick.size());
        assertEquals(0, quick.get(0).mOrder);
        assertEquals(first.rcKeyInfo.mKeyType.ordinal(), quick.get(0).mKey);
        assertEquals(1, quick.get(1).mOrder);
        assertEquals(second.rcKeyInfo.mKeyType.ordinal(), quick.get(1).mKey);
        // A light remote's Light on then Light off, learnt and linked from its page, take places 0 and 1 and both show on the home key panel.
        GlobalData.editHost = addSub(bindWifi(SylarexType.SMART_PI), DeviceMainType.CUSTOM, CustomType.RC_LIGHT.ordinal(), 0, "Light");
        ActivityController<RcLightRemoteKey> light = Robolectric.buildActivity(RcLightRemoteKey.class).setup();
        // For each key, the light page first learns it by confirming the dialog. Its toolbar
        // button and row 1 of the list then start the link page, which is built from the intent
        // the light page started. Tapping the same id there links the key.
        for (int key : new int[]{R.id.open_btn, R.id.close_btn}) {
            light.get().findViewById(key).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            ((CommonToolbar) light.get().findViewById(R.id.title)).getRightBtn().performClick();
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 1);
            ActivityController<ShortcutAty> page = Robolectric.buildActivity(ShortcutAty.class, shadowOf(light.get()).getNextStartedActivity()).setup();
            page.get().findViewById(key).performClick();
            idle();
            page.pause().stop().destroy();
        }
        quick = sdk.rcHandle.getDeviceQuickList(homeId, GlobalData.editHost.mDeviceId);
        assertEquals(List.of(0, 1), List.of((int) quick.get(0).mOrder, (int) quick.get(1).mOrder));
        // Putting the light remote alone on the home quick list makes it row 0 of the main screen.
        // Tapping that row starts the key panel, whose grid should hold exactly the 2 linked keys.
        sdk.homeHandle.homeQuickSet(homeId, new ArrayList<>(List.of(new HomeQuickInfo(HomeQuickType.DEVICE, GlobalData.editHost.mDeviceId, 0))));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        tap(main.get().findViewById(R.id.item_list), 0);
        ActivityController<CustomRemoteKeyWidgetActivity> panel = Robolectric.buildActivity(CustomRemoteKeyWidgetActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        RecyclerView grid = panel.get().findViewById(R.id.key_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        panel.pause().stop().destroy();
        main.pause().stop().destroy();
        light.pause().stop().destroy();
    }

    @Test
    public void curtainAndLightKeysToLinkShowTheirWords() throws InterruptedException {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        DeviceInfo light = addSub(hub, DeviceMainType.CUSTOM, CustomType.RC_LIGHT.ordinal(), 0, "Light");
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.CURTAIN.ordinal(), 0, "Curtain");
        // The page reads GlobalData.editHost when built, so the curtain page is built before
        // editHost switches to the light.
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
        // A one-key remote offers a single key, so link(0) must land on the switch.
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
        // The loop retries up to 300 times, 10 ms apart (about 3 s), because the keys come from a
        // worker thread. Each idle() runs the posts that add them to the layout.
        for (int wait = 0; key == null && wait < 300; wait++) {
            Thread.sleep(10);
            idle();
            // found counts only BaseView children with a non-null rcKeyInfo, so labels are
            // skipped. For children [key, label, key] and n = 1, found reaches 1 at index 2.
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
        // Tapping a key that links closes the page, so a page still open means the link did not go
        // through.
        assertTrue(screen.isFinishing());
        return key;
    }
}
