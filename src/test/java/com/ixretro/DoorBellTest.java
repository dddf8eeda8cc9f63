package com.ixretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.ixretro.fragment.DoorBellConnect2HostWiFiFrg;
import com.ixretro.fragment.DoorBellDefaultInfoSetFrg;
import com.ixretro.fragment.DoorBellWiFiInfoSetFrg;
import com.ixretro.play.DoorBellPlayActivity;
import com.ixretro.play.PlayBackActivity;
import com.ixretro.play.DoorBellPropertyActivity;
import com.ixretro.ui.RecordVideoListActivity;
import com.ixretro.push.SubscribeIntentService;
import com.ixretro.ui.AddDoorBellActivity;
import com.queeclink.home.R;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;

/** A doorbell waiting in pairing mode joins the home Wi-Fi, is named, added and watched live. */
@RunWith(RobolectricTestRunner.class)
public class DoorBellTest extends MediaTestBase {
    private static final String DID = "TOCODOORBELL0001";

    @Before
    public void setUp() {
        signInWithHome();
        System.setProperty("toco.apDid", DID);
        System.setProperty("toco.apWifiList", "HomeWifi,Neighbour");
    }

    @After
    public void tearDown() {
        System.clearProperty("toco.apDid");
        System.clearProperty("toco.apWifiList");
    }

