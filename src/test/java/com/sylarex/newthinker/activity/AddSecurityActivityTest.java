/*
 * Exercises the screen that adds or edits a security auto rule against the simulated hub from
 * SecurityTestBase. Each test opens the screen, presses the toolbar's right key to save, runs the
 * looper so hub replies arrive, and then reads the hub's rules back. A good save closes the screen
 * and stores the rule. A refused save leaves the screen open with a dialog or toast and the hub's
 * list unchanged. Rule times are minutes after midnight and days are a bit mask, so 30 is 00:30
 * and 0x7F sets all seven day bits.
 */
package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.gl.AutoRuleInfo;
import com.gl.SecurityModeType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Saving a new auto rule, and the checks that stop a save. */
@RunWith(RobolectricTestRunner.class)
public class AddSecurityActivityTest extends SecurityTestBase {

    /**
     * Opens the screen through its full lifecycle with no extras, so every pick keeps its default,
     * then presses save. The idle call lets the hub's reply be handled before the caller checks
     * the outcome.
     */
    private AddSecurityActivity save() {
        AddSecurityActivity activity = Robolectric.buildActivity(AddSecurityActivity.class).setup().get();
        ((CommonToolbar) activity.findViewById(R.id.security_title)).getRightBtn().performClick();
        idle();
        return activity;
    }

    /**
     * Asks the hub for the home's rules and copies the list GlobalData.autoRuleInfoList holds
     * after the reply. A later request that refills that list then cannot change a result already
     * taken.
     */
    private ArrayList<AutoRuleInfo> hubRules() {
        sdk.securityHandle.securityAutoRuleGetReq(homeId);
        idle();
        return new ArrayList<AutoRuleInfo>(GlobalData.autoRuleInfoList);
    }

    @Test
    public void newRuleIsSentToTheHubAndTheScreenCloses() {
        AddSecurityActivity activity = save();
        // The picks read beside their labels: time and days by Time set, the mode by Security mode.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(activity.findViewById(R.id.text_time), activity.getString(R.string.label_time_set));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(activity.findViewById(R.id.text_week), activity.getString(R.string.label_time_set));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(activity.findViewById(R.id.text_security_type), activity.getString(R.string.text_security_choose));
        // The time row's picker puts hour and minute side by side, so its last day, Saturday, stands whole on the screen.
        activity.findViewById(R.id.rl_time_set).performClick();
        // Builds the time picker from the intent the row click queued and takes it through setup
        // so its views are laid out before being measured.
        org.robolectric.android.controller.ActivityController<SecurityTimeSetActivity> picker = Robolectric.buildActivity(
                SecurityTimeSetActivity.class, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        com.sylarex.newthinker.scene.SceneConditionTest.assertWholeInWindow(picker.get().findViewById(R.id.cb_satuarday));
        picker.pause().stop().destroy();
        // The mode chooser's four pictures tell the modes apart.
        activity.findViewById(R.id.rl_security_choose).performClick();
        org.robolectric.android.controller.ActivityController<SecurityTypeChooseActivity> modes = Robolectric.buildActivity(
                SecurityTypeChooseActivity.class, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup();
        androidx.recyclerview.widget.RecyclerView list = modes.get().findViewById(R.id.list_view);
        // Compares each of the four icons' main colours with every earlier one, six pairs in all,
        // so any two alike fail the test.
        int[] seen = new int[4];
        for (int i = 0; i < 4; i++) {
            seen[i] = com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(list.getLayoutManager().findViewByPosition(i).findViewById(R.id.item_icon));
            for (int j = 0; j < i; j++) {
                assertTrue(com.sylarex.newthinker.scene.SceneConditionTest.apart(seen[i], seen[j]));
            }
        }
        modes.pause().stop().destroy();
        // The save inside save() already ran before the pickers were opened, so the rule screen
        // must be finishing by now.
        assertTrue(activity.isFinishing());
        ArrayList<AutoRuleInfo> rules = hubRules();
        assertEquals(1, rules.size());
        // The defaults: 00:30 every day, leave mode.
        assertEquals(30, rules.get(0).mTime);
        assertEquals(0x7F, rules.get(0).mWeek);
        assertEquals(SecurityModeType.LEAVE, rules.get(0).mMode);
    }

    @Test
    public void ruleAtTheSameTimeOnASharedDayIsRefused() {
        ArrayList<AutoRuleInfo> rules = new ArrayList<>();
        // An existing night rule at 00:30 on the single day of bit 0x01. The new rule's defaults,
        // 00:30 on every day, overlap it on that day.
        rules.add(new AutoRuleInfo(30, (byte) 0x01, SecurityModeType.NIGHT));
        sdk.securityHandle.securityAutoRuleSetReq(homeId, rules);
        idle();
        // Fills the shared rule list before the screen opens, so the existing rule is there when
        // the new one is checked against it.
        hubRules();

        AddSecurityActivity activity = save();
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        // The hub still holds only the first rule.
        assertEquals(1, hubRules().size());
    }

    @Test
    public void editedRuleMovedOntoAnotherRulesTimeIsRefused() {
        ArrayList<AutoRuleInfo> rules = new ArrayList<>();
        rules.add(new AutoRuleInfo(30, (byte) 0x01, SecurityModeType.NIGHT));
        rules.add(new AutoRuleInfo(60, (byte) 0x01, SecurityModeType.HOME));
        sdk.securityHandle.securityAutoRuleSetReq(homeId, rules);
        idle();
        // The rule being edited is the 01:00 one taken from the hub's list, and the edPosition
        // extra of 1 gives its index.
        GlobalData.editRuleInfo = hubRules().get(1);
        ActivityController<AddSecurityActivity> controller = Robolectric.buildActivity(AddSecurityActivity.class,
                new Intent().putExtra("edPosition", 1)).setup();
        AddSecurityActivity activity = controller.get();
        // The second rule is moved from 01:00 to 00:30 on the same day as the first.
        activity.findViewById(R.id.rl_time_set).performClick();
        Bundle picked = new Bundle();
        picked.putInt("time", 30);
        picked.putByte("week", (byte) 0x01);
        // Delivers the time picker's reply directly: result code 4 with time 30 and week 0x01,
        // which moves the edited rule onto the first rule's slot.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 4, new Intent().putExtras(picked));
        ((CommonToolbar) activity.findViewById(R.id.security_title)).getRightBtn().performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        // The refused edit leaves the second rule at 01:00 on the hub.
        assertEquals(60, hubRules().get(1).mTime);
        controller.pause().stop().destroy();
    }

    @Test
    public void noControlCenterNoSave() {
        // With no control center the save stops before anything is sent, which the toast and the
        // empty rule list both show.
        GlobalData.controlCenter = null;
        AddSecurityActivity activity = save();
        assertFalse(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_need_control_center),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, hubRules().size());
    }
}
