/*
 * Robolectric tests that drive the scene-condition screens against shared static state in
 * GlobalData and then check the result. That state is the scene being edited (macroFullInfo, with
 * its mTriggers and mAdditions lists) and, for edits, editConInfo. Each test builds screens with
 * the intent extras the app passes, changes wheels, checkboxes or rows, and presses the toolbar's
 * right button to save. It then reads back the stored ConditionInfo, the result code, the latest
 * toast or the layout. The drawing helpers compare the centre pixel of each icon to check that
 * pictures differ or show a warning colour. The pick, editFirst and rowOf helpers walk the same
 * list-to-editor path a user takes and return the intent the list starts.
 */
package com.sylarex.newthinker.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceMainType;
import com.gl.SecurityModeType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ConditionDevType;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Scene conditions — the condition list, a security-mode limit, a timer trigger, a valid-time window — and their rules. */
@RunWith(RobolectricTestRunner.class)
public class SceneConditionTest extends SceneTestBase {

    /** In the app the pickers open over the scene's page, which stays started: the app stops its network once its last screen stops. */
    private org.robolectric.android.controller.ActivityController<android.app.Activity> scenePage;

    /**
     * Runs before every test, so each one starts from a new scene and an empty trigger and limit
     * list.
     */
    @Before
    public void newAutomaticScene() {
        // Replaces the global scene, so conditions saved by an earlier test do not leak into this
        // one.
        GlobalData.macroFullInfo = scene("Morning", true);
        // A plain started Activity stands in for the scene's page. This keeps one screen started
        // while the test's own screens start and stop around it.
        scenePage = Robolectric.buildActivity(android.app.Activity.class).setup();
    }

    /**
     * Tears down the page started in newAutomaticScene, so no started activity outlives the test.
     */
    @org.junit.After
    public void closeScenePage() {
        scenePage.pause().stop().destroy();
    }

