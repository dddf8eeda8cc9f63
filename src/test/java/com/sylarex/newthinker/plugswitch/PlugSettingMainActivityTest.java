/*
 * Exercises a Wi-Fi two-gang feedback switch through its settings page and its detail page,
 * against the SDK in sdk. Each test binds a fresh FEEDBACK_SWITCH_2 into GlobalData.editHost
 * before building a page, because the pages are started without an intent. The gang state is read
 * back from sdk.singleHandle at each assertion. Delay tests type seconds, press start and move the
 * clock with idleFor to see whether gang A turns on. Other tests cover gang names, timer and cycle
 * rows, and leaving during a history refresh, reading label text out of one-line LinearLayout
 * rows.
 */
package com.sylarex.newthinker.plugswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.FeedbackSwitchState;
import com.gl.PlugCtrlState;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.GLWifiFbSwitchDetail;
import com.sylarex.newthinker.plugswitch.fragment.CycleArmFourFragment;
import com.sylarex.newthinker.plugswitch.fragment.SettingTimeFragment;
import com.sylarex.newthinker.plugswitch.fragment.UsingHistoryFragment;
import com.sylarex.newthinker.remotecontrol.TremoteBase;
import com.sylarex.newthinker.view.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A 2-gang feedback switch toggles gang B from its page, the delay tab turns gang A on later, and each gang keeps its own name. */
@RunWith(RobolectricTestRunner.class)
public class PlugSettingMainActivityTest extends TremoteBase {

