package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.HomeInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.authority.AuthorityRoomChooseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.jdplay.JdPlaySpeakerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member list of a home, a member's page (remove) and the admin hand-over. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberManagerActivityTest extends HomeScreensTestBase {

    @Test
    public void adminRemovesAMemberFromItsPage() {
        String admin = signUp();
        HomeInfo home = createHome("Villa");
        String member = register();
        addMember(home, admin, member);
        FamilyMemberManagerActivity list = open(FamilyMemberManagerActivity.class);
        RecyclerView rows = list.findViewById(R.id.member_list);
        assertEquals(3, rows.getAdapter().getItemCount());   // admin, member, invite row
        // The list takes the page's room: its invite row shows under the members, the only one on the page.
        View invite = rows.getLayoutManager().findViewByPosition(2);
        assertTrue(invite != null && invite.isShown() && invite.getBottom() <= rows.getHeight());
        assertEquals(1, shownTexts(list.getWindow().getDecorView(), text(R.string.label_member_invite)));
        // A member's row: a photo placeholder, the name and the arrow to the member's page on one line, the arrow saying what it opens.
        View row = rows.getLayoutManager().findViewByPosition(1);
        assertBeside(row.findViewById(R.id.arrow_icon), member);
        assertBeside(row.findViewById(R.id.member_photo), member);
        assertTrue(row.findViewById(R.id.member_photo).getBackground() != null);
        assertEquals(text(R.string.label_member_open), row.findViewById(R.id.arrow_icon).getContentDescription());
        // The admin's row is tagged Admin; a member's row carries no tag.
        View adminTag = rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.member_authority);
        assertTrue(adminTag.isShown() && text(R.string.label_admin).contentEquals(((android.widget.TextView) adminTag).getText()));
        assertFalse(row.findViewById(R.id.member_authority).isShown());

        tapItem(rows, 1);
        assertEquals(member, GlobalData.editMember.mAccount);
        assertEquals(MemberSetActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        MemberSetActivity page = open(MemberSetActivity.class);
        // The account and whether the invitation is accepted each read beside their label.
        assertBeside(page.findViewById(R.id.text_account), text(R.string.label_account));
        assertBeside(page.findViewById(R.id.text_mvalid), text(R.string.label_invitation));
        // The remark the admin gives sits in its Remarks row.
        page.findViewById(R.id.rl_remarks).performClick();
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("Grandpa");
        confirmDialog();
        android.widget.TextView remark = page.findViewById(R.id.text_name);
        assertEquals("Grandpa", remark.getText().toString());
        assertBeside(remark, text(R.string.label_remarks));
        // The member's room access: a room open to all shows its mark chosen, an admin-only room not, and they look apart.
        sdk.roomHandle.roomSet(home.mHomeId, com.gl.ActionFullType.INSERT, new com.gl.RoomInfo(0, "Kitchen", 1, "", 0));
        sdk.roomHandle.roomSet(home.mHomeId, com.gl.ActionFullType.INSERT, new com.gl.RoomInfo(0, "Study", 2, "admin", 0));
        idle();
        page.findViewById(R.id.rl_room_authority).performClick();
        RecyclerView rooms = open(AuthorityRoomChooseActivity.class, shadowOf(page).getNextStartedActivityForResult().intent)
                .findViewById(R.id.recyclerview);
        assertTrue(JdPlaySpeakerTest.markColour(rooms.getLayoutManager().findViewByPosition(0).findViewById(R.id.selected_icon))
                != JdPlaySpeakerTest.markColour(rooms.getLayoutManager().findViewByPosition(1).findViewById(R.id.selected_icon)));
        page.findViewById(R.id.btn_del_member).performClick();
        confirmDialog();

        assertTrue(page.isFinishing());
        assertEquals(1, sdk.homeHandle.getHomeMemberList(home.mHomeId).size());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void memberSeesTheListButManagesNothing() {
        String admin = signUp();
        HomeInfo home = createHome("Villa");
        String member = register();
        addMember(home, admin, member);
        signIn(member);
        FamilyMemberManagerActivity list = open(FamilyMemberManagerActivity.class);
        RecyclerView rows = list.findViewById(R.id.member_list);

        tapItem(rows, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(View.GONE, rows.getLayoutManager().findViewByPosition(2).getVisibility());   // no invite row
    }

    @Test
    public void failedMemberChangeIsReported() {
        String admin = signUp();
        HomeInfo home = createHome("Villa");
        addMember(home, admin, register());
        open(FamilyMemberManagerActivity.class);
        // Removing an account that is no member of the home fails.
        sdk.homeHandle.homeMemberSetReq(home.mHomeId, "remove", new com.gl.MemberInfo(register(), "", "", false, 0, "", ""));
        idle();
        assertEquals(text(R.string.text_operate_fail), toast());
    }

    @Test
    public void adminHandsTheHomeToAnAcceptedMemberOnly() {
        String admin = signUp();
        HomeInfo home = createHome("Villa");
        String member = register();
        addMember(home, admin, member);
        String pending = register();
        sdk.homeHandle.homeMemberSetReq(home.mHomeId, "invite", new com.gl.MemberInfo(pending, "", "", false, 0, "", ""));
        idle();
        NewAdminChooseActivity screen = open(NewAdminChooseActivity.class);
        RecyclerView rows = screen.findViewById(R.id.member_list);
        // The admin's row says Admin beside the account; the pending member's row says Not valid beside the account.
        android.widget.TextView adminTag = rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.member_authority);
        assertEquals(text(R.string.label_admin), adminTag.getText().toString());
        assertBeside(adminTag, admin);
        assertBeside(rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.text_not_mvalid), pending);

        tapItem(rows, 0);
        assertEquals(text(R.string.text_you_are_an_administrator), toast());
        tapItem(rows, 2);
        assertEquals(text(R.string.text_you_cannot_invite_this_member), toast());
        tapItem(rows, 1);
        confirmDialog();

        assertTrue(screen.isFinishing());
        assertEquals(member, GlobalData.editHome.mAdmin);
        assertFalse(sdk.homeHandle.getHomeAdminIsMe(home.mHomeId));
    }

    @Test
    public void takingARoomFromAMemberKeepsAnAccountEndingInTheSameName() {
        String admin = signUp();
        HomeInfo home = createHome("Villa");
        String member = register();
        addMember(home, admin, member);
        // Another member's account ends in the first one's ("tu1@example.com", "u1@example.com"); both may enter the kitchen.
        String longer = "t" + member;
        sdk.userHandle.userRegister(new com.gl.RegisterInfo(com.gl.RegisterType.EMAIL, longer, "secret1", 0, com.gl.LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        addMember(home, admin, longer);
        sdk.roomHandle.roomSet(home.mHomeId, com.gl.ActionFullType.INSERT, new com.gl.RoomInfo(0, "Kitchen", 1, longer + "," + member + ",", 0));
        idle();
        RecyclerView rooms = open(AuthorityRoomChooseActivity.class,
                new android.content.Intent(app, AuthorityRoomChooseActivity.class).putExtra("mAccount", member)).findViewById(R.id.recyclerview);
        tapItem(rooms, 0);
        // The kitchen is taken from the first member only.
        assertEquals(longer + ",", sdk.roomHandle.getRoomList(home.mHomeId).get(0).mMembers);
    }
}