    @Test
    public void pairedDoorbellIsAddedAndPlaysLive() throws Exception {
        listen("DoorBellAddOk");
        AddDoorBellActivity add = Robolectric.buildActivity(AddDoorBellActivity.class).setup().get();
        // The first page's picture is the code's animation alone, no placeholder under it.
        assertNull(((ImageView) LayoutInflater.from(add).inflate(R.layout.fragment_doorbell_add_guide_one, null).findViewById(R.id.img_show)).getDrawable());
        // The second page, waiting for the phone to join the doorbell's network: Next carries its word
        // before that, and the link picture turns from off to on once the page finds the phone on it.
        add.findViewById(R.id.next_btn).performClick();
        settle();
        assertEquals(add.getString(R.string.text_next), ((TextView) add.findViewById(R.id.next_btn)).getText().toString());
        ImageView link = add.findViewById(R.id.link_state);
        android.graphics.drawable.Drawable notLinked = link.getDrawable().getCurrent();
        WifiInfo doorbellWifi = ShadowWifiInfo.newInstance();
        shadowOf(doorbellWifi).setSSID("TOSEE_" + DID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(doorbellWifi);
        ((DoorBellConnect2HostWiFiFrg) add.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).refreshLinkState();
        assertTrue(link.isSelected() && link.getDrawable().getCurrent() != notLinked);
        // The Wi-Fi page lists the networks the doorbell sees, on screen under the title; a tapped one is the
        // home network it hands on to the configuration page.
        Fragment wifi = new DoorBellWiFiInfoSetFrg();
        wifi.setArguments(new Bundle());
        add.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, wifi).commitNow();
        settle();
        View screen = add.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        RecyclerView networks = add.findViewById(R.id.wifi_list);
        assertTrue(networks.isShown() && networks.getHeight() > 0);
        assertEquals(2, networks.getAdapter().getItemCount());
        View first = networks.getLayoutManager().findViewByPosition(0);
        long t = SystemClock.uptimeMillis();
        networks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10, 0));
        networks.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, first.getLeft() + 10, first.getTop() + 10, 0));
        ((EditText) add.findViewById(R.id.wifiPasswdEdt)).setText("wifi-pass");
        assertEquals("HomeWifi", ((EditText) add.findViewById(R.id.wifi_name)).getText().toString());
        // The network and the password stand beside their labels; the password is hidden as on the login screen.
        assertEquals(add.getString(R.string.label_wifi_name), ((TextView) ((ViewGroup) add.findViewById(R.id.wifi_name).getParent()).getChildAt(0)).getText().toString());
        assertEquals(add.getString(R.string.label_wifi_password), ((TextView) ((ViewGroup) add.findViewById(R.id.wifiPasswdEdt).getParent()).getChildAt(0)).getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) add.findViewById(R.id.wifiPasswdEdt)).getInputType());
        // Next and the password key carry their words.
        assertEquals(add.getString(R.string.text_next), ((TextView) add.findViewById(R.id.next_btn)).getText().toString());
        assertEquals(add.getString(R.string.label_show_password), ((TextView) add.findViewById(R.id.togglePwd)).getText().toString());
        // The password key comes right after the password row it reveals.
        ViewGroup pwdRow = (ViewGroup) add.findViewById(R.id.wifiPasswdEdt).getParent();
        assertEquals(((ViewGroup) pwdRow.getParent()).indexOfChild(pwdRow) + 1, ((ViewGroup) pwdRow.getParent()).indexOfChild(add.findViewById(R.id.togglePwd)));
        add.findViewById(R.id.next_btn).performClick();
        idle();
        ((EditText) add.findViewById(R.id.adminPasswdEdt)).setText("admin-pass");
        // The doorbell's admin password is hidden too.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) add.findViewById(R.id.adminPasswdEdt)).getInputType());
        // Once typed, the admin password still reads its label beside it.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(add.findViewById(R.id.adminPasswdEdt), add.getString(R.string.label_admin_password));
        assertEquals(add.getString(R.string.text_next), ((TextView) add.findViewById(R.id.next_btn)).getText().toString());
        assertEquals(add.getString(R.string.label_show_password), ((TextView) add.findViewById(R.id.togglePwd)).getText().toString());
        add.findViewById(R.id.next_btn).performClick();
        settle();

        Fragment naming = add.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(naming instanceof DoorBellDefaultInfoSetFrg);
        ((EditText) naming.getView().findViewById(R.id.deviceNameEdt)).setText("Front door");
        // Once typed, the name still reads its label beside it.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(naming.getView().findViewById(R.id.deviceNameEdt), add.getString(R.string.label_device_name));
        naming.getView().findViewById(R.id.next_btn).performClick();
        idle();

        DeviceInfo doorbell = devices().get(devices().size() - 1);
        assertEquals(DeviceMainType.DOORBELL, doorbell.mMainType);
        assertEquals("Front door", doorbell.mName);
        assertEquals(DID + ":0", doorbell.mCamUID);
        assertEquals("admin-pass", doorbell.mCamPwd);
        assertEquals(DID, broadcasts.get(0).getStringExtra("dev_uid"));
        assertTrue(add.isFinishing());
        Intent subscribe = shadowOf(add).getNextStartedService();
        assertEquals(SubscribeIntentService.class.getName(), subscribe.getComponent().getClassName());

        DoorBellPlayActivity live = watch(doorbell);
        assertEquals(live.getString(R.string.text_online), ((TextView) live.findViewById(R.id.online_state)).getText().toString());
        // Online reads on green (offline is red), its word still readable.
        TextView onlineState = live.findViewById(R.id.online_state);
        int onlineBack = com.sylarex.newthinker.home.HomeScreensTestBase.drawn(onlineState).getPixel(2, 2);
        assertTrue(android.graphics.Color.green(onlineBack) > android.graphics.Color.red(onlineBack) + 40
                && androidx.core.graphics.ColorUtils.calculateContrast(onlineState.getCurrentTextColor(), onlineBack) >= 4);
        // The battery picture follows the level: full, a green bar all across; run down to 10 %, a short red one.
        ImageView battery = live.findViewById(R.id.battery_state);
        int[] full = levelShown(battery);
        long handle = ReflectionHelpers.getField(live, "mPlayerHandler");
        int batteryConfig = com.ixretro.playlibrary.TOCOPlayer.DEVICETYPE.DeviceType_low_battery.ordinal();
        com.ixretro.playlibrary.TOCOPlayer.setConfigValue(handle, String.valueOf((1 << 16) | 10), batteryConfig);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        int[] low = levelShown(battery);
        com.ixretro.playlibrary.TOCOPlayer.setConfigValue(handle, String.valueOf((1 << 16) | 100), batteryConfig);
        assertTrue(android.graphics.Color.green(full[0]) > android.graphics.Color.red(full[0])
                && android.graphics.Color.red(low[0]) > android.graphics.Color.green(low[0]) && low[1] < full[1]);
        assertEquals(View.GONE, live.findViewById(R.id.load_bar).getVisibility());
        // The way into the settings carries its word (it was a bare grey square).
        java.util.ArrayList<View> settings = new java.util.ArrayList<>();
        live.findViewById(R.id.title).findViewsWithText(settings, live.getString(R.string.text_setting), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the settings key has no word", !settings.isEmpty() && settings.get(0).isShown());
        settings.get(0).performClick();
        Intent property = shadowOf(live).getNextStartedActivity();
        assertEquals(DoorBellPropertyActivity.class.getName(), property.getComponent().getClassName());
        // The settings' recordings page: its title, and a line saying there is none yet.
        ActivityController<DoorBellPropertyActivity> propertyScreen = Robolectric.buildActivity(DoorBellPropertyActivity.class, property).setup();
        propertyScreen.get().findViewById(R.id.rl_record_list).performClick();
        ActivityController<RecordVideoListActivity> recordings = Robolectric.buildActivity(RecordVideoListActivity.class,
                shadowOf(propertyScreen.get()).getNextStartedActivity()).setup();
        settle();
        assertEquals("Recordings", ((TextView) ((CommonToolbar) recordings.get().findViewById(R.id.title)).getChildAt(1)).getText().toString());
        assertTrue(recordings.get().findViewById(R.id.tv_record_empty).isShown());
        // The player's controls share one row at the foot of the video: play, time played, progress, length, full screen.
        assertControlRow(recordings.get());
        assertEquals("00:00", ((TextView) recordings.get().findViewById(R.id.tv_start_time)).getText().toString());
        recordings.pause().stop().destroy();
        // The card's playback page has the same player: its controls in one row at the foot of the video,
        // play and full screen with their pictures (not grey squares).
        propertyScreen.get().findViewById(R.id.rl_playback).performClick();
        ActivityController<PlayBackActivity> playback = Robolectric.buildActivity(PlayBackActivity.class,
                shadowOf(propertyScreen.get()).getNextStartedActivity()).setup();
        settle();
        assertControlRow(playback.get());
        assertEquals(R.drawable.icon_full_screen, shadowOf(((ImageView) playback.get().findViewById(R.id.fullScreen)).getDrawable()).getCreatedFromResId());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(((ImageView) playback.get().findViewById(R.id.playOrPause)).getDrawable()).getCreatedFromResId());
        long playbackPlayer = ReflectionHelpers.getField(playback.get(), "mPlayerHandler");
        playback.pause().stop().destroy();
        // Closed, the page lets go of its doorbell and player: the handle answers nothing more.
        assertEquals(-1, com.ixretro.playlibrary.TOCOPlayer.readAllConfigs(playbackPlayer, new byte[4096]));
        propertyScreen.pause().stop().destroy();

        // The volume keys show the level on a bar; the lower one says so.
        ProgressBar level = live.findViewById(R.id.volumn_bar);
        int volume = level.getProgress();
        live.findViewById(R.id.tv_vol_up).performClick();
        assertTrue(level.isShown() && !level.isIndeterminate());
        assertEquals(volume + 1, level.getProgress());
        assertEquals(live.getString(R.string.label_volume_down), ((TextView) live.findViewById(R.id.tv_vol_down)).getText().toString());
        // The lower key, its icon over its label, lies within the 470-pixel-high screen.
        View down = live.findViewById(R.id.tv_vol_down);
        int[] at = new int[2];
        down.getLocationInWindow(at);
        assertTrue(at[1] + down.getHeight() <= 470 && down.getParent() == live.findViewById(R.id.iv_vol_down).getParent());

        // Talking: the intercom key's picture tells on from off.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ImageView talk = live.findViewById(R.id.iv_intercom);
        android.graphics.drawable.Drawable off = talk.getDrawable().getCurrent();
        talk.performClick();
        assertTrue(talk.isSelected() && talk.getDrawable().getCurrent() != off);
        talk.performClick();
        assertTrue(!talk.isSelected() && talk.getDrawable().getCurrent() == off);
        // Muting: the mute key's picture tells muted from not (its word stays "Mute").
        ImageView mute = live.findViewById(R.id.iv_mute);
        int sound = com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(mute);
        mute.performClick();
        assertTrue(com.sylarex.newthinker.scene.SceneConditionTest.apart(sound, com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(mute)));
        mute.performClick();
        // Refused the microphone, the page asks for the permission in the settings, not for storage.
        live.onRequestPermissionsResult(3, new String[]{android.Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertTrue(!ShadowToast.getTextOfLatestToast().contains("storage"));

        live.findViewById(R.id.iv_shot).performClick();
        settle();
        assertEquals(live.getString(R.string.video_monitor_image_capture_success), ShadowToast.getTextOfLatestToast());
        // The host has no screen surface and no mounted card: the test gives both, as a phone has them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SurfaceHolder holder = ReflectionHelpers.getField(live, "mHolder");
        Surface surface = new Surface();
        ReflectionHelpers.setField(live, "mHolder", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, params) ->
                        method.getName().equals("getSurface") ? surface : method.invoke(holder, params)));
        live.findViewById(R.id.iv_record).performClick();
        idle();
        assertEquals(View.VISIBLE, live.findViewById(R.id.realplay_record_ly).getVisibility());
        live.findViewById(R.id.iv_record).performClick();
        idle();
        assertEquals(View.GONE, live.findViewById(R.id.realplay_record_ly).getVisibility());
        String saved = ShadowToast.getTextOfLatestToast();
        File video = new File(saved.substring(saved.indexOf('/')));
        assertTrue(saved, video.getName().endsWith(".mp4") && video.isFile());
        // The settings' Recordings page lists it (read from the phone's media store, stood in for below).
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
        propertyScreen = Robolectric.buildActivity(DoorBellPropertyActivity.class, property).setup();
        propertyScreen.get().findViewById(R.id.rl_record_list).performClick();
        recordings = Robolectric.buildActivity(RecordVideoListActivity.class, shadowOf(propertyScreen.get()).getNextStartedActivity()).setup();
        for (int i = 0; i < 50 && recordings.get().findViewById(R.id.searching_view).getVisibility() != View.GONE; i++) {
            settle(); // the page reads the list on a worker thread
        }
        RecyclerView listed = recordings.get().findViewById(R.id.recyclerview);
        assertEquals(1, listed.getAdapter().getItemCount());
        recordings.pause().stop().destroy();
        propertyScreen.pause().stop().destroy();

        // Upright, the full screen's back key and its word take no room; turned to full screen, the key shows
        // with its word on it.
        View back = live.findViewById(R.id.fullScreenBack);
        assertEquals(0, ((View) back.getParent()).getWidth());
        // Full screen turns the page itself: the manifest lets it keep running through the turn (built again,
        // it would end the app), and the picture then fills the screen, the top bar and the controls hidden.
        // The card's playback and recordings players turn themselves the same way.
        GlobalData.editHost = doorbell;
        ActivityController<DoorBellPlayActivity> upright = Robolectric.buildActivity(DoorBellPlayActivity.class,
                new Intent().putExtra("did", doorbell.mCamUID)).setup();
        settle();
        upright.get().findViewById(R.id.tv_full_screen).performClick();
        int turn = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        for (Class<?> player : new Class<?>[]{DoorBellPlayActivity.class, PlayBackActivity.class, RecordVideoListActivity.class}) {
            assertEquals(player.getName(), turn, app.getPackageManager().getActivityInfo(new ComponentName(app, player), 0).configChanges & turn);
        }
        RuntimeEnvironment.setQualifiers("+land");
        upright.configurationChange();
        settle();
        View picture = upright.get().findViewById(R.id.surfaceView);
        View window = upright.get().findViewById(android.R.id.content);
        assertTrue(picture.isShown() && picture.getWidth() == window.getWidth() && picture.getHeight() == window.getHeight());
        upright.pause().stop().destroy();
        GlobalData.editHost = doorbell;
        ActivityController<DoorBellPlayActivity> turned = Robolectric.buildActivity(DoorBellPlayActivity.class,
                new Intent().putExtra("did", doorbell.mCamUID)).setup();
        settle();
        back = turned.get().findViewById(R.id.fullScreenBack);
        TextView word = (TextView) ((ViewGroup) back.getParent()).getChildAt(1);
        assertEquals(live.getString(R.string.label_exit_full_screen), word.getText().toString());
        assertTrue(back.isShown() && word.isShown() && word.getWidth() == back.getWidth() && word.getTop() == back.getTop());
        turned.pause().stop().destroy();
        RuntimeEnvironment.setQualifiers("+port");

        // A doorbell with a password of its own takes only that one (the screens connect with the account).
        System.setProperty("toco.passwords", DID + ":" + sdk.api.getCurUsername());
        try {
            assertEquals(View.GONE, watch(doorbell).findViewById(R.id.load_bar).getVisibility());
            doorbell.mCamAcc = "someone-else";
            assertEquals(View.VISIBLE, watch(doorbell).findViewById(R.id.load_bar).getVisibility());
        } finally {
            System.clearProperty("toco.passwords");
        }
        // A home member's settings offer no Remove from home.
        com.sylarex.newthinker.home.HomeScreensTestBase.signInAsMember(sdk, GlobalData.currentHome.mHomeId);
        propertyScreen = Robolectric.buildActivity(DoorBellPropertyActivity.class, property).setup();
        assertTrue(!propertyScreen.get().findViewById(R.id.btn_del_home).isShown());
        propertyScreen.pause().stop().destroy();
    }

    @Test
    public void doorbellNotOnTheNetworkNeverShowsPicture() {
        DeviceInfo unknown = new DeviceInfo(0, "Back door", DeviceMainType.DOORBELL, "", 0, 0, "TOCOUNKNOWN00001:0",
                "admin", "pw", 0, 0, null, null, null, null, null, null, null);
        DoorBellPlayActivity live = watch(unknown);
        assertEquals(View.VISIBLE, live.findViewById(R.id.load_bar).getVisibility());
        // The incoming call's preview keeps the settings out of reach: their word does not show either.
        ActivityController<DoorBellPlayActivity> preview = Robolectric.buildActivity(DoorBellPlayActivity.class,
                new Intent().putExtra("did", unknown.mCamUID).putExtra("isPreView", true)).setup();
        java.util.ArrayList<View> settings = new java.util.ArrayList<>();
        preview.get().findViewById(R.id.title).findViewsWithText(settings, live.getString(R.string.text_setting), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(settings.isEmpty() || !settings.get(0).isShown());
        java.util.ArrayList<View> title = new java.util.ArrayList<>();
        preview.get().findViewById(R.id.title).findViewsWithText(title, live.getString(R.string.label_call_doorbell), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the preview's bar is blank", !title.isEmpty() && title.get(0).isShown());
        preview.pause().stop().destroy();
    }

    @Test
    public void longWifiListIsShownWhole() {
        StringBuilder ssids = new StringBuilder("Network-0");
        for (int i = 1; i < 60; i++) {
            ssids.append(",Network-").append(i);
        }
        System.setProperty("toco.apWifiList", ssids.toString());
        ActivityController<AddDoorBellActivity> add = Robolectric.buildActivity(AddDoorBellActivity.class).setup();
        Fragment wifi = new DoorBellWiFiInfoSetFrg();
        wifi.setArguments(new Bundle());
        add.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, wifi).commitNow();
        RecyclerView networks = add.get().findViewById(R.id.wifi_list);
        for (int i = 0; i < 25 && networks.getAdapter().getItemCount() == 0; i++) {
            settle(); // the doorbell's list comes in several pieces
        }
        assertEquals(60, networks.getAdapter().getItemCount());
        add.pause().stop().destroy();
    }

    @Test
    public void wifiPageLeftBeforeItsScanEndsClosesQuietly() {
        ActivityController<AddDoorBellActivity> add = Robolectric.buildActivity(AddDoorBellActivity.class).setup();
        Fragment wifi = new DoorBellWiFiInfoSetFrg();
        wifi.setArguments(new Bundle());
        add.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, wifi).commitNow();
        add.pause().stop().destroy();
        settle();
        assertTrue(!wifi.isAdded());
    }

    /** The phone's media store, which the test host lacks: it indexes the videos in the app's storage and answers a "_data like 'folder/%'" query. */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(columns);
            String folder = args[0].substring(0, args[0].length() - 1);
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(getContext().getExternalFilesDir(null).toPath())) {
                files.map(java.nio.file.Path::toFile).filter(f -> f.getName().endsWith(".mp4") && f.getPath().startsWith(folder)).forEach(f -> {
                    java.util.Map<String, Object> row = new java.util.HashMap<>();
                    row.put("_data", f.getPath());
                    row.put("_id", rows.getCount() + 1);
                    row.put("title", f.getName().replace(".mp4", ""));
                    row.put("mime_type", "video/mp4");
                    row.put("duration", 0);
                    row.put("size", f.length());
                    android.database.MatrixCursor.RowBuilder add = rows.newRow();
                    for (String column : columns) {
                        add.add(row.get(column));
                    }
                });
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A level picture's colour (at its left edge, halfway down) and how far that colour reaches along its middle row. */
    private static int[] levelShown(ImageView level) {
        android.graphics.Bitmap art = android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.drawable.Drawable shown = level.getDrawable().getConstantState().newDrawable();
        shown.setBounds(0, 0, 48, 48);
        shown.draw(new android.graphics.Canvas(art));
        int colour = art.getPixel(3, 24), reach = 0;
        while (reach + 3 < 48 && art.getPixel(reach + 3, 24) == colour) {
            reach++;
        }
        return new int[]{colour, reach};
    }

    private static void assertControlRow(android.app.Activity player) {
        View bar = player.findViewById(R.id.control_ll);
        assertEquals(player.findViewById(R.id.root_rl), bar.getParent());
        int left = -1;
        for (int id : new int[]{R.id.playOrPause, R.id.tv_start_time, R.id.pb_progress, R.id.tv_end_time, R.id.fullScreen}) {
            View control = player.findViewById(id);
            assertEquals(bar, control.getParent());
            assertTrue(control.isShown() && control.getLeft() > left);
            left = control.getLeft();
        }
    }

    private DoorBellPlayActivity watch(DeviceInfo doorbell) {
        GlobalData.editHost = doorbell;
        DoorBellPlayActivity live = Robolectric.buildActivity(DoorBellPlayActivity.class,
                new Intent().putExtra("did", doorbell.mCamUID)).setup().get();
        settle();
        return live;
    }
}
