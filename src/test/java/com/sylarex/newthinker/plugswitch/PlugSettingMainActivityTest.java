package com.sylarex.newthinker.plugswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gl.FeedbackSwitchState;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 63: a 2-gang feedback switch toggles gang B from its page, and the delay tab turns gang A on later. */
@RunWith(RobolectricTestRunner.class)
public class PlugSettingMainActivityTest extends TremoteBase {

    @Test
    public void gangButtonAndDelayedStart() {
        GlobalData.editHost = bindWifi(SylarexType.FEEDBACK_SWITCH_2);
        PlugSettingMainActivity activity = Robolectric.buildActivity(PlugSettingMainActivity.class).setup().get();
        idle();
        ViewGroup gangs = activity.findViewById(R.id.ll_gangs);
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

        ((TextView) activity.findViewById(R.id.delayed_input_text)).setText("5");
        activity.findViewById(R.id.delayed_turnon).performClick();
        activity.findViewById(R.id.delayed_start).performClick();
        idle();
        assertEquals("5", ((TextView) activity.findViewById(R.id.tvCounttime)).getText().toString());
        assertFalse(state().mSwitchA);
        idleFor(5);
        assertTrue(state().mSwitchA);
    }

    private FeedbackSwitchState state() {
        return sdk.singleHandle.getFeedbackSwitchState(homeId, GlobalData.editHost.mDeviceId);
    }
}
