/*
 * Exercises the door lock pages for a DOOR_LOCK_V2 slave that each test gets on its own hub. The
 * tests cover the prompt to set an app password, opening the lock with that password, naming a
 * fingerprint enrolled at the lock, and the temporary password pages. The SDK's slaveDoorLock and
 * SimApi set up lock state before pages open: they insert an app password, enrol a fingerprint,
 * and switch the hub or the lock offline and back to show failures. Later pages are opened from
 * the intents that earlier pages started, and idle() lets the SDK's answers arrive before results
 * are checked.
 */
package com.sylarex.newthinker.slave.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DoorLockAppPassword;
import com.gl.DoorLockPhysicalPasswordType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.slave.DoorLockManagerAty;
import com.sylarex.newthinker.slave.GLSlaveDetail;
import com.sylarex.newthinker.slave.SlaveSimTestBase;
import com.sylarex.newthinker.slave.doorlock.authorizepassword.SetAuthPasswordAty;
import com.sylarex.newthinker.slave.doorlock.authorizepassword.SetAuthPasswordTimePeridAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The smart door lock page — app password first, then opening the lock with it. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockTest extends SlaveSimTestBase {
    /**
     * Both are set by lockOnHub before each test. Below, the hub's online state decides whether
     * the lock opens, and the lock's own state decides whether a fingerprint can be named.
     */
    private DeviceInfo hub, lock;

    @Before
    public void lockOnHub() {
        hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000002", "Hub");
        lock = addSlave(hub, SlaveType.DOOR_LOCK_V2, "Front door");
        // The door lock pages are opened with bare intents, so the lock reaches them through
        // GlobalData.editHost.
        GlobalData.editHost = lock;
    }

    @Test
    public void lockWithoutAppPasswordLeadsTheAdminToSetOne() {
        // With no app password set, opening the page shows an AlertDialog, and its positive button
        // leads on.
        DoorLockManagerAty activity = open(DoorLockManagerAty.class, new Intent(context, DoorLockManagerAty.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoorLockMemeberListAty.class.getName(), next.getComponent().getClassName());
        // The list is started with passType 0. The -1 default would show that the extra was not
        // put.
        assertEquals(0, next.getIntExtra("passType", -1));
    }

    @Test
    public void lockOpensOnlyWithTheSixDigitAppPassword() {
        // The app password "123456" belongs to the test's account, whose name later shows in the
        // history row.
        sdk.slaveDoorLock.toDeviceDoorLockAppPwdSet(home.mHomeId, lock.mDeviceId, ActionFullType.INSERT,
                new DoorLockAppPassword(0, account, "123456"));
        idle();
        DoorLockManagerAty manager = open(DoorLockManagerAty.class, new Intent(context, DoorLockManagerAty.class));
        // The title bar's settings control carries its word and opens the lock's details; the battery sits beside Power.
        ArrayList<View> settings = new ArrayList<>();
        manager.findViewById(R.id.title).findViewsWithText(settings, context.getString(R.string.text_setting), View.FIND_VIEWS_WITH_TEXT);
        // isShown also needs every ancestor to be visible, so a hidden title bar fails this check
        // too.
        assertTrue("the settings control has no word", !settings.isEmpty() && settings.get(0).isShown());
        settings.get(0).performClick();
        assertEquals(GLSlaveDetail.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        // The details have no history row, which does nothing for this lock (the lock page has its own history).
        assertTrue(!open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class)).findViewById(R.id.rl_history).isShown());
        // A function tile shows the picture the page gives it, with nothing drawn over it.
        View tile = ((RecyclerView) manager.findViewById(R.id.gridview)).getChildAt(0);
        // The icon view holds no drawable of its own, so no src image sits over the tile's
        // picture.
        assertEquals(null, ((android.widget.ImageView) tile.findViewById(R.id.item_icon)).getDrawable());
        HomeScreensTestBase.assertBeside(manager.findViewById(R.id.horizontalBattery), context.getString(R.string.label_power));
        // The battery's frame is drawn in the colour the page gives it.
        View battery = manager.findViewById(R.id.horizontalBattery);
        // x = 1 samples the frame's left edge, halfway down, in the bitmap that
        // HomeScreensTestBase.drawn returns.
        assertEquals(0xFF607D8B, HomeScreensTestBase.drawn(battery).getPixel(1, battery.getHeight() / 2));
        manager.findViewById(R.id.btn_operate_door).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(OpenDoorDialogAty.class.getName(), next.getComponent().getClassName());

        OpenDoorDialogAty dialog = open(OpenDoorDialogAty.class, next);
        EditText password = dialog.findViewById(R.id.edit_password);
        // The five-digit toast is checked without idle(), because the length rule answers on the
        // click itself.
        password.setText("12345");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(context.getString(R.string.text_password_error_six), ShadowToast.getTextOfLatestToast());
        // A six-digit but wrong password passes the length check. After idle() it is refused, and
        // mDoorLockV2State stays 0.
        password.setText("654321");
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(context.getString(R.string.text_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, sdk.slaveHandle.getSlaveState(home.mHomeId, lock.mDeviceId).mDoorLockV2State);
        // With its hub offline the right password opens nothing: the dialog says it failed, the door stays closed.
        ((SimApi) sdk.api).setOnline(home.mHomeId, hub.mDeviceId, false);
        password.setText("123456");
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(context.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.text_new_door_close), ((TextView) manager.findViewById(R.id.text_door_state)).getText().toString());
        ((SimApi) sdk.api).setOnline(home.mHomeId, hub.mDeviceId, true);

        // Back online, the same password opens the lock: the state becomes 1, the dialog finishes
        // and the manager's button offers to close the lock by hand.
        password.setText("123456");
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(1, sdk.slaveHandle.getSlaveState(home.mHomeId, lock.mDeviceId).mDoorLockV2State);
        assertTrue(dialog.isFinishing());
        assertEquals(context.getString(R.string.text_close_door_lock_manually),
                ((android.widget.Button) manager.findViewById(R.id.btn_operate_door)).getText().toString());

        // The lock's history says how it was opened, and by whom.
        DoorLockHistoryAty history = open(DoorLockHistoryAty.class, new Intent(context, DoorLockHistoryAty.class));
        // The list creates its rows only once it is measured and laid out. A size of 320 by 1600
        // leaves room for the first row, so getChildAt(0) is not null.
        RecyclerView list = history.findViewById(R.id.history_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1600);
        TextView first = list.getChildAt(0).findViewById(R.id.door_state);
        assertEquals(context.getString(R.string.text_app_open_door) + "(" + account + ")", first.getText().toString());
    }

    @Test
    public void fingerprintEnrolledAtTheLockIsListedAndNamed() throws Exception {
        sdk.slaveDoorLock.toDeviceDoorLockAppPwdSet(home.mHomeId, lock.mDeviceId, ActionFullType.INSERT,
                new DoorLockAppPassword(0, account, "123456"));
        ((SimApi) sdk.api).enrol(home.mHomeId, lock.mDeviceId, DoorLockPhysicalPasswordType.FINGERPRINT);
        DoorLockManagerAty manager = open(DoorLockManagerAty.class, new Intent(context, DoorLockManagerAty.class));
        // The grid's third tile first asks for the app password through OpenDoorDialogAty.
        tapRow(manager.findViewById(R.id.gridview), 2);
        OpenDoorDialogAty dialog = open(OpenDoorDialogAty.class, shadowOf(manager).getNextStartedActivity());
        ((EditText) dialog.findViewById(R.id.edit_password)).setText("123456");
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        // The member list is started by the manager, not by the dialog, once the confirmed
        // password has been answered.
        DoorLockMemeberListAty page = open(DoorLockMemeberListAty.class, shadowOf(manager).getNextStartedActivity());
        RecyclerView list = page.findViewById(R.id.history_list);
        tapRow(list, 0);
        // The type's header, drawn at the row's left padding, starts where the row's words do.
        View row = list.getChildAt(0), words = row.findViewById(R.id.text_account);
        // The row's left padding must equal the words' left edge plus their own padding, for
        // example 16 = 0 + 16 or 16 = 8 + 8.
        assertEquals(row.getPaddingLeft(), words.getLeft() + words.getPaddingLeft());
        ChangeDoorLockMemberMarksAty marks = open(ChangeDoorLockMemberMarksAty.class, shadowOf(page).getNextStartedActivity());
        ((EditText) marks.findViewById(R.id.text_marks)).setText("Dad");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(marks.findViewById(R.id.text_marks), context.getString(R.string.label_remarks));
        // An offline lock takes no name: the fingerprint stays unnamed.
        ((SimApi) sdk.api).setOnline(home.mHomeId, lock.mDeviceId, false);
        clickTitleRight(marks.findViewById(R.id.title));
        idle();
        // get(0) is the one enrolled fingerprint.
        assertEquals("", sdk.slaveDoorLock.getPhysicalPasswordList(home.mHomeId, lock.mDeviceId).get(0).mNote);
        ((SimApi) sdk.api).setOnline(home.mHomeId, lock.mDeviceId, true);
        // Online again, the same save finishes the marks page.
        clickTitleRight(marks.findViewById(R.id.title));
        idle();
        assertTrue(marks.isFinishing());
        tapRow(list, 0);
        // The row shows the note, a newline, then "ID:" and the fingerprint's id, which is 1 here.
        assertEquals("Dad\nID:1", ((TextView) list.getChildAt(0).findViewById(R.id.text_account)).getText().toString());
    }

    @Test
    public void temporaryPasswordPageShowsEachValueBesideItsLabel() {
        // Opened with a bare intent, the page is in its new-password state.
        SetAuthPasswordAty page = open(SetAuthPasswordAty.class, new Intent(context, SetAuthPasswordAty.class));
        // A new password has nothing to delete; the page shows Delete only when editing one.
        assertEquals(View.GONE, page.findViewById(R.id.bnt_del).getVisibility());
        // Each of the five value views is checked against its own label.
        HomeScreensTestBase.assertBeside(page.findViewById(R.id.psw), context.getString(R.string.label_password));
        HomeScreensTestBase.assertBeside(page.findViewById(R.id.effective_time_perid), context.getString(R.string.label_effective_time_period));
        HomeScreensTestBase.assertBeside(page.findViewById(R.id.repeat_time), context.getString(R.string.label_repeat_time));
        HomeScreensTestBase.assertBeside(page.findViewById(R.id.effective_time), context.getString(R.string.label_effective_time));
        HomeScreensTestBase.assertBeside(page.findViewById(R.id.effective_count), context.getString(R.string.label_effective_count));
        // Its time period page: the start and the end beside their labels.
        page.findViewById(R.id.rl_effective_time_perid).performClick();
        // The period page was requested for a result, and it is opened here from that request's
        // intent.
        SetAuthPasswordTimePeridAty period = open(SetAuthPasswordTimePeridAty.class, shadowOf(page).getNextStartedActivityForResult().intent);
        HomeScreensTestBase.assertBeside(period.findViewById(R.id.start_time), context.getString(R.string.label_effective_start_time));
        HomeScreensTestBase.assertBeside(period.findViewById(R.id.end_time), context.getString(R.string.label_effective_end_time));
    }

    @Test
    public void periodThatDoesNotEndAfterItStartsIsNotTaken() {
        // Opened on its own, without a result request.
        SetAuthPasswordTimePeridAty period = open(SetAuthPasswordTimePeridAty.class, new Intent(context, SetAuthPasswordTimePeridAty.class));
        // A start of 23:59, the end's time: the note says the end must come later, and OK keeps the page.
        period.findViewById(R.id.rl_effective_start_time).performClick();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker before its positive button delivers the choice.
        picker.updateTime(23, 59);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(context.getString(R.string.text_effective_time_period_error_tip),
                ((TextView) period.findViewById(R.id.effective_time_period_note)).getText().toString());
        // The picker is dismissed so that OK is clicked on the page and not behind a dialog still
        // in front.
        ShadowDialog.getLatestDialog().dismiss();
        period.findViewById(R.id.ll_ok).performClick();
        // The page stays open, so this period is not returned.
        assertFalse(period.isFinishing());
    }
}
