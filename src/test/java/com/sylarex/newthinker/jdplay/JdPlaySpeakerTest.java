/*
 * Covers the LAN speaker's screens: adding a speaker found on the network, the player, the music
 * sources, the phone's songs, picking repeat days, the settings and the alarms. It also covers a
 * speaker gone off the LAN and the request manager's matching of replies. setUp sets
 * jdplay.speaker.uuid and jdplay.speaker.name, which the found speaker carries; tearDown clears
 * them, and the offline tests clear the uuid early. addedSpeaker() runs the add flow and speaker()
 * finds the device by that uuid. Screens are chained by building each one from the intent the
 * previous one started.
 */
package com.sylarex.newthinker.jdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.InputType;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A speaker on the LAN is added, played and set up through the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JdPlaySpeakerTest extends MediaTestBase {
    /**
     * A fresh value per test, from nanoTime, so a device added by an earlier test is never taken
     * for this speaker.
     */
    private String uuid;

    @Before
    public void setUp() {
        signInWithHome();
        uuid = "speaker-" + System.nanoTime();
        // The found speaker carries this uuid and name; clearing the uuid, as the offline tests
        // do, leaves the selected speaker unreachable.
        System.setProperty("jdplay.speaker.uuid", uuid);
        System.setProperty("jdplay.speaker.name", "Kitchen");
    }

    @After
    public void tearDown() {
        System.clearProperty("jdplay.speaker.uuid");
        System.clearProperty("jdplay.speaker.name");
    }

    @Test
    public void speakerFoundOnLanIsAddedToCurrentRoom() {
        // Listens for JdPlayDeviceAddOk so the first such broadcast can be checked below for the
        // speaker's uuid.
        listen("JdPlayDeviceAddOk");
        JdPlayAddDeviceActivity screen = Robolectric.buildActivity(JdPlayAddDeviceActivity.class).setup().get();
        // A dialog is showing when the add screen opens; it is dismissed and settle() lets
        // discovery fill the list.
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The last row is taken as the speaker, and the same row index is reused on the second
        // screen.
        int row = list.getAdapter().getItemCount() - 1;
        tapRow(list, row);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        DeviceInfo speaker = speaker();
        assertNotNull(speaker);
        assertEquals(DeviceMainType.BGM, speaker.mMainType);
        assertEquals("Kitchen", speaker.mName);
        // The speaker lands in GlobalData.currentRoom, the room current when it was added.
        assertEquals(GlobalData.currentRoom.mRoomId, speaker.mRoomId);
        assertEquals(uuid, broadcasts.get(0).getStringExtra("dev_uid"));
        assertTrue(screen.isFinishing());

        // Once in the home, the same speaker is refused.
        JdPlayAddDeviceActivity again = Robolectric.buildActivity(JdPlayAddDeviceActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        tapRow(again.findViewById(R.id.recyclerview), row);
        assertEquals(again.getString(R.string.tips_jdplay_duplicated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerShowsAndChangesWhatTheSpeakerPlays() {
        GlobalData.editHost = addedSpeaker();
        ActivityController<JdPlayControlActivity> controller = Robolectric.buildActivity(JdPlayControlActivity.class).setup();
        JdPlayControlActivity player = controller.get();
        // The music browser hands its songs to the shared presenter.
        JdPlayControlPresenter.getInstance(app).play(List.of(song("One", "A"), song("Two", "B")), 0);
        settle();
        TextView songName = player.findViewById(R.id.song_name);
        assertEquals("One", songName.getText().toString());
        // The player draws below its title bar: its buttons lie on the screen.
        assertTrue(player.findViewById(R.id.next_btn).getGlobalVisibleRect(new Rect()));
        assertTrue(player.findViewById(R.id.music_resource).getGlobalVisibleRect(new Rect()));
        // The play key carries its word; Previous keeps to one line.
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(player.findViewById(R.id.play_btn),
                player.getString(R.string.text_jdplay_play_pause));
        // A line count of 1 means the Previous label did not wrap.
        assertEquals(1, ((TextView) player.findViewById(R.id.prev_btn)).getLineCount());

        // Next moves to Two by B, the mode key then shows the single mode, and Previous returns to
        // One, each after settle() lets the player update.
        player.findViewById(R.id.next_btn).performClick();
        settle();
        assertEquals("Two", songName.getText().toString());
        assertEquals("B", ((TextView) player.findViewById(R.id.singer_name)).getText().toString());

        player.findViewById(R.id.play_mode).performClick();
        settle();
        assertEquals(player.getString(R.string.text_jdplay_mode_single),
                ((TextView) player.findViewById(R.id.play_mode)).getText().toString());

        player.findViewById(R.id.prev_btn).performClick();
        settle();
        assertEquals("One", songName.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void musicSourceListIsTitledWithTheChosenSource() {
        GlobalData.editHost = addedSpeaker();
        JdMusicResourceActivity sources = Robolectric.buildActivity(JdMusicResourceActivity.class).setup().get();
        // The play key of the page's foot carries its word.
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(sources.findViewById(R.id.play_btn),
                sources.getString(R.string.label_play_pause));
        sources.findViewById(R.id.ll_child).performClick();
        JdPlayMusicResourseActivity list = Robolectric.buildActivity(JdPlayMusicResourseActivity.class,
                shadowOf(sources).getNextStartedActivity()).setup().get();
        // The title bar's text view is its private titleText field, read by reflection.
        TextView title = ReflectionHelpers.getField(list.findViewById(R.id.title), "titleText");
        assertEquals(list.getString(R.string.jdplay_child), title.getText().toString());
        // The source page's back key carries its word; so does the online page's, in its bar above
        // the page (here its failure tip), and that page covers the source page it opens over.
        com.sylarex.newthinker.bulb.SmartBulbControlActivityTest.assertWord(list.findViewById(R.id.activity_back), R.string.label_back);
        list.findViewById(R.id.online).performClick();
        settle();
        // The online page is the container's second child, index 1, laid over the source list; a
        // background on it keeps the page below from showing through.
        android.view.ViewGroup online = (android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(R.id.fragment_container)).getChildAt(1);
        assertNotNull(online.getBackground());
        com.sylarex.newthinker.bulb.SmartBulbControlActivityTest.assertWord(online.findViewById(R.id.activity_back), R.string.label_back);
        int[] back = new int[2], tip = new int[2];
        online.findViewById(R.id.activity_back).getLocationOnScreen(back);
        online.findViewById(R.id.tips).getLocationOnScreen(tip);
        // The tip must be shown and lie below the back key, since a smaller y on screen is higher.
        assertTrue(online.findViewById(R.id.tips).isShown() && back[1] < tip[1]);
    }

    @Test
    public void phoneSongsReadAcrossTheirRowsUnderTheBackKey() {
        // Registers PhoneSongs under the media authority, so the page's query for the phone's
        // songs gets its one-row cursor.
        Robolectric.buildContentProvider(PhoneSongs.class).create("media");
        ActivityController<JdPlayMusicResourseActivity> controller = Robolectric.buildActivity(JdPlayMusicResourseActivity.class,
                new android.content.Intent(app, JdPlayMusicResourseActivity.class).putExtra("Type",
                        com.sylarex.newthinker.enumdata.JdPlayType.LOCAL.ordinal())).setup();
        settle();
        JdPlayMusicResourseActivity page = controller.get();
        // The songs are read on a thread of their own: a loaded machine may want longer.
        for (int i = 0; i < 25 && page.findViewById(R.id.progressBar).isShown(); i++) {
            settle();
        }
        // The songs have come: the spinner has gone with the loading group; the back key, with its
        // word, is above the list; a song's picture, name and Add to play next read across its row.
        assertFalse(page.findViewById(R.id.progressBar).isShown());
        com.sylarex.newthinker.bulb.SmartBulbControlActivityTest.assertWord(page.findViewById(R.id.activity_back), R.string.label_back);
        int[] back = new int[2], songs = new int[2];
        page.findViewById(R.id.activity_back).getLocationOnScreen(back);
        page.findViewById(R.id.list_view).getLocationOnScreen(songs);
        assertTrue(back[1] < songs[1]);
        ArrayList<android.view.View> name = new ArrayList<>();
        page.findViewById(R.id.list_view).findViewsWithText(name, "Yesterday", android.view.View.FIND_VIEWS_WITH_TEXT);
        // The row is the parent of the view showing Yesterday; the song's picture and its Add to
        // play next key must sit beside that name.
        android.view.View row = (android.view.View) name.get(0).getParent();
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(row.findViewById(R.id.category_img), "Yesterday");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(row.findViewById(R.id.add_next_play), "Yesterday");
        controller.pause().stop().destroy();
    }

    @Test
    public void replyWithAHighMessageIdReachesItsRequest() {
        List<String> replies = new ArrayList<>();
        // An anonymous request that records each result string passed to onResponse; null goes to
        // the base constructor.
        com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest request = new com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest(null) {
            @Override
            protected void onResponse(int type, int action, String result) {
                replies.add(result);
            }
        };
        // Published as message 32768, the id the speaker's reply carries as a short.
        request.setMsgId(0x8000);
        com.garrafen.support.jdplay.request.JdPlayRequestManager manager = com.garrafen.support.jdplay.request.JdPlayRequestManager.getInstance();
        // mAbsRequests holds the requests waiting for a reply; the request is added to it directly
        // rather than sent.
        manager.mAbsRequests.add(request);
        // In Java, (short) 0x8000 is -32768. The one reply, Kitchen, reaching the request shows
        // that the manager matched that short to id 32768.
        manager.onMessageArrived(1, 0, (short) 0x8000, 1, 91, "Kitchen");
        idle();
        assertEquals(java.util.Collections.singletonList("Kitchen"), replies);
    }

    @Test
    public void phoneSongsPageLeftSoonAfterOpeningClosesQuietly() {
        // Built under the media authority; its query blocks until the test counts answer down or
        // five seconds pass.
        SlowPhoneSongs store = Robolectric.buildContentProvider(SlowPhoneSongs.class).create("media").get();
        android.content.Intent local = new android.content.Intent(app, JdPlayMusicResourseActivity.class)
                .putExtra("Type", com.sylarex.newthinker.enumdata.JdPlayType.LOCAL.ordinal());
        // Left before the songs are asked for, then left while they are read.
        Robolectric.buildActivity(JdPlayMusicResourseActivity.class, local).setup().pause().stop().destroy();
        idleFor(500);
        ActivityController<JdPlayMusicResourseActivity> controller = Robolectric.buildActivity(JdPlayMusicResourseActivity.class, local).setup();
        idleFor(400);
        // The second page is destroyed while its query is blocked. The latch is released only
        // afterwards, so the read finishes with no page left; the test asserts that the page is
        // destroyed and that nothing threw on the way.
        controller.pause().stop().destroy();
        store.answer.countDown();
        settle();
        assertTrue(controller.get().isDestroyed());
    }

    /** The phone's music, listed only once the test lets the media store answer. */
    public static class SlowPhoneSongs extends PhoneSongs {
        /**
         * One count: query waits on it and the test releases it.
         */
        final java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            try {
                // await gives up after five seconds and the query then goes on, so a test that
                // never counts down does not hang. An interrupt is rethrown unchecked because
                // query declares no checked exception.
                answer.await(5, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return super.query(uri, columns, selection, args, order);
        }
    }

    /** The phone's music as the media store lists it: one song. */
    public static class PhoneSongs extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, and addRow needs exactly
            // five values. A projection of another length throws, and so does a null one.
            android.database.MatrixCursor songs = new android.database.MatrixCursor(columns);
            songs.addRow(new Object[]{1, "Yesterday", "Band", "/sdcard/Music/yesterday.mp3", 1});
            return songs;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Only query serves these tests; getType, insert, delete and update return null or
            // zero.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void repeatDaysShowWhichAreChosenInTheirRows() {
        ActivityController<JdWeekCheckActivity> controller = Robolectric.buildActivity(JdWeekCheckActivity.class,
                new android.content.Intent(app, JdWeekCheckActivity.class).putExtra("WeekSel", new boolean[]{true, false, false, false, false, false, false})).setup();
        JdWeekCheckActivity week = controller.get();
        int[][] days = {{R.id.rl_mon, R.id.iv_mon}, {R.id.rl_tues, R.id.iv_tues}, {R.id.rl_wen, R.id.iv_wen}, {R.id.rl_thur, R.id.iv_thur},
                {R.id.rl_fri, R.id.iv_fri}, {R.id.rl_satur, R.id.iv_sautr}, {R.id.rl_sun, R.id.iv_sun}};
        for (int[] day : days) {
            // Each mark must be a direct child of its day's row.
            assertEquals(week.findViewById(day[0]), week.findViewById(day[1]).getParent());
        }
        // Monday is chosen, Tuesday not, and they look apart until Tuesday's row is tapped.
        android.widget.ImageView monday = week.findViewById(R.id.iv_mon), tuesday = week.findViewById(R.id.iv_tues);
        // A chosen mark and an unchosen one draw different colours at their middles. After
        // Tuesday's row is tapped the two match, so the tap chose Tuesday.
        assertTrue(markColour(monday) != markColour(tuesday));
        week.findViewById(R.id.rl_tues).performClick();
        assertEquals(markColour(monday), markColour(tuesday));
        controller.pause().stop().destroy();
    }

    /** The colour of the art a mark shows now (its state list's current picture), in its middle. */
    public static int markColour(android.widget.ImageView mark) {
        android.graphics.Bitmap art = android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888);
        // getCurrent takes the picture the state list shows for the view's state now, so a change
        // of state shows as a change of colour; the 24 by 24 art is read at its centre, 12,12.
        android.graphics.drawable.Drawable shown = mark.getDrawable().getCurrent();
        shown.setBounds(0, 0, 24, 24);
        shown.draw(new android.graphics.Canvas(art));
        return art.getPixel(12, 12);
    }

    @Test
    public void settingsAreReadFromAndKeptBySpeaker() {
        GlobalData.editHost = addedSpeaker();
        // The player was open before: it knows the speaker in Wi-Fi mode.
        ActivityController<JdPlayControlActivity> player = Robolectric.buildActivity(JdPlayControlActivity.class).setup();
        settle();
        player.pause().stop().destroy();
        ActivityController<JdPlayPropertyActivity> details = Robolectric.buildActivity(JdPlayPropertyActivity.class).setup();
        settle();
        TextView firmware = details.get().findViewById(R.id.firmware_version);
        // The firmware view shows 1.0, the version read from the speaker.
        assertEquals("1.0", firmware.getText().toString());
        assertOnLabelLine(details.get(), R.string.label_firmware_version, firmware);

        details.get().findViewById(R.id.play_mode_switch).performClick();
        ActivityController<JdPlaySettingModeActivity> modes = Robolectric.buildActivity(JdPlaySettingModeActivity.class,
                shadowOf(details.get()).getNextStartedActivity()).setup();
        settle();
        RecyclerView modeList = modes.get().findViewById(R.id.recyclerview);
        // Every mode has its row on the screen: Wi-Fi, Bluetooth, AUX.
        assertNotNull(modeList.getLayoutManager().findViewByPosition(2));
        // Row 1 is Bluetooth, in the order Wi-Fi, Bluetooth, AUX.
        tapRow(modeList, 1);
        settle();
        modes.pause().stop().destroy();
        // The Bluetooth screen knows the speaker is in Bluetooth mode now: the name is changed.
        details.get().findViewById(R.id.bluetooth_setting).performClick();
        ActivityController<JdPlaySetBluetoothActivity> bluetooth = Robolectric.buildActivity(JdPlaySetBluetoothActivity.class,
                shadowOf(details.get()).getNextStartedActivity()).setup();
        settle();
        ((EditText) bluetooth.get().findViewById(R.id.ed_tooch_name)).setText("Kitchen BT");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(bluetooth.get().findViewById(R.id.ed_tooch_name), app.getString(R.string.label_name));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(bluetooth.get().findViewById(R.id.ed_tooch_pwd), app.getString(R.string.label_password));
        // The Bluetooth password is hidden as on the login screen.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) bluetooth.get().findViewById(R.id.ed_tooch_pwd)).getInputType());
        // The change key sends the new name and shows the success toast once settle() lets the
        // reply arrive.
        bluetooth.get().findViewById(R.id.bt_change_tooch).performClick();
        settle();
        assertEquals(app.getString(R.string.text_setting_success), ShadowToast.getTextOfLatestToast());
        bluetooth.pause().stop().destroy();
        // The power-on timing page: the repeat days on their label's line.
        details.get().findViewById(R.id.timing_start).performClick();
        ActivityController<JdTimmingPowerSwitchActivity> timing = Robolectric.buildActivity(JdTimmingPowerSwitchActivity.class,
                shadowOf(details.get()).getNextStartedActivity()).setup();
        settle();
        assertOnLabelLine(timing.get(), R.string.label_alarm_repeat, timing.get().findViewById(R.id.repeat_tv));
        timing.pause().stop().destroy();
        details.pause().stop().destroy();

        // selectDevice makes this speaker the one the LED screen talks to.
        com.garrafen.support.jdplay.api.JdDeviceManager.getInstance(app).selectDevice(uuid);
        JdLedSetActivity led = Robolectric.buildActivity(JdLedSetActivity.class).setup().get();
        settle();
        Switch night = led.findViewById(R.id.sw_led_mode);
        // Brightness 50 and night mode off are read first. The switch is then turned on, and a new
        // LED screen reads it back as on, so the speaker kept the change, not only the view.
        assertEquals(50, ((SeekBar) led.findViewById(R.id.sb_led_brigth)).getProgress());
        assertFalse(night.isChecked());
        night.setChecked(true);
        settle();

        JdLedSetActivity reopened = Robolectric.buildActivity(JdLedSetActivity.class).setup().get();
        settle();
        assertTrue(((Switch) reopened.findViewById(R.id.sw_led_mode)).isChecked());
    }

    @Test
    public void alarmListOffersItsAddRow() {
        GlobalData.editHost = addedSpeaker();
        com.garrafen.support.jdplay.api.JdDeviceManager.getInstance(app).selectDevice(uuid);
        JdPlayAlarmListActivity alarms = Robolectric.buildActivity(JdPlayAlarmListActivity.class).setup().get();
        settle();
        RecyclerView list = alarms.findViewById(R.id.timer_list);
        // The last row is the add row, after any alarms.
        int footer = list.getAdapter().getItemCount() - 1;
        tapRow(list, footer);
        ArrayList<android.view.View> word = new ArrayList<>();
        list.getLayoutManager().findViewByPosition(footer).findViewsWithText(word, app.getString(R.string.label_add_alarm),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, word.size());
        android.content.Intent add = org.robolectric.Shadows.shadowOf(alarms).getNextStartedActivity();
        assertEquals(JdPlayAddAlarmActivity.class.getName(), add.getComponent().getClassName());
        // The new alarm's repeat days and song each sit on their label's line.
        ActivityController<JdPlayAddAlarmActivity> alarm = Robolectric.buildActivity(JdPlayAddAlarmActivity.class, add).setup();
        settle();
        assertOnLabelLine(alarm.get(), R.string.label_alarm_repeat, alarm.get().findViewById(R.id.repeat_tv));
        assertOnLabelLine(alarm.get(), R.string.label_alarm_song, alarm.get().findViewById(R.id.song_tv));
        // Monday and Tuesday picked for the repeat read as the two days with a comma between them.
        alarm.get().findViewById(R.id.alarm_repeat).performClick();
        android.content.Intent days = shadowOf(alarm.get()).getNextStartedActivity();
        ActivityController<JdWeekCheckActivity> week = Robolectric.buildActivity(JdWeekCheckActivity.class, days).setup();
        week.get().findViewById(R.id.rl_mon).performClick();
        week.get().findViewById(R.id.rl_tues).performClick();
        ((android.view.View) ReflectionHelpers.getField(week.get().findViewById(R.id.title), "rightText")).performClick();
        // The two screens are built apart, so the week screen's result code and intent are handed
        // back to the alarm screen through receiveResult.
        shadowOf(alarm.get()).receiveResult(days, shadowOf(week.get()).getResultCode(), shadowOf(week.get()).getResultIntent());
        week.pause().stop().destroy();
        // The short words for Monday and Tuesday, joined by a comma with no space.
        assertEquals(app.getString(R.string.text_dot_mon) + "," + app.getString(R.string.text_dot_tues),
                ((TextView) alarm.get().findViewById(R.id.repeat_tv)).getText().toString());
        // A song the speaker has played is found with the search key beside the field, picked and
        // saved: the new alarm shows it.
        JdPlayControlPresenter.getInstance(app).play(List.of(song("One", "A"), song("Two", "B")), 0);
        settle();
        alarm.get().findViewById(R.id.alarm_song).performClick();
        android.content.Intent pick = shadowOf(alarm.get()).getNextStartedActivity();
        ActivityController<JdPlayAddAlarmSongActivity> songs = Robolectric.buildActivity(JdPlayAddAlarmSongActivity.class, pick).setup();
        EditText field = songs.get().findViewById(R.id.search_content);
        field.setText("two");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(field, app.getString(R.string.label_search));
        ArrayList<android.view.View> key = new ArrayList<>();
        ((android.view.ViewGroup) field.getParent()).findViewsWithText(key, app.getString(R.string.label_search), android.view.View.FIND_VIEWS_WITH_TEXT);
        key.get(0).performClick();
        settle();
        android.widget.ListView found = songs.get().findViewById(R.id.song_listview);
        // A song ticked in an earlier, longer list is not taken for a row of the new one.
        field.setText("o");
        key.get(0).performClick();
        settle();
        // Row 1 of the list for o is ticked. After the search for two the list has a single row,
        // so the save below must not finish on that old tick.
        found.performItemClick(null, 1, 1);
        field.setText("two");
        key.get(0).performClick();
        settle();
        ((android.view.View) ReflectionHelpers.getField(songs.get().findViewById(R.id.title_bar), "rightText")).performClick();
        // Still open: nothing in the current list is ticked.
        assertFalse(songs.get().isFinishing());
        // Row 0 of the new list is ticked and saved, and the returned result sets the alarm's song
        // to Two.
        found.performItemClick(null, 0, 0);
        ((android.view.View) ReflectionHelpers.getField(songs.get().findViewById(R.id.title_bar), "rightText")).performClick();
        shadowOf(alarm.get()).receiveResult(pick, shadowOf(songs.get()).getResultCode(), shadowOf(songs.get()).getResultIntent());
        assertEquals("Two", ((TextView) alarm.get().findViewById(R.id.song_tv)).getText().toString());
        songs.pause().stop().destroy();
        // The typed name reads its label beside it, here and when the saved alarm is opened again.
        EditText name = alarm.get().findViewById(R.id.name_tv);
        name.setText("Wake up");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(name, app.getString(R.string.label_name));
        ((android.view.View) ReflectionHelpers.getField(alarm.get().findViewById(R.id.title), "rightText")).performClick();
        // Only the result code goes back to the list, with no data intent. After settle() the list
        // has reloaded and row 0 is the saved alarm.
        shadowOf(alarms).receiveResult(add, shadowOf(alarm.get()).getResultCode(), null);
        settle();
        tapRow(list, 0);
        ActivityController<JdPlayEditAlarmActivity> edit = Robolectric.buildActivity(JdPlayEditAlarmActivity.class, shadowOf(alarms).getNextStartedActivity()).setup();
        name = edit.get().findViewById(R.id.name_tv);
        assertEquals("Wake up", name.getText().toString());
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(name, app.getString(R.string.label_name));
        edit.pause().stop().destroy();
        alarm.pause().stop().destroy();
    }

    @Test
    public void settingsOfASpeakerOffTheLanReportItOffline() {
        com.garrafen.support.jdplay.api.JdDeviceManager.getInstance(app).selectDevice(uuid);
        System.clearProperty("jdplay.speaker.uuid");
        JdLedSetActivity led = Robolectric.buildActivity(JdLedSetActivity.class).setup().get();
        idle();
        // The offline text is followed by errCode:-3. The uuid was cleared after selectDevice, so
        // the speaker is unreachable when the LED screen asks.
        assertEquals(led.getString(R.string.on_device_off) + " errCode:-3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeSwitchOfASpeakerGoneOffTheLanSaysSoAndKeepsItsMode() {
        com.garrafen.support.jdplay.api.JdDeviceManager.getInstance(app).selectDevice(uuid);
        ActivityController<JdPlaySettingModeActivity> modes = Robolectric.buildActivity(JdPlaySettingModeActivity.class).setup();
        settle();
        RecyclerView list = modes.get().findViewById(R.id.recyclerview);
        // The uuid is cleared after the modes have loaded, so only the switch to Bluetooth meets
        // the missing speaker.
        System.clearProperty("jdplay.speaker.uuid");
        tapRow(list, 1);
        assertEquals(app.getString(R.string.on_device_off), ShadowToast.getTextOfLatestToast());
        // Wi-Fi, the speaker's mode, stays marked; Bluetooth, tapped, is not.
        assertTrue(list.getLayoutManager().findViewByPosition(0).findViewById(com.wx.wheelview.R.id.right).isSelected());
        assertFalse(list.getLayoutManager().findViewByPosition(1).findViewById(com.wx.wheelview.R.id.right).isSelected());
        modes.pause().stop().destroy();
    }

    @Test
    public void alarmsOfASpeakerOffTheLanAreAskedForOnce() {
        com.garrafen.support.jdplay.api.JdDeviceManager.getInstance(app).selectDevice(uuid);
        System.clearProperty("jdplay.speaker.uuid");
        // The speaker is already unreachable when the list is built, so its first load fails and
        // idle() runs that failure.
        ActivityController<JdPlayAlarmListActivity> alarms = Robolectric.buildActivity(JdPlayAlarmListActivity.class).setup();
        idle();
        // The failed load leaves the list with its add row alone, its spinner stopped.
        assertEquals(1, ((RecyclerView) alarms.get().findViewById(R.id.timer_list)).getAdapter().getItemCount());
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) alarms.get().findViewById(R.id.refreshable_view)).isRefreshing());
        alarms.pause().stop().destroy();
    }

    /**
     * Runs the first test's add flow without its checks: dismiss the opening dialog, tap the last
     * row, confirm, and return the stored device, or null if none carries the uuid.
     */
    private DeviceInfo addedSpeaker() {
        JdPlayAddDeviceActivity screen = Robolectric.buildActivity(JdPlayAddDeviceActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        tapRow(list, list.getAdapter().getItemCount() - 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return speaker();
    }

    private DeviceInfo speaker() {
        for (DeviceInfo d : devices()) {
            // The speaker is matched by the uuid held in mCamUID, not by its name.
            if (uuid.equals(d.mCamUID)) {
                return d;
            }
        }
        return null;
    }

    private static EglSong song(String name, String singer) {
        EglSong song = new EglSong();
        song.setName(name);
        song.setSinger(singer);
        // Each song's path is a local address built from its name; the songs differ only in name,
        // singer and this path.
        song.setPath("http://127.0.0.1/" + name + ".mp3");
        return song;
    }
}
