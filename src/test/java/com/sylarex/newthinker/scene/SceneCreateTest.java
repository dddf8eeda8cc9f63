package com.sylarex.newthinker.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.MacroInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.queeclink.home.R;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new scene from a preset, or named, typed and given a security mode, then saved on the hub. */
@RunWith(RobolectricTestRunner.class)
public class SceneCreateTest extends SceneTestBase {

    private static void save(Activity reviewScreen) {
        ((CommonToolbar) reviewScreen.findViewById(R.id.security_title)).getRightBtn().performClick();
        idle();
    }

    @Test
    public void automaticSceneIsBuiltAndSaved() {
        AddAutoSceneActivity add = Robolectric.buildActivity(AddAutoSceneActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(add);
        // The switches say what they set, the push switch in its row; the picture on its label's line.
        assertEquals(add.getString(R.string.label_auto), ((Switch) add.findViewById(R.id.auto_switch)).getText().toString());
        assertEquals(add.findViewById(R.id.rl_push_message), add.findViewById(R.id.message_switch).getParent());
        MediaTestBase.assertOnLabelLine(add, R.string.label_scene_photo, add.findViewById(R.id.scene_pic));
        add.findViewById(R.id.btn_next).performClick();
        assertEquals(add.getString(R.string.text_name_no_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // The type chooser fills in the name the user left empty.
        add.findViewById(R.id.rl_scene_photo).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 2, new Intent().putExtra("sceneType", 3));
        String typeName = add.getResources().getStringArray(R.array.scene_type)[3];
        assertEquals(typeName, ((EditText) add.findViewById(R.id.text_scene_name)).getText().toString());
        // The preset name reads its label beside it.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(add.findViewById(R.id.text_scene_name), add.getString(R.string.label_scene_name));
        // Security reads the mode a new scene starts with, None, until one is chosen.
        assertEquals(add.getString(R.string.text_no_switch), ((TextView) add.findViewById(R.id.security_mode)).getText().toString());
        add.findViewById(R.id.rl_security).performClick();
        // The security mode chooser: each mode's mark sits in its row, and the mode tapped is marked.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        SwitchSecurityChooseAty modes = Robolectric.buildActivity(SwitchSecurityChooseAty.class, chooser).setup().get();
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(modes.findViewById(R.id.nightImgV),
                modes.getString(R.string.label_at_night));
        modes.findViewById(R.id.atNightLayout).performClick();
        assertTrue(com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(modes.findViewById(R.id.nightImgV))
                != com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(modes.findViewById(R.id.leaveImgV)));
        shadow.receiveResult(chooser, Activity.RESULT_OK, shadowOf(modes).getResultIntent());
        assertEquals(add.getString(R.string.text_night_alarm), ((TextView) add.findViewById(R.id.security_mode)).getText());
        MediaTestBase.assertOnLabelLine(add, R.string.label_security, add.findViewById(R.id.security_mode));
        ((Switch) add.findViewById(R.id.auto_switch)).setChecked(true);
        add.findViewById(R.id.btn_next).performClick();

        assertEquals(AddSceneActionCondition.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(add.isFinishing());
        assertEquals(typeName, GlobalData.macroFullInfo.mName);
        assertEquals(3, GlobalData.macroFullInfo.mIcon);
        assertTrue(GlobalData.macroFullInfo.mAutoOn);
        assertEquals(SecurityModeType.NIGHT, GlobalData.macroFullInfo.mSecurityType);

        // The condition screens fill in a trigger; the review screen saves the scene.
        GlobalData.macroFullInfo.mTriggers.add(new ConditionInfo(ConditionType.TIMER, "", 0, "", 7 * 3600, 0x7f, 0, 0, 0, 0,
                SecurityModeType.NONE));
        Activity review = Robolectric.buildActivity(AddSceneActionCondition.class).setup().get();
        // The list runs to the bottom of the screen: nothing lies over its last rows.
        android.view.View groups = review.findViewById(R.id.list_view);
        assertEquals(((android.view.View) groups.getParent()).getHeight(), groups.getBottom());
        save(review);
        assertTrue(review.isFinishing());
        MacroInfo saved = sdk.macroHandle.macroListLoad(homeId).get(0);
        assertEquals(typeName, saved.mName);
        assertTrue(saved.mAutoOn);
    }

    @Test
    public void fullHomeKeepsTheReviewScreenOpen() {
        for (int i = 0; i < 64; i++) {
            saveScene(scene("S" + i, false));
        }
        GlobalData.macroFullInfo = scene("One too many", false);
        Activity review = Robolectric.buildActivity(AddSceneActionCondition.class).setup().get();
        save(review);
        assertEquals(review.getString(R.string.text_scene_full), ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertEquals(64, sdk.macroHandle.macroListLoad(homeId).size());
    }

    @Test
    public void presetsOpenOnlyWhenTheHomeHasTheirDevices() {
        addSlave(SlaveType.DOOR_SENSOR, "Front door");
        AddDefaultSceneAty presets = Robolectric.buildActivity(AddDefaultSceneAty.class).setup().get();
        // A preset's row reads across: the picture that the code sets, shown, beside its name.
        androidx.recyclerview.widget.RecyclerView list = presets.findViewById(R.id.list_view);
        layOut(list);
        TextView preset = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_name);
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(
                list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_icon), preset.getText().toString());
        com.sylarex.newthinker.slave.SwitchNotifyRoadSetActivityTest.assertPictureShows(
                list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_icon));
        // Custom, go home and leave home first; "all lights on" needs a light switch the home lacks.
        tap(presets.findViewById(R.id.list_view), 3);
        assertEquals(presets.getString(R.string.text_none_fb),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(presets).getNextStartedActivity());

        addSlave(SlaveType.FB1_1, "Hall light");
        presets = Robolectric.buildActivity(AddDefaultSceneAty.class).setup().get();
        tap(presets.findViewById(R.id.list_view), 5);
        Intent next = shadowOf(presets).getNextStartedActivity();
        assertEquals(QuickConditionSetAty.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("slaveType", false));
        assertEquals(presets.getResources().getStringArray(R.array.default_scene_type)[5], GlobalData.macroFullInfo.mName);
        assertEquals(24, GlobalData.macroFullInfo.mIcon);
        assertTrue(presets.isFinishing());
        // The door sensors to choose from: a sensor's row reads across, its picture (set by the code) shown.
        QuickConditionSetAty sensors = Robolectric.buildActivity(QuickConditionSetAty.class, next).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = sensors.findViewById(R.id.choose_list);
        layOut(rows);
        android.view.View row = rows.getLayoutManager().findViewByPosition(0);
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(row.findViewById(R.id.item_icon), "Front door");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(row.findViewById(R.id.selected_icon), "Front door");
        com.sylarex.newthinker.slave.SwitchNotifyRoadSetActivityTest.assertPictureShows(row.findViewById(R.id.item_icon));
        // The valid time reads beside its title, and a new quick scene offers nothing to delete.
        TextView valid = sensors.findViewById(R.id.text_time);
        assertEquals("00:00~23:59", valid.getText().toString());
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(valid, sensors.getString(R.string.text_valid_time));
        java.util.ArrayList<android.view.View> deletes = new java.util.ArrayList<>();
        sensors.getWindow().getDecorView().findViewsWithText(deletes, sensors.getString(R.string.text_delete),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View delete : deletes) {
            assertFalse(delete.isShown());
        }
        // The valid time's picker puts its wheels in two rows, start over end, so its OK keeps its height on the screen.
        sensors.findViewById(R.id.ll_continue_time).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).getHeight() > 0);
        // Each of its wheels, start and end hours and minutes, shows its unit whole beside its value.
        for (int wheel : new int[] {R.id.start_hour, R.id.start_min, R.id.end_hour, R.id.end_min}) {
            com.sylarex.newthinker.action.SceneActionTest.assertUnitBeside(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(wheel));
        }
    }
}
