package com.sylarex.newthinker.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.RoomInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The socket's detail page turns its push messages on and off and removes it from the home. */
@RunWith(RobolectricTestRunner.class)
public class SocketItemAtyTest extends TremoteBase {

    @Test
    public void pushSwitchFollowsTheSocketAndDeleteRemovesIt() {
        DeviceInfo plug = bindWifi(SylarexType.PLUG);
        GlobalData.editHost = plug;
        listen("onPlugPushSwitchResponse");
        SocketItemAty activity = Robolectric.buildActivity(SocketItemAty.class).setup().get();
        idle();
        // Each value sits in its label's row, after the label.
        assertEquals(activity.getString(R.string.text_ip_address), label(activity.findViewById(R.id.ip_show)));
        assertEquals(activity.getString(R.string.label_firmware_version), label(activity.findViewById(R.id.version)));

        // The room picker (the list row of every detail page's pickers) ticks the socket's room, on the room's line.
        sdk.roomHandle.roomSet(homeId, ActionFullType.INSERT, new RoomInfo(0, "Hall", 1, "", 0));
        idle();
        activity.findViewById(R.id.rl_room).performClick();
        idle();
        RecyclerView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.home_list);
        ImageView tick = rooms.getChildAt(0).findViewById(R.id.item_slected);
        assertEquals(R.drawable.homepage_dagou_icon, shadowOf(tick.getDrawable()).getCreatedFromResId());
        HomeScreensTestBase.assertBeside(tick, activity.getString(R.string.text_default_room));
        // The card shows whole: the tick at the row's end is inside the card, not cut at its right edge.
        View card = (View) rooms.getParent().getParent();
        int[] tickAt = new int[2], cardAt = new int[2];
        tick.getLocationOnScreen(tickAt);
        card.getLocationOnScreen(cardAt);
        assertTrue(tickAt[0] + tick.getWidth() <= cardAt[0] + card.getWidth());
        ShadowDialog.getLatestDialog().dismiss();

        // The push switch keeps the page's margin from the right edge.
        View pushSwitch = activity.findViewById(R.id.iv_switch);
        int[] at = new int[2];
        pushSwitch.getLocationInWindow(at);
        assertTrue(activity.getWindow().getDecorView().getWidth() - (at[0] + pushSwitch.getWidth())
                >= (int) (8 * activity.getResources().getDisplayMetrics().density));
        activity.findViewById(R.id.iv_switch).performClick();
        idle();
        activity.findViewById(R.id.iv_switch).performClick();
        idle();
        // The opening query, then on, then off again.
        assertEquals(3, received.size());
        assertEquals(0, received.get(0).getIntExtra("onOff", -1));
        assertEquals(1, received.get(1).getIntExtra("onOff", -1));
        assertEquals(0, received.get(2).getIntExtra("onOff", -1));

        activity.findViewById(R.id.btn_del_home).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(homeId)) {
            assertTrue(d.mDeviceId != plug.mDeviceId);
        }
    }

    @Test
    public void clockShowsTheTimeOfAZoneFortyFiveMinutesOff() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        // The socket keeps Nepal's time, five hours and forty-five minutes ahead.
        sdk.deviceHandle.devTimezoneAction(new com.gl.TimezoneActionInfo(homeId, GlobalData.editHost.mDeviceId,
                com.gl.TimezoneAction.TIMEZONE_ACTION_SET, (short) 345, (short) 0));
        idle();
        java.text.SimpleDateFormat nepal = new java.text.SimpleDateFormat("HH:mm");
        nepal.setTimeZone(java.util.TimeZone.getTimeZone("GMT+05:45"));
        String before = nepal.format(new java.util.Date());
        org.robolectric.android.controller.ActivityController<SocketItemAty> page = Robolectric.buildActivity(SocketItemAty.class).setup();
        idle();
        String shown = ((TextView) page.get().findViewById(com.wx.wheelview.R.id.time)).getText().toString();
        String after = nepal.format(new java.util.Date());
        page.pause().stop().destroy();
        assertTrue(shown, shown.startsWith(before) || shown.startsWith(after));
    }

    /** The label at the start of a value's row. */
    private static String label(View value) {
        return ((TextView) ((ViewGroup) value.getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void offlineSocketHidesItsMacRowWhole() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        org.robolectric.android.controller.ActivityController<SocketItemAty> page = Robolectric.buildActivity(SocketItemAty.class).setup();
        idle();
        assertTrue(page.get().findViewById(R.id.rl_re_config).isShown());
        // No "MAC address" label left without its value.
        assertTrue(!((ViewGroup) page.get().findViewById(R.id.mac_show).getParent()).getChildAt(0).isShown());
        page.pause().stop().destroy();
    }
}
