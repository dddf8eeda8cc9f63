package com.sylarex.newthinker.slave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** A scene-panel key is set to all-on, cleared, or led on to the road list; an unanswered request stays open. */
@RunWith(RobolectricTestRunner.class)
public class SetMacroKeyChooseAtyTest extends SlaveSimTestBase {
    private DeviceInfo panel;
    private DeviceInfo hub;

    @Before
    public void panelOnHub() {
        hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000005", "Hub");
        panel = addSlave(hub, SlaveType.MACRO_KEY_4, "Panel");
        GlobalData.editHost = panel;
    }

    private SetMacroKeyChooseAty openKey(int road) {
        return open(SetMacroKeyChooseAty.class, new Intent(context, SetMacroKeyChooseAty.class).putExtra("road", road));
    }

    @SuppressWarnings("unchecked")
    private List<MacroPanelInfo> panelKeys() {
        sdk.slaveHandle.thinkerMacroPanelCheckReq(home.mHomeId, panel.mDeviceId);
        idle();
        return (List<MacroPanelInfo>) GlobalData.panelInfoList;
    }

    private static boolean allClean(List<MacroPanelInfo> keys) {
        for (MacroPanelInfo key : keys) {
            if (key.mType != MacroPanelType.CLEAN) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void keySetToAllOnThenCleared() throws Exception {
        SetMacroKeyChooseAty activity = openKey(1);
        // A choice's row reads across: the picture that the code sets, shown, beside its word.
        android.view.View choice = ((RecyclerView) activity.findViewById(R.id.listview)).getChildAt(0);
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(choice.findViewById(R.id.icon),
                ((android.widget.TextView) choice.findViewById(R.id.name)).getText().toString());
        SwitchNotifyRoadSetActivityTest.assertPictureShows(choice.findViewById(R.id.icon));
        tapRow(activity.findViewById(R.id.listview), 0);
        idle();
        assertTrue(activity.isFinishing());
        // The hub answers all four keys in key order.
        List<MacroPanelInfo> keys = panelKeys();
        assertEquals(4, keys.size());
        assertEquals(2, keys.get(1).mRoad);
        assertEquals(MacroPanelType.ALL_ON, keys.get(1).mType);
        assertEquals(MacroPanelType.CLEAN, keys.get(0).mType);

        activity = openKey(1);
        clickTitleRight(activity.findViewById(R.id.title));
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(allClean(panelKeys()));
    }

    @Test
    public void unansweredRequestKeepsThePageAndRoadListGetsTheKey() {
        SetMacroKeyChooseAty activity = openKey(0);
        RecyclerView list = activity.findViewById(R.id.listview);
        sdk.api.networkStop();
        tapRow(list, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        sdk.api.networkContinue();
        assertFalse(activity.isFinishing());
        assertTrue(allClean(panelKeys()));
        // An offline panel takes no setting: the request times out and the key stays unset.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, panel.mDeviceId, false);
        tapRow(list, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, panel.mDeviceId, true);
        assertTrue(allClean(panelKeys()));

        tapRow(list, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Fb1ListAty.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("road", 0));

        // The road list's switch leads to its gangs: each gang's row reads across (picture, name,
        // state on one line), the gang's picture that the code sets shown.
        addSlave(hub, SlaveType.FB1_2, "Hall");
        Fb1ListAty switches = open(Fb1ListAty.class, next);
        // A switch's row carries no member's tag (the row's layout is the member list's).
        assertFalse(((RecyclerView) switches.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.member_authority).isShown());
        tapRow(switches.findViewById(R.id.listview), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 0);
        idle();
        PanelFb1ActionAty gangs = open(PanelFb1ActionAty.class, shadowOf(switches).getNextStartedActivity());
        android.view.View row = ((RecyclerView) gangs.findViewById(R.id.dev_list)).getChildAt(0);
        android.view.View picture = row.findViewById(R.id.item_icon);
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(row.findViewById(R.id.fb_state), "Hall 1");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(picture, "Hall 1");
        SwitchNotifyRoadSetActivityTest.assertPictureShows(picture);
        // The switch's other choice, negation, lists the gangs the same way, each with its check box.
        tapRow(switches.findViewById(R.id.listview), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 1);
        idle();
        PanelFb1NegationStateAty negation = open(PanelFb1NegationStateAty.class, shadowOf(switches).getNextStartedActivity());
        row = ((RecyclerView) negation.findViewById(R.id.list)).getChildAt(0);
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(row.findViewById(R.id.icon), "Hall 1");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(row.findViewById(R.id.selected_icon), "Hall 1");
        SwitchNotifyRoadSetActivityTest.assertPictureShows(row.findViewById(R.id.icon));
        // The tip below the gangs is no gang: a tap on it leaves the choice as it was.
        tapRow(negation.findViewById(R.id.list), 2);
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.selected_icon)).isChecked());
    }
}