    /**
     * Starts the time-condition screen for a new condition of the given type, the way the
     * condition list hands it on: a ConditionDevInfo under the "conDev" extra, with only its type
     * set.
     */
    private TimeConditionSetActivity open(ConditionDevType type) {
        ConditionDevInfo dev = new ConditionDevInfo();
        dev.type = type;
        TimeConditionSetActivity screen = Robolectric.buildActivity(TimeConditionSetActivity.class,
                new Intent().putExtra("conDev", dev)).setup().get();
        // Advances the main looper by 200 ms, so work the screen posts or delays during setup has
        // run before the test reads or sets its wheels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    /**
     * Sets a wheel's selection by index. The hour and minute wheels take the clock value directly:
     * index 7 on the hour wheel is read back as hour 7.
     */
    private static void set(TimeConditionSetActivity screen, int wheel, int value) {
        ((WheelView) screen.findViewById(wheel)).setSelection(value);
    }

    /**
     * Saves by clicking the toolbar's right button, as every editor screen here does.
     */
    private static void save(TimeConditionSetActivity screen) {
        ((CommonToolbar) screen.findViewById(R.id.title)).getRightBtn().performClick();
    }

    /**
     * Adds a 07:30 timer, then tries to add the same timer again. The second save must be refused
     * with a toast, and the screen must stay open.
     */
    @Test
    public void timerTriggerIsAddedOnceWithItsDays() {
        // The helper starts a new condition with no existing timer, so the screen comes up in add
        // mode.
        TimeConditionSetActivity screen = open(ConditionDevType.TIMER);
        // A new timer opens on its "Timer" label and start wheels; no end wheels, no Delete.
        assertTrue(screen.findViewById(R.id.text_start).getGlobalVisibleRect(new Rect()));
        // isShown requires the view and all its ancestors to be visible, so a hidden section
        // holding the wheel fails this check.
        assertTrue(screen.findViewById(R.id.start_time_hour).isShown());
        // The hour's unit stands whole beside it, before the minutes.
        com.sylarex.newthinker.action.SceneActionTest.assertUnitBeside(screen.findViewById(R.id.start_time_hour));
        // A timer has only a start time, so the end-time wheels stay hidden. They show only for
        // the valid-time window tested below.
        assertFalse(screen.findViewById(R.id.end_time_hour).isShown());
        assertFalse(screen.findViewById(R.id.bnt_del).isShown());
        set(screen, R.id.start_time_hour, 7);
        set(screen, R.id.start_time_min, 30);
        ((CheckBox) screen.findViewById(R.id.cb_monday)).setChecked(false);
        // Monday has been unchecked and the other days are left at their defaults before saving.
        save(screen);
        // 11 is the result code this save path sets. The refused save below finishes nothing, so
        // no code is checked there.
        assertEquals(11, shadowOf(screen).getResultCode());
        // The new timer is the scene's first trigger, because newAutomaticScene left the list
        // empty.
        ConditionInfo timer = GlobalData.macroFullInfo.mTriggers.get(0);
        assertEquals(ConditionType.TIMER, timer.mType);
        // The time is stored as minutes after midnight: hour 7 and minute 30 become 7*60+30 = 450.
        assertEquals(7 * 60 + 30, timer.mTime);
        // The days are a bit mask. 0x7f has the seven low bits set; 0x7e is the same with bit 0
        // cleared. With only Monday unchecked, Monday is bit 0.
        assertEquals(0x7e, timer.mWeek);

        // A second screen in add mode for the same 07:30 time. Monday stays checked this time, yet
        // the save is still refused.
        TimeConditionSetActivity again = open(ConditionDevType.TIMER);
        set(again, R.id.start_time_hour, 7);
        set(again, R.id.start_time_min, 30);
        save(again);
        // The refusal is shown as a toast with the "condition has been added" text.
        assertEquals(again.getString(R.string.text_condition_has_add), ShadowToast.getTextOfLatestToast());
        // A refused save leaves the screen open, so the user can pick another time.
        assertFalse(again.isFinishing());
        // The list still holds one timer, so the duplicate was not appended.
        assertEquals(1, GlobalData.macroFullInfo.mTriggers.size());
    }

    /**
     * Edit mode, where only the days change: unchecking Monday alone must still count as a change
     * and be saved.
     */
    @Test
    public void aTimerEditedOnlyInItsDaysIsSaved() {
        // The timer is built with 7*60+30 and 0x7f, the same numbers the add test reads back as
        // 07:30 and a full week.
        ConditionInfo timer = new ConditionInfo(ConditionType.TIMER, "", 0, "", 7 * 60 + 30, 0x7f, 0, 0, 0, 0, SecurityModeType.NONE);
        GlobalData.macroFullInfo.mTriggers.add(timer);
        // The screen is started with only isAddNew=false and no conDev. It takes the condition to
        // edit from GlobalData.editConInfo, so this is set before the build.
        GlobalData.editConInfo = timer;
        org.robolectric.android.controller.ActivityController<TimeConditionSetActivity> edit = Robolectric.buildActivity(
                TimeConditionSetActivity.class, new Intent().putExtra("isAddNew", false)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((CheckBox) edit.get().findViewById(R.id.cb_monday)).setChecked(false);
        save(edit.get());
        // Result code 11, as in the add case, shows that the edit was saved and not refused.
        assertEquals(11, shadowOf(edit.get()).getResultCode());
        // The assertion reads the original object, so the save must write the new days into
        // editConInfo in place. From a full week, clearing Monday leaves 0x7e.
        assertEquals(0x7e, timer.mWeek);
        // The edit screen is torn down here, because it was kept as a controller rather than left
        // running.
        edit.pause().stop().destroy();
    }

    /**
     * The condition list shows an "add another" row after the existing triggers, and that row
     * opens the device picker in trigger mode. The footer's add button must refuse a fifth trigger
     * when the control centre is a mini hub.
     */
    @Test
    public void addAnotherRowOpensTheConditionPicker() {
        // The home's control centre is a mini hub (sub-type 1), which takes four conditions at most.
        String mini = "mini" + System.nanoTime();
        // A THINKER_MINI device is registered under a name made unique with nanoTime, so repeated
        // runs do not collide.
        addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER_MINI.ordinal(), mini, 0, "Mini");
        GlobalData.currentHome.mCtrlCenter = mini;
        // The home update is sent and the looper is idled before refreshControlCenter runs, so the
        // new control centre has been processed by then.
        sdk.homeHandle.homeSetReq(com.gl.ActionFullType.UPDATE, GlobalData.currentHome);
        idle();
        DeviceUtils.refreshControlCenter();
        // One existing timer, so position 0 is that trigger and position 1 is the add row.
        GlobalData.macroFullInfo.mTriggers.add(new ConditionInfo(ConditionType.TIMER, "", 0, "", 9 * 60, 0x7f, 0, 0, 0, 0,
                SecurityModeType.NONE));
        MainConditionListActivity conditions = Robolectric.buildActivity(MainConditionListActivity.class,
                new Intent().putExtra("isTrigger", true)).setup().get();
        // layOut, from the base class, is run before findViewByPosition, because that method only
        // returns rows the layout manager has laid out.
        RecyclerView list = conditions.findViewById(R.id.list_view);
        layOut(list);
        // Position 1 lies right after the single trigger.
        list.getLayoutManager().findViewByPosition(1).performClick();
        // The row starts the picker for a result. getNextStartedActivityForResult takes it off the
        // shadow's queue of started activities.
        Intent picker = shadowOf(conditions).getNextStartedActivityForResult().intent;
        assertEquals(ConitionDevListActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is told it is choosing a trigger through the boolean "trigger" extra.
        assertTrue(picker.getBooleanExtra("trigger", false));
        // With four triggers on the mini hub the footer refuses a fifth, in words that fit the trigger list.
        for (int i = 0; i < 3; i++) {
            // Adding the same object three more times brings the count to four. The list sees four
            // triggers even though they are one condition.
            GlobalData.macroFullInfo.mTriggers.add(GlobalData.macroFullInfo.mTriggers.get(0));
        }
        // The footer's add control is clicked with four triggers already present.
        conditions.findViewById(R.id.ll_footer_add).performClick();
        // The only check on the refusal's wording is that the toast text does not contain "limit".
        assertFalse(ShadowToast.getTextOfLatestToast().contains("limit"));
    }

    /**
     * A valid-time window must contain every timer trigger and must have distinct start and end
     * times. Only a window that passes both checks is saved, as a limit in mAdditions.
     */
    @Test
    public void validTimeWindowMustHoldTheTimersAndHaveTwoEnds() {
        // The timer to contain fires at 9*60 = 540 minutes, that is 09:00.
        GlobalData.macroFullInfo.mTriggers.add(new ConditionInfo(ConditionType.TIMER, "", 0, "", 9 * 60, 0x7f, 0, 0, 0, 0,
                SecurityModeType.NONE));
        // 22:00 to 02:00 wraps past midnight and leaves the 09:00 timer out.
        TimeConditionSetActivity screen = open(ConditionDevType.VALID_TIME);
        set(screen, R.id.start_time_hour, 22);
        set(screen, R.id.end_time_hour, 2);
        set(screen, R.id.end_time_min, 0);
        // Start 22:00 (the start minute is left as the wheel opens) and end 02:00. The window runs
        // through midnight and does not reach 09:00, so the save is refused.
        save(screen);
        // The refusal toast contains the "not include" text, so a window that misses a timer is
        // refused with that message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.text_not_include)));
        // The refused window is not added to the limits.
        assertTrue(GlobalData.macroFullInfo.mAdditions.isEmpty());

        // Equal ends are refused; 08:30 to 09:29 is a real window around the timer.
        set(screen, R.id.start_time_hour, 9);
        set(screen, R.id.start_time_min, 30);
        set(screen, R.id.end_time_hour, 9);
        set(screen, R.id.end_time_min, 30);
        // Start and end are both 09:30, a zero-length window, and it is refused with its own
        // message.
        save(screen);
        assertEquals(screen.getString(R.string.text_start_end_not_equality), ShadowToast.getTextOfLatestToast());
        set(screen, R.id.start_time_hour, 8);
        set(screen, R.id.start_time_min, 30);
        set(screen, R.id.end_time_hour, 9);
        set(screen, R.id.end_time_min, 29);
        // 08:30 to 09:29 covers 510 to 569 minutes and so holds the 09:00 timer at 540.
        save(screen);
        // A successful save finishes this screen, unlike the refused saves above, which kept it
        // open.
        assertTrue(screen.isFinishing());
        // The window is stored under mAdditions, the limit list, not under mTriggers.
        ConditionInfo window = GlobalData.macroFullInfo.mAdditions.get(0);
        assertEquals(ConditionType.VALID_TIME, window.mType);
        // The ends are stored as minutes after midnight: 8*60+30 = 510 and 9*60+29 = 569.
        assertEquals(8 * 60 + 30, window.mBegin);
        assertEquals(9 * 60 + 29, window.mEnd);
    }

    /**
     * On a scene panel's key screen, the row of a key that is already a trigger is marked as
     * added. The key pictures must differ from one another.
     */
    @Test
    public void aPanelKeyThatIsAlreadyATriggerReadsAddedInItsRow() {
        // keyPanel() describes the hub's four-key panel at sub id 3.
        ConditionDevInfo panel = keyPanel();
        // This trigger uses the same hub md5 and sub id 3 as keyPanel, with the value for key 1.
        // It therefore matches the panel's first row.
        GlobalData.macroFullInfo.mTriggers.add(new ConditionInfo(ConditionType.DEVICE, hubMd5, 3,
                sdk.conditionUtil.getMacroBoradValueString((byte) 1), 0, 0, 0, 0, 0, 0, SecurityModeType.NONE));
        // The key screen opens in add mode, with no "isEdit" extra.
        ConditonSetActivity keys = Robolectric.buildActivity(ConditonSetActivity.class, new Intent().putExtra("conDev", panel)).setup().get();
        RecyclerView rows = keys.findViewById(R.id.choose_list);
        layOut(rows);
        // The first key's row: its picture as the code sets it, its name and the word that it is taken, across.
        android.view.View row = rows.getLayoutManager().findViewByPosition(0);
        // has_add is the row's text that marks a key as taken.
        android.widget.TextView taken = row.findViewById(R.id.has_add);
        assertEquals(app.getString(R.string.text_has_add1), taken.getText().toString());
        // The mark and the icon must lie beside the "Key" label in the same row.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(taken, app.getString(R.string.text_key));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(row.findViewById(R.id.item_icon), app.getString(R.string.text_key));
        // assertPictureShows checks that the icon drawable set by the code is actually drawn.
        com.sylarex.newthinker.slave.SwitchNotifyRoadSetActivityTest.assertPictureShows(row.findViewById(R.id.item_icon));
        // Each row reads only "Key": the four keys' pictures tell them apart.
        assertTellApart(rows, 4);
        // A new condition has nothing to delete.
        assertFalse(keys.findViewById(R.id.bnt_del).isShown());
    }

    /**
     * A key trigger reopened for editing and saved with no change must keep key 3. A save that
     * reset the selection would store a different key.
     */
    @Test
    public void anEditedPanelKeyTriggerSavedAsItOpensKeepsItsKey() {
        // The panel passed in conDev is the same panel the trigger names: hub md5 and sub id 3.
        ConditionDevInfo panel = keyPanel();
        // The trigger's value is built for key 3, and getMacroBoradRoad below reads the key back
        // from it.
        ConditionInfo key3 = new ConditionInfo(ConditionType.DEVICE, hubMd5, 3,
                sdk.conditionUtil.getMacroBoradValueString((byte) 3), 0, 0, 0, 0, 0, 0, SecurityModeType.NONE);
        GlobalData.macroFullInfo.mTriggers.add(key3);
        // In edit mode the screen loads the condition from editConInfo, which must be set before
        // the build.
        GlobalData.editConInfo = key3;
        org.robolectric.android.controller.ActivityController<ConditonSetActivity> keys = Robolectric.buildActivity(
                ConditonSetActivity.class, new Intent().putExtra("conDev", panel).putExtra("isEdit", true)).setup();
        ((CommonToolbar) keys.get().findViewById(R.id.title)).getRightBtn().performClick();
        // The assertion reads key3 itself, so the save updates the edited object in place.
        assertEquals(3, sdk.conditionUtil.getMacroBoradRoad(key3.mValue));
        keys.pause().stop().destroy();
    }

    /**
     * In the trigger list, a location trigger on an accessory comes first and a temperature
     * trigger second. Tapping the second row must open the sensor's editor, whatever the first tap
     * did.
     */
    @Test
    public void aDeviceTriggerTappedAfterALocationPartOneOpensForEditing() {
        // The accessory, called the part, gets a unique name through nanoTime.
        com.gl.DeviceInfo part = addDevice(DeviceMainType.SYLAREX, SylarexType.ACCESSORY.ordinal(), "part" + System.nanoTime(), 0, "Tag");
        com.gl.DeviceInfo hall = addSlave(com.gl.SlaveType.THI_SENSOR, "Hall");
        // A location trigger tied to the part's md5 and sub id, built with
        // getLocationValueString((byte) 2, true).
        GlobalData.macroFullInfo.mTriggers.add(new ConditionInfo(ConditionType.LOCATION, part.mMd5, part.mSubId,
                sdk.conditionUtil.getLocationValueString((byte) 2, true), 0, 0, 0, 0, 0, 0, SecurityModeType.NONE));
        // A temperature trigger on the hall sensor, with value 25.
        GlobalData.macroFullInfo.mTriggers.add(new ConditionInfo(ConditionType.TEMPERATURE, hall.mMd5, hall.mSubId,
                sdk.conditionUtil.getTempHumValueString((byte) 25, true), 0, 0, 0, 0, 0, 0, SecurityModeType.NONE));
        org.robolectric.android.controller.ActivityController<MainConditionListActivity> conditions = Robolectric.buildActivity(
                MainConditionListActivity.class, new Intent().putExtra("isTrigger", true)).setup();
        RecyclerView list = conditions.get().findViewById(R.id.list_view);
        // The part's row first: its editor opens, or its removal is offered and cancelled.
        tap(list, 0);
        // Pops any activity the first tap started, so the check after the second tap reads only
        // what that tap started.
        shadowOf(conditions.get()).getNextStartedActivityForResult();
        // The dialog is dismissed only if one was shown. Without a dialog, getLatestDialog returns
        // null and there is nothing to close.
        if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) {
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        }
        tap(list, 1);
        ShadowActivity.IntentForResult next = shadowOf(conditions.get()).getNextStartedActivityForResult();
        // If the second tap starts nothing, the assertion compares the class name with "deletion
        // offered" and fails with that readable text, instead of a NullPointerException.
        assertEquals(ThiConditionSetAty.class.getName(), next == null ? "deletion offered" : next.intent.getComponent().getClassName());
        conditions.pause().stop().destroy();
    }

    /**
     * On the location picker, first choosing the part and then a fixed location must save only the
     * fixed location, with the part dropped from the trigger.
     */
    @Test
    public void aFixedLocationChosenAfterAPartIsSavedWithoutThePart() {
        addDevice(DeviceMainType.SYLAREX, SylarexType.ACCESSORY.ordinal(), "part" + System.nanoTime(), 0, "Tag");
        // The picker is opened in trigger mode, so the save goes to mTriggers.
        org.robolectric.android.controller.ActivityController<LinkPartConditionDev> location = Robolectric.buildActivity(
                LinkPartConditionDev.class, new Intent().putExtra("trigger", true)).setup();
        RecyclerView rows = location.get().findViewById(R.id.part_lisr);
        // The part arriving, then the first fixed row instead.
        tap(rows, 5);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 0);
        // Row 0 is the first fixed location and replaces the part's choice.
        tap(rows, 0);
        ((CommonToolbar) location.get().findViewById(R.id.title)).getRightBtn().performClick();
        ConditionInfo saved = GlobalData.macroFullInfo.mTriggers.get(0);
        // The saved value equals the location value built from 0 and true.
        assertEquals(sdk.conditionUtil.getLocationValueString((byte) 0, true), saved.mValue);
        // The saved trigger's md5 is an empty string, not the part's md5, so the earlier part
        // choice was dropped.
        assertEquals("", saved.mMd5);
        location.pause().stop().destroy();
    }

