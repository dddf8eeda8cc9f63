/*
 * Tests the UV disinfection lamp screens against the simulated SDK that TremoteBase provides. They
 * cover the main activity's timing sheet, its idle and running panels, early stop and failed
 * commands, then the detail screen's rename and child lock, and finally the timer list and its
 * editor. Each test puts a freshly bound Wi-Fi lamp into GlobalData.editHost before building any
 * screen. It then calls idle or idleFor so queued answers and timed progress updates run before
 * anything is asserted. Commands are made to fail by marking the lamp offline through SimApi and
 * marking it online again afterwards.
 */
package com.sylarex.newthinker.uv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.PlugCtrlState;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerInfo;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The lamp's timing sheet starts a run that shows its progress; early stop ends it. */
@RunWith(RobolectricTestRunner.class)
public class UVDisinfectionActivityTest extends TremoteBase {

    /**
     * Binds a lamp, builds the main activity through its full setup lifecycle, then idles so the
     * first state answer has arrived before the panels are checked.
     */
    private UVDisinfectionActivity open() {
        GlobalData.editHost = bindWifi(SylarexType.UV_DISINFECTION);
        UVDisinfectionActivity activity = Robolectric.buildActivity(UVDisinfectionActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens the timing sheet from the switch button and taps one option in it. The first idle runs
     * posted work before the latest dialog is looked up; the second lets the command's answer
     * arrive.
     */
    private void chooseTiming(UVDisinfectionActivity activity, int choice) {
        activity.findViewById(R.id.disinfectionSwitchBtn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
    }

    /**
     * Reads the current text of the TextView with this id.
     */
    private String text(UVDisinfectionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void timingSheetRunsTheLampAndEarlyStopEndsIt() {
        UVDisinfectionActivity activity = open();
        // Idle: only the idle panel's controls show.
        assertTrue(activity.findViewById(R.id.disinfectionSwitchBtn).isShown());
        assertFalse(activity.findViewById(R.id.earlyStopBtn).isShown());
        assertFalse(activity.findViewById(R.id.cancelBtn).isShown());
        assertFalse(activity.findViewById(R.id.reconfigBtn).isShown());
        assertEquals(activity.getString(R.string.text_undisinfect), text(activity, R.id.lastestDiSinfectionNoteTv));

        chooseTiming(activity, R.id.timingFifteenMinBtn);
        // The fifteen-minute choice reaches the device as a delay of 900 seconds on its first plug
        // state.
        assertEquals(15 * 60, GlobalData.plugDelayBack.mPlugAllState.get(0).mPlugDelay);
        assertEquals(activity.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        // The lamp runs: the running panel shows its progress as the minutes pass.
        assertTrue(activity.findViewById(R.id.earlyStopBtn).isShown());
        assertFalse(activity.findViewById(R.id.disinfectionSwitchBtn).isShown());
        // Worked example: 450 s into a 900 s run gives progress 450/900 × 100 = "50.0". The time
        // left is (900 − 450)/60 = 7.5 minutes, shown as 7, so part minutes are dropped.
        idleFor(450);
        assertEquals("50.0", text(activity, R.id.progressTv));
        assertEquals(String.format(activity.getString(R.string.text_disinfecting_time_left), 7),
                text(activity, R.id.diSinfectionTimeLeftTv));

        activity.findViewById(R.id.earlyStopBtn).performClick();
        idle();
        // Early stop switches the plug's first channel off on the device itself, not only in the
        // view.
        assertFalse(sdk.plugHandle.getPlugState(homeId, GlobalData.editHost.mDeviceId).getPlugOneState());
        assertFalse(activity.findViewById(R.id.earlyStopBtn).isShown());
        assertTrue(activity.findViewById(R.id.disinfectionSwitchBtn).isShown());
        // After a stop, the last-run note reads "just now" instead of "not disinfected".
        assertEquals(activity.getString(R.string.text_just_now), text(activity, R.id.lastestDiSinfectionNoteTv));
    }

    @Test
    public void aSecondTimingChoiceRunsOutAndLeavesItsRecord() {
        UVDisinfectionActivity activity = open();
        // A run is started and stopped first, so the second choice comes from a sheet opened after
        // an earlier one.
        chooseTiming(activity, R.id.timingFifteenMinBtn);
        activity.findViewById(R.id.earlyStopBtn).performClick();
        idle();
        // The first sheet's receiver still hears this answer, with no activity of its own.
        chooseTiming(activity, R.id.timingHalfHourBtn);
        // Half an hour reaches the device as 1800 seconds.
        assertEquals(30 * 60, GlobalData.plugDelayBack.mPlugAllState.get(0).mPlugDelay);
        assertTrue(activity.findViewById(R.id.earlyStopBtn).isShown());

        // Idling the full 1800 seconds lets the run end by its own delay, and the idle panel
        // returns.
        idleFor(30 * 60);
        assertTrue(activity.findViewById(R.id.disinfectionSwitchBtn).isShown());
        // Shared check from another test class: a tap on the record button's word must reach the
        // button.
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(activity.findViewById(R.id.recordBtn), activity.getString(R.string.text_record));
        activity.findViewById(R.id.recordBtn).performClick();
        // The record button starts the records screen, which is built here from that intent.
        Intent records = shadowOf(activity).getNextStartedActivity();
        UVDeviceRecordsActivity page = Robolectric.buildActivity(UVDeviceRecordsActivity.class, records).setup().get();
        idle();
        RecyclerView list = page.findViewById(R.id.record_list);
        // The record list holds four entries after this test's runs.
        assertEquals(4, list.getAdapter().getItemCount());
        // A layout pass makes the RecyclerView create its row views; without it findViewByPosition
        // returns null.
        list.layout(0, 0, 1080, 1920);
        TextView source = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.record_source);
        // The first row's source names the timed delay, matching the run that just ran out.
        assertEquals(page.getString(R.string.text_control_delay), source.getText().toString());
    }

    @Test
    public void aFailedStopTakesTheSpinnerDown() {
        UVDisinfectionActivity activity = open();
        // An offline lamp takes no timing: it does not start.
        ((SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        chooseTiming(activity, R.id.timingFifteenMinBtn);
        assertFalse(sdk.plugHandle.getPlugState(homeId, GlobalData.editHost.mDeviceId).getPlugOneState());
        // The sheet says it was not turned on (no "Done"), and closes on confirm.
        assertEquals(activity.getString(R.string.text_operate_fail_because_of_detected_someone),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ((SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, true);
        // Back online, a new fifteen-minute run starts normally.
        chooseTiming(activity, R.id.timingFifteenMinBtn);
        // The lamp drops off the network while it runs; the stop the user taps fails there.
        ((SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        idle();
        // The stop shows a waiting dialog at once, before any idle; the failed answer after idle
        // takes it down and shows a fail toast, and the plug stays on.
        activity.findViewById(R.id.earlyStopBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.plugHandle.getPlugState(homeId, GlobalData.editHost.mDeviceId).getPlugOneState());
    }

    @Test
    public void detailShowsValuesBesideLabelsAndRenameEnds() {
        // The detail screen is built directly, with no main activity before it.
        GlobalData.editHost = bindWifi(SylarexType.UV_DISINFECTION);
        UVDisinfectionlampDetailActivity detail = Robolectric.buildActivity(UVDisinfectionlampDetailActivity.class).setup().get();
        idle();
        // The firmware value's parent is the firmware row itself, so the value sits inside its
        // labelled row.
        assertSame(detail.findViewById(R.id.firmware_version), detail.findViewById(R.id.version).getParent());
        assertEquals(detail.getString(R.string.text_uv_child_lock), ((Switch) detail.findViewById(R.id.childLockSwitch)).getText());

        // Tapping the name row opens an input dialog; the new name is typed into it and confirmed.
        detail.findViewById(R.id.rl_host_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("Bedroom lamp");
        input.findViewById(R.id.positiveButton).performClick();
        idle();
        // The new name shows on the screen after the answer is processed.
        assertEquals("Bedroom lamp", ((TextView) detail.findViewById(R.id.text_host_name)).getText().toString());
        // The rename's answer takes "Please wait" down, and no time-out follows.
        idleFor(6);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An offline lamp refuses the child lock: the switch goes back off.
        ((SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        // Offline, the child-lock tap is refused and the switch is set back to unchecked.
        detail.findViewById(R.id.childLockSwitch).performClick();
        idle();
        assertFalse(((Switch) detail.findViewById(R.id.childLockSwitch)).isChecked());
        ((SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, true);
    }

    @Test
    public void timerRowOpensItsEditorLeftOfTheSwitch() {
        GlobalData.editHost = bindWifi(SylarexType.UV_DISINFECTION);
        // Adds a timer straight through the plug handle, not the UI. Its start value 22 × 60 =
        // 1320 is what the editor later shows as "22 : 00".
        sdk.plugHandle.plugTimerAction(homeId, GlobalData.editHost.mDeviceId, new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_ADD,
                new PlugTimerInfo((byte) 0, (byte) 0, (byte) 1, new PlugCtrlState(true, false, false, false, true, false, false, false),
                        (byte) 0, (byte) 1, "Night", 22 * 60, 30 * 60)));
        idle();
        UVTimingListActivity screen = Robolectric.buildActivity(UVTimingListActivity.class).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.timer_list);
        // Taps the first row near its left edge, away from the switch, so the row opens the editor
        // instead of toggling.
        tap(list, 0, 0.2f);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(UVEditTimerFourActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is told by the isEdit extra that it is changing an existing timer.
        assertTrue(edit.getBooleanExtra("isEdit", false));

        UVEditTimerFourActivity editor = Robolectric.buildActivity(UVEditTimerFourActivity.class, edit).setup().get();
        TextView time = editor.findViewById(R.id.tv_time_detail);
        assertEquals("22 : 00", time.getText().toString());
        // The time text sits two levels inside the action-time layout.
        assertSame(editor.findViewById(R.id.action_time_layout), time.getParent().getParent());
        // The clear-name key carries its word: a tap on the word reaches the key.
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(editor.findViewById(R.id.img_cancel_input), editor.getString(R.string.action_clear));
        // The timer's name sits beside its label.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(editor.findViewById(R.id.editTimerName), editor.getString(R.string.label_timer_name));
    }

    @Test
    public void ninetySecondTimerReadsOneMinuteAndItsDeleteEmptiesTheList() {
        GlobalData.editHost = bindWifi(SylarexType.UV_DISINFECTION);
        // Same setup with a duration of 90 instead of 1800.
        sdk.plugHandle.plugTimerAction(homeId, GlobalData.editHost.mDeviceId, new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_ADD,
                new PlugTimerInfo((byte) 0, (byte) 0, (byte) 1, new PlugCtrlState(true, false, false, false, true, false, false, false),
                        (byte) 0, (byte) 1, "Noon", 12 * 60, 90)));
        idle();
        ActivityController<UVTimingListActivity> listScreen = Robolectric.buildActivity(UVTimingListActivity.class).setup();
        UVTimingListActivity screen = listScreen.get();
        idle();
        RecyclerView list = screen.findViewById(R.id.timer_list);
        // This tap also opens the editor; its intent is taken from the started-activity queue
        // below.
        tap(list, 0, 0.2f);
        TextView delay = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_keep_state_time);
        // Worked example: a duration of 90 seconds is shown as "1" minute, so part minutes are
        // dropped.
        assertEquals(screen.getString(R.string.text_disinfection) + 1 + screen.getString(R.string.text_minute_unit), delay.getText().toString());
        // The editor deletes the only timer: the list shows its empty page.
        ActivityController<UVEditTimerFourActivity> editor = Robolectric.buildActivity(UVEditTimerFourActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        // Deleting in the editor removes the only timer; the list screen's adapter drops to zero
        // rows and its empty view shows.
        editor.get().findViewById(R.id.del_btn).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(screen.findViewById(R.id.emptyView).isShown());
        // Both screens are taken through pause, stop and destroy so their lifecycles end inside
        // this test.
        editor.pause().stop().destroy();
        listScreen.pause().stop().destroy();
    }
}
