/*
 * Tests AddPhysicalSecurity on the hub that SecurityTestBase sets up, opened with the
 * OtherSecurity devType. The first test picks the door-sensor picture in AddOtherSecurityAty and
 * hands the pick back. It then renames the sensor and presses record with the hub offline and then
 * online. Finally it checks the learned RF315M device and its row and picture in
 * SecurityDeviceChooseActivity. The second test checks that a blank name is refused with a toast
 * and adds nothing.
 */
package com.sylarex.newthinker.addslave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.SecurityTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A third-party 315 MHz sensor is learned by the hub under the name given; a blank name is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddPhysicalSecurityTest extends SecurityTestBase {

    private AddPhysicalSecurity activity;

    @Before
    public void open() {
        GlobalData.addSlaveHost = hub;
        // An empty room with id 0 is given as the target room.
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
        // As the add-device grid opens it (AddDevUtils.startAddDevice).
        activity = Robolectric.buildActivity(AddPhysicalSecurity.class, new android.content.Intent()
                .putExtra("devType", com.sylarex.newthinker.enumdata.AddDevType.OtherSecurity.ordinal())).setup().get();
    }

    @Test
    public void hubLearnsTheNamedSensor() {
        // The name and the icon sit in their labelled rows.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(activity.findViewById(R.id.security_name), activity.getString(R.string.text_dev_name));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(activity.findViewById(R.id.icon_pic), activity.getString(R.string.label_icon));
        // The icon row's picker shows each type's picture, which it sets as the cell's background.
        activity.findViewById(R.id.rl_dev_icon).performClick();
        // The picker is built from the intent the icon row started for a result, so its result can
        // later be fed back to this screen.
        org.robolectric.android.controller.ActivityController<AddOtherSecurityAty> picker =
                Robolectric.buildActivity(AddOtherSecurityAty.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        idle();
        android.widget.ImageView cell = ((androidx.recyclerview.widget.RecyclerView) picker.get().findViewById(R.id.gridview))
                .getLayoutManager().findViewByPosition(0).findViewById(R.id.icon);
        // The picture is set as the cell's background, so the ImageView's own drawable stays null.
        org.junit.Assert.assertNull(cell.getDrawable());
        org.junit.Assert.assertNotNull(cell.getBackground());
        // The cell labelled "Door sensor", tapped: the hub learns a door sensor, shown in the security list with the cell's picture.
        androidx.recyclerview.widget.RecyclerView grid = picker.get().findViewById(R.id.gridview);
        // The door cell's position comes from its label in the security_type array rather than
        // from a fixed index.
        int door = java.util.Arrays.asList(picker.get().getResources().getStringArray(R.array.security_type)).indexOf("Door sensor");
        android.view.View doorCell = grid.getLayoutManager().findViewByPosition(door);
        // The resource behind the door cell's background is recorded so the list row's picture can
        // be compared with it later.
        int doorPicture = shadowOf(doorCell.findViewById(R.id.icon).getBackground()).getCreatedFromResId();
        long t = android.os.SystemClock.uptimeMillis();
        float x = doorCell.getLeft() + doorCell.getWidth() / 2f, y = doorCell.getTop() + doorCell.getHeight() / 2f;
        // A real down and up touch at the cell's centre, 50 ms apart, goes through the grid's own
        // touch handling rather than calling a listener directly.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The picker's result code and intent are handed back to the add screen as its activity
        // result.
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
        // The pick fills in its label as the name; the user gives another.
        ((TextView) activity.findViewById(R.id.security_name)).setText("Garage door");
        // An offline hub learns nothing.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        // With the hub offline the press must leave the screen open.
        activity.findViewById(R.id.record_code_btn).performClick();
        idle();
        assertFalse(activity.isFinishing());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);
        activity.findViewById(R.id.record_code_btn).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(57, shadowOf(activity).getResultCode());
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        // The sensor just learned is taken to be the last device of the home.
        DeviceInfo learned = all.get(all.size() - 1);
        assertEquals(DeviceMainType.RF315M, learned.mMainType);
        assertEquals("Garage door", learned.mName);
        // The list screen opens with DISARM as the current mode and NIGHT as the edited mode set
        // in GlobalData.
        GlobalData.securityModeType = com.gl.SecurityModeType.DISARM;
        GlobalData.editSecurityModeType = com.gl.SecurityModeType.NIGHT;
        org.robolectric.android.controller.ActivityController<com.sylarex.newthinker.activity.SecurityDeviceChooseActivity> list =
                Robolectric.buildActivity(com.sylarex.newthinker.activity.SecurityDeviceChooseActivity.class).setup();
        idle();
        androidx.recyclerview.widget.RecyclerView rows = list.get().findViewById(R.id.list_view);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its visible rows, so
        // getChildAt(0) returns the first row.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals("Garage door", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        int rowPicture = shadowOf(rows.getChildAt(0).findViewById(R.id.item_icon).getBackground()).getCreatedFromResId();
        // The row's picture must come from the same resource as the door cell picked in the
        // picker.
        assertEquals(doorPicture, rowPicture);
        // The door-sensor picture (DOOR in SecuritySlaveListAdapter and DeviceUtils.getDeviceIcon).
        assertEquals(R.drawable.drawable_7f0809e1, rowPicture);
        list.pause().stop().destroy();
    }

    @Test
    public void blankNameIsRefused() {
        // The count taken before pressing lets the test prove that a blank name adds no device.
        int before = sdk.roomHandle.getDeviceListAll(homeId).size();
        ((TextView) activity.findViewById(R.id.security_name)).setText("");
        activity.findViewById(R.id.record_code_btn).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.text_input_blank), ShadowToast.getTextOfLatestToast());
        assertEquals(before, sdk.roomHandle.getDeviceListAll(homeId).size());
    }
}
