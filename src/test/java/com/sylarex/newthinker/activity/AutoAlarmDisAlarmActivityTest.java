package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.AutoRuleInfo;
import com.gl.SecurityModeType;
import com.queeclink.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rule list comes from the hub, and its footer opens the add-rule screen. */
@RunWith(RobolectricTestRunner.class)
public class AutoAlarmDisAlarmActivityTest extends SecurityTestBase {

    @Test
    public void listsTheHubsRulesAndAddsOne() {
        ArrayList<AutoRuleInfo> rules = twoRules();
        AutoAlarmDisAlarmActivity activity = openWith(rules);
        RecyclerView list = laidOutList(activity);
        assertEquals(rules.size() + 1, list.getAdapter().getItemCount());
        // A rule's mode picture, which the list sets as its icon's background, is not covered.
        android.widget.ImageView icon = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.security_icon);
        org.junit.Assert.assertNull(icon.getDrawable());
        org.junit.Assert.assertNotNull(icon.getBackground());
        // The rule reads across: its mode picture, then its name, and Delete at the end of that line.
        String mode = activity.getString(R.string.text_go_out_alarm);
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(icon, mode);
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_del), mode);
        list.findViewById(R.id.ll_footer_add).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddSecurityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("addSecurity", false));
    }

    @Test
    public void failedDeleteKeepsTheRuleATapEdits() {
        ArrayList<AutoRuleInfo> rules = twoRules();
        AutoAlarmDisAlarmActivity activity = openWith(rules);
        RecyclerView list = laidOutList(activity);

        // The first rule's delete goes out with no network: no answer comes, the wait times out.
        sdk.api.networkStop();
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_del).performClick();
        confirmLatestDialog();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        sdk.api.networkContinue();

        // Both rules are still listed, and a tap on the second edits the second.
        assertEquals(rules.size() + 1, list.getAdapter().getItemCount());
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("edPosition", -1));
        assertEquals(22 * 60, com.sylarex.newthinker.data.GlobalData.editRuleInfo.mTime);
    }

    @Test
    public void hubsFailureReplyLeavesTheRulesListed() {
        ArrayList<AutoRuleInfo> rules = new ArrayList<>();
        rules.add(new AutoRuleInfo(8 * 60, (byte) 0x1F, SecurityModeType.LEAVE));
        AutoAlarmDisAlarmActivity activity = openWith(rules);
        // The hub answers a rule request with a failure (it is offline), as the SDK reports it.
        new app.sdk.callback.SecurityEventForwarder(activity.getApplicationContext()).securityAutoRuleResp(
                com.gl.StateType.OFFLINE_ERROR, com.gl.ActionType.SET, homeId, rules);
        idle();
        assertEquals(rules.size() + 1, ((RecyclerView) activity.findViewById(R.id.sevurity_list)).getAdapter().getItemCount());
    }

    private static ArrayList<AutoRuleInfo> twoRules() {
        ArrayList<AutoRuleInfo> rules = new ArrayList<>();
        rules.add(new AutoRuleInfo(8 * 60, (byte) 0x1F, SecurityModeType.LEAVE));
        rules.add(new AutoRuleInfo(22 * 60, (byte) 0x7F, SecurityModeType.NIGHT));
        return rules;
    }

    /** Gives the hub these rules, then opens the screen, which asks for them. */
    private AutoAlarmDisAlarmActivity openWith(ArrayList<AutoRuleInfo> rules) {
        sdk.securityHandle.securityAutoRuleSetReq(homeId, rules);
        idle();
        AutoAlarmDisAlarmActivity activity = Robolectric.buildActivity(AutoAlarmDisAlarmActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The rule list measured and laid out at the default screen size, so its rows exist. */
    private static RecyclerView laidOutList(AutoAlarmDisAlarmActivity activity) {
        RecyclerView list = activity.findViewById(R.id.sevurity_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
