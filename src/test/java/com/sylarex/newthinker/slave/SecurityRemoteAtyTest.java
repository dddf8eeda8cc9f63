package com.sylarex.newthinker.slave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.SlaveType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.SecurityTestBase;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The key fob's keys in key order; its safe-mode switch is set on the hub and swaps the key list for the icon; unanswered, it turns back. */
@RunWith(RobolectricTestRunner.class)
public class SecurityRemoteAtyTest extends SecurityTestBase {

    private org.robolectric.android.controller.ActivityController<SecurityRemoteAty> page;
    private SecurityRemoteAty activity;
    private CompoundButton safe;

    @Before
    public void open() {
        GlobalData.editHost = addSlave(SlaveType.SECURITY_RC.ordinal());
        // The device router (the home's quick button) picks the key fob's page by its type number.
        Activity caller = Robolectric.setupActivity(Activity.class);
        DeviceUtils.openDeviceDetail(caller, false);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(SecurityRemoteAty.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(SecurityRemoteAty.class, started).setup();
        activity = page.get();
        idle();
        safe = activity.findViewById(R.id.pannl_swicht_btn);
    }

    /** The page is closed, or it would go on receiving the next tests' answers; so is the error popup an offline fob raised. */
    @org.junit.After
    public void close() {
        page.pause().stop().destroy();
        GlobalData.devErrorDialogShow = false;
    }

    @Test
    public void safeModeSwitchSetsTheRemote() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pannel_info).getVisibility());
        // Room, hub and name each read on their label's line.
        MediaTestBase.assertOnLabelLine(activity, R.string.text_room, activity.findViewById(R.id.room_name));
        MediaTestBase.assertOnLabelLine(activity, R.string.thinker, activity.findViewById(R.id.host_name));
        MediaTestBase.assertOnLabelLine(activity, R.string.text_dev_name, activity.findViewById(R.id.dev_name));

        safe.performClick();
        confirmLatestDialog();
        idle();
        assertTrue(sdk.slaveHandle.getSlaveState(homeId, GlobalData.editHost.mDeviceId).mSafeRCMode);
        assertTrue(safe.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_remote_icon).getVisibility());
        // In the keys' place the page says what they now do.
        java.util.ArrayList<View> said = new java.util.ArrayList<>();
        activity.findViewById(R.id.ll_remote_icon).findViewsWithText(said, activity.getString(R.string.label_keys_set_security), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the safe mode shows nothing", !said.isEmpty() && said.get(0).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.pannel_info).getVisibility());
    }

    @Test
    public void switchTurnedOffStaysOff() {
        safe.performClick();
        confirmLatestDialog();
        idle();
        // Turned off again (no confirmation asked), the switch reads off while the fob answers, and after.
        safe.performClick();
        assertFalse(safe.isChecked());
        idle();
        assertFalse(sdk.slaveHandle.getSlaveState(homeId, GlobalData.editHost.mDeviceId).mSafeRCMode);
        assertFalse(safe.isChecked());
    }

    @Test
    public void memberSeesNoDelete() {
        com.sylarex.newthinker.home.HomeScreensTestBase.signInAsMember(sdk, homeId);
        Activity caller = Robolectric.setupActivity(Activity.class);
        DeviceUtils.openDeviceDetail(caller, false);
        org.robolectric.android.controller.ActivityController<SecurityRemoteAty> page =
                Robolectric.buildActivity(SecurityRemoteAty.class, shadowOf(caller).getNextStartedActivity()).setup();
        assertFalse(page.get().findViewById(R.id.btn_del_dev).isShown());
        page.pause().stop().destroy();
    }

    @Test
    public void keysShowInKeyOrderAndACleanedKeyShowsUnset() {
        int fob = GlobalData.editHost.mDeviceId;
        sdk.slaveHandle.thinkerMacroPanelSetReq(homeId, fob, new MacroPanelInfo(3, MacroPanelType.ALL_ON, 0, ""));
        idle();
        sdk.slaveHandle.thinkerMacroPanelSetReq(homeId, fob, new MacroPanelInfo(1, MacroPanelType.ALL_OFF, 0, ""));
        idle();
        String[] actions = activity.getResources().getStringArray(R.array.text_set_macrokey_list);
        String unset = activity.getString(R.string.text_no_set);
        assertEquals(actions[1], keyAction(0));
        assertEquals(unset, keyAction(1));
        assertEquals(actions[0], keyAction(2));

        sdk.slaveHandle.thinkerMacroPanelSetReq(homeId, fob, new MacroPanelInfo(3, MacroPanelType.CLEAN, 0, ""));
        idle();
        assertEquals(actions[1], keyAction(0));
        assertEquals(unset, keyAction(2));
    }

    private String keyAction(int row) {
        RecyclerView keys = activity.findViewById(R.id.pannel_info);
        keys.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        keys.layout(0, 0, 1080, 1920);
        return ((TextView) keys.getLayoutManager().findViewByPosition(row).findViewById(R.id.key_action)).getText().toString();
    }

    @Test
    public void unansweredRequestTurnsTheSwitchBack() {
        sdk.api.networkStop();
        safe.performClick();
        confirmLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(safe.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pannel_info).getVisibility());
        sdk.api.networkContinue();
        assertFalse(sdk.slaveHandle.getSlaveState(homeId, GlobalData.editHost.mDeviceId).mSafeRCMode);
        // An offline key fob takes no setting: the page reports the failure and the fob stays as it was.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        idle();
        assertSwitchOnRefused();
        // The key list shows again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pannel_info).getVisibility());
        // Online itself but behind an offline hub, it takes none either: the switch goes back off.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, true);
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        idle();
        assertSwitchOnRefused();
    }

    /** Turning the switch on is refused: the fob keeps its mode off and the switch goes back off. */
    private void assertSwitchOnRefused() {
        safe.performClick();
        confirmLatestDialog();
        idle();
        assertFalse(sdk.slaveHandle.getSlaveState(homeId, GlobalData.editHost.mDeviceId).mSafeRCMode);
        assertFalse(safe.isChecked());
    }
}
