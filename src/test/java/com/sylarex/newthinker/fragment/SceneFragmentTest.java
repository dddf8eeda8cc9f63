/*
 * Drives the main screen's Scenes tab under Robolectric: openScenesTab builds and resumes
 * MainActivity and clicks the scene tab button, and sceneFragmentView finds the SceneFragment's
 * view among the support fragments. Each test first stores scenes or home changes through the sdk
 * handles and SceneTestBase helpers, then reads the tab's list, toasts and the activities it
 * starts. The controller field ties opening to teardown: closeMain destroys whatever activity
 * openScenesTab created. A second test uses the same controller to pause and resume the activity
 * so the tab shows the updated home.
 */
package com.sylarex.newthinker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.HomeInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.HomeControlSetActivity;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.scene.SceneTestBase;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Scenes tab of the main screen lists, runs and reports the home's scenes. */
@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest extends SceneTestBase {

    /**
     * Set only by openScenesTab, so it stays null in a test that never opens the tab; closeMain
     * checks for that.
     */
    private ActivityController<MainActivity> controller;

    /** The tab's MainActivity closes, so a later test's pages get the app's broadcasts alone. */
    @org.junit.After
    public void closeMain() {
        // Runs whether or not an activity was opened, ahead of the activity's teardown.
        com.sylarex.newthinker.home.HomeScreensTestBase.finishBackgroundTasks();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity openScenesTab() {
        // setup() takes the activity through create, start and resume, so the tab bar exists
        // before the click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Runs work posted during startup, then again after the click so the tab switch has
        // finished before callers look for the fragment.
        idle();
        main.findViewById(R.id.rb_scene).performClick();
        idle();
        return main;
    }

    /**
     * Returns the first SceneFragment found; failing with an AssertionError instead of returning
     * null makes a missing tab the reported cause.
     */
    private static View sceneFragmentView(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SceneFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no scenes tab");
    }

    @Test
    public void tabListsScenesAndRunsTheTappedOne() {
        // Evening is saved first and Morning second, so Evening is row 0 and Morning row 1 in the
        // list read below.
        saveScene(scene("Evening", false));
        com.gl.MacroFullInfo morning = scene("Morning", false);
        morning.mIcon = 2;
        // Morning switches Evening to run automatically, picked on the scene-choice page.
        GlobalData.macroFullInfo = morning;
        ActivityController<com.sylarex.newthinker.scene.SceneAutoExecuteSettingArty> pick = Robolectric.buildActivity(
                com.sylarex.newthinker.scene.SceneAutoExecuteSettingArty.class).setup();
        idle();
        // Row 0 of the page's list, then row 0 of the dialog that tap opens.
        tap(pick.get().findViewById(R.id.recycletView), 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 0);
        // Morning is stored only after the choice, so the saved scene carries the automatic-run
        // setting for Evening.
        saveScene(morning);
        pick.pause().stop().destroy();
        MainActivity main = openScenesTab();
        RecyclerView list = sceneFragmentView(main).findViewById(R.id.scene_list);
        layOut(list);
        // Evening and Morning, with no other scene in the home.
        assertEquals(2, list.getAdapter().getItemCount());
        // Go home's picture and Get up's tell apart.
        org.junit.Assert.assertTrue(com.sylarex.newthinker.scene.SceneConditionTest.apart(
                com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(list.getChildAt(0).findViewById(R.id.scene_icon)),
                com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(list.getChildAt(1).findViewById(R.id.scene_icon))));

        // Row 1 is Morning; the toast plus sceneExecuting back at false show the run finished.
        list.getChildAt(1).findViewById(R.id.scene_icon).performClick();
        idle();
        assertEquals(main.getString(R.string.text_macro_executed_success), ShadowToast.getTextOfLatestToast());
        assertEquals(false, GlobalData.sceneExecuting);
        // Evening now runs automatically, and its card says so.
        layOut(list);
        assertEquals(main.getString(R.string.text_scene_auto),
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.scene_des)).getText().toString());
        // The control centre runs the scene: with it offline the scene fails.
        int hub = sdk.roomHandle.getDeviceListAll(homeId).stream().filter(d -> d.mMd5.equals(hubMd5)).findFirst().get().mDeviceId;
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub, false);
        // Same tap with the hub set offline; it is set back online afterwards so the next step
        // fails for its own reason.
        list.getChildAt(1).findViewById(R.id.scene_icon).performClick();
        idle();
        assertEquals(main.getString(R.string.text_macro_executed_fail), ShadowToast.getTextOfLatestToast());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub, true);
        // A scene the hub no longer has fails, and the main screen says so.
        sdk.macroHandle.macroExecuteReq(homeId, 9999);
        idle();
        assertEquals(main.getString(R.string.text_macro_executed_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeWithoutControlCenterOffersToSetOne() {
        // Read before the tab opens; the same object is edited and sent twice below.
        HomeInfo home = GlobalData.currentHome;
        MainActivity main = openScenesTab();
        home.mCtrlCenter = "";
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, home);
        idle();
        // Pausing and resuming the activity makes the tab show the changed home without reopening
        // it.
        controller.pause().resume();
        View tab = sceneFragmentView(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_control_center_panel).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.refresh_layout).getVisibility());
        // The home had no scene yet while it had its hub; that tip goes with the scene area.
        assertFalse(tab.findViewById(R.id.ll_no_scene_tip).isShown());
        // Nothing else sits on the tab: no stray scene picture under the offer.
        assertEquals(null, tab.findViewById(R.id.scene_icon));

        tab.findViewById(R.id.set_center_btn).performClick();
        android.content.Intent centre = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeControlSetActivity.class.getName(), centre.getComponent().getClassName());
        // The hubs to choose from: a hub's row reads across, its picture (set by the code) shown, its check box beside it.
        ActivityController<HomeControlSetActivity> hubs = Robolectric.buildActivity(HomeControlSetActivity.class, centre).setup();
        RecyclerView hubRows = hubs.get().findViewById(R.id.host_list);
        layOut(hubRows);
        // Position 1 is the row the checks run on.
        View hubRow = hubRows.getLayoutManager().findViewByPosition(1);
        String hubName = ((android.widget.TextView) hubRow.findViewById(R.id.item_name)).getText().toString();
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(hubRow.findViewById(R.id.item_icon), hubName);
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(hubRow.findViewById(R.id.selected_icon), hubName);
        com.sylarex.newthinker.slave.SwitchNotifyRoadSetActivityTest.assertPictureShows(hubRow.findViewById(R.id.item_icon));
        hubs.pause().stop().destroy();

        // The hub is made the centre; back on the tab the scenes replace the offer.
        home.mCtrlCenter = hubMd5;
        // The hub's md5 is the centre value here, the same field the scene test matched the hub
        // by.
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, home);
        idle();
        controller.pause().resume();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.refresh_layout).getVisibility());
        assertFalse(tab.findViewById(R.id.set_center_btn).isShown());
    }

    @Test
    public void deleteModeRemovesAtMostTenCheckedScenes() {
        // Eleven scenes, one more than the ten delete mode allows.
        for (int i = 0; i < 11; i++) {
            saveScene(scene("Scene " + i, false));
        }
        MainActivity main = openScenesTab();
        View tab = sceneFragmentView(main);
        RecyclerView list = tab.findViewById(R.id.scene_list);
        CommonToolbar toolbar = tab.findViewById(R.id.title);
        // The edit button followed by a tap on row 0 of its dialog puts the list into delete mode.
        toolbar.getEditBtn().performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 0);

        layOut(list);
        // The mark's colour is read before any row is checked, as the baseline for the marked
        // colour.
        int unmarked = com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.selected_icon));
        // Every row is clicked; the list is laid out again after each click so findViewByPosition
        // returns current rows. The eleventh click is the one refused with the limit toast.
        for (int i = 0; i < 11; i++) {
            list.getLayoutManager().findViewByPosition(i).findViewById(R.id.rl_item).performClick();
            layOut(list);
        }
        // A scene marked for deletion shows its mark.
        assertNotEquals(unmarked, com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.selected_icon)));
        assertEquals(main.getString(R.string.text_once_delete_scene_tip), ShadowToast.getTextOfLatestToast());
        // A second press of the edit button asks for confirmation, which the positive button
        // gives.
        toolbar.getEditBtn().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only the eleventh scene, whose check was refused, survives, so exactly ten were deleted.
        assertEquals(1, sdk.macroHandle.macroListLoad(homeId).size());
        assertEquals("Scene 10", sdk.macroHandle.macroListLoad(homeId).get(0).mName);
        layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
