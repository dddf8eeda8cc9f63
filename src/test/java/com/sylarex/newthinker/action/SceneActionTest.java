package com.sylarex.newthinker.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MacroActionType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.scene.SceneActionListActivity;
import com.sylarex.newthinker.scene.SceneTestBase;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import com.wx.wheelview.socket.widget.WheelView;

/** A scene's action list takes device actions from their editors; the hub carries them out when the scene runs. */
@RunWith(RobolectricTestRunner.class)
public class SceneActionTest extends SceneTestBase {

    /** A 24-pixel drawing of the sign: clear corners, a white centre, the button's colour beside the bar. */
    public static void assertPlusSign(android.graphics.drawable.Drawable art) {
        android.graphics.Bitmap sign = android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888);
        art.setBounds(0, 0, 24, 24);
        art.draw(new android.graphics.Canvas(sign));
        assertEquals(0, android.graphics.Color.alpha(sign.getPixel(0, 0)));
        assertEquals(android.graphics.Color.WHITE, sign.getPixel(12, 12));
        assertTrue(sign.getPixel(4, 12) != android.graphics.Color.WHITE);
    }

    /** Draws the wheel: its unit (#D1D1D6) lies whole right of its middle value (black), down on the value's line; the value sits centred between the blue highlight lines. */
    public static void assertUnitBeside(View wheel) {
        // Twice as wide as the wheel, so a unit running past its edge shows there.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(2 * wheel.getWidth(), wheel.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        wheel.draw(new android.graphics.Canvas(shot));
        int valueRight = -1, valueBottom = -1, unitLeft = shot.getWidth(), unitRight = -1, unitBottom = -1, valueTop = -1, lineTop = -1, lineBottom = -1;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == android.graphics.Color.BLACK) {
                    valueTop = valueTop < 0 ? y : valueTop;
                    valueRight = Math.max(valueRight, x);
                    valueBottom = y;
                } else if (shot.getPixel(x, y) == 0xFFD1D1D6) {
                    unitLeft = Math.min(unitLeft, x);
                    unitRight = Math.max(unitRight, x);
                    unitBottom = y;
                } else if (android.graphics.Color.blue(shot.getPixel(x, y)) > android.graphics.Color.red(shot.getPixel(x, y)) + 40) {
                    lineTop = lineTop < 0 ? y : lineTop;
                    lineBottom = y;
                }
            }
        }
        assertTrue(valueRight < unitLeft && unitRight < wheel.getWidth());
        assertTrue(Math.abs(unitBottom - valueBottom) <= 3);   // a character unit may reach just below the line
        assertTrue(Math.abs(valueTop + valueBottom - lineTop - lineBottom) <= 4);   // centres at most 2 px apart
    }

    @Test
    public void numberKeysShowTheirDigits() {
        ActivityController<AddNumberRemoteKeyAty> keys = Robolectric.buildActivity(AddNumberRemoteKeyAty.class).setup();
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(keys.get().findViewById(R.id.num5), "5");
        keys.pause().stop().destroy();
    }

    @Test
    public void sirenActionSoundsForItsSecondsWhenTheSceneRuns() {
        DeviceInfo siren = addSlave(SlaveType.SIREN, "Siren");
        GlobalData.addActionDev = siren;
        GlobalData.macroFullInfo = scene("Alarm", false);
        AddSirenActionAty screen = Robolectric.buildActivity(AddSirenActionAty.class,
                new Intent().putExtra("fromType", (byte) 1)).setup().get();
        ((WheelView) screen.findViewById(R.id.wheel_sec)).setCurrentItem(29);
        screen.findViewById(R.id.ok_btn).performClick();
        assertEquals(12, shadowOf(screen).getResultCode());
        assertEquals(30, sdk.actionUtil.getSirenSecond(GlobalData.macroFullInfo.mActions.get(0).mValue));

        // Editing the action shows its stored duration.
        AddSirenActionAty edit = Robolectric.buildActivity(AddSirenActionAty.class,
                new Intent().putExtra("fromType", (byte) 1).putExtra("isEdit", true).putExtra("edPosition", 0)).setup().get();
        assertEquals("30", ((TextView) edit.findViewById(R.id.text_alarm_duration)).getText().toString());

        int macroId = saveScene(GlobalData.macroFullInfo);
        sdk.macroHandle.macroExecuteReq(homeId, macroId);
        idle();
        assertTrue(sdk.slaveHandle.getSlaveState(homeId, siren.mDeviceId).mSwitchA);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(sdk.slaveHandle.getSlaveState(homeId, siren.mDeviceId).mSwitchA);
    }

    @Test
    public void manualSceneGetsItsActionsFromTheListScreenAndIsSaved() {
        DeviceInfo siren = addSlave(SlaveType.SIREN, "Siren");
        // A speaker and an air switch on the hub's network, known by their uid.
        sdk.roomHandle.roomDeviceSet(homeId, com.gl.ActionFullType.INSERT, new com.gl.DeviceBaseInfo(0, "Speaker",
                DeviceMainType.BGM, "", 0, 0, "speaker-75", "", "", 0, 0));
        sdk.roomHandle.roomDeviceSet(homeId, com.gl.ActionFullType.INSERT, new com.gl.DeviceBaseInfo(0, "Breaker",
                DeviceMainType.MT, "A1B2C3D4E575", 1, 0, "A1B2C3D4E575", "", "", 0, 0));
        // Wi-Fi devices whose action pages the picker has.
        String[] wifi = {"Metering socket", "Four-outlet plug", "Two-gang switch", "Light strip"};
        SylarexType[] wifiKinds = {SylarexType.PLUG_POWER, SylarexType.PLUG_FOUR, SylarexType.FEEDBACK_SWITCH_2, SylarexType.RGBW_LIGHT_STRIP};
        for (int i = 0; i < wifi.length; i++) {
            addDevice(DeviceMainType.SYLAREX, wifiKinds[i].ordinal(), "wifi" + i + "0000000075", 0, wifi[i]);
        }
        DeviceUtils.refreshControlCenter();
        GlobalData.macroFullInfo = scene("Leave", false);
        SceneActionListActivity list = Robolectric.buildActivity(SceneActionListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_view);
        // With no action yet the screen offers no delay or delete, only the add row.
        assertEquals(null, list.findViewById(R.id.btn_del));
        layOut(rows);
        // The trailing add row: a device action, whose picker opens once the hub lists its links.
        rows.getLayoutManager().findViewByPosition(0).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 0);
        idle();
        ShadowActivity shadow = shadowOf(list);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ChooseRoomDevActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's room card: its white name reads (4.5:1) whether or not the room's picture has come.
        ActivityController<ChooseRoomDevActivity> rooms = Robolectric.buildActivity(ChooseRoomDevActivity.class, picker).setup();
        TextView room = rooms.get().findViewById(R.id.text_room_name);
        assertEquals(app.getString(R.string.text_default_room), room.getText().toString());
        int[] at = new int[2];
        room.getLocationInWindow(at);
        android.graphics.Bitmap shot = com.sylarex.newthinker.home.HomeScreensTestBase.drawn(rooms.get().getWindow().getDecorView());
        assertTrue(android.graphics.Color.luminance(shot.getPixel(at[0] + 2, at[1] + 2)) < 0.18f);
        // The speaker, the breaker and the Wi-Fi devices the hub links are offered, each opening its action page;
        // the hub itself, which has none, is not.
        RecyclerView grid = rooms.get().findViewById(R.id.remote_btn_list);
        assertEquals(7, grid.getAdapter().getItemCount());
        layOut(grid);
        java.util.List<String> offered = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            offered.add(((TextView) grid.getLayoutManager().findViewByPosition(i).findViewById(R.id.remote_name)).getText().toString());
        }
        assertTrue(offered.toString(), offered.containsAll(java.util.Arrays.asList(wifi)));
        // Siren, speaker and breaker: their pictures tell the kinds apart.
        int[] kinds = new int[3];
        for (int i = 0; i < 3; i++) {
            kinds[i] = com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(grid.getLayoutManager().findViewByPosition(i).findViewById(R.id.grid_list_itme_img));
            for (int j = 0; j < i; j++) {
                assertTrue(com.sylarex.newthinker.scene.SceneConditionTest.apart(kinds[i], kinds[j]));
            }
        }
        tap(grid, 1);
        assertEquals(AddJdPlayActionAty.class.getName(), shadowOf(rooms.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        DeviceInfo speaker = GlobalData.addActionDev;
        tap(grid, 2);
        assertEquals(AddMtAitSwitchActionAty.class.getName(), shadowOf(rooms.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        rooms.pause().stop().destroy();

        // The device's editor puts its action into the scene and answers 12.
        GlobalData.macroFullInfo.mActions.add(new ActionInfo(siren.mMd5, siren.mSubId, sdk.actionUtil.getSirenValueString((short) 5),
                0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0));
        shadow.receiveResult(picker, 12, null);
        layOut(rows);
        assertEquals("Siren", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.action_name)).getText());
        // One line a row: the delay, the action and its Delete side by side.
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertTrue(row.getHeight() < 2 * row.findViewById(R.id.action_name).getHeight());
        // With no delay yet, the delay's tap area says what it sets.
        assertEquals(app.getString(R.string.time_delay), String.valueOf(((TextView) row.findViewById(R.id.text_delay)).getHint()));
        // A delay of 5 s from the row's picker reads as such, units and words apart.
        row.findViewById(R.id.delay_layout).performClick();
        // The picker's wheels stand side by side, so its OK keeps its height on the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).getHeight() > 0);
        // Its title heads it, above the wheels; "min", like each unit, stands whole beside its value, centred between the lines.
        int[] title = new int[2], wheel = new int[2];
        ShadowDialog.getLatestDialog().findViewById(R.id.title).getLocationInWindow(title);
        ShadowDialog.getLatestDialog().findViewById(R.id.time_min).getLocationInWindow(wheel);
        assertTrue(title[1] < wheel[1]);
        assertUnitBeside(ShadowDialog.getLatestDialog().findViewById(R.id.time_min));
        ((com.wx.wheelview.widget.WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.time_sec)).setSelection(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        layOut(rows);
        assertEquals("5 s later", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_delay)).getText().toString());
        // The add row's sign is a white plus on a round button, not a bare square.
        assertPlusSign(((android.widget.ImageView) rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.add_img)).getDrawable());

        ((CommonToolbar) list.findViewById(R.id.security_title)).getRightBtn().performClick();
        idle();
        assertTrue(list.isFinishing());
        sdk.macroHandle.macroDetailReq(homeId, sdk.macroHandle.macroListLoad(homeId).get(0).mMacroId);
        idle();
        assertEquals(siren.mMd5, GlobalData.macroFullInfo.mActions.get(0).mMd5);

        // A run-a-scene action's row names the scene it runs and reads the choice saved for it
        // (SceneAutoExecuteSettingArty saves 0101 to run it automatically, 0100 not to).
        GlobalData.macroFullInfo = scene("Away", false);
        GlobalData.macroFullInfo.mActions.add(macroAction(sdk.macroHandle.macroListLoad(homeId).get(0).mMacroId));
        GlobalData.macroFullInfo.mActions.add(macroAction(sdk.macroHandle.macroListLoad(homeId).get(0).mMacroId));
        GlobalData.macroFullInfo.mActions.get(0).mValue = "0101";
        GlobalData.macroFullInfo.mActions.get(1).mValue = "0100";
        ActivityController<SceneActionListActivity> runs = Robolectric.buildActivity(SceneActionListActivity.class).setup();
        RecyclerView runRows = runs.get().findViewById(R.id.list_view);
        layOut(runRows);
        assertEquals("Leave: " + app.getString(R.string.text_action_macro_auto_on),
                ((TextView) runRows.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_action)).getText().toString());
        assertEquals("Leave: " + app.getString(R.string.text_action_macro_auto_off),
                ((TextView) runRows.getLayoutManager().findViewByPosition(1).findViewById(R.id.text_action)).getText().toString());
        runs.pause().stop().destroy();
        // Editing the first: the scene it runs is shown selected (its picture in the selected art).
        ActivityController<com.sylarex.newthinker.scene.SceneAutoExecuteSettingArty> pick = Robolectric.buildActivity(
                com.sylarex.newthinker.scene.SceneAutoExecuteSettingArty.class, new Intent().putExtra("isEdit", true)).setup();
        idle();
        RecyclerView scenes = pick.get().findViewById(R.id.recycletView);
        layOut(scenes);
        android.widget.ImageView leave = scenes.getLayoutManager().findViewByPosition(0).findViewById(R.id.sceneIcon);
        int marked = com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(leave);
        leave.setSelected(false);
        assertTrue(marked != com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(leave));
        pick.pause().stop().destroy();

        // The AC gateway's action editor shows its delay tip with its text.
        DeviceInfo gateway = GlobalData.addActionDev = addDevice(DeviceMainType.SYLAREX, SylarexType.AC_MANAGE.ordinal(), "acgateway00075", 0, "Gateway");
        ActivityController<CenterAirSlaveActionCtrAty> air = Robolectric.buildActivity(CenterAirSlaveActionCtrAty.class,
                new Intent().putExtra("fromType", (byte) 1)).setup();
        TextView tip = air.get().findViewById(R.id.text_delay_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(app.getString(R.string.label_ac_action_delay_tip), tip.getText().toString());
        air.pause().stop().destroy();

        // The speaker's action editor: the words it says and the bytes left, each beside its label.
        GlobalData.addActionDev = speaker;
        ActivityController<AddJdPlayActionAty> say = Robolectric.buildActivity(AddJdPlayActionAty.class,
                new Intent().putExtra("fromType", (byte) 1)).setup();
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(say.get().findViewById(R.id.edit), app.getString(R.string.label_speaker_says));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(say.get().findViewById(R.id.text_count), app.getString(R.string.label_bytes_left));
        ((android.widget.EditText) say.get().findViewById(R.id.edit)).setText("Good morning");
        ((CommonToolbar) say.get().findViewById(R.id.title)).getRightBtn().performClick();
        say.pause().stop().destroy();
        // The speaker's row reads its words and a valve controller's its on or off.
        DeviceInfo valve = addSlave(SlaveType.MANIPULATOR, "Valve");
        GlobalData.macroFullInfo.mActions.add(new ActionInfo(valve.mMd5, valve.mSubId, sdk.actionUtil.getManipulatorActionValue(false),
                0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0));
        // A one-outlet socket's row reads On, as its picker (On, Off) sets it, with no outlet letter.
        DeviceInfo socket = addDevice(DeviceMainType.SYLAREX, SylarexType.PLUG.ordinal(), "socket000000075", 0, "Socket");
        GlobalData.macroFullInfo.mActions.add(new ActionInfo(socket.mMd5, socket.mSubId, sdk.actionUtil.getWiFiSocketActionValue(
                new com.gl.SwitchCtrlInfo(false, true, false, false, false, true, false, false, false)), 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0));
        runs = Robolectric.buildActivity(SceneActionListActivity.class).setup();
        layOut(runRows = runs.get().findViewById(R.id.list_view));
        assertEquals(app.getString(R.string.text_speaker_says_words, "Good morning"),
                ((TextView) runRows.getLayoutManager().findViewByPosition(2).findViewById(R.id.text_action)).getText().toString());
        assertEquals(app.getString(R.string.text_off),
                ((TextView) runRows.getLayoutManager().findViewByPosition(3).findViewById(R.id.text_action)).getText().toString());
        assertEquals(app.getString(R.string.text_on),
                ((TextView) runRows.getLayoutManager().findViewByPosition(4).findViewById(R.id.text_action)).getText().toString());
        runs.pause().stop().destroy();
        // The AC gateway's action: its first and third indoor units, ticked, are to be switched on.
        GlobalData.addActionDev = gateway;
        air = Robolectric.buildActivity(CenterAirSlaveActionCtrAty.class, new Intent().putExtra("fromType", (byte) 1)).setup();
        tap(air.get().findViewById(R.id.air_list), 0);
        tap(air.get().findViewById(R.id.air_list), 2);
        air.get().findViewById(R.id.switch_icon).performClick();
        air.get().findViewById(R.id.real_ctr_icon1).performClick();
        air.pause().stop().destroy();
        // A curtain behind a second hub, offline (not the control centre): its action is to open halfway.
        DeviceInfo hub2 = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub2000000000075", 0, "Hub 2");
        sdk.slaveHandle.thinkerSubSetReqHost(homeId, hub2.mDeviceId, 0, com.gl.ActionFullType.INSERT, new com.gl.SubDevInfo(0, DeviceMainType.SLAVE,
                SlaveType.CURTAIN.ordinal(), 0, 0, com.gl.CarrierType.CARRIER_38, "Curtain", new ArrayList<>(), hub2.mMd5, 0), false);
        GlobalData.macroFullInfo.mActions.add(new ActionInfo(hub2.mMd5, 1, sdk.actionUtil.getCurtainValueString((byte) 50), 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0));
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub2.mDeviceId, false);
        // The third unit, ticked, itself offline; its gateway online.
        DeviceInfo third = sdk.roomHandle.getDeviceListAll(homeId).stream().filter(d -> d.mMainType == DeviceMainType.AIR_CON
                && d.mMd5.equals(gateway.mMd5)).collect(java.util.stream.Collectors.toList()).get(2);
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, third.mDeviceId, false);
        // The scene run from the Scenes tab: the hub has the speaker on the LAN say its words, and the speaker's player shows them.
        System.setProperty("jdplay.speaker.uuid", speaker.mCamUID);
        saveScene(GlobalData.macroFullInfo);
        ActivityController<com.sylarex.newthinker.activity.MainActivity> main = Robolectric.buildActivity(com.sylarex.newthinker.activity.MainActivity.class).setup();
        main.get().findViewById(R.id.rb_scene).performClick();
        idle();
        RecyclerView tab = main.get().findViewById(R.id.scene_list);
        layOut(tab);
        tab.getLayoutManager().findViewByPosition(1).findViewById(R.id.scene_icon).performClick();
        GlobalData.editHost = speaker;
        ActivityController<com.sylarex.newthinker.jdplay.JdPlayControlActivity> player = Robolectric.buildActivity(
                com.sylarex.newthinker.jdplay.JdPlayControlActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.clearProperty("jdplay.speaker.uuid");
        assertEquals("Good morning", ((TextView) player.get().findViewById(R.id.song_name)).getText().toString());
        player.pause().stop().destroy();
        // The gateway's page: the ticked unit reached is on; the offline ticked one and the other one still off.
        GlobalData.editHost = gateway;
        ActivityController<com.sylarex.newthinker.slave.CenterAirSlaveCtrAty> units = Robolectric.buildActivity(
                com.sylarex.newthinker.slave.CenterAirSlaveCtrAty.class, new Intent().putExtra("ctrType", (byte) 0)).setup();
        RecyclerView unitRows = units.get().findViewById(R.id.air_list);
        layOut(unitRows);
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getString(R.string.text_slave_status) + " " + app.getString(i == 0 ? R.string.text_on : R.string.text_off),
                    ((TextView) unitRows.getLayoutManager().findViewByPosition(i).findViewById(R.id.power_state)).getText().toString());
        }
        units.pause().stop().destroy();
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, third.mDeviceId, true);
        // The curtain's tile on the Rooms tab, its hub back: still closed, as the hub was offline when the scene ran.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub2.mDeviceId, true);
        main.get().findViewById(R.id.radioGroup).findViewById(R.id.rb_room).performClick();
        idle();
        RecyclerView roomTiles = main.get().findViewById(R.id.room_btn_list);
        layOut(roomTiles);
        ArrayList<View> closed = new ArrayList<>();
        roomTiles.findViewsWithText(closed, app.getString(R.string.text_curtain_close) + "0%", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, closed.size());
        main.pause().stop().destroy();
    }
}