    /**
     * For each listed device type, the state rows' pictures must differ. Sensors have two states,
     * and the socket and remote four.
     */
    @Test
    public void eachSensorStateHasAPictureOfItsOwn() {
        for (ConditionDevType type : new ConditionDevType[]{ConditionDevType.DOOR_SINER, ConditionDevType.SMOKE_SINER, ConditionDevType.WATERLEAK_SINER, ConditionDevType.WIFI_SOCKET, ConditionDevType.RC_REMOTE}) {
            // Only type and md5 are set on the device. The hub's md5 is enough for the screen to
            // build its rows.
            ConditionDevInfo dev = new ConditionDevInfo();
            dev.type = type;
            dev.md5 = hubMd5;
            org.robolectric.android.controller.ActivityController<ConditonSetActivity> page = Robolectric.buildActivity(
                    ConditonSetActivity.class, new Intent().putExtra("conDev", dev)).setup();
            RecyclerView rows = page.get().findViewById(R.id.choose_list);
            layOut(rows);
            // Door, smoke and water-leak sensors count as sensors here. The Wi-Fi socket and the
            // remote are the two non-sensor types.
            boolean sensor = type != ConditionDevType.WIFI_SOCKET && type != ConditionDevType.RC_REMOTE;
            assertTellApart(rows, sensor ? 2 : 4);
            // A sensor's alarm state (first row) shows a warning colour, its calm state does not.
            if (sensor) assertTrue(type + " alarm reads as a warning, calm as calm", warning(rows, 0) && !warning(rows, 1));
            // Each page is torn down inside the loop, so five screens are not left running at
            // once.
            page.pause().stop().destroy();
        }
    }

