package com.sylarex.newthinker.muticontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.LightCtrlInfo;
import com.gl.LightMultCtrlInfo;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.slave.SlaveSimTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A multi-control group links switch roads of the hub's feedback switches, at least two and at most four. */
@RunWith(RobolectricTestRunner.class)
public class MutiControlTest extends SlaveSimTestBase {

    @Test
    public void groupOfTwoToFourRoadsIsSavedAndListed() throws Exception {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000003", "Hub");
        DeviceInfo hall = addSlave(hub, SlaveType.FB1_2, "Hall");
        DeviceInfo stairs = addSlave(hub, SlaveType.FB1_3, "Stairs");
        GlobalData.editHost = hub;
        GlobalData.controlCenter = hub;

        MutiControlSetActivity groups = open(MutiControlSetActivity.class, new Intent(context, MutiControlSetActivity.class));
        RecyclerView groupList = groups.findViewById(R.id.recyclerview);
        assertEquals(1, groupList.getAdapter().getItemCount());
        tapRow(groupList, 0);
        assertTrue(shows(groupList.getChildAt(0), R.string.label_add_muti_control));
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(AddMutiControlActivity.class.getName(), next.getComponent().getClassName());

        AddMutiControlActivity add = open(AddMutiControlActivity.class, next);
        RecyclerView roads = add.findViewById(R.id.recyclerview);
        assertEquals(5, roads.getAdapter().getItemCount());
        ((EditText) add.findViewById(R.id.name_edit_text)).setText("Stairway");
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(add.findViewById(R.id.name_edit_text), context.getString(R.string.label_name));
        tapRow(roads, 0);
        // A road is one line: icon, switch, room, road and its selection mark side by side.
        View road = roads.getChildAt(0);
        for (int id : new int[]{R.id.item_icon, R.id.dev_type, R.id.dev_room, R.id.selected_icon}) {
            assertEquals(middle(road.findViewById(R.id.dev_name)), middle(road.findViewById(id)), 2);
        }
        // The switch's picture and the chosen ring, set as backgrounds, are not covered.
        for (int id : new int[]{R.id.item_icon, R.id.selected_icon}) {
            assertEquals(null, ((android.widget.ImageView) road.findViewById(id)).getDrawable());
            assertTrue(road.findViewById(id).getBackground() != null);
        }
        clickTitleRight(add.findViewById(R.id.muti_control_title));
        assertEquals(context.getString(R.string.text_add_muti_control_tip), ShadowToast.getTextOfLatestToast());

        tapRow(roads, 1);
        tapRow(roads, 2);
        tapRow(roads, 3);
        tapRow(roads, 4);
        assertEquals(context.getString(R.string.text_count_is_full), ShadowToast.getTextOfLatestToast());
        // A hub that is not the home's control centre takes no group while offline.
        GlobalData.controlCenter = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000004", "Centre");
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, hub.mDeviceId, false);
        clickTitleRight(add.findViewById(R.id.muti_control_title));
        idle();
        assertEquals(context.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, hub.mDeviceId, true);
        clickTitleRight(add.findViewById(R.id.muti_control_title));
        idle();
        assertEquals(context.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        assertEquals(2, groupList.getAdapter().getItemCount());
        LightMultCtrlInfo group = GlobalData.lightMutiCtrlInfoList.get(0);
        assertEquals("Stairway", group.mName);
        assertEquals(2, group.mCtrlList.size());
        for (LightCtrlInfo ctrl : group.mCtrlList) {
            assertTrue(ctrl.mACtrl && ctrl.mBCtrl);
            assertFalse(ctrl.mCCtrl);
        }
        assertEquals(hall.mSubId + stairs.mSubId, group.mCtrlList.get(0).mSubId + group.mCtrlList.get(1).mSubId);

        // The group opens for editing; the row under its switches deletes it.
        tapRow(groupList, 0);
        AddMutiControlActivity edit = open(AddMutiControlActivity.class, shadowOf(groups).getNextStartedActivity());
        RecyclerView editRoads = edit.findViewById(R.id.recyclerview);
        // The stored name stands beside its label, the arrow to rename it at the end of that row.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(edit.findViewById(R.id.name_edit_text), context.getString(R.string.label_name));
        assertEquals(middle(edit.findViewById(R.id.name_edit_text)), middle(edit.findViewById(R.id.arrow_icon)), 2);
        int footer = editRoads.getAdapter().getItemCount() - 1;
        tapRow(editRoads, footer);
        assertTrue(shows(editRoads.getChildAt(footer), R.string.label_delete_muti_control));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        assertEquals(1, groupList.getAdapter().getItemCount());
    }

    /** The middle of a view in its window, up and down: views on one line share it. */
    private static int middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() / 2;
    }

    /** The row shows the string, on a row of its own height. */
    private boolean shows(View row, int string) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, context.getString(string), View.FIND_VIEWS_WITH_TEXT);
        return row.getHeight() > 0 && found.size() == 1;
    }
}
