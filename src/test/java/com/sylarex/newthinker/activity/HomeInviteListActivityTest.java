/*
 * Tests the list of home invitations an account has received, driven through the simulated SDK
 * handles from HomeScreensTestBase. In each test, the inviting account signs up, creates homes and
 * invites a guest, and then the guest signs in. The first test checks the invitation count on Home
 * settings before and after an accept, where the QR code sits and at what size, and that accepting
 * joins the home. The second test checks that a reject only removes the row.
 */
package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.HomeInfo;
import com.gl.MemberInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The invitations an account received: accept joins the home, reject drops the invitation. */
@RunWith(RobolectricTestRunner.class)
public class HomeInviteListActivityTest extends HomeScreensTestBase {

    /**
     * Sends an "invite" member request for the account, then idles so the invitation is stored
     * before the next step.
     */
    private void invite(HomeInfo home, String account) {
        sdk.homeHandle.homeMemberSetReq(home.mHomeId, "invite", new MemberInfo(account, "", "", false, 0, "", ""));
        idle();
    }

    @Test
    public void acceptedInvitationJoinsTheHome() {
        // The guest exists before signUp so that the new signed-in account, the owner of both
        // homes, can invite it; signIn(guest) then switches to the invited account.
        String guest = register();
        signUp();
        HomeInfo home = createHome("Villa");
        invite(home, guest);
        invite(createHome("Cabin"), guest);
        signIn(guest);
        // Home settings count the invitations beside Invite home.
        open(MainActivity.class);
        // Home settings is built through a controller rather than open(), so it can be paused now
        // and resumed after the accept to re-read its count.
        org.robolectric.android.controller.ActivityController<HomeManagerActivity> settings =
                org.robolectric.Robolectric.buildActivity(HomeManagerActivity.class).setup();
        android.widget.TextView count = settings.get().findViewById(R.id.new_invitation_tip);
        assertBeside(count, text(R.string.label_invite_home));
        // Two invitations, one from each home.
        assertEquals("2", count.getText().toString());
        settings.pause();
        HomeInviteListActivity screen = open(HomeInviteListActivity.class);
        RecyclerView rows = screen.findViewById(R.id.host_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_tip_tv).getVisibility());
        // The account's QR code shows at the size it is drawn, whole on the screen under the list.
        android.widget.ImageView code = screen.findViewById(R.id.qrCode);
        // The view's size must equal the bitmap's, which means the code is shown unscaled.
        android.graphics.Bitmap drawnCode = ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap();
        assertEquals(drawnCode.getWidth(), code.getWidth());
        assertEquals(drawnCode.getHeight(), code.getHeight());
        int[] at = new int[2];
        code.getLocationInWindow(at);
        // The code's bottom edge, in window coordinates, must lie within the decor view.
        assertTrue(at[1] + code.getHeight() <= screen.getWindow().getDecorView().getHeight());
        assertTrue(rows.isShown() && rows.getHeight() > 0);

        // Tapping a row opens a choice dialog, and its first item accepts.
        tapItem(rows, 0);
        tapDialogItem(0);
        assertEquals(text(R.string.text_operate_success), toast());
        assertTrue(screen.isFinishing());
        // Row 0 was the Villa invitation, so Villa is now the guest's home.
        assertEquals(home.mHomeId, sdk.homeHandle.getHomeList().get(0).mHomeId);
        // Back on Home settings the accepted invitation is no longer counted.
        settings.resume();
        idle();
        assertEquals("1", count.getText().toString());
        settings.pause().stop().destroy();
    }

    @Test
    public void rejectedInvitationLeavesTheListOnly() {
        String guest = register();
        signUp();
        HomeInfo villa = createHome("Villa");
        HomeInfo cabin = createHome("Cabin");
        invite(villa, guest);
        invite(cabin, guest);
        signIn(guest);
        HomeInviteListActivity screen = open(HomeInviteListActivity.class);
        RecyclerView rows = screen.findViewById(R.id.host_list);
        assertEquals(2, rows.getAdapter().getItemCount());

        tapItem(rows, 0);
        // The second dialog item rejects: the row goes, but the screen stays open and no home is
        // joined.
        tapDialogItem(1);
        assertFalse(screen.isFinishing());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(sdk.homeHandle.getHomeList().isEmpty());
    }
}
