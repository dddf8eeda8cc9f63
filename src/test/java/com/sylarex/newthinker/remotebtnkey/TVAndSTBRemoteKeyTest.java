package com.sylarex.newthinker.remotebtnkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gl.AirConSubType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;
import com.sylarex.newthinker.view.BaseView;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * An AC remote's keys switch it; on a custom TV remote, a key not learned yet asks to learn it; the hub learns the code and
 * the key is saved; the next tap sends the learned key.
 */
@RunWith(RobolectricTestRunner.class)
public class TVAndSTBRemoteKeyTest extends TremoteBase {

    /** The key's word lies right under it, as its next view, on the screen. */
    public static void assertWordUnder(View key, String word) {
        ViewGroup row = (ViewGroup) key.getParent();
        View next = row.getChildAt(row.indexOfChild(key) + 1);
        assertTrue(key.isShown() && next instanceof TextView && next.isShown());
        assertEquals(word, ((TextView) next).getText().toString());
        assertTrue(next.getTop() >= key.getBottom() && next.getLeft() < key.getRight());
    }

    /** The key carries its word: a touch at the centre of the word, given to the key's row, reaches the key. */
    public static void assertTapOnWordReachesKey(View key, String word) {
        ViewGroup row = (ViewGroup) key.getParent();
        ArrayList<View> words = new ArrayList<>();
        row.findViewsWithText(words, word, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(word, words.size() == 1 && words.get(0).isShown());
        View.OnClickListener own = Shadows.shadowOf(key).getOnClickListener();
        boolean[] reached = {false};
        key.setOnClickListener(v -> reached[0] = true);
        int[] at = new int[2], origin = new int[2];
        words.get(0).getLocationInWindow(at);
        row.getLocationInWindow(origin);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    at[0] - origin[0] + words.get(0).getWidth() / 2f, at[1] - origin[1] + words.get(0).getHeight() / 2f, 0));
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        key.setOnClickListener(own);
        assertTrue(word, reached[0]);
    }

    /** The keys are shown on one row, each to the right of the one before, all within the screen. */
    private static void assertAcross(View... keys) {
        int[] before = null;
        for (View key : keys) {
            int[] at = new int[2];
            key.getLocationOnScreen(at);
            assertTrue(key.isShown() && at[0] + key.getWidth() <= key.getRootView().getWidth());
            assertTrue(before == null || (at[1] == before[1] && at[0] >= before[0]));
            before = at;
        }
    }

    @Test
    public void curtainAndLightRemotesShowTheWordOfEachKey() {
        DeviceInfo hub = bindWifi(SylarexType.SMART_PI);
        DeviceInfo light = addSub(hub, DeviceMainType.CUSTOM, CustomType.RC_LIGHT.ordinal(), 0, "Light");
        DeviceInfo oneKey = addSub(hub, DeviceMainType.CUSTOM, CustomType.ONE_KEY.ordinal(), 0, "Lamp");
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.CURTAIN.ordinal(), 0, "Curtain");
        org.robolectric.android.controller.ActivityController<CurtainRemoteKey> curtain = Robolectric.buildActivity(CurtainRemoteKey.class).setup();
        assertTapOnWordReachesKey(curtain.get().findViewById(R.id.stop_btn), curtain.get().getString(R.string.text_curtain_stop));
        GlobalData.editHost = light;
        org.robolectric.android.controller.ActivityController<RcLightRemoteKey> lights = Robolectric.buildActivity(RcLightRemoteKey.class).setup();
        assertTapOnWordReachesKey(lights.get().findViewById(R.id.close_btn), lights.get().getString(R.string.action_off));
        // A one-key remote has its one switch key, worded Power, and no Off key.
        GlobalData.editHost = oneKey;
        org.robolectric.android.controller.ActivityController<RcLightRemoteKey> one = Robolectric.buildActivity(RcLightRemoteKey.class).setup();
        assertTapOnWordReachesKey(one.get().findViewById(R.id.open_btn), one.get().getString(R.string.text_default_switch));
        assertFalse(one.get().findViewById(R.id.close_btn).isShown());
        one.pause().stop().destroy();
        lights.pause().stop().destroy();
        curtain.pause().stop().destroy();
    }

    @Test
    public void firstTapLearnsTheKeyNextTapSendsIt() {
        DeviceInfo hub = bindWifi(SylarexType.SMART_PI);
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        org.robolectric.android.controller.ActivityController<TVAndSTBRemoteKey> screen = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup();
        TVAndSTBRemoteKey activity = screen.get();
        idle();
        listen("thinkerKeySetOk", "deviceStateCtrlOk", "deviceStateCtrlFail");
        ViewGroup keys = activity.findViewById(R.id.sv_child);
        assertTrue(keys.getChildCount() > 0);
        View key = null;
        for (int i = 0; key == null && i < keys.getChildCount(); i++) {
            if (keys.getChildAt(i) instanceof BaseView) {
                key = keys.getChildAt(i);
            }
        }

        // Each key has its word on the page, so Power reads apart from Mute.
        List<String> words = new java.util.ArrayList<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (keys.getChildAt(i) instanceof TextView) {
                words.add(((TextView) keys.getChildAt(i)).getText().toString());
            }
        }
        assertTrue(words.containsAll(List.of(activity.getString(R.string.label_power), activity.getString(R.string.text_mute))));

        key.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<KeyInfo> learned = sdk.rcHandle.getKeyList(homeId, GlobalData.editHost.mDeviceId);
        assertEquals(1, learned.size());
        assertEquals(List.of("thinkerKeySetOk"), actions);

        actions.clear();
        key.performClick();
        idle();
        assertEquals(List.of("deviceStateCtrlOk"), actions);
        // The hub sends the key: with the hub offline the key fails.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        actions.clear();
        key.performClick();
        idle();
        assertEquals(List.of("deviceStateCtrlFail"), actions);
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);

        // A light remote's key, once learnt and saved, is found again as learnt: the next tap sends it.
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.RC_LIGHT.ordinal(), 0, "Light");
        org.robolectric.android.controller.ActivityController<RcLightRemoteKey> light = Robolectric.buildActivity(RcLightRemoteKey.class).setup();
        idle();
        light.get().findViewById(R.id.open_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        actions.clear();
        light.get().findViewById(R.id.open_btn).performClick();
        idle();
        assertEquals(List.of("deviceStateCtrlOk"), actions);
        light.pause().stop().destroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void freshAirAndCustomRemotesOpenAndAnswer() {
        DeviceInfo gateway = bindWifi(SylarexType.AC_MANAGE);
        GlobalData.editHost = addSub(gateway, DeviceMainType.AIR_CON, AirConSubType.FRESH_AIR.ordinal(), 0, "Fresh air");
        TVAndSTBRemoteKey fresh = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup().get();
        idle();
        // Fresh air: the fan-speed picture shows; Switch, Mode and Fan speed read across one row, each worded, with no Temp − key.
        assertTrue(fresh.findViewById(R.id.irlib_iv_windspeed).isShown());
        assertAcross(fresh.findViewById(R.id.btn_switch), fresh.findViewById(R.id.btn_mode_up), fresh.findViewById(R.id.btn_protect));
        assertTapOnWordReachesKey(fresh.findViewById(R.id.btn_mode_up), fresh.getString(R.string.label_mode));
        assertTapOnWordReachesKey(fresh.findViewById(R.id.btn_protect), fresh.getString(R.string.text_irlib_label_manual_wind_speed));
        assertFalse(fresh.findViewById(R.id.btn_speed_downp).isShown());
        fresh.findViewById(R.id.btn_switch).performClick();
        idle();
        assertTrue(sdk.airConHandle.getState(homeId, GlobalData.editHost.mDeviceId).mPower);
        // The unit's state report followed the answer: its "Refreshing" is down.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Floor heating: no fan-speed picture nor mode line; Switch, Frost protection, Temp + and Temp − read across one row.
        GlobalData.editHost = addSub(gateway, DeviceMainType.AIR_CON, AirConSubType.UNDERFLOOR_HEATING.ordinal(), 0, "Floor");
        org.robolectric.android.controller.ActivityController<TVAndSTBRemoteKey> floor = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup();
        TVAndSTBRemoteKey heating = floor.get();
        idle();
        assertFalse(heating.findViewById(R.id.irlib_iv_windspeed).isShown() || heating.findViewById(R.id.text_mode).isShown());
        assertAcross(heating.findViewById(R.id.btn_switch), heating.findViewById(R.id.btn_protect), heating.findViewById(R.id.btn_mode_up),
                heating.findViewById(R.id.btn_speed_downp));
        assertTapOnWordReachesKey(heating.findViewById(R.id.btn_protect), heating.getString(R.string.text_frost_protection));
        assertTapOnWordReachesKey(heating.findViewById(R.id.btn_mode_up), heating.getString(R.string.text_tem_up));
        floor.pause().stop().destroy();

        GlobalData.editHost = addSub(bindWifi(SylarexType.SMART_PI), DeviceMainType.CUSTOM, CustomType.CUSTOM.ordinal(), 0, "Custom");
        TVAndSTBRemoteKey custom = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup().get();
        idle();
        CommonToolbar toolbar = custom.findViewById(R.id.title);
        assertEquals(View.VISIBLE, toolbar.getRightBtn().getVisibility());
        // The add cell says what it does under its picture (its name was empty).
        View add = ((androidx.recyclerview.widget.RecyclerView) custom.findViewById(R.id.btn_list)).getLayoutManager().findViewByPosition(0);
        assertWordUnder(add.findViewById(R.id.key_icon), custom.getString(R.string.text_add_key));
        tap(custom.findViewById(R.id.btn_list), 0);
        assertEquals(AddCustomKeyAty.class.getName(),
                Shadows.shadowOf(custom).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acPanelAndCentralAirShowTheirStateBesideItsLabels() {
        DeviceInfo centralAir = addSub(bindWifi(SylarexType.AC_MANAGE), DeviceMainType.AIR_CON, AirConSubType.AC.ordinal(), 0, "Central air");
        sdk.roomHandle.roomDeviceSet(homeId, com.gl.ActionFullType.INSERT, new com.gl.DeviceBaseInfo(0, "AC panel",
                DeviceMainType.SLAVE, "md5" + System.nanoTime(), com.gl.SlaveType.AIR_CON_PANEL.ordinal(), 0, "", "", "", 0, 0));
        idle();
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(homeId)) {
            GlobalData.editHost = d.mName.equals("AC panel") ? d : GlobalData.editHost;
        }
        org.robolectric.android.controller.ActivityController<TVAndSTBRemoteKey> panel = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup();
        idle();
        panel.get().findViewById(R.id.switch_imgv).performClick();
        idle();
        // Powered on: the set and room temperatures beside their labels; the fan speed picture the
        // code sets is not covered and shows whole on the dashboard.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(panel.get().findViewById(R.id.set_tem_tv),
                panel.get().getString(R.string.text_slave_temperature));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(panel.get().findViewById(R.id.set_indoor_tem_tv),
                panel.get().getString(R.string.text_room_temp));
        android.widget.ImageView speed = panel.get().findViewById(R.id.wind_speed_img);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(speed.getDrawable() == null && speed.getBackground() != null
                && speed.getGlobalVisibleRect(shown) && shown.height() == speed.getHeight());
        // On the screen's size the Temp + and Temp − keys cover no word of the pad, not the Power nor the Fan speed above them.
        ViewGroup pad = panel.get().findViewById(R.id.sv_child);
        for (int i = 0; i < pad.getChildCount(); i++) {
            for (View key : new View[]{panel.get().findViewById(R.id.templus_btn), panel.get().findViewById(R.id.temminus_btn)}) {
                android.graphics.Rect word = new android.graphics.Rect(), bounds = new android.graphics.Rect();
                pad.getChildAt(i).getHitRect(word);
                key.getHitRect(bounds);
                assertFalse(pad.getChildAt(i) instanceof TextView && android.graphics.Rect.intersects(word, bounds));
            }
        }

        // The central air remote shares the dashboard: its mode picture, set as the background, is not covered.
        GlobalData.editHost = centralAir;
        org.robolectric.android.controller.ActivityController<TVAndSTBRemoteKey> central = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup();
        idle();
        assertEquals(null, ((android.widget.ImageView) central.get().findViewById(R.id.mode_img)).getDrawable());
        central.pause().stop().destroy();
        panel.pause().stop().destroy();
    }

    @Test
    public void acRemoteSwitchKeyAnswers() {
        DeviceInfo hub = bindWifi(SylarexType.SMART_PI);
        // No code library chosen yet (file 0): the key turns the panel off and asks for the library.
        GlobalData.editHost = addSub(hub, DeviceMainType.DATABASE, DatabaseType.AC.ordinal(), 0, "AC");
        TVAndSTBRemoteKey activity = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup().get();
        idle();
        TextView temperature = activity.findViewById(R.id.irlib_tv_temperature);
        String on = temperature.getText().toString();
        // The panel shows the mode, swing and fan speed icons side by side under the temperature.
        View mode = activity.findViewById(R.id.irlib_iv_model), swing = activity.findViewById(R.id.irlib_iv_winddir),
                speed = activity.findViewById(R.id.irlib_iv_windspeed);
        assertTrue(mode.getTop() == swing.getTop() && swing.getTop() == speed.getTop() && mode.getLeft() < swing.getLeft()
                && swing.getLeft() < speed.getLeft() && temperature.getBottom() <= ((View) mode.getParent()).getTop());
        // The keys are laid out on the display's size, though the login screen that measures it was
        // never passed: the fan speed key's word sits in the right half, not piled at the left.
        ArrayList<View> speedWord = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        root.findViewsWithText(speedWord, activity.getString(R.string.text_irlib_label_manual_wind_speed),
                View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        speedWord.get(0).getLocationOnScreen(at);
        assertTrue(at[0] > root.getWidth() / 2);
        // The Power word ends above the Mode key's art below it, not under it.
        ArrayList<View> powerWord = new ArrayList<>();
        root.findViewsWithText(powerWord, activity.getString(R.string.text_irlib_label_switch), View.FIND_VIEWS_WITH_TEXT);
        android.graphics.Rect art = new android.graphics.Rect();
        activity.findViewById(R.id.btn_model).getBackground().getPadding(art);
        assertTrue(powerWord.get(0).getBottom() <= activity.findViewById(R.id.btn_model).getTop() + art.top);
        // On the screen's size the Mode key's bounds start below the Power word, so a tap on the word is not taken by Mode.
        assertTrue(powerWord.get(0).getBottom() <= activity.findViewById(R.id.btn_model).getTop());
        // The Temperature word on its key reads against the key's art.
        View tem = activity.findViewById(R.id.btn_tem);
        android.graphics.Bitmap key = android.graphics.Bitmap.createBitmap(tem.getWidth(), tem.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        tem.draw(new android.graphics.Canvas(key));
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(activity.getColor(R.color.ios7_gray),
                key.getPixel(tem.getWidth() / 2, tem.getHeight() / 2)) > 2);
        // Mode, swing and fan speed show only as pictures: each key's steps tell apart, cool is blue and heat red.
        com.gl.RcStateInfo state = org.robolectric.util.ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentById(R.id.rl_constact), "rcState");
        int[] keys = {R.id.btn_model, R.id.btn_winddir, R.id.btn_windspeed};
        View[] shows = {mode, swing, speed};
        for (int k = 0; k < 3; k++) {
            int[] seen = new int[k == 2 ? 4 : 5];
            for (int s = 0; s < seen.length; s++) {
                android.graphics.Bitmap b = com.sylarex.newthinker.home.HomeScreensTestBase.drawn(shows[k]);
                seen[s] = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
                for (int t = 0; t < s; t++) {
                    assertTrue(com.sylarex.newthinker.scene.SceneConditionTest.apart(seen[s], seen[t]));
                }
                int c = seen[s];
                assertTrue(k > 0 || state.mAcMode != 1 || android.graphics.Color.blue(c) > android.graphics.Color.red(c) + 80);
                assertTrue(k > 0 || state.mAcMode != 4 || android.graphics.Color.red(c) > android.graphics.Color.blue(c) + 80);
                activity.findViewById(keys[k]).performClick();
            }
        }
        activity.findViewById(R.id.switch_imgv).performClick();
        idle();
        assertNotEquals(on, temperature.getText().toString());
        assertEquals(activity.getString(R.string.text_ctr_fail_need_updata), ShadowToast.getTextOfLatestToast());
    }
}
