package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.SecurityDevInfo;
import com.gl.SecurityModeInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.DeviceInfo;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.action.AddSirenActionAty;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.scene.SceneActionListActivity;
import com.sylarex.newthinker.view.CommonToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Each mode tab loads the sensors that mode guards from the hub; its add rows give the mode sensors and actions. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySetActivityTest extends SecurityTestBase {

    @Test
    public void modeTabsShowTheSensorsEachModeGuards() {
        DeviceInfo smoke = addSlave(SlaveType.SMOKE_SENSOR.ordinal());
        ArrayList<SecurityDevInfo> devices = new ArrayList<>();
        devices.add(new SecurityDevInfo(smoke.mMd5, smoke.mSubId));
        sdk.securityHandle.securityModeInfoSetReq(homeId,
                new SecurityModeInfo(SecurityModeType.NIGHT, devices, new ArrayList<>(), true, true, false, false));
        idle();

        SecuritySetActivity activity = Robolectric.buildActivity(SecuritySetActivity.class).setup().get();
        idle();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
        // Only the two footers (add row, tip) while the home mode guards nothing.
        assertEquals(2, list.getAdapter().getItemCount());

        // The four mode tiles and the sensor list all lie on the screen.
        assertTrue(activity.findViewById(R.id.tv_disalarm).getGlobalVisibleRect(new Rect()));
        assertTrue(list.getHeight() > 0);
        // The home mode is chosen on opening: the cursor sits under its tile.
        assertSame(activity.findViewById(R.id.ll_at_home), cursorTile(activity));
        activity.findViewById(R.id.ll_at_night).performClick();
        idle();
        assertSame(activity.findViewById(R.id.ll_at_night), cursorTile(activity));
        assertEquals(3, list.getAdapter().getItemCount());
        // The smoke sensor shows the picture the list sets as its icon's background, uncovered.
        ImageView sensorIcon = tab(activity, 0).getChildAt(0).findViewById(R.id.item_icon);
        assertTrue(sensorIcon.getDrawable() == null && sensorIcon.getBackground() != null);

        activity.findViewById(R.id.tv_disalarm).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The mode tile under the middle of the cursor where its slide ends. */
    private static View cursorTile(SecuritySetActivity activity) {
        ImageView cursor = activity.findViewById(R.id.cursor);
        Animation slide = cursor.getAnimation();
        slide.initialize(cursor.getWidth(), cursor.getHeight(), cursor.getWidth(), cursor.getHeight());
        slide.setStartTime(0);
        Transformation end = new Transformation();
        slide.getTransformation(slide.getDuration(), end);
        float[] moved = new float[9];
        float[] placed = new float[9];
        end.getMatrix().getValues(moved);
        cursor.getImageMatrix().getValues(placed);
        float x = moved[Matrix.MTRANS_X] + placed[Matrix.MTRANS_X] + cursor.getDrawable().getIntrinsicWidth() / 2f;
        ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.ll_at_home).getParent();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (x >= tile.getLeft() && x < tile.getRight()) {
                return tile;
            }
        }
        return null;
    }

    /** The middle of a view in its window, up and down: views on one line share it. */
    private static int middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() / 2;
    }

    private static RecyclerView tab(SecuritySetActivity activity, int page) {
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void addRowsGiveTheAwayModeItsSensorsAndActionAndATripRaisesTheAlarm() {
        DeviceInfo door = addSlave(SlaveType.DOOR_SENSOR.ordinal());
        addSlave(SlaveType.SMOKE_SENSOR.ordinal());
        DeviceInfo siren = addSlave(SlaveType.SIREN.ordinal());
        GlobalData.securityModeType = SecurityModeType.DISARM;
        SecuritySetActivity activity = Robolectric.buildActivity(SecuritySetActivity.class).setup().get();
        idle();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.ll_leave).performClick();
        idle();

        // Sensors tab: Add opens the chooser, where both sensors are ticked and saved.
        tab(activity, 0).findViewById(R.id.ll_footer_add).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(SecurityDeviceChooseActivity.class.getName(), chooser.getComponent().getClassName());
        SecurityDeviceChooseActivity choose = Robolectric.buildActivity(SecurityDeviceChooseActivity.class, chooser).setup().get();
        idle();
        RecyclerView sensors = choose.findViewById(R.id.list_view);
        sensors.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sensors.layout(0, 0, 1080, 1920);
        // Each sensor is one line: its check box beside its icon and name.
        View sensorRow = sensors.getChildAt(0);
        assertEquals(middle(sensorRow.findViewById(R.id.selected_icon)), middle(sensorRow.findViewById(R.id.item_name)), 2);
        assertEquals(middle(sensorRow.findViewById(R.id.item_icon)), middle(sensorRow.findViewById(R.id.item_name)), 2);
        sensors.getChildAt(0).findViewById(R.id.selected_icon).performClick();
        sensors.getChildAt(1).findViewById(R.id.selected_icon).performClick();
        ((CommonToolbar) choose.findViewById(R.id.security_title)).getRightBtn().performClick();
        idle();
        assertEquals(4, tab(activity, 0).getAdapter().getItemCount());

        // Actions tab: Add opens the action list; the siren's editor adds an action, the list saves it.
        tab(activity, 1).findViewById(R.id.ll_footer_add).performClick();
        Intent actions = shadow.getNextStartedActivityForResult().intent;
        assertTrue(actions.getBooleanExtra("fromSecurity", false));
        SceneActionListActivity list = Robolectric.buildActivity(SceneActionListActivity.class, actions).setup().get();
        GlobalData.addActionDev = siren;
        Robolectric.buildActivity(AddSirenActionAty.class, new Intent().putExtra("fromType", (byte) 0)).setup().get()
                .findViewById(R.id.ok_btn).performClick();
        ((CommonToolbar) list.findViewById(R.id.security_title)).getRightBtn().performClick();
        idle();
        sdk.securityHandle.securityModeInfoGetReq(homeId, SecurityModeType.LEAVE);
        idle();
        assertEquals(2, GlobalData.securityDevInfoList.size());
        assertEquals(1, GlobalData.securityActions.size());

        // Armed away, the door sensor's trip sets off the hub's alarm.
        sdk.securityHandle.securityModeSetReq(homeId, SecurityModeType.LEAVE);
        idle();
        try {
            ((SimApi) sdk.api).trip(homeId, door.mDeviceId);
            idle();
            assertEquals(hub.mDeviceId, GlobalData.alarmList.get(0).deviceId);
        } finally {
            GlobalData.alarmList.clear();
        }
    }
}
