/*
 * Drives the add-home screen under Robolectric with the signed-up simulated account from
 * HomeScreensTestBase: a name is typed, room rows are ticked or unticked, and the toolbar's right
 * key saves. Each check reads the saved home from GlobalData.editHome, reads its rooms back
 * through sdk.roomHandle, and reads the next screen from the activity's shadow. The expected lists
 * imply three things: adapter positions 0 to 2 start as the ticked default rooms at array entries
 * 0, 1 and 5; position 3 is the unticked entry 2; and the last position is the add-room row.
 */
package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Creating a home with its default rooms. */
@RunWith(RobolectricTestRunner.class)
public class AddNewHomeActivityTest extends HomeScreensTestBase {

    /**
     * Lists the names of the rooms the SDK holds for the home, in the order getRoomList returns
     * them, so order matters in the equality checks that use it.
     */
    private List<String> roomNames(HomeInfo home) {
        List<String> names = new ArrayList<>();
        for (RoomInfo r : sdk.roomHandle.getRoomList(home.mHomeId)) {
            names.add(r.mName);
        }
        return names;
    }

    @Test
    public void createsTheHomeWithTheCheckedRoomsAndOpensItsInfo() throws InterruptedException {
        signUp();
        AddNewHomeActivity screen = open(AddNewHomeActivity.class);
        // The default background loads by the app's package name on a worker thread.
        ImageView photo = screen.findViewById(R.id.photo);
        // Polls at most 300 times, 10 ms apart, which is about three seconds, and runs the main
        // looper each time so the worker's result can be posted. The loop ends early once a
        // drawable appears.
        for (int i = 0; i < 300 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(photo.getDrawable());
        // The background key is seen, says what it chooses, and holds the picture; the name reads its label.
        assertBeside(photo, text(R.string.label_background_manager));
        assertEquals(screen.findViewById(R.id.rl_member_photo), photo.getParent());
        ((EditText) screen.findViewById(R.id.text_home_name)).setText("Beach");
        assertBeside(screen.findViewById(R.id.text_home_name), text(R.string.label_home_name));
        RecyclerView rooms = screen.findViewById(R.id.recyclerview);
        String[] names = app.getResources().getStringArray(R.array.default_room_name);
        tapItem(rooms, 3);   // checks the fourth default room (array entry 2)
        tapItem(rooms, 0);   // unchecks the first (array entry 0)
        // A ticked room (the second) and an unticked one (the first) look different.
        assertFalse(drawn(rooms.getLayoutManager().findViewByPosition(1).findViewById(R.id.selected_icon))
                .sameAs(drawn(rooms.getLayoutManager().findViewByPosition(0).findViewById(R.id.selected_icon))));
        // After this save the home must be named Beach, with entries 1 and 5 still ticked and the
        // newly ticked entry 2 after them.
        toolbarRight(screen.findViewById(R.id.title));

        HomeInfo home = GlobalData.editHome;
        assertEquals("Beach", home.mName);
        assertEquals(List.of(names[1], names[5], names[2]), roomNames(home));
        // The info screen of the new home opens and the add screen closes.
        assertEquals(HomeInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesAnEmptyNameAndKeepsOneRoomChecked() {
        signUp();
        AddNewHomeActivity screen = open(AddNewHomeActivity.class);
        ((EditText) screen.findViewById(R.id.text_home_name)).setText("  ");
        // The name is only spaces, yet it is refused with the empty-name message and nothing
        // reaches the SDK's home list, so blank text counts as empty.
        toolbarRight(screen.findViewById(R.id.title));
        assertEquals(text(R.string.text_name_no_empty), toast());
        assertTrue(sdk.homeHandle.getHomeList().isEmpty());

        RecyclerView rooms = screen.findViewById(R.id.recyclerview);
        // Unticking positions 0 and 1 leaves entry 5 as the only ticked room, so the third tap is
        // refused with a toast.
        tapItem(rooms, 0);
        tapItem(rooms, 1);
        tapItem(rooms, 2);   // the last checked room stays checked
        assertEquals(text(R.string.text_must_choose_one_room), toast());
        ((EditText) screen.findViewById(R.id.text_home_name)).setText("Flat");
        toolbarRight(screen.findViewById(R.id.title));
        String[] names = app.getResources().getStringArray(R.array.default_room_name);
        // The second save succeeds and keeps just the one room that could not be unticked.
        assertEquals(List.of(names[5]), roomNames(GlobalData.editHome));
        assertFalse(sdk.homeHandle.getHomeList().isEmpty());
    }

    @Test
    public void addRoomRowUnderTheRoomsOpensTheRoomEditor() {
        signUp();
        AddNewHomeActivity screen = open(AddNewHomeActivity.class);
        RecyclerView rooms = screen.findViewById(R.id.recyclerview);
        // The add-room row is the adapter's last item, after every room row.
        int footer = rooms.getAdapter().getItemCount() - 1;
        tapItem(rooms, footer);
        ArrayList<View> word = new ArrayList<>();
        rooms.getLayoutManager().findViewByPosition(footer).findViewsWithText(word, text(R.string.text_add_new_room), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, word.size());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RoomInfoActivity.class.getName(), next.getComponent().getClassName());
        // The room editor opens in add mode, read from the isAdd extra with false as its fallback.
        assertTrue(next.getBooleanExtra("isAdd", false));
    }
}