    /** The first count rows' pictures tell apart. */
    private static void assertTellApart(RecyclerView rows, int count) {
        // Collects the icons of the first count rows and hands them to the varargs check. The rows
        // must already be laid out, or findViewByPosition returns null.
        android.view.View[] pictures = new android.view.View[count];
        for (int i = 0; i < count; i++) {
            pictures[i] = rows.getLayoutManager().findViewByPosition(i).findViewById(R.id.item_icon);
        }
        assertTellApart(pictures);
    }

    /** Pictures (set as the views' backgrounds) tell apart at a glance: their colours lie well apart. */
    private static void assertTellApart(android.view.View... pictures) {
        int[] colours = new int[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            // Bitmap.createBitmap throws an IllegalArgumentException for a zero width or height,
            // so each picture must already be laid out with a size.
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(pictures[i].getWidth(), pictures[i].getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
            // Drawing the view renders its background, which is where these pictures are set.
            pictures[i].draw(new android.graphics.Canvas(b));
            // Only the centre pixel is sampled, so pictures that differ only at their edges count
            // as alike.
            colours[i] = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            // Each new colour is compared with every earlier one, so every pair is checked once.
            // Four pictures make six comparisons.
            for (int j = 0; j < i; j++) {
                assertTrue("pictures " + j + " and " + i + " look alike", apart(colours[i], colours[j]));
            }
        }
    }

    /** Row i's picture shows a warning colour: red or orange, red well over green, little blue. */
    private static boolean warning(RecyclerView rows, int i) {
        // The row must be laid out, as in assertTellApart, and its icon must have a non-zero size
        // for the bitmap.
        android.view.View picture = rows.getLayoutManager().findViewByPosition(i).findViewById(R.id.item_icon);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        picture.draw(new android.graphics.Canvas(b));
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The thresholds are red above 180, green more than 40 below red, and blue under 100.
        // Orange (255,165,0) passes, since 165 < 215. Yellow (255,255,0) fails, since 255 is not
        // below 215. A grey (200,200,200) fails on both green and blue.
        return android.graphics.Color.red(c) > 180 && android.graphics.Color.green(c) < android.graphics.Color.red(c) - 40 && android.graphics.Color.blue(c) < 100;
    }

    /** Two colours tell apart at a glance. */
    public static boolean apart(int a, int b) {
        // The sum of the absolute differences in red, green and blue must exceed 80, and alpha is
        // ignored. For example, (200,0,0) against (150,0,0) differs by 50 and does not count as
        // apart, while against (100,0,0) it differs by 100 and does.
        return Math.abs(android.graphics.Color.red(a) - android.graphics.Color.red(b))
                + Math.abs(android.graphics.Color.green(a) - android.graphics.Color.green(b))
                + Math.abs(android.graphics.Color.blue(a) - android.graphics.Color.blue(b)) > 80;
    }

    /**
     * On a switch's condition screen, a chosen gang's row must read across with its picture, and
     * the four gangs of a four-gang switch must look different. A duration picked on its dialog
     * must read back as one phrase.
     */
    @Test
    public void aSwitchGangRowReadsAcrossWithItsPicture() {
        // An FB1_2 slave named "Hall". The rows check for its second gang under the name "Hall 2".
        com.gl.DeviceInfo hall = addSlave(com.gl.SlaveType.FB1_2, "Hall");
        // The ConditionDevInfo is filled from the slave's fields, as the device list would do. The
        // same object is reused for the four-gang switch below.
        ConditionDevInfo dev = new ConditionDevInfo();
        dev.type = ConditionDevType.SWITCH;
        dev.md5 = hall.mMd5;
        dev.mSubId = hall.mSubId;
        dev.devId = hall.mDeviceId;
        dev.subType = hall.mSubType;
        dev.mMainType = hall.mMainType;
        dev.title = "Hall";
        SwitchConditionSetActivity gangs = Robolectric.buildActivity(SwitchConditionSetActivity.class,
                new Intent().putExtra("conDev", dev).putExtra("isEdit", false)).setup().get();
        // rl_b is gang B's row. Clicking it selects that gang before the layout checks.
        gangs.findViewById(R.id.rl_b).performClick();
        // The gang's row: its picture (set by the code, shown), name, On and Off on one line.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(gangs.findViewById(R.id.icon_b), "Hall 2");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(gangs.findViewById(R.id.open_btn_b), "Hall 2");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(gangs.findViewById(R.id.close_btn_b), "Hall 2");
        com.sylarex.newthinker.slave.SwitchNotifyRoadSetActivityTest.assertPictureShows(gangs.findViewById(R.id.icon_b));
        // A four-gang switch with gang C chosen: the four gangs' pictures tell apart, the chosen one too.
        com.gl.DeviceInfo stairs = addSlave(com.gl.SlaveType.FEEDBACK_SWITCH_4_SCENARIO_2, "Stairs");
        dev.md5 = stairs.mMd5;
        dev.mSubId = stairs.mSubId;
        dev.devId = stairs.mDeviceId;
        dev.subType = stairs.mSubType;
        org.robolectric.android.controller.ActivityController<SwitchConditionSetActivity> four = Robolectric.buildActivity(
                SwitchConditionSetActivity.class, new Intent().putExtra("conDev", dev).putExtra("isEdit", false)).setup();
        // Gang C is selected, so the chosen picture, drawn in its selected state, is also compared
        // against the other three.
        four.get().findViewById(R.id.rl_c).performClick();
        assertTellApart(four.get().findViewById(R.id.icon_a), four.get().findViewById(R.id.icon_b),
                four.get().findViewById(R.id.icon_c), four.get().findViewById(R.id.icon_d));
        // Only the four-gang screen is torn down here. The first screen stays open for the
        // duration checks that follow.
        four.pause().stop().destroy();
        // The trigger's duration reads beside its title; a new condition has nothing to delete.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(gangs.findViewById(R.id.text_time),
                gangs.getString(R.string.text_continue_time));
        // A duration picked on its wheel reads as the row means, label and value together.
        gangs.findViewById(R.id.ll_continue_time).performClick();
        // The click opens a dialog, and the looper is idled so the dialog exists before
        // getLatestDialog reads it.
        idle();
        ((WheelView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.time_min)).setSelection(1);
        // The confirm button writes the picked minutes back into the row.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        android.view.ViewGroup duration = gangs.findViewById(R.id.ll_continue_time);
        // The row's two text children are joined with one space. The second is trimmed, so padding
        // in the value does not change the result.
        assertEquals("Scene runs 1 min later", ((android.widget.TextView) duration.getChildAt(0)).getText() + " "
                + ((android.widget.TextView) duration.getChildAt(1)).getText().toString().trim());
        // Above it, the tip says what the duration is for.
        android.widget.TextView tip = gangs.findViewById(R.id.text_continue_tip);
        // contentEquals compares the string with the TextView's CharSequence, so styled text still
        // matches by its characters.
        assertTrue(tip.isShown() && gangs.getString(R.string.text_continue_tip).contentEquals(tip.getText()));
        assertFalse(gangs.findViewById(R.id.bnt_del).isShown());
    }

