/*
 * Robolectric tests for the invite screen. Each test signs up, creates a home, fills the account
 * field and presses the toolbar's right button, usually followed by the confirm dialog. Each then
 * checks the outcome in three places: the home's member list read from the sdk's home handle, the
 * latest toast, and the activity the screen started next. Refused invitations leave the member
 * list and the next started activity unchanged. A successful invitation leads on to choosing the
 * new member's rooms, with the account passed along.
 */
package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.HomeInfo;
import com.gl.MemberInfo;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.authority.AuthorityRoomChooseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Inviting an account into the home by its name. */
@RunWith(RobolectricTestRunner.class)
public class MemberInviteActivityTest extends HomeScreensTestBase {

    /**
     * Opens the screen, types the account and submits, but does not confirm any dialog. Callers
     * that expect the invitation to go out call confirmDialog themselves. The screen is returned
     * so a caller can read the activity it started.
     */
    private MemberInviteActivity invite(String account) {
        MemberInviteActivity screen = open(MemberInviteActivity.class);
        ((EditText) screen.findViewById(R.id.invite_account)).setText(account);
        toolbarRight(screen.findViewById(R.id.title));
        return screen;
    }

    @Test
    public void invitedAccountIsPendingAndItsRoomsAreAskedNext() {
        signUp();
        HomeInfo home = createHome("Villa");
        String friend = register();
        MemberInviteActivity screen = open(MemberInviteActivity.class);
        EditText account = screen.findViewById(R.id.invite_account);
        // For a registered account such as "abc123", the field receives "abc 123" and must read
        // back as "abc123".
        account.setText(friend.substring(0, 3) + " " + friend.substring(3));   // spaces are dropped as typed
        assertEquals(friend, account.getText().toString());
        ((EditText) screen.findViewById(R.id.invite_note)).setText("Son");
        assertBeside(account, text(R.string.label_account));
        assertBeside(screen.findViewById(R.id.invite_note), text(R.string.label_note));
        toolbarRight(screen.findViewById(R.id.title));
        // The member list is only read after this confirmation, so the invitation has been
        // answered before the checks.
        confirmDialog();

        List<MemberInfo> members = sdk.homeHandle.getHomeMemberList(home.mHomeId);
        // The home's creator stays at index 0 and the invitee is appended at index 1, with mValid
        // false while the invitation is unanswered.
        assertEquals(2, members.size());
        assertEquals(friend, members.get(1).mAccount);
        assertEquals("Son", members.get(1).mNote);
        assertFalse(members.get(1).mValid);
        assertEquals(text(R.string.text_invite_successed), toast());
        // The room chooser receives the invited account under the "mAccount" extra.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthorityRoomChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(friend, next.getStringExtra("mAccount"));
    }

    @Test
    public void refusesOwnAccountMalformedAccountAndUnknownAccount() {
        String me = signUp();
        HomeInfo home = createHome("Villa");
        // Both the own account and a malformed one are refused with a toast before any dialog, so
        // no confirmDialog call follows them.
        invite(me);
        assertEquals(text(R.string.text_invite_can_not_yourself), toast());
        invite("not-an-account");
        assertEquals(text(R.string.text_no_phonemail_desc), toast());

        // The nanoTime suffix gives a well-formed address that no account is expected to hold. It
        // passes the screen's own checks and reaches the dialog, but the request fails, leaving
        // one member and no next screen.
        MemberInviteActivity screen = invite("nobody" + System.nanoTime() + "@example.com");
        confirmDialog();
        assertEquals(text(R.string.text_operate_fail), toast());
        assertEquals(1, sdk.homeHandle.getHomeMemberList(home.mHomeId).size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void inviteAfterTheAdminRoleWentElsewhereFails() {
        String admin = signUp();
        HomeInfo home = createHome("Villa");
        String member = register();
        addMember(home, admin, member);
        MemberInviteActivity screen = open(MemberInviteActivity.class);
        // The admin role goes to the member while the page is open; the refused invitation is answered.
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, new HomeInfo(home.mHomeId, home.mName, home.mImgId, member, ""));
        // Lets the role change be answered before the invitation is sent.
        idle();
        ((EditText) screen.findViewById(R.id.invite_account)).setText(register());
        toolbarRight(screen.findViewById(R.id.title));
        confirmDialog();
        assertEquals(text(R.string.text_operate_fail), toast());
    }

    @Test
    public void roomsOfTheEditedHomeAreAskedWhenItIsNotTheCurrentOne() {
        signUp();
        HomeInfo villa = createHome("Villa");
        HomeInfo cabin = createHome("Cabin");
        GlobalData.currentHome = villa;   // Cabin was opened from the home list; Villa stays current
        // Loft goes into Cabin only, while Villa, the current home, has no rooms.
        sdk.roomHandle.roomSet(cabin.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Loft", 1, "", 0));
        idle();
        String friend = register();
        MemberInviteActivity screen = invite(friend);
        confirmDialog();

        assertEquals(friend, sdk.homeHandle.getHomeMemberList(cabin.mHomeId).get(1).mAccount);
        // The chooser lists one room, Loft, so its rooms come from Cabin and not from
        // GlobalData.currentHome.
        RecyclerView rooms = open(AuthorityRoomChooseActivity.class, shadowOf(screen).getNextStartedActivity())
                .findViewById(R.id.recyclerview);
        assertEquals(1, rooms.getAdapter().getItemCount());
    }
}
