package com.sylarex.newthinker.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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

/** Job 62 (timers): a new plug timer is saved to the socket and listed; name and capacity rules. */
@RunWith(RobolectricTestRunner.class)
public class PlugTimerTest extends TremoteBase {

    @Test
    public void newTimerIsSavedAndListed() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        Robolectric.buildActivity(PlugSettingTimeActivity.class).setup();
        idle();
        assertEquals(0, GlobalData.timerList.size());

        EditTimerFourActivity edit = Robolectric.buildActivity(EditTimerFourActivity.class).setup().get();
        save(edit, "Morning");
        assertEquals(edit.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The list page asks the socket again and shows the new timer.
        assertEquals(1, GlobalData.timerList.size());
        PlugTimerInfo timer = GlobalData.timerList.get(0);
        assertEquals("Morning", timer.mTimerName);
        assertTrue(timer.mTimerState.mPlugCtrlOne && timer.mTimerState.mPlugOneState);
    }

    @Test
    public void nameMustBeGivenWithinLimitAndAFullSocketRefuses() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        PlugCtrlState on = new PlugCtrlState(true, false, false, false, true, false, false, false);
        for (int i = 0; i < 16; i++) {
            sdk.plugHandle.plugTimerAction(homeId, GlobalData.editHost.mDeviceId, new PlugTimerActionInfo(
                    PlugTimerAction.PLUG_TIMER_ACTION_ADD, new PlugTimerInfo((byte) 0, (byte) 0, (byte) 1, on, (byte) 0,
                    (byte) 0, "t" + i, 60, 0)));
        }
        idle();
        EditTimerFourActivity edit = Robolectric.buildActivity(EditTimerFourActivity.class).setup().get();
        save(edit, " ");
        assertEquals(edit.getString(R.string.dialog_input_name_error), ShadowToast.getTextOfLatestToast());
        save(edit, "A timer name over 24 bytes");
        assertEquals(edit.getString(R.string.text_number_limit), ShadowToast.getTextOfLatestToast());

        save(edit, "One more");
        assertEquals(edit.getString(R.string.text_timer_full), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    private void save(EditTimerFourActivity edit, String name) {
        ((EditText) edit.findViewById(R.id.timer_name)).setText(name);
        ((android.view.View) ReflectionHelpers.getField(edit.findViewById(R.id.title), "rightText")).performClick();
        idle();
    }
}