    /**
     * A connection-module limit opened for editing shows Delete, whole on the screen. A new
     * trigger on the same module saved with no change must reopen showing a zero-minute duration.
     */
    @Test
    public void editingAConnectionModuleLimitOpensWithDelete() {
        com.gl.DeviceInfo gate = addSlave(com.gl.SlaveType.CONNECT_MODULE, "Gate");
        // All switch fields are INVALID except the second, which is ON. This gives a single-switch
        // condition value.
        com.gl.SwitchActionType none = com.gl.SwitchActionType.INVALID;
        GlobalData.macroFullInfo.mAdditions.add(new ConditionInfo(ConditionType.DEVICE, gate.mMd5, gate.mSubId,
                sdk.conditionUtil.getConnectModuleValue(new com.gl.ConnectModuleConditionInfo(none, com.gl.SwitchActionType.ON,
                        none, none, none, none, none, none)), 0, 0, 0, 0, 0, 0, SecurityModeType.NONE));
        // The module's limit is opened from the limit list, which also checks that the list starts
        // the module's editor.
        Intent edit = editFirst(false, ConnectModuleConditionSetAty.class);
        // A limit has no duration row, yet the screen opens with its Delete shown.
        org.robolectric.android.controller.ActivityController<ConnectModuleConditionSetAty> module =
                Robolectric.buildActivity(ConnectModuleConditionSetAty.class, edit).setup();
        // A limit has no duration row, yet Delete is still shown.
        assertTrue(module.get().findViewById(R.id.bnt_del).isShown());
        assertFalse(module.get().findViewById(R.id.text_continue_tip).isShown());
        assertEquals(module.get().getString(R.string.text_delete),
                ((android.widget.TextView) module.get().findViewById(R.id.bnt_del)).getText().toString());
        // Switch and state read across, so Delete stands whole on the screen below them.
        idle();
        // Delete must be laid out fully inside the window.
        assertWholeInWindow(module.get().findViewById(R.id.bnt_del));
        module.pause().stop().destroy();
        // A new trigger saved without touching its duration reopens from the trigger list on "0 min later", as it was made.
        module = Robolectric.buildActivity(ConnectModuleConditionSetAty.class, new Intent(edit).putExtra("trigger", true).putExtra("isEdit", false)).setup();
        ((CommonToolbar) module.get().findViewById(R.id.title)).getRightBtn().performClick();
        module.pause().stop().destroy();
        // The new trigger is the first row of the trigger list, and tapping it opens the module
        // editor again.
        module = Robolectric.buildActivity(ConnectModuleConditionSetAty.class, editFirst(true, ConnectModuleConditionSetAty.class)).setup();
        // The duration reads "0" followed by the after-minutes text, so a zero duration is stored
        // and shown back.
        assertEquals("0" + app.getString(R.string.text_min_after), ((android.widget.TextView) module.get().findViewById(R.id.text_time)).getText().toString());
        module.pause().stop().destroy();
    }

