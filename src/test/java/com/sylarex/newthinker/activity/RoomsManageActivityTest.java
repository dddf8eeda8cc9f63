package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.authority.AuthorityUserChooseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The rooms of a home: list, add, rename, reorder, delete (RoomsManageActivity and RoomInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class RoomsManageActivityTest extends HomeScreensTestBase {

    private HomeInfo homeWithRooms(String... names) {
        HomeInfo home = createHome("Villa");
        for (int i = 0; i < names.length; i++) {
            sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, names[i], i + 1, "", 0));
        }
        idle();
        return home;
    }

    /** A finger's tap on the middle of a view, sent to its window as the screen would. */
    private static void fingerTap(android.app.Activity screen, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private List<String> rooms(HomeInfo home) {
        List<String> out = new ArrayList<>();
        for (RoomInfo r : sdk.roomHandle.getRoomList(home.mHomeId)) {
            out.add(r.mName);
        }
        return out;
    }

    @Test
    public void addsARoomAndRenamesAnother() throws InterruptedException {
        String admin = signUp();
        HomeInfo home = homeWithRooms("Kitchen", "Hall");
        String member = register();
        addMember(home, admin, member);
        RoomsManageActivity list = open(RoomsManageActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        assertEquals(2, GlobalData.rooms.size());
        assertEquals(1, shownTexts(grid, text(R.string.text_add_new_room)));   // the add tile has its word

        tapItem(grid, 2);   // the add tile after the rooms
        Intent add = shadowOf(list).getNextStartedActivity();
        assertTrue(add.getBooleanExtra("isAdd", false));
        RoomInfoActivity info = open(RoomInfoActivity.class, add);
        // A new room is open to all members, as its access reads beside its label; the name beside its own.
        TextView access = info.findViewById(R.id.allowed_member_tv);
        assertEquals(text(R.string.text_all_members), access.getText().toString());
        assertBeside(access, text(R.string.label_room_authority));
        assertBeside(info.findViewById(R.id.text_room_name), text(R.string.label_name_manager));
        // Room access: a finger on the box of the Admin row chooses that row, and only its box shows ticked.
        info.findViewById(R.id.rl_room_authority).performClick();
        AuthorityUserChooseActivity chooseAccess = open(AuthorityUserChooseActivity.class, shadowOf(info).getNextStartedActivityForResult().intent);
        // The admin's row says Admin beside the account; a member's box sits beside the name on its row.
        RecyclerView people = chooseAccess.findViewById(R.id.recyclerview);
        TextView identity = people.getLayoutManager().findViewByPosition(0).findViewById(R.id.user_identify);
        assertEquals(text(R.string.label_admin), identity.getText().toString());
        assertBeside(identity, admin);
        assertBeside(people.getLayoutManager().findViewByPosition(1).findViewById(R.id.selected_icon), member);
        fingerTap(chooseAccess, chooseAccess.findViewById(R.id.selected_icon2));
        assertTrue(((CheckBox) chooseAccess.findViewById(R.id.selected_icon2)).isChecked());
        assertFalse(((CheckBox) chooseAccess.findViewById(R.id.selected_icon1)).isChecked());
        chooseAccess.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("admin", shadowOf(chooseAccess).getResultIntent().getStringExtra("AUTHORITY_MEMBERS"));
        // The picture chooser: a title bar, no Back word, three labelled picture sets; a picture of the third is chosen.
        info.findViewById(R.id.rl_room_photo).performClick();
        ChooseRoomImgActivity chooser = open(ChooseRoomImgActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals(1, shownTexts(chooser.getWindow().getDecorView(), text(R.string.label_room_photo)));
        assertEquals(0, shownTexts(chooser.getWindow().getDecorView(), text(R.string.label_back)));
        RadioGroup sets = chooser.findViewById(R.id.radioGroup);
        assertEquals(3, sets.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(((RadioButton) sets.getChildAt(i)).getText().length() > 0);
        }
        sets.getChildAt(2).performClick();
        // The third set's pictures are there (they load on a worker thread), and a tile shows no delete mark.
        RecyclerView pictures = chooser.findViewById(R.id.room_list);
        View tile = pictures.getLayoutManager().findViewByPosition(2);
        for (int i = 0; i < 300 && ((ImageView) tile.findViewById(R.id.room_background)).getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(((ImageView) tile.findViewById(R.id.room_background)).getDrawable());
        assertFalse(tile.findViewById(R.id.del_icon).isShown());
        tapItem(pictures, 2);
        assertEquals(203, shadowOf(chooser).getResultIntent().getIntExtra("picId", 0));
        toolbarRight(info.findViewById(R.id.title));
        String defaultName = app.getResources().getStringArray(R.array.default_room_name)[0];
        assertEquals(List.of("Kitchen", "Hall", defaultName), rooms(home));
        assertEquals(3, grid.getAdapter().getItemCount() - 1);

        tapItem(grid, 1);
        assertEquals("Hall", GlobalData.editRoom.mName);
        RoomInfoActivity edit = open(RoomInfoActivity.class, shadowOf(list).getNextStartedActivity());
        edit.findViewById(R.id.rl_name_manager).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("Lobby");
        confirmDialog();
        assertEquals("Lobby", ((TextView) edit.findViewById(R.id.text_room_name)).getText().toString());
        toolbarRight(edit.findViewById(R.id.title));
        assertEquals(List.of("Kitchen", "Lobby", defaultName), rooms(home));
        // The renamed room keeps its picture.
        assertEquals(2, sdk.roomHandle.getRoomList(home.mHomeId).get(1).mPicId);
    }

    @Test
    public void adminDeletesARoomInEditMode() {
        signUp();
        HomeInfo home = homeWithRooms("Kitchen", "Hall");
        RoomsManageActivity list = open(RoomsManageActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        toolbarRight(list.findViewById(R.id.toolbar));
        // Each room's delete mark says what it does.
        assertEquals(text(R.string.text_delete), grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.del_icon).getContentDescription());
        tapItem(grid, 0);
        // In edit mode the add tile is hidden.
        assertFalse(grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.add_icon).isShown());
        confirmDialog();

        assertEquals(List.of("Hall"), rooms(home));
        assertEquals(1, GlobalData.rooms.size());
    }

    @Test
    public void draggedRoomKeepsItsNewPlace() {
        signUp();
        HomeInfo shown = createHome("Cabin");
        HomeInfo home = homeWithRooms("Kitchen", "Hall", "Study");
        GlobalData.currentHome = shown;   // the rooms of another home than the one on the Home tab (Home settings)
        RoomsManageActivity list = open(RoomsManageActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        tapItem(grid, 3);   // lays the grid out; the add tile only opens the add screen
        // What the grid's drag helper reports while the first room is dragged onto the third, then dropped.
        list.onItemMove(grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        list.onItemMove(grid.findViewHolderForAdapterPosition(1), grid.findViewHolderForAdapterPosition(2));
        list.onSelectedChanged(null, 0);
        idle();

        assertEquals(List.of("Hall", "Study", "Kitchen"), rooms(home));
    }

    @Test
    public void memberCannotChangeRooms() {
        String admin = signUp();
        HomeInfo home = homeWithRooms("Kitchen");
        String member = register();
        addMember(home, admin, member);
        // Rooms for the administrator only and for this member (as the room access screen sets them).
        sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Vault", 2, "admin", 1));
        sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Den", 3, member + "," + admin + ",", 2));
        idle();
        signIn(member);
        GlobalData.editHome = sdk.homeHandle.getHomeList().get(0);
        RoomsManageActivity list = open(RoomsManageActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        List<String> shown = new ArrayList<>();
        for (RoomInfo r : GlobalData.rooms) {
            shown.add(r.mName);
        }
        assertEquals(List.of("Kitchen", "Den"), shown);   // not the administrator's room

        toolbarRight(list.findViewById(R.id.toolbar));
        assertEquals(text(R.string.text_no_authority), toast());
        tapItem(grid, 0);
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertEquals(List.of("Kitchen", "Den"), rooms(home));
    }

    @Test
    public void roomNameOver24BytesIsRefused() {
        signUp();
        homeWithRooms("Kitchen");
        GlobalData.editRoom = sdk.roomHandle.getRoomList(GlobalData.editHome.mHomeId).get(0);
        RoomInfoActivity edit = open(RoomInfoActivity.class, new Intent().putExtra("isAdd", false));
        edit.findViewById(R.id.rl_name_manager).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("0123456789012345678901234");
        confirmDialog();
        assertEquals(text(R.string.text_number_limit), toast());
        assertEquals("Kitchen", ((TextView) edit.findViewById(R.id.text_room_name)).getText().toString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void accessChooserLeftBeforeTheMembersArriveKeepsThePickedList() {
        String admin = signUp();
        HomeInfo home = homeWithRooms("Kitchen");
        String member = register();
        addMember(home, admin, member);
        sdk.api.networkStop();   // the member list does not come
        AuthorityUserChooseActivity chooseAccess = open(AuthorityUserChooseActivity.class,
                new Intent(app, AuthorityUserChooseActivity.class).putExtra("AUTHORITY_MEMBERS", member + "," + admin + ","));
        chooseAccess.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No admin-only list comes back in place of the picked one: the caller keeps its own.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(chooseAccess).getResultCode());
    }
}
