package com.sylarex.newthinker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DatabaseType;
import com.gl.DbTvKeyType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DeviceQuickInfo;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.camera.AdvancedSettingActivity;
import com.sylarex.newthinker.camera.CameraLiveViewActivity;
import com.sylarex.newthinker.camera.EventListActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AirKeyType;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKey;
import com.sylarex.newthinker.view.GuideView;
import com.videogo.devicemgt.EZDeviceSettingActivity;
import com.videogo.ui.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** The Rooms tab: the first room's page lists its own devices; a tap opens a device or its inline control. */
@RunWith(RobolectricTestRunner.class)
public class RoomFragmentTest extends HomeScreensTestBase {
    private MainActivity main;
    private HomeInfo home;
    private int kitchen;

    private void homeWithKitchenAndHall() {
        signUp();
        home = createHome("Villa");
        sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Kitchen", 1, "", 0));
        sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Hall", 2, "", 1));
        idle();
        kitchen = sdk.roomHandle.getRoomList(home.mHomeId).get(0).mRoomId;
        addDevice(home, DeviceMainType.DATABASE, DatabaseType.STB.ordinal(), kitchen + 1, "Box");
    }

    /** Opens the Rooms tab and returns the page on screen. */
    private View roomPage() {
        main = open(MainActivity.class);
        // The tab bar's own button (the home page holds a hidden one with the same id).
        main.findViewById(R.id.radioGroup).findViewById(R.id.rb_room).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomFragment) {
                assertEquals("Kitchen", ((TextView) f.getView().findViewById(R.id.text_room_name)).getText().toString());
                ViewPager pager = f.getView().findViewById(R.id.room_pager);
                return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
            }
        }
        throw new AssertionError("no rooms tab");
    }

    @Test
    public void roomPageListsItsDevicesAndOpensTheTappedOne() {
        homeWithKitchenAndHall();
        DeviceInfo tv = addDevice(home, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), kitchen, "TV");
        View page = roomPage();
        RecyclerView grid = page.findViewById(R.id.room_btn_list);
        // No camera and no sensor: no stream tip, and the readings stay in the strip the page hides.
        assertFalse(page.findViewById(R.id.realplay_stream_btn).isShown() || page.findViewById(R.id.close_tip).isShown()
                || page.findViewById(R.id.text_tem).isShown() || page.findViewById(R.id.text_hum).isShown());

        assertEquals("Kitchen", GlobalData.currentRoom.mName);
        assertEquals(1, grid.getAdapter().getItemCount());
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(page.findViewById(R.id.add_btn), text(R.string.text_add_dev));
        // The tile's state mark beside its state; the Voice button covers no tile of a room (nor the
        // Home tab's quick buttons): it is off the pages.
        assertBeside(grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.state_icon), text(R.string.text_online));
        assertFalse(overlap(main.findViewById(R.id.voice_btn), main.findViewById(R.id.viewpager)));
        tapItem(grid, 0);
        assertEquals(tv.mDeviceId, GlobalData.editHost.mDeviceId);
        assertEquals(TVAndSTBRemoteKey.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void curtainIsDrivenFromTheRoomPage() {
        homeWithKitchenAndHall();
        DeviceInfo curtain = addDevice(home, DeviceMainType.SYLAREX, SylarexType.WIFI_CURTAIN.ordinal(), kitchen, "Curtain");
        addDevice(home, DeviceMainType.SYLAREX, SylarexType.GAS_GUARD.ordinal(), kitchen, "Gas");
        DeviceInfo hub = addDevice(home, DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), kitchen + 1, "Hub");
        sdk.slaveHandle.thinkerSubSetReqHost(home.mHomeId, hub.mDeviceId, kitchen, ActionFullType.INSERT, new SubDevInfo(0,
                DeviceMainType.SLAVE, SlaveType.FB1_2.ordinal(), 0, 0, CarrierType.CARRIER_38, "Stairs", new ArrayList<>(), "", 0), false);
        View page = roomPage();
        // A two-gang switch's tile reads both gangs, gang A on once its key is tapped.
        tapDevice(page, "Stairs");
        page.findViewById(R.id.link1).performClick();
        idle();
        assertEquals(1, shownTexts(page, "A-" + text(R.string.text_turn_on) + " B-" + text(R.string.text_turn_off)));
        // Each tile reads its own kind: the curtain its level, the gas guard that it is online (no switch gangs).
        assertEquals(1, shownTexts(page, text(R.string.text_curtain_close) + sdk.singleHandle.getWifiCurtainState(home.mHomeId, curtain.mDeviceId) + "%"));
        assertEquals(1, shownTexts(page, text(R.string.text_online)));
        tapDevice(page, "Curtain");

        // The inline curtain panel (a stub inflated by the tap) instead of a detail screen.
        page.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(100, sdk.singleHandle.getWifiCurtainState(home.mHomeId, curtain.mDeviceId));
    }

    @Test
    public void acUnitsReadOfflineWithTheirGateway() {
        homeWithKitchenAndHall();
        DeviceInfo gateway = addDevice(home, DeviceMainType.SYLAREX, SylarexType.AC_MANAGE.ordinal(), kitchen, "Gateway");
        View page = roomPage();
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, gateway.mDeviceId, false);
        idle();
        // The gateway and its four units, reached through it, read offline, as they do after a look at the Home tab.
        assertEquals(5, shownTexts(page, text(R.string.text_offline)));
        main.findViewById(R.id.radioGroup).findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.radioGroup).findViewById(R.id.rb_room).performClick();
        idle();
        assertEquals(5, shownTexts(page, text(R.string.text_offline)));
    }

    /** A word reads on the ground its panel draws: an opaque ground of quite another lightness. */
    private static boolean readsOn(TextView word, View panel) {
        int ground = HomeFragmentSecurityTest.middle(panel);
        return Color.alpha(ground) == 255 && Math.abs(Color.luminance(ground) - Color.luminance(word.getCurrentTextColor())) > 0.5f;
    }

    /** Taps the tile that carries this name. */
    private static void tapDevice(View page, String name) {
        RecyclerView grid = page.findViewById(R.id.room_btn_list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            grid.getLayoutManager().findViewByPosition(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                tapItem(grid, i);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void quickKeysAndSlidersReadOnTheRoomPage() {
        homeWithKitchenAndHall();
        DeviceInfo tv = addDevice(home, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), kitchen, "Telly");
        DeviceInfo ac = addDevice(home, DeviceMainType.DATABASE, DatabaseType.AC.ordinal(), kitchen, "Aircon");
        sdk.rcHandle.roomDeviceQuickSet(home.mHomeId, tv.mDeviceId, ActionFullType.INSERT,
                new DeviceQuickInfo(0, (byte) 0, (byte) DbTvKeyType.TV_POWER.ordinal()));
        sdk.rcHandle.roomDeviceQuickSet(home.mHomeId, ac.mDeviceId, ActionFullType.INSERT,
                new DeviceQuickInfo(0, (byte) 0, (byte) AirKeyType.AIR_SWITCH.ordinal()));
        addDevice(home, DeviceMainType.SLAVE, SlaveType.DIMMER_SWITCH.ordinal(), kitchen, "Dimmer");
        sdk.roomHandle.roomDeviceSet(home.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Porch",
                DeviceMainType.CAMERA, "", 0, 0, "ABCD1234EFGH5678IJKL", "admin", "pw", kitchen, 0));
        idle();
        View page = roomPage();

        // A camera's preview, then the TV: the quick panel hides the preview's Full screen key, and its word
        // with it (the key and its word take no room).
        tapDevice(page, "Porch");
        confirmDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tapDevice(page, "Telly");
        assertEquals(0, ((View) page.findViewById(R.id.camera_full).getParent()).getWidth());
        // The TV's quick key shows the picture the code sets, uncovered; no AC mode or temperature under
        // it; the strip under the keys, which opens the TV's page, says so.
        assertNull(((ImageView) page.findViewById(R.id.img1)).getDrawable());
        assertFalse(page.findViewById(R.id.model_img).isShown() || page.findViewById(R.id.show_air).isShown());
        assertEquals(text(R.string.label_device_details), ((TextView) page.findViewById(R.id.link5)).getText().toString());
        // The AC shows its mode picture (uncovered) and its temperature.
        tapDevice(page, "Aircon");
        assertTrue(page.findViewById(R.id.show_air).isShown() && ((ImageView) page.findViewById(R.id.model_img)).getDrawable() == null);
        // Its key's word reads on the panel before and after a tap (the tap tints it, then sets it white).
        View keys = (View) page.findViewById(R.id.link1).getParent();
        assertTrue(readsOn(page.findViewById(R.id.iv1), keys));
        page.findViewById(R.id.link1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(readsOn(page.findViewById(R.id.iv1), keys));
        // A dimmer: no curtain keys; Dark and Bright either side of its slider; the strip that opens its
        // page says so, as the quick panel's.
        tapDevice(page, "Dimmer");
        assertFalse(page.findViewById(R.id.btn_open).isShown());
        assertBeside(page.findViewById(R.id.curtain_progress), text(R.string.text_dark));
        assertEquals(text(R.string.label_device_details), ((TextView) page.findViewById(R.id.curtian_detail)).getText().toString());
    }

    @Test
    public void editModePointsItsGuideAtTheFirstDevice() {
        homeWithKitchenAndHall();
        addDevice(home, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), kitchen, "TV");
        View page = roomPage();
        page.findViewById(R.id.ll_room_dev_set).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
    }

    @Test
    public void guideWithNoOvalStillShows() {
        homeWithKitchenAndHall();
        roomPage();
        GuideView guide = new GuideView.Builder(main).setTargetView(main.findViewById(R.id.text_room_name))
                .setHintView(new TextView(main)).setHintViewDirection(11).setOvalView(0).create();
        guide.show();
        assertTrue(guide.isShowing());
    }

    /** Taps a tab, then runs the frames that finish the tab pager's scroll. */
    private void openTab(int tab) {
        main.findViewById(R.id.radioGroup).findViewById(tab).performClick();
        ViewPager tabs = main.findViewById(R.id.viewpager);
        for (int i = 0; i < 50; i++) {
            tabs.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void roomPagesLeaveAndComeBackWithTheirTab() {
        homeWithKitchenAndHall();
        View page = roomPage();
        Fragment room = FragmentManager.findFragment(page);
        // The Me tab takes the Rooms tab's view down, and the room pages in it with it.
        openTab(R.id.rb_mine);
        assertFalse(room.isResumed());
        openTab(R.id.rb_room);
        assertTrue(room.isResumed() && page.isAttachedToWindow());
    }

    /** Lets the camera cloud answer the preview's look-up, made off the main thread. */
    private static void lookUp() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void cameraPreviewOpensFullScreenAndMenu() {
        homeWithKitchenAndHall();
        System.setProperty("ezviz.accessToken", "token-1");
        System.setProperty("ezviz.devices", "E10000001:Garden:1::SD;E10000002:Back:2::SD");
        try {
            sdk.roomHandle.roomDeviceSet(home.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Porch",
                    DeviceMainType.CAMERA, "", 0, 0, "ABCD1234EFGH5678IJKL", "admin", "pw", kitchen, 0));
            sdk.roomHandle.roomDeviceSet(home.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Garden",
                    DeviceMainType.CAMERA, "", 1, 0, "E10000001", "", "", kitchen, 0));
            sdk.roomHandle.roomDeviceSet(home.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Back",
                    DeviceMainType.CAMERA, "", 1, 0, "E10000002", "", "", kitchen, 0));
            idle();
            View page = roomPage();
            // The user has authorised the Ezviz account.
            ActivityUtils.goToLoginAgain(app);
            idle();
            shadowOf(main).getNextStartedActivity();
            // A TUTK camera's menu opens its events, an Ezviz camera's its settings.
            String[] menuTargets = {EventListActivity.class.getName(), EZDeviceSettingActivity.class.getName()};
            String[] settingsTargets = {AdvancedSettingActivity.class.getName(), EZDeviceSettingActivity.class.getName()};
            for (int camera = 0; camera < 2; camera++) {
                tapItem(page.findViewById(R.id.room_btn_list), camera);
                confirmDialog();
                page.findViewById(R.id.camera_full).performClick();
                Intent full = shadowOf(main).getNextStartedActivity();
                assertEquals(CameraLiveViewActivity.class.getName(), full.getComponent().getClassName());
                // A touch on the full-screen video shows its controls; 5 s later they hide with their bar.
                ActivityController<CameraLiveViewActivity> liveScreen = Robolectric.buildActivity(CameraLiveViewActivity.class, full).setup();
                CameraLiveViewActivity live = liveScreen.get();
                live.findViewById(R.id.landscape_monitor).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
                assertTrue(live.findViewById(R.id.shot_btn).isShown());
                com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(live.findViewById(R.id.mic_btn), live.getString(R.string.label_talk));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
                assertTrue(!live.findViewById(R.id.shot_btn).isShown() && !live.findViewById(R.id.close_btn).isShown());
                if (camera == 0) {
                    // Sound while talking: the camera says what to do first.
                    live.findViewById(R.id.mic_btn).performClick();
                    live.findViewById(R.id.volumn_btn).performClick();
                    assertEquals("Stop talking to turn the sound on", ShadowToast.getTextOfLatestToast());
                    live.findViewById(R.id.mic_btn).performClick();
                }
                live.findViewById(R.id.exit_full_screen_btn).performClick();
                liveScreen.pause().stop().destroy();
                idle();

                page.findViewById(R.id.camera_ctr).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                if (camera == 0) {
                    // Reconnect after the full screen has gone: the room's preview plays again.
                    View monitor = page.findViewById(R.id.landscape_monitor);
                    ReflectionHelpers.setField(monitor, "lastFrame", null);
                    page.findViewById(R.id.setting).performClick();
                    tapDialogItem(0);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                    assertNotNull(ReflectionHelpers.getField(monitor, "lastFrame"));
                }
                page.findViewById(R.id.setting).performClick();
                tapDialogItem(camera == 0 ? 2 : 5);
                assertEquals(menuTargets[camera], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                // The panel's settings control opens the camera's own settings.
                TextView settings = page.findViewById(R.id.showPhotos_head);
                assertEquals(app.getString(R.string.text_setting), settings.getText().toString());
                settings.performClick();
                assertEquals(settingsTargets[camera], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                page.findViewById(R.id.hideControlIv).performClick();
                page.findViewById(R.id.close_cam).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            }
            // An offline Ezviz camera: once its picture's surface is there it says so, and the curtain the
            // preview keeps up covers the loading spinner.
            tapItem(page.findViewById(R.id.room_btn_list), 2);
            confirmDialog();
            lookUp();
            SurfaceView picture = page.findViewById(R.id.ying_shi_moniter);
            for (SurfaceHolder.Callback callback : shadowOf(picture).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(picture.getHolder());
            }
            assertEquals(app.getString(R.string.camera_not_online), ShadowToast.getTextOfLatestToast());
            View spinner = page.findViewById(R.id.load_bar), curtain = page.findViewById(R.id.curtain);
            ViewGroup frame = (ViewGroup) spinner.getParent();
            assertTrue(curtain.isShown() && frame.indexOfChild(curtain) > frame.indexOfChild(spinner));
            assertEquals(255, android.graphics.Color.alpha(drawn(curtain).getPixel(spinner.getLeft() + spinner.getWidth() / 2, spinner.getTop() + spinner.getHeight() / 2)));
            page.findViewById(R.id.close_cam).performClick();
            idle();
        } finally {
            System.clearProperty("ezviz.accessToken");
            System.clearProperty("ezviz.devices");
        }
    }

    @Test
    public void remoteWithNoShortcutsOpensItsKeysAndAStateReportLeavesThePageUp() {
        homeWithKitchenAndHall();
        DeviceInfo tv = addDevice(home, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), kitchen, "Telly");
        DeviceInfo den = addDevice(home, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), kitchen, "Den TV");
        DeviceInfo fan = addDevice(home, DeviceMainType.CUSTOM, 0, kitchen, "Fan remote");
        sdk.rcHandle.roomDeviceQuickSet(home.mHomeId, tv.mDeviceId, ActionFullType.INSERT,
                new DeviceQuickInfo(0, (byte) 0, (byte) DbTvKeyType.TV_POWER.ordinal()));
        idle();
        View page = roomPage();
        tapDevice(page, "Telly");
        // The TV without shortcuts opens its key page; a state report then redraws the room page.
        tapDevice(page, "Den TV");
        assertEquals(TVAndSTBRemoteKey.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        sdk.deviceHandle.deviceSingleStateCheckReq(home.mHomeId, den.mDeviceId);
        idle();
        assertEquals(den.mDeviceId, GlobalData.editHost.mDeviceId);
        // So does a custom remote without shortcuts.
        tapDevice(page, "Fan remote");
        sdk.deviceHandle.deviceSingleStateCheckReq(home.mHomeId, fan.mDeviceId);
        idle();
        assertEquals(fan.mDeviceId, GlobalData.editHost.mDeviceId);
    }
}