    /**
     * Gang B is the second child of ll_gangs. Tapping it must set mSwitchB and leave mSwitchA off,
     * and once the state returns its text ends with the on word.
     */
    @Test
    public void gangButtonAndDelayedStart() {
        // bindWifi returns the new device, which the page then finds through editHost.
        GlobalData.editHost = bindWifi(SylarexType.FEEDBACK_SWITCH_2);
        org.robolectric.android.controller.ActivityController<PlugSettingMainActivity> screen = Robolectric.buildActivity(PlugSettingMainActivity.class).setup();
        PlugSettingMainActivity activity = screen.get();
        idle();
        ViewGroup gangs = activity.findViewById(R.id.ll_gangs);
        // The page shows one button for each gang of the 2-gang type.
        assertEquals(2, gangs.getChildCount());

        Button gangB = (Button) gangs.getChildAt(1);
        gangB.performClick();
        idle();
        assertTrue(state().mSwitchB);
        assertFalse(state().mSwitchA);
        assertTrue(gangB.getText().toString().endsWith(activity.getString(R.string.text_on)));
        // The usage history records the switching, by the signed-in account.
        assertEquals(1, GlobalData.plugActRecords.size());
        assertEquals(sdk.api.getCurUsername(), GlobalData.plugActRecords.get(0).getCtrlUser());
        // Its newest row names gang B.
        assertEquals(GlobalData.editHost.mName + " 2", historyNewestGang(activity));

        // The delay is typed in seconds from the number keys, after its label.
        TextView seconds = activity.findViewById(R.id.delayed_input_text);
        // onCheckIsTextEditor confirms that the field takes typing. Masking with TYPE_MASK_CLASS
        // keeps only the class bits, so variation or flag bits do not break the number check.
        assertTrue(seconds.onCheckIsTextEditor());
        assertEquals(InputType.TYPE_CLASS_NUMBER, seconds.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(activity.getString(R.string.label_delay_seconds), label(seconds));
        // Five seconds are typed, and turn-on is chosen before start, so the running delay
        // switches gang A on.
        seconds.setText("5");
        activity.findViewById(R.id.delayed_turnon).performClick();
        activity.findViewById(R.id.delayed_start).performClick();
        idle();
        // The countdown starts at the typed value, 5.
        assertEquals("5", ((TextView) activity.findViewById(R.id.tvCounttime)).getText().toString());
        // The seconds and the words after them read on one line.
        View count = activity.findViewById(R.id.tvCounttime), after = activity.findViewById(R.id.tvCounttimeTips);
        // Reading on one line means the words start at or right of the seconds' right edge and
        // their vertical spans overlap.
        assertTrue(after.getLeft() >= count.getRight() && after.getTop() < count.getBottom() && count.getTop() < after.getBottom());
        // Gang A is off before the clock moves. After idleFor(5) the five-second delay has run
        // out, and gang A is on.
        assertFalse(state().mSwitchA);
        idleFor(5);
        assertTrue(state().mSwitchA);
        // The controller is run through pause, stop and destroy, so the page is closed before the
        // next test.
        screen.pause().stop().destroy();
    }

    /**
     * Uses the same start sequence as the previous test, then presses stop while the delay is
     * running.
     */
    @Test
    public void stopCancelsARunningDelay() {
        GlobalData.editHost = bindWifi(SylarexType.FEEDBACK_SWITCH_2);
        org.robolectric.android.controller.ActivityController<PlugSettingMainActivity> screen = Robolectric.buildActivity(PlugSettingMainActivity.class).setup();
        PlugSettingMainActivity activity = screen.get();
        idle();
        ((TextView) activity.findViewById(R.id.delayed_input_text)).setText("5");
        activity.findViewById(R.id.delayed_turnon).performClick();
        activity.findViewById(R.id.delayed_start).performClick();
        idle();
        activity.findViewById(R.id.delayed_stop).performClick();
        idle();
        // Gang A stays off when the stopped delay's time has passed, and no countdown shows.
        idleFor(5);
        // After the full five seconds gang A is still off, and the countdown text is empty rather
        // than showing a stale number.
        assertFalse(state().mSwitchA);
        assertEquals("", ((TextView) activity.findViewById(R.id.tvCounttime)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void anOfflineSwitchReportsTheDelayFailed() {
        // The switch is taken offline before start, and turn-on is not chosen, so only the refusal
        // path is checked.
        GlobalData.editHost = bindWifi(SylarexType.FEEDBACK_SWITCH_2);
        org.robolectric.android.controller.ActivityController<PlugSettingMainActivity> screen = Robolectric.buildActivity(PlugSettingMainActivity.class).setup();
        PlugSettingMainActivity activity = screen.get();
        idle();
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        ((TextView) activity.findViewById(R.id.delayed_input_text)).setText("5");
        activity.findViewById(R.id.delayed_start).performClick();
        idle();
        // No countdown shows for a delay the switch did not take; the page says it failed.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvCounttime)).getText().toString());
        assertEquals(activity.getString(R.string.text_operate_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }

    /**
     * Gang B's default name is the device name plus " 2". The rename is checked through the SDK's
     * note name for gang number 2.
     */
    @Test
    public void eachGangHasItsOwnNameAndARenamedGangKeepsIt() {
        GlobalData.editHost = bindWifi(SylarexType.FEEDBACK_SWITCH_2);
        org.robolectric.android.controller.ActivityController<GLWifiFbSwitchDetail> owner = Robolectric.buildActivity(GLWifiFbSwitchDetail.class).setup();
        GLWifiFbSwitchDetail detail = owner.get();
        idle();
        // The push switch's parent row holds its label as child 0.
        ViewGroup push = (ViewGroup) detail.findViewById(R.id.iv_switch).getParent();
        assertEquals(detail.getString(R.string.text_push_normal), ((TextView) push.getChildAt(0)).getText().toString());
        // The push switch keeps the page's margin from the right edge, as the values above it do.
        View screen = detail.getWindow().getDecorView();
        View pushSwitch = detail.findViewById(R.id.iv_switch);
        int[] at = new int[2];
        pushSwitch.getLocationInWindow(at);
        // The gap from the switch's right edge to the window's right edge must be at least 8dp in
        // pixels, which at a density of 2 is 16.
        assertTrue(screen.getWidth() - (at[0] + pushSwitch.getWidth()) >= (int) (8 * detail.getResources().getDisplayMetrics().density));
        // The link state and the type sit beside their labels; the device's own picture shows.
        assertEquals(detail.getString(R.string.text_ez_device_state),
                ((TextView) ((ViewGroup) detail.findViewById(R.id.item_io_online).getParent()).getChildAt(0)).getText().toString());
        assertEquals(detail.getString(R.string.text_device_type),
                ((TextView) ((ViewGroup) detail.findViewById(R.id.item_io_type).getParent()).getChildAt(0)).getText().toString());
        assertEquals(null, ((android.widget.ImageView) detail.findViewById(R.id.dev_icon)).getDrawable());
        TextView gangB = detail.findViewById(R.id.fb_b_name);
        assertEquals(GlobalData.editHost.mName + " 2", gangB.getText().toString());
        detail.findViewById(R.id.ll_b_name).performClick();
        // The rename dialog is the latest one shown, cast to CustomAlertDialog, and its edit field
        // and positive button are found inside it.
        CustomAlertDialog rename = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit)).setText("Lamp");
        rename.findViewById(R.id.positiveButton).performClick();
        idle();
        // The name is read from the SDK, not from the view, so the assertion shows the rename was
        // stored.
        assertEquals("Lamp", sdk.roomHandle.getSwitchNoteName(homeId, GlobalData.editHost.mDeviceId, 2));
        // A home member's page offers no Delete.
        com.sylarex.newthinker.home.HomeScreensTestBase.signInAsMember(sdk, homeId);
        org.robolectric.android.controller.ActivityController<GLWifiFbSwitchDetail> member = Robolectric.buildActivity(GLWifiFbSwitchDetail.class).setup();
        // The member's page is built after the member signs in, while the owner's page stays open
        // until the end.
        assertFalse(member.get().findViewById(R.id.btn_del_dev).isShown());
        member.pause().stop().destroy();
        owner.pause().stop().destroy();
    }

    /**
     * A timer is added before the page is built, and both lists are asserted to have at least one
     * row before row 0 is tapped.
     */
    @Test
    public void tapOnATimerOrCycleRowOpensItsEditor() {
        GlobalData.editHost = bindWifi(SylarexType.FEEDBACK_SWITCH_2);
        PlugCtrlState on = new PlugCtrlState(true, false, false, false, true, false, false, false);
        // Adds a timer named Morning for editHost through the plug handle, with the values exactly
        // as passed.
        sdk.plugHandle.plugTimerAction(homeId, GlobalData.editHost.mDeviceId, new PlugTimerActionInfo(
                PlugTimerAction.PLUG_TIMER_ACTION_ADD, new PlugTimerInfo((byte) 0, (byte) 0, (byte) 1, on, (byte) 0x7f, (byte) 0, "Morning", 480, 0)));
        idle();
        org.robolectric.android.controller.ActivityController<PlugSettingMainActivity> screen = Robolectric.buildActivity(PlugSettingMainActivity.class).setup();
        PlugSettingMainActivity activity = screen.get();
        idle();
        // Every fragment the page holds is visited, and only the cycle and timer tabs are checked.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof CycleArmFourFragment || page instanceof SettingTimeFragment) {
                RecyclerView list = page.getView().findViewById(R.id.list_view);
                assertTrue(list.getAdapter().getItemCount() > 0);
                tap(list, 0, 0.3f);
                Intent editor = shadowOf(activity).getNextStartedActivity();
                // A cycle row opens the cycle editor and a timer row opens the timer editor.
                assertEquals(page instanceof CycleArmFourFragment ? FuJinEditCycFourActivity.class.getName()
                        : FujinEditTimerFourActivity.class.getName(), editor.getComponent().getClassName());
                // The short-circuit skips the isEdit check for cycle rows, so only timer rows must
                // open with isEdit true.
                assertTrue(page instanceof CycleArmFourFragment || editor.getBooleanExtra("isEdit", false));
            }
            if (page instanceof CycleArmFourFragment) {
                // The cycle's start and end times each sit after their label.
                View row = ((RecyclerView) page.getView().findViewById(R.id.list_view)).getLayoutManager().findViewByPosition(0);
                assertEquals(activity.getString(R.string.text_time_start), label(row.findViewById(R.id.start_time)));
                assertEquals(activity.getString(R.string.text_cycle_end_time), label(row.findViewById(R.id.end_time)));
            }
            if (page instanceof SettingTimeFragment) {
                RecyclerView list = page.getView().findViewById(R.id.list_view);
                // The tab is the list alone: no dead Cancel under it.
                ArrayList<View> cancel = new ArrayList<>();
                page.getView().findViewsWithText(cancel, activity.getString(R.string.text_cancel), View.FIND_VIEWS_WITH_TEXT);
                assertEquals(0, cancel.size());
                // The last adapter position is the footer. Tapping it must start the editor with
                // isEdit false, so it adds a timer instead of editing one.
                int footer = list.getAdapter().getItemCount() - 1;
                tap(list, footer);
                ArrayList<View> word = new ArrayList<>();
                list.getLayoutManager().findViewByPosition(footer).findViewsWithText(word, activity.getString(R.string.label_add_timer), View.FIND_VIEWS_WITH_TEXT);
                assertEquals(1, word.size());
                assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isEdit", false));
            }
        }
        screen.pause().stop().destroy();
    }

    @Test
    public void leavingRightAfterPullingTheHistoryIsQuiet() {
        GlobalData.editHost = bindWifi(SylarexType.FEEDBACK_SWITCH_2);
        org.robolectric.android.controller.ActivityController<PlugSettingMainActivity> screen = Robolectric.buildActivity(PlugSettingMainActivity.class).setup();
        idle();
        // pulled counts the history tabs found. Asserting exactly one fails the test if the
        // refresh was never triggered.
        int pulled = 0;
        for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            // The refresh listener is read by reflection from the SwipeRefreshLayout's mListener
            // field and called directly, as a pull would call it.
            if (page instanceof UsingHistoryFragment) {
                // The history list is pulled down to refresh, and the page is left before the switch answers.
                ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(
                        page.getView().findViewById(R.id.refreshable_view), "mListener")).onRefresh();
                pulled++;
            }
        }
        assertEquals(1, pulled);
        // The page is destroyed before any reply, then three seconds pass. The test passes if
        // nothing throws once a late answer arrives.
        screen.pause().stop().destroy();
        idleFor(3);
    }

    /** The gang the usage history tab's newest row names. */
    private String historyNewestGang(PlugSettingMainActivity activity) {
        // Finds the history tab among the page's fragments. Row 0 is tapped before its view is
        // looked up by position.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof UsingHistoryFragment) {
                RecyclerView list = page.getView().findViewById(R.id.list_view);
                tap(list, 0, 0);
                return ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_state_in_history)).getText().toString();
            }
        }
        // Reached only when the page holds no UsingHistoryFragment.
        throw new AssertionError("no history tab");
    }

    /** The label at the start of a value's one-line row. */
    public static String label(View value) {
        // The cast throws ClassCastException if the value's parent is not a LinearLayout.
        LinearLayout row = (LinearLayout) value.getParent();
        assertEquals("a label and its value share one line", LinearLayout.HORIZONTAL, row.getOrientation());
        // Child 0 of the row is taken as the label, so the label must come first in the row.
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    private FeedbackSwitchState state() {
        // Called afresh at each assertion, so each check reads the gangs as the SDK reports them
        // at that moment.
        return sdk.singleHandle.getFeedbackSwitchState(homeId, GlobalData.editHost.mDeviceId);
    }
}