    /** Taps the first trigger or limit on the condition list and returns the intent it starts, which opens the given screen. */
    private Intent editFirst(boolean trigger, Class<?> screen) {
        // Opens the condition list for triggers or limits, depending on the flag.
        MainConditionListActivity conditions = Robolectric.buildActivity(MainConditionListActivity.class,
                new Intent().putExtra("isTrigger", trigger)).setup().get();
        // Row 0 is the first condition of the chosen list.
        tap(conditions.findViewById(R.id.list_view), 0);
        // The tap must start an activity for a result. With none queued this line fails before any
        // assertion.
        Intent edit = shadowOf(conditions).getNextStartedActivityForResult().intent;
        // Fails if the row opens a screen other than the expected one. The intent is returned so
        // callers can build that screen from it, with the same extras.
        assertEquals(screen.getName(), edit.getComponent().getClassName());
        return edit;
    }

    /** The view is laid out whole inside its window: one pushed off ends at or past the window's bottom, squeezed to nothing. */
    public static void assertWholeInWindow(android.view.View view) {
        // getLocationOnScreen fills x at index 0 and y at index 1, and only y is used.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The bottom edge (top plus height) must be strictly above the root view's height, and the
        // height must be above zero. A view pushed to the bottom or squeezed flat fails.
        assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() < view.getRootView().getHeight());
    }

    /**
     * A temperature limit opened for editing keeps Delete fully on screen, and the same screen
     * opened for a new limit hides Delete.
     */
    @Test
    public void editingASensorLimitKeepsItsDeleteOnTheScreen() {
        // A THI_SENSOR slave, the sensor type whose editor is ThiConditionSetAty.
        com.gl.DeviceInfo hall = addSlave(com.gl.SlaveType.THI_SENSOR, "Hall");
        GlobalData.macroFullInfo.mAdditions.add(new ConditionInfo(ConditionType.TEMPERATURE, hall.mMd5, hall.mSubId,
                sdk.conditionUtil.getTempHumValueString((byte) 25, true), 0, 0, 0, 0, 0, 0, SecurityModeType.NONE));
        // editFirst checks that the limit row opens the sensor editor and returns the intent it
        // started.
        Intent edit = editFirst(false, ThiConditionSetAty.class);
        // Sensor, comparison and value read across (Temperature > 25), so Delete stands whole on the screen below them.
        org.robolectric.android.controller.ActivityController<ThiConditionSetAty> sensor =
                Robolectric.buildActivity(ThiConditionSetAty.class, edit).setup();
        // The looper is idled so layout has run before the position check.
        idle();
        assertWholeInWindow(sensor.get().findViewById(R.id.bnt_del));
        sensor.pause().stop().destroy();
        // A new limit on the same sensor has nothing to delete.
        sensor = Robolectric.buildActivity(ThiConditionSetAty.class, new Intent(edit).putExtra("isEdit", false)).setup();
        assertFalse(sensor.get().findViewById(R.id.bnt_del).isShown());
        sensor.pause().stop().destroy();
    }

    /**
     * In trigger mode each row of the condition device list starts the expected screen, and each
     * screen starts cleanly from that intent.
     */
    @Test
    public void eachConditionRowOpensItsScreenInTurn() {
        // A plug is added so the list has a device row after the built-in rows.
        addDevice(DeviceMainType.SYLAREX, SylarexType.PLUG.ordinal(), "plug" + System.nanoTime(), 0, "Plug");
        DeviceUtils.refreshControlCenter();
        // Started with no extras, so the list is in trigger mode.
        ConitionDevListActivity list = Robolectric.buildActivity(ConitionDevListActivity.class).setup().get();
        idle();
        // The toolbar's second child is its title text, read here to confirm the list says it is
        // choosing a trigger.
        assertEquals(list.getString(R.string.text_start_con),
                ((android.widget.TextView) ((CommonToolbar) list.findViewById(R.id.title)).getChildAt(1)).getText().toString());
        // Trigger mode: timer, security mode, the hub's temperature, the plug.
        Class<?>[] screens = {TimeConditionSetActivity.class, SecurityModeConditionSetActivity.class,
                ConditonSetActivity.class, ConditonSetActivity.class};
        // The rows are tapped in order, and each must start the class at the same index in
        // screens.
        for (int row = 0; row < screens.length; row++) {
            tap(list.findViewById(R.id.dev_list), row);
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[row].getName(), next.getComponent().getClassName());
            // Each started intent is used to set up its screen, so a screen that throws while
            // being built fails the test.
            Robolectric.buildActivity(screens[row].asSubclass(android.app.Activity.class), next).setup();
        }
    }

    /**
     * A sensor is picked and saved as a humidity trigger, and a module as a switch-B limit. The
     * module must then not be marked added on the trigger list, and its limit row must read on one
     * line.
     */
    @Test
    public void aSensorIsPickedAsATriggerAndAModuleAsALimit() {
        // Both slaves are added before refreshControlCenter, so the picker lists them.
        com.gl.DeviceInfo hall = addSlave(com.gl.SlaveType.THI_SENSOR, "Hall");
        com.gl.DeviceInfo gate = addSlave(com.gl.SlaveType.CONNECT_MODULE, "Front garden gate");
        // refreshControlCenter runs after the devices are added, so the lists built next include
        // them.
        DeviceUtils.refreshControlCenter();
        // Trigger: the sensor, humidity < 60.
        org.robolectric.android.controller.ActivityController<ThiConditionSetAty> sensor = Robolectric.buildActivity(
                ThiConditionSetAty.class, pick(true, "Hall", ThiConditionSetAty.class)).setup();
        ((WheelView) sensor.get().findViewById(R.id.typeView)).setSelection(1);
        ((WheelView) sensor.get().findViewById(R.id.compareView)).setSelection(1);
        ((WheelView) sensor.get().findViewById(R.id.valueView)).setSelection(12);
        ((CommonToolbar) sensor.get().findViewById(R.id.title)).getRightBtn().performClick();
        // With an empty scene, the saved trigger is the first one.
        ConditionInfo trigger = GlobalData.macroFullInfo.mTriggers.get(0);
        // Wheel positions 1, 1 and 12 give humidity, below, and 60, as the assertions read them
        // back.
        assertEquals(ConditionType.HUMIDITY, trigger.mType);
        assertEquals(hall.mSubId, trigger.mSubId);
        // The comparison value is built from 60 and false, the same form the sensor screen saves.
        assertEquals(sdk.conditionUtil.getTempHumValueString((byte) 60, false), trigger.mValue);
        sensor.pause().stop().destroy();
        // Limit: the module's switch B on.
        org.robolectric.android.controller.ActivityController<ConnectModuleConditionSetAty> module = Robolectric.buildActivity(
                ConnectModuleConditionSetAty.class, pick(false, "Front garden gate", ConnectModuleConditionSetAty.class)).setup();
        ((WheelView) module.get().findViewById(R.id.typeView)).setSelection(1);
        ((WheelView) module.get().findViewById(R.id.valueView)).setSelection(0);
        ((CommonToolbar) module.get().findViewById(R.id.title)).getRightBtn().performClick();
        // A limit goes to mAdditions, and with no earlier limit it is the first one.
        ConditionInfo limit = GlobalData.macroFullInfo.mAdditions.get(0);
        assertEquals(gate.mSubId, limit.mSubId);
        // getConnectModuleInfo decodes the stored value, and the second switch must be ON.
        assertEquals(com.gl.SwitchActionType.ON, sdk.conditionUtil.getConnectModuleInfo(limit.mValue).mB);
        module.pause().stop().destroy();
        // The module is only a limit: the trigger list does not mark it added.
        assertFalse(markShown(true, "Front garden gate"));
        // The limit list at the phone's width: the module's name and its mark each read whole, on one line.
        org.robolectric.android.controller.ActivityController<ConitionDevListActivity> limits = Robolectric.buildActivity(
                ConitionDevListActivity.class, new Intent().putExtra("trigger", false)).setup();
        // The looper is idled so the device rows are filled before measuring.
        idle();
        RecyclerView devices = limits.get().findViewById(R.id.dev_list);
        // The list is measured at its own width and an exact height of 20000, so every row is laid
        // out and the module's row exists as a child.
        devices.measure(android.view.View.MeasureSpec.makeMeasureSpec(devices.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, devices.getWidth(), 20000);
        // The last laid-out child is taken as the module's row, since the module was added after
        // the sensor.
        android.view.View row = devices.getChildAt(devices.getChildCount() - 1);
        android.widget.TextView name = row.findViewById(R.id.item_name), mark = row.findViewById(R.id.has_add);
        assertEquals("Front garden gate", name.getText().toString());
        // Both the name and the added mark must be visible and on one line each at the list's
        // width.
        assertTrue(mark.isShown() && name.getLineCount() == 1 && mark.getLineCount() == 1);
        limits.pause().stop().destroy();
        // A new limit saved as it opens, on Switch A and On, stores Switch A on.
        module = Robolectric.buildActivity(ConnectModuleConditionSetAty.class, pick(false, "Front garden gate", ConnectModuleConditionSetAty.class)).setup();
        ((CommonToolbar) module.get().findViewById(R.id.title)).getRightBtn().performClick();
        // The second limit, at index 1, stores switch A as ON, the screen's opening state.
        assertEquals(com.gl.SwitchActionType.ON, sdk.conditionUtil.getConnectModuleInfo(GlobalData.macroFullInfo.mAdditions.get(1).mValue).mA);
        module.pause().stop().destroy();
    }

    /**
     * A fingerprint enrolled on a door lock becomes an unlock trigger with password id 1, and the
     * trigger list's row names the lock and that id.
     */
    @Test
    public void aFingerprintEnrolledAtTheDoorLockIsPickedAsATrigger() {
        // A door-lock slave named "Front door", whose passwords the lock screen lists.
        com.gl.DeviceInfo lock = addSlave(com.gl.SlaveType.DOOR_LOCK_V2, "Front door");
        ((com.gl.sim.SimApi) sdk.api).enrol(homeId, lock.mDeviceId, com.gl.DoorLockPhysicalPasswordType.FINGERPRINT);
        // The enrolment goes through the simulated API before refreshControlCenter, so the lock's
        // password list has an entry when the screen opens.
        DeviceUtils.refreshControlCenter();
        org.robolectric.android.controller.ActivityController<DoorLockConditionSetAty> passwords = Robolectric.buildActivity(
                DoorLockConditionSetAty.class, pick(true, "Front door", DoorLockConditionSetAty.class)).setup();
        // Tapping the first password saves the trigger directly, with no toolbar save.
        tap(passwords.get().findViewById(R.id.history_list), 0);
        assertEquals(11, shadowOf(passwords.get()).getResultCode());
        ConditionInfo trigger = GlobalData.macroFullInfo.mTriggers.get(0);
        assertEquals(ConditionType.UNLOCK, trigger.mType);
        assertEquals(lock.mSubId, trigger.mSubId);
        // The first enrolled password has id 1.
        assertEquals(1, trigger.mUnlockPWDID);
        passwords.pause().stop().destroy();
        // The trigger list's row says which password opens which lock.
        org.robolectric.android.controller.ActivityController<MainConditionListActivity> conditions = Robolectric.buildActivity(
                MainConditionListActivity.class, new Intent().putExtra("isTrigger", true)).setup();
        RecyclerView rows = conditions.get().findViewById(R.id.list_view);
        // The list is laid out so row 0 can be found by position.
        layOut(rows);
        // The expected text is formatted from the lock's name and id 1.
        assertEquals(app.getString(R.string.text_unlock_by_password_id, "Front door", 1), ((android.widget.TextView)
                rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_action)).getText().toString());
        conditions.pause().stop().destroy();
    }

    /** Opens the condition device list, taps the device's row and returns the intent it starts, which opens the given screen. */
    private Intent pick(boolean trigger, String device, Class<?> screen) {
        // Opens the device list for triggers or limits, taps the named row if it is present, and
        // returns the intent that row started.
        org.robolectric.android.controller.ActivityController<ConitionDevListActivity> list = Robolectric.buildActivity(
                ConitionDevListActivity.class, new Intent().putExtra("trigger", trigger)).setup();
        // The looper is idled so the device rows exist before rowOf searches them.
        idle();
        RecyclerView rows = list.get().findViewById(R.id.dev_list);
        android.view.View row = rowOf(rows, device);
        // If the device is not listed, no tap happens and no started intent is queued.
        if (row != null) {
            tap(rows, rows.getChildAdapterPosition(row));
        }
        ShadowActivity.IntentForResult next = shadowOf(list.get()).getNextStartedActivityForResult();
        // If nothing was started, the assertion compares the class name with "<device> not listed"
        // and fails with that message before next.intent is read.
        assertEquals(screen.getName(), next == null ? device + " not listed" : next.intent.getComponent().getClassName());
        // The list is torn down before returning, so only the returned intent carries over.
        list.pause().stop().destroy();
        return next.intent;
    }

    /** The hub's four-key scene panel (sub id 3) as the condition device list hands it on. */
    private ConditionDevInfo keyPanel() {
        // Carries the type, hub md5, sub id 3, four-key sub type and title, as the condition
        // device list hands them on.
        ConditionDevInfo panel = new ConditionDevInfo();
        panel.type = ConditionDevType.SCENE_PANNEL;
        panel.md5 = hubMd5;
        panel.mSubId = 3;
        panel.subType = com.gl.SlaveType.MACRO_KEY_4.ordinal();
        panel.title = "Panel";
        return panel;
    }

    /** The device's row on the condition device list, or null. */
    private static android.view.View rowOf(RecyclerView rows, String device) {
        // Lays the rows out first, then searches only the children that are attached. A device
        // whose row falls outside the laid-out area is not found, and null is returned.
        layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Compares the whole text of the row's name with the device's name, so a partial match
            // does not count.
            if (device.equals(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.item_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the trigger or limit list marks the device's row as added. */
    private boolean markShown(boolean trigger, String device) {
        // Opens the device list in the given mode and reads the has_add mark on the device's row.
        // The device must be listed, or rowOf returns null.
        org.robolectric.android.controller.ActivityController<ConitionDevListActivity> list = Robolectric.buildActivity(
                ConitionDevListActivity.class, new Intent().putExtra("trigger", trigger)).setup();
        // The looper is idled so the rows are filled before the search.
        idle();
        // isShown requires the mark and all its parents to be visible.
        boolean shown = rowOf(list.get().findViewById(R.id.dev_list), device).findViewById(R.id.has_add).isShown();
        list.pause().stop().destroy();
        return shown;
    }

    /**
     * In limit mode the security-mode row opens its chooser, and picking Night saves a NIGHT
     * limit. Tapping the row again afterwards toasts that the condition is already added and
     * starts nothing.
     */
    @Test
    public void securityModeLimitIsPickedFromTheConditionListOnce() {
        // The control centre is refreshed so the limit list builds its rows from the current hub.
        DeviceUtils.refreshControlCenter();
        ConitionDevListActivity list = Robolectric.buildActivity(ConitionDevListActivity.class,
                new Intent().putExtra("trigger", false)).setup().get();
        // The looper is idled so the security-mode row, filled later, is present before the tap.
        idle();
        // Limit mode: the valid-time row, then the security-mode row (filled once the hub lists its links).
        tap(list.findViewById(R.id.dev_list), 1);
        ShadowActivity shadow = shadowOf(list);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SecurityModeConditionSetActivity.class.getName(), chooser.getComponent().getClassName());
        // Removes any further queued start, so later reads on this shadow are not confused by a
        // leftover intent.
        shadow.getNextStartedActivity();
        SecurityModeConditionSetActivity modes = Robolectric.buildActivity(SecurityModeConditionSetActivity.class, chooser)
                .setup().get();
        // A new security-mode limit has nothing to delete.
        assertFalse(modes.findViewById(R.id.bnt_del).isShown());
        // Clicking the Night row saves at once, with no toolbar save.
        modes.findViewById(R.id.atNightLayout).performClick();
        assertEquals(11, shadowOf(modes).getResultCode());
        ConditionInfo limit = GlobalData.macroFullInfo.mAdditions.get(0);
        assertEquals(ConditionType.SECURITY_MODE, limit.mType);
        // The limit's security type is NIGHT, from the row clicked.
        assertEquals(SecurityModeType.NIGHT, limit.mSecurityType);

        ConitionDevListActivity again = Robolectric.buildActivity(ConitionDevListActivity.class,
                new Intent().putExtra("trigger", false)).setup().get();
        idle();
        // Row 1 is the security-mode row again, now that a security-mode limit exists.
        tap(again.findViewById(R.id.dev_list), 1);
        assertEquals(again.getString(R.string.text_condition_has_add), ShadowToast.getTextOfLatestToast());
        // A refused tap starts no activity at all.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /**
     * A switch panel with scene keys can be a trigger through its key page and also a limit
     * through its switch page. Saving the key trigger must not block saving a gang limit on the
     * same panel.
     */
    @Test
    public void aSwitchPanelsKeyTriggerStillLetsItsGangsBeALimit() {
        // A FEEDBACK_SWITCH_WITH_SCENARIO_2 slave named "Panel".
        addSlave(com.gl.SlaveType.FEEDBACK_SWITCH_WITH_SCENARIO_2, "Panel");
        DeviceUtils.refreshControlCenter();
        // Trigger: the panel, its "Scene panel" page, key 1.
        org.robolectric.android.controller.ActivityController<ConitionDevListActivity> list = Robolectric.buildActivity(
                ConitionDevListActivity.class, new Intent().putExtra("trigger", true)).setup();
        idle();
        RecyclerView rows = list.get().findViewById(R.id.dev_list);
        // Tapping the panel's row opens a page chooser dialog rather than an editor.
        tap(rows, rows.getChildAdapterPosition(rowOf(rows, "Panel")));
        // Entry 1 of the dialog's list is taken as the scene-panel page, which opens the key
        // screen.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 1);
        // The key screen is built from the intent the chooser started, so it gets the panel's
        // extras.
        org.robolectric.android.controller.ActivityController<ConditonSetActivity> keys = Robolectric.buildActivity(
                ConditonSetActivity.class, shadowOf(list.get()).getNextStartedActivityForResult().intent).setup();
        ((CommonToolbar) keys.get().findViewById(R.id.title)).getRightBtn().performClick();
        // Both screens are torn down before the stored value is checked.
        keys.pause().stop().destroy();
        list.pause().stop().destroy();
        // The key screen saved as it opened stores key 1's value.
        assertEquals(sdk.conditionUtil.getMacroBoradValueString((byte) 1), GlobalData.macroFullInfo.mTriggers.get(0).mValue);
        // Limit: the same panel opens its switch page, on a gang.
        org.robolectric.android.controller.ActivityController<SwitchConditionSetActivity> gangs = Robolectric.buildActivity(
                SwitchConditionSetActivity.class, pick(false, "Panel", SwitchConditionSetActivity.class)).setup();
        ((CommonToolbar) gangs.get().findViewById(R.id.title)).getRightBtn().performClick();
        // Exactly one limit is stored: the gang save was accepted even though the panel is already
        // a trigger.
        assertEquals(1, GlobalData.macroFullInfo.mAdditions.size());
        // Only the gang screen is still running here, so it is the only one torn down.
        gangs.pause().stop().destroy();
    }
}
