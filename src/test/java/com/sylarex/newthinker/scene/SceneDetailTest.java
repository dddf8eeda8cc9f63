/*
 * Each test stores a scene through the SDK the base class signs in, points GlobalData.macroInfo at
 * the stored list entry, then builds SceneInfoDetailAty and idles the main looper so the screen's
 * detail request is answered before anything is checked. The screen and the tests share state
 * through GlobalData and the SDK's stored macro list, so the steps must run in the order written.
 * Saved edits are checked by asking the SDK for the scene again. Condition rows are checked by the
 * text they show. A refused empty name and a save that times out must both leave the screen open.
 */
package com.sylarex.newthinker.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionInfo;
import com.gl.DeviceInfo;
import com.gl.MacroActionType;
import com.gl.MacroFullInfo;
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

import java.time.Duration;
import java.util.ArrayList;

/** A scene's detail is loaded from the hub, edited and saved back as an update. */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailTest extends SceneTestBase {

    /**
     * Takes the first scene in the home's list, so it relies on the test having stored just one;
     * the id check makes a different first scene fail here rather than later. The idle lets the
     * screen's load finish before the caller reads its views.
     */
    private SceneInfoDetailAty open(int macroId) {
        GlobalData.macroInfo = sdk.macroHandle.macroListLoad(homeId).get(0);
        assertEquals(macroId, GlobalData.macroInfo.mMacroId);
        SceneInfoDetailAty detail = Robolectric.buildActivity(SceneInfoDetailAty.class).setup().get();
        idle();
        return detail;
    }

    /**
     * The dialog read is the latest one shown, which is the name dialog the click just opened; the
     * positive button applies whatever text was set, an empty string included.
     */
    private static void rename(Activity detail, String name) {
        detail.findViewById(R.id.rl_name_manager).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    /**
     * The reply to the detail request is written into GlobalData.macroFullInfo once the looper
     * idles, so that field is what this returns; it reflects the hub's copy, not the screen's.
     */
    private MacroFullInfo stored(int macroId) {
        sdk.macroHandle.macroDetailReq(homeId, macroId);
        idle();
        return GlobalData.macroFullInfo;
    }

    @Test
    public void adminEditsSceneAndSavesIt() {
        DeviceInfo siren = addSlave(SlaveType.SIREN, "Siren");
        MacroFullInfo evening = scene("Evening", false);
        // The action's value is the SDK's siren value string for 5, so the row shows an action the
        // SDK itself encoded.
        evening.mActions.add(new ActionInfo(siren.mMd5, siren.mSubId, sdk.actionUtil.getSirenValueString((short) 5), 0,
                MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0));
        int id = saveScene(evening);
        SceneInfoDetailAty detail = open(id);
        assertEquals("Evening", ((TextView) detail.findViewById(R.id.text_scene_name)).getText().toString());
        // The scene's action row shows whole in the list under the header rows.
        RecyclerView actions = detail.findViewById(R.id.info_list);
        // Position 0 is taken by the header rows, so position 1 is the siren action; the null
        // check comes first because a row that was not laid out has no view.
        View action = actions.getLayoutManager().findViewByPosition(1);
        assertTrue(action != null && action.getBottom() <= actions.getHeight());
        // Name and picture on their labels' lines; each switch in its labelled row, named for what it sets.
        MediaTestBase.assertOnLabelLine(detail, R.string.label_name_manager, detail.findViewById(R.id.text_scene_name));
        MediaTestBase.assertOnLabelLine(detail, R.string.label_scene_photo, detail.findViewById(R.id.scene_pic));
        // Go home's picture and Get up's, chosen in its place, tell apart.
        int goHome = com.sylarex.newthinker.home.HomeScreensTestBase.drawn(detail.findViewById(R.id.scene_pic)).getPixel(8, 8);
        detail.findViewById(R.id.rl_scene_photo).performClick();
        // The type chooser's answer is delivered by hand: result code 2 with sceneType 2, the same
        // form the create test uses.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 2, new android.content.Intent().putExtra("sceneType", 2));
        assertTrue(SceneConditionTest.apart(goHome, com.sylarex.newthinker.home.HomeScreensTestBase.drawn(detail.findViewById(R.id.scene_pic)).getPixel(8, 8)));
        View auto = detail.findViewById(R.id.auto_switch);
        View push = detail.findViewById(R.id.message_switch);
        assertEquals(detail.findViewById(R.id.rl_auto), auto.getParent());
        assertEquals(detail.getString(R.string.label_auto), auto.getContentDescription());
        assertEquals(detail.getString(R.string.label_push_message), push.getContentDescription());
        // A manual scene has no push messages: their switch hides with its row until Auto is on.
        assertFalse(push.isShown());

        rename(detail, "Late evening");
        // Turning Auto on is what brings the push row, and its switch, into view.
        detail.findViewById(R.id.auto_switch).performClick();
        assertTrue(push.isShown());
        ShadowActivity shadow = shadowOf(detail);
        detail.findViewById(R.id.rl_security).performClick();
        // The security chooser is skipped: its result is faked as the LEAVE ordinal under
        // SECURITY_TYPE, with RESULT_OK.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SECURITY_TYPE", SecurityModeType.LEAVE.ordinal()));
        ((CommonToolbar) detail.findViewById(R.id.title)).getRightBtn().performClick();
        idle();

        assertTrue(detail.isFinishing());
        // A successful save clears GlobalData.macroFullInfo, so the saved values can only be
        // checked by fetching the scene again.
        assertNull(GlobalData.macroFullInfo);
        MacroFullInfo saved = stored(id);
        assertEquals("Late evening", saved.mName);
        assertTrue(saved.mAutoOn);
        assertEquals(SecurityModeType.LEAVE, saved.mSecurityType);
    }

    @Test
    public void deviceConditionRowsSayWhatTheyCheck() {
        DeviceInfo door = addSlave(SlaveType.DOOR_SENSOR, "Front door");
        DeviceInfo panel = addSlave(SlaveType.MACRO_KEY_4, "Panel");
        DeviceInfo gate = addSlave(SlaveType.CONNECT_MODULE, "Gate");
        // Channels left out of the connect module condition are INVALID; only the second channel
        // is set ON, which is why the row should read switch B plus on.
        com.gl.SwitchActionType none = com.gl.SwitchActionType.INVALID;
        MacroFullInfo night = scene("Night", true);
        night.mTriggers.add(condition(door, sdk.conditionUtil.getDoorMotionValueString(true)));
        night.mTriggers.add(condition(panel, sdk.conditionUtil.getMacroBoradValueString((byte) 2)));
        night.mAdditions.add(condition(gate, sdk.conditionUtil.getConnectModuleValue(new com.gl.ConnectModuleConditionInfo(
                none, com.gl.SwitchActionType.ON, none, none, none, none, none, none))));
        saveScene(night);
        GlobalData.macroInfo = sdk.macroHandle.macroListLoad(homeId).get(0);
        // The controller is kept so the screen can be paused, stopped and destroyed at the end of
        // the test.
        org.robolectric.android.controller.ActivityController<SceneInfoDetailAty> detail =
                Robolectric.buildActivity(SceneInfoDetailAty.class).setup();
        idle();
        RecyclerView rows = detail.get().findViewById(R.id.info_list);
        // Laying the list out tall gives every row a child view; row() searches only attached
        // children.
        layOut(rows);
        // Each device condition's row says what it checks, in its set page's words.
        assertEquals(app.getString(R.string.text_door_open), checks(rows, "Front door"));
        assertEquals(app.getString(R.string.text_slave_macro_panel_b), checks(rows, "Panel"));
        assertEquals(app.getString(R.string.text_switch_b) + " " + app.getString(R.string.text_on), checks(rows, "Gate"));
        // A trigger with no delay leaves no empty line under it.
        assertFalse(row(rows, "Front door").findViewById(R.id.text_delay).isShown());
        detail.pause().stop().destroy();
    }

    /**
     * A device condition with every timing field zero, so no delay is shown under its row.
     */
    private static com.gl.ConditionInfo condition(DeviceInfo device, String value) {
        return new com.gl.ConditionInfo(com.gl.ConditionType.DEVICE, device.mMd5, device.mSubId, value, 0, 0, 0, 0, 0, 0,
                SecurityModeType.NONE);
    }

    /** The second line of the list's row named name: what its condition checks. */
    private static String checks(RecyclerView rows, String name) {
        return ((TextView) row(rows, name).findViewById(R.id.text_action)).getText().toString();
    }

    /**
     * Finds the child whose action_name matches exactly; a missing name ends in an AssertionError
     * naming it instead of a null dereference in the caller.
     */
    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView rowName = rows.getChildAt(i).findViewById(R.id.action_name);
            if (rowName != null && name.equals(rowName.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " has no row");
    }

    @Test
    public void emptyNameIsRefusedAndUnreachableHubTimesOut() {
        int id = saveScene(scene("Evening", false));
        SceneInfoDetailAty detail = open(id);
        TextView name = detail.findViewById(R.id.text_scene_name);
        // An empty name is refused with a toast, and the shown name stays as it was.
        rename(detail, "");
        assertEquals(detail.getString(R.string.text_name_no_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Evening", name.getText().toString());

        // The hub cannot be reached: after 5 s the screen reports a timeout and stays open.
        sdk.api.networkStop();
        ((CommonToolbar) detail.findViewById(R.id.title)).getRightBtn().performClick();
        // With the network stopped, advancing the main looper clock by 5 s brings on the save's
        // timeout; the message is read from the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message);
        assertEquals(detail.getString(R.string.text_net_out_time), message.getText().toString());
        // The message reads on one line, not wrapped to the icon's width.
        assertEquals(1, message.getLineCount());
        assertFalse(detail.isFinishing());
    }
}
