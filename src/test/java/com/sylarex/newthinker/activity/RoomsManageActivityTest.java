package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.queeclink.home.R;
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

    private List<String> rooms(HomeInfo home) {
        List<String> out = new ArrayList<>();
        for (RoomInfo r : sdk.roomHandle.getRoomList(home.mHomeId)) {
            out.add(r.mName);
        }
        return out;
    }

    @Test
    public void addsARoomAndRenamesAnother() {
        signUp();
        HomeInfo home = homeWithRooms("Kitchen", "Hall");
        RoomsManageActivity list = open(RoomsManageActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        assertEquals(2, GlobalData.rooms.size());

        tapItem(grid, 2);   // the add tile after the rooms
        Intent add = shadowOf(list).getNextStartedActivity();
        assertTrue(add.getBooleanExtra("isAdd", false));
        RoomInfoActivity info = open(RoomInfoActivity.class, add);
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
        tapItem(grid, 0);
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
        signIn(member);
        GlobalData.editHome = sdk.homeHandle.getHomeList().get(0);
        RoomsManageActivity list = open(RoomsManageActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview);

        toolbarRight(list.findViewById(R.id.toolbar));
        assertEquals(text(R.string.text_no_authority), toast());
        tapItem(grid, 0);
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertEquals(List.of("Kitchen"), rooms(home));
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
}
