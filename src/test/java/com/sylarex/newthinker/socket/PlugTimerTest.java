/*
 * Tests the plug's timer and delay pages for a plug bound by TremoteBase, with GlobalData.editHost
 * set to that plug. Timers are added either by saving EditTimerFourActivity through the save
 * helper at the end, or directly with sdk.plugHandle.plugTimerAction, and GlobalData.timerList is
 * read after the list page loads. SimApi takes the plug offline to show that a timer or a delay is
 * refused and that the page says text_operate_fail.
 */
package com.sylarex.newthinker.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.PlugCtrlState;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Timers and the delay: a new plug timer is saved to the socket and listed; name and capacity rules; a refused delay says so. */
@RunWith(RobolectricTestRunner.class)
public class PlugTimerTest extends TremoteBase {

    @Test
    public void newTimerIsSavedAndListed() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        // Building the list page and idling lets it read the socket's timers, and a newly bound
        // plug has none.
        Robolectric.buildActivity(PlugSettingTimeActivity.class).setup();
        idle();
        assertEquals(0, GlobalData.timerList.size());

        EditTimerFourActivity edit = Robolectric.buildActivity(EditTimerFourActivity.class).setup().get();
        // An offline socket takes no timer: the page says it failed.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        // The editor is built while the plug is online, and the plug goes offline only before this
        // save.
        save(edit, "Morning");
        assertEquals(edit.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, true);
        // The name sits beside its label, as the time and repeat rows do.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(edit.findViewById(R.id.timer_name), edit.getString(R.string.label_timer_name));
        // The same editor is saved again with the same name once the plug is back online. Only
        // this save succeeds and finishes the page.
        save(edit, "Morning");
        assertEquals(edit.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The list page asks the socket again and shows the new timer.
        assertEquals(1, GlobalData.timerList.size());
        PlugTimerInfo timer = GlobalData.timerList.get(0);
        assertEquals("Morning", timer.mTimerName);
        // With only its name set, the editor saves plug one as controlled and on.
        assertTrue(timer.mTimerState.mPlugCtrlOne && timer.mTimerState.mPlugOneState);
    }

    @Test
    public void nameMustBeGivenWithinLimitAndAFullSocketRefuses() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        PlugCtrlState on = new PlugCtrlState(true, false, false, false, true, false, false, false);
        // Sixteen timers, named t0 to t15, are added straight through the SDK. The editor's later
        // valid save is then refused with text_timer_full, and the page stays open.
        for (int i = 0; i < 16; i++) {
            sdk.plugHandle.plugTimerAction(homeId, GlobalData.editHost.mDeviceId, new PlugTimerActionInfo(
                    PlugTimerAction.PLUG_TIMER_ACTION_ADD, new PlugTimerInfo((byte) 0, (byte) 0, (byte) 1, on, (byte) 0,
                    (byte) 0, "t" + i, 60, 0)));
        }
        idle();
        EditTimerFourActivity edit = Robolectric.buildActivity(EditTimerFourActivity.class).setup().get();
        // A name of one space counts as no name.
        save(edit, " ");
        assertEquals(edit.getString(R.string.dialog_input_name_error), ShadowToast.getTextOfLatestToast());
        // This name is 26 ASCII characters, so 26 bytes in UTF-8. It is answered with
        // text_number_limit rather than text_timer_full, so the length check comes before the
        // capacity check.
        save(edit, "A timer name over 24 bytes");
        assertEquals(edit.getString(R.string.text_number_limit), ShadowToast.getTextOfLatestToast());

        save(edit, "One more");
        assertEquals(edit.getString(R.string.text_timer_full), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void timerRowReadsTimeAndStateAndOpensItsEditorAndTheAddRowANewOne() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        PlugCtrlState on = new PlugCtrlState(true, false, false, false, true, false, false, false);
        sdk.plugHandle.plugTimerAction(homeId, GlobalData.editHost.mDeviceId, new PlugTimerActionInfo(
                PlugTimerAction.PLUG_TIMER_ACTION_ADD, new PlugTimerInfo((byte) 0, (byte) 0, (byte) 1, on, (byte) 0x7f,
                (byte) 0, "Morning", 7 * 60 + 30, 0)));
        idle();
        PlugSettingTimeActivity list = Robolectric.buildActivity(PlugSettingTimeActivity.class).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.timer_list);
        // Tapping the timer's row starts its editor with isEdit true.
        tap(rows, 0, 0.3f);
        // The row reads the time, a space, and action_on for this timer's on state.
        assertEquals("07:30 " + list.getString(R.string.action_on),
                ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_timer)).getText().toString());
        assertTrue(shadowOf(list).getNextStartedActivity().getBooleanExtra("isEdit", false));

        // Row 1, after the single timer, is the add row, found by its label_add_timer text. It
        // starts EditTimerFourActivity with isEdit false or absent.
        tap(rows, 1);
        ArrayList<View> add = new ArrayList<>();
        rows.getLayoutManager().findViewByPosition(1).findViewsWithText(add, list.getString(R.string.label_add_timer), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, add.size());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EditTimerFourActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isEdit", false));
    }

    @Test
    public void aDelayAnOfflineSocketRefusesSaysItFailed() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        org.robolectric.android.controller.ActivityController<PlugCtrlMainActivity> main = Robolectric.buildActivity(PlugCtrlMainActivity.class).setup();
        // Grid tile 0 of the main page starts the delay page, which is built from that started
        // intent.
        tap(main.get().findViewById(R.id.gridview), 0);
        org.robolectric.android.controller.ActivityController<PlugTimeDelayActivity> delay =
                Robolectric.buildActivity(PlugTimeDelayActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // The socket drops off the network before Start: it takes no delay, and the page says so.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        // Start is pressed after the plug went offline, and idle() lets the refusal arrive before
        // the toast is read.
        delay.get().findViewById(R.id.btn_delay_start).performClick();
        idle();
        assertEquals(delay.get().getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, true);
        // Both activities this test built are ended, the delay page first.
        delay.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /**
     * Sets the name, then clicks the title bar's right text, reached by reflection on its
     * rightText field. It then idles, so the caller can check the save's toast and whether the
     * page finished.
     */
    private void save(EditTimerFourActivity edit, String name) {
        ((EditText) edit.findViewById(R.id.timer_name)).setText(name);
        ((android.view.View) ReflectionHelpers.getField(edit.findViewById(R.id.title), "rightText")).performClick();
        idle();
    }
}
