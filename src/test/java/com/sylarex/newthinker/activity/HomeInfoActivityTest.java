package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home settings: rename, delete by the admin, leave by a member; the home list that follows. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoActivityTest extends HomeScreensTestBase {

    @Test
    public void adminRenamesTheHome() {
        signUp();
        HomeInfo home = createHome("Villa");
        HomeInfoActivity screen = open(HomeInfoActivity.class);
        // Each value in its label's row: the name, the role and its arrow, the background.
        assertBeside(screen.findViewById(R.id.text_home_name), text(R.string.label_name_manager));
        assertBeside(screen.findViewById(R.id.text_authority), text(R.string.label_authority));
        assertBeside(screen.findViewById(R.id.text_authority_arrow), text(R.string.label_authority));
        assertBeside(screen.findViewById(R.id.photo), text(R.string.label_background_manager));

        screen.findViewById(R.id.rl_name_manager).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("Loft");
        confirmDialog();

        assertEquals("Loft", sdk.homeHandle.getHomeList().get(0).mName);
        assertEquals("Loft", ((TextView) screen.findViewById(R.id.text_home_name)).getText().toString());
        assertEquals(text(R.string.text_operate_success), toast());
        // Without a hub there is no control center to pick.
        screen.findViewById(R.id.rl_control_center).performClick();
        assertEquals(text(R.string.text_no_thinker_tip), toast());
        // An offline hub is not taken as the control centre: the page says the change failed.
        DeviceInfo hub = addDevice(home, DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), 0, "Hub");
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, hub.mDeviceId, false);
        screen.findViewById(R.id.rl_control_center).performClick();
        HomeControlSetActivity centre = open(HomeControlSetActivity.class, shadowOf(screen).getNextStartedActivity());
        tapItem(centre.findViewById(R.id.host_list), 1);
        // The admin's list ends with the button that adds a control center: it opens the set-up tip.
        centre.findViewById(R.id.add_control_center_btn).performClick();
        assertEquals(com.sylarex.newthinker.config.HomeNoThinkerConfigtip.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        toolbarRight(centre.findViewById(R.id.title_bar));
        assertEquals(text(R.string.text_operate_fail), toast());
    }

    @Test
    public void deletedHomeLeavesTheHomeList() {
        signUp();
        createHome("Villa");
        createHome("Cabin");
        GlobalData.homeInfoList = sdk.homeHandle.getHomeList();
        MainActivity main = open(MainActivity.class);
        HomeManagerActivity manager = open(HomeManagerActivity.class);
        RecyclerView homes = manager.findViewById(R.id.home_list);
        tapItem(homes, 1);
        assertEquals("Cabin", GlobalData.editHome.mName);

        HomeInfoActivity screen = open(HomeInfoActivity.class);
        toolbarRight(screen.findViewById(R.id.title));
        confirmDialog();

        assertTrue(screen.isFinishing());
        assertEquals(1, sdk.homeHandle.getHomeList().size());
        assertEquals(2, homes.getAdapter().getItemCount());   // one home and the footer
        // The last home goes too: the home tab's bar, and the old name in it, leave with it.
        tapItem(homes, 0);
        toolbarRight(open(HomeInfoActivity.class).findViewById(R.id.title));
        confirmDialog();
        assertEquals(0, shownTexts(main.getWindow().getDecorView(), "Villa"));
    }

    @Test
    public void memberMayNotEditButLeavesTheHome() {
        String admin = signUp();
        HomeInfo home = createHome("Villa");
        String member = register();
        addMember(home, admin, member);
        signIn(member);
        GlobalData.editHome = sdk.homeHandle.getHomeList().get(0);
        HomeInfoActivity screen = open(HomeInfoActivity.class);

        screen.findViewById(R.id.rl_name_manager).performClick();
        assertEquals(text(R.string.text_no_authority), toast());
        toolbarRight(screen.findViewById(R.id.title));
        confirmDialog();

        assertTrue(screen.isFinishing());
        assertTrue(sdk.homeHandle.getHomeList().isEmpty());
        signIn(admin);
        assertFalse(sdk.homeHandle.getHomeList().isEmpty());
    }

    @Test
    public void renameAfterHandingOverTheAdminRoleFails() {
        String admin = signUp();
        HomeInfo home = createHome("Villa");
        addMember(home, admin, register());
        HomeInfoActivity screen = open(HomeInfoActivity.class);
        screen.findViewById(R.id.rl_authority).performClick();
        NewAdminChooseActivity choose = open(NewAdminChooseActivity.class, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
        tapItem(choose.findViewById(R.id.member_list), 1);
        confirmDialog();
        assertFalse(sdk.homeHandle.getHomeAdminIsMe(home.mHomeId));
        // The page read the role once and still offers Rename; the refusal ends the wait with a failure.
        screen.findViewById(R.id.rl_name_manager).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("Loft");
        confirmDialog();
        assertEquals(text(R.string.text_operate_fail), toast());
    }

    @Test
    public void refusedAdminHandoverClosesTheWait() {
        String admin = signUp();
        HomeInfo home = createHome("Villa");
        String first = register();
        addMember(home, admin, first);
        addMember(home, admin, register());
        // The role went to the first member elsewhere; handing it to the second is refused.
        sdk.homeHandle.homeSetReq(com.gl.ActionFullType.UPDATE, new HomeInfo(home.mHomeId, home.mName, home.mImgId, first, ""));
        idle();
        NewAdminChooseActivity choose = open(NewAdminChooseActivity.class);
        tapItem(choose.findViewById(R.id.member_list), 2);
        confirmDialog();
        assertEquals(text(R.string.text_operate_fail), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
