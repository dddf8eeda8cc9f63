/*
 * Checks the quick-control setup screen against the SDK's stored list for a new home. The helper
 * signs up, makes a home holding a TV and a box, stores both as quick buttons in that order, then
 * opens the screen. Tests edit the grid through its dialogs, then compare the screen's result and
 * the stored device ids.
 */
package com.sylarex.newthinker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.HomeQuickInfo;
import com.queeclink.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Setting up the home's quick-control buttons: remove one, save, or leave unsaved. */
@RunWith(RobolectricTestRunner.class)
public class HomeQuickControlSetActivityTest extends HomeScreensTestBase {
    /**
     * Set by openWithTwoButtons and read by the tests and savedDevices.
     */
    private HomeInfo home;
    private DeviceInfo tv, stb;

    /**
     * Order matters: createHome uses the signed-in user, and the buttons are stored before the
     * screen opens so it loads them.
     */
    private HomeQuickControlSetActivity openWithTwoButtons() {
        signUp();
        home = createHome("Villa");
        tv = addDevice(home, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), 0, "TV");
        stb = addDevice(home, DeviceMainType.DATABASE, DatabaseType.STB.ordinal(), 0, "Box");
        quickButtons(home, tv.mDeviceId, stb.mDeviceId);
        return open(HomeQuickControlSetActivity.class);
    }

    /**
     * Ids come back in stored order, so the List.equals checks also check order.
     */
    private List<Integer> savedDevices() {
        List<Integer> ids = new ArrayList<>();
        for (HomeQuickInfo q : sdk.homeHandle.getHomeQuickDeviceList(home.mHomeId)) {
            ids.add(q.mDeviceId);
        }
        return ids;
    }

    @Test
    public void removedButtonIsGoneOnceSaved() {
        HomeQuickControlSetActivity screen = openWithTwoButtons();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The bar's add button has its word.
        assertEquals(1, shownTexts(screen.findViewById(R.id.toolbar), text(R.string.label_add)));
        // Its scene chooser says what it is: its title bar reads Add scene.
        toolbarRight(screen.findViewById(R.id.toolbar));
        // Row 1 of the add dialog starts the scene chooser, which is opened from the intent the
        // shadow recorded.
        tapDialogItem(1);
        Activity scenes = open(ChooseSceneQuickBtnActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(1, shownTexts(scenes.findViewById(R.id.title), text(R.string.text_add_scene)));

        tapItem(grid, 0);
        // Tapping tile 0 (the TV) opens a dialog whose row 0 removes it: the count goes from 2 to
        // 1.
        tapDialogItem(0);
        assertEquals(1, grid.getAdapter().getItemCount());
        toolbarEdit(screen.findViewById(R.id.toolbar));

        assertEquals(List.of(stb.mDeviceId), savedDevices());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isChanged", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unchangedSaveWritesNothingAndBackAsksBeforeDroppingEdits() {
        HomeQuickControlSetActivity screen = openWithTwoButtons();
        toolbarEdit(screen.findViewById(R.id.toolbar));
        // The default is true, so this passes only if the extra is really set to false.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("isChanged", true));

        HomeQuickControlSetActivity again = open(HomeQuickControlSetActivity.class);
        RecyclerView grid = again.findViewById(R.id.recyclerview);
        tapItem(grid, 0);
        tapDialogItem(0);
        // Back with an unsaved removal shows a dialog instead of finishing; confirming drops the
        // edit.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(again.isFinishing());
        confirmDialog();
        assertTrue(again.isFinishing());
        // Both ids remain, in order, because the removal was never saved.
        assertEquals(List.of(tv.mDeviceId, stb.mDeviceId), savedDevices());
    }
}
