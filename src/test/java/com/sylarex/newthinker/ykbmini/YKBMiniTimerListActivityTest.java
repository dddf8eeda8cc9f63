/*
 * Drives the SmartPi timer pages against a hub whose state lives in the SDK, whose api is the
 * com.gl.sim.SimApi that the test also switches online and offline. A timer is seeded through the
 * SDK's timer call before the list page is built, and GlobalData.piTimerList serves as the page's
 * view of what the hub holds. Taps on rows switch, edit or add timers, and the intents the page
 * starts are replayed into the editor so that the editor is checked with the page's own extras.
 * The other tests reach the device details through DeviceUtils and the first-add page through its
 * extras, and check that labels and values sit together and that the delay row closes the page.
 */
package com.sylarex.newthinker.ykbmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.SingleTimerActionType;
import com.gl.SmartPiTimerSimple;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The SmartPi timer list switches a timer off on its switch, edits it left of the switch and adds from the footer. */
@RunWith(RobolectricTestRunner.class)
public class YKBMiniTimerListActivityTest extends TremoteBase {

    @Test
    public void switchTurnsTimerOffAndFooterAddsOne() {
        // Every later step reads and writes the timers of this host, through GlobalData.editHost
        // and its mDeviceId.
        GlobalData.editHost = bindWifi(SylarexType.SMART_PI);
        // Seeds the hub before the page exists, so the one timer must come from the page's own
        // load and not from anything the test put into GlobalData.
        sdk.smartPiHandle.toDeviceSmartPiTimerSetSimple(homeId, GlobalData.editHost.mDeviceId,
                SingleTimerActionType.UPDATE, new SmartPiTimerSimple(0, true, "Evening", 0x7f, 20 * 60));
        // Lets the SDK's answer to the seeding call settle before the page asks for the list.
        idle();
        YKBMiniTimerListActivity activity = Robolectric.buildActivity(YKBMiniTimerListActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.timer_list);
        assertEquals(1, GlobalData.piTimerList.size());
        assertTrue(GlobalData.piTimerList.get(0).mOnOff);

        // A fraction of 0.99 lands at the row's right edge, where the switch is; the 0.2 tap
        // further down hits the same row left of it.
        tap(list, 0, 0.99f);
        // The hub stores the change; the page reloads the list from it.
        assertEquals(1, GlobalData.piTimerList.size());
        assertFalse(GlobalData.piTimerList.get(0).mOnOff);
        // An offline hub takes no change: opened again, the list still reads the timer off.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        // This tap would turn the timer back on, so a timer still read as off afterwards means the
        // hub refused the change.
        tap(list, 0, 0.99f);
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, true);
        // A second page is built from scratch, so its list can only come from what the hub stored.
        ActivityController<YKBMiniTimerListActivity> again = Robolectric.buildActivity(YKBMiniTimerListActivity.class).setup();
        idle();
        assertFalse(GlobalData.piTimerList.get(0).mOnOff);
        // Only the second page is torn down; `list` still belongs to the first page, which the
        // remaining taps use.
        again.pause().stop().destroy();

        // Left of the switch, a tap offers the timer's edit and delete.
        tap(list, 0, 0.2f);
        // The edit and delete choices are rows of a dialog's home_list, and row 0 is the one the
        // following check expects to open the editor.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.home_list);
        tap(menu, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The default of true makes this fail when the extra is missing, so the edit intent must
        // carry isAdd=false explicitly.
        assertFalse(edit.getBooleanExtra("isAdd", true));
        // The editor shows the timer's name beside its label.
        org.robolectric.android.controller.ActivityController<YKBMiniAddTimerActivity> editor = Robolectric.buildActivity(YKBMiniAddTimerActivity.class, edit).setup();
        // The editor is built from the intent the list page started, so it sees exactly the extras
        // the page chose.
        HomeScreensTestBase.assertBeside(editor.get().findViewById(R.id.timer_name), activity.getString(R.string.label_timer_name));
        editor.pause().stop().destroy();
        // Opening and closing the editor without saving leaves the hub's timer unchanged.
        assertFalse(GlobalData.piTimerList.get(0).mOnOff);

        // With one timer in the list, position 1 is the footer row after it.
        tap(list, 1);
        ArrayList<View> word = new ArrayList<>();
        list.getLayoutManager().findViewByPosition(1).findViewsWithText(word, activity.getString(R.string.label_add_timer), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the footer carries the add label, not zero and not a duplicate.
        assertEquals(1, word.size());
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(YKBMiniAddTimerActivity.class.getName(), add.getComponent().getClassName());
        // The default of false here makes a missing extra fail, so the add intent must set
        // isAdd=true explicitly.
        assertTrue(add.getBooleanExtra("isAdd", false));
    }

    @Test
    public void detailsShowEachValueBesideItsLabel() {
        GlobalData.editHost = bindWifi(SylarexType.SMART_PI);
        // The room list's edit mode opens the details this way, from its activity.
        ActivityController<android.app.Activity> list = Robolectric.buildActivity(android.app.Activity.class).setup();
        DeviceUtils.openDeviceDetail(list.get(), true);
        ActivityController<YKBMiniPropertyActivity> c = Robolectric.buildActivity(YKBMiniPropertyActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        YKBMiniPropertyActivity details = c.get();
        HomeScreensTestBase.assertBeside(details.findViewById(R.id.text_host_name), details.getString(R.string.label_host_name));
        HomeScreensTestBase.assertBeside(details.findViewById(R.id.room_name), details.getString(R.string.text_room));
        HomeScreensTestBase.assertBeside(details.findViewById(R.id.text_online), details.getString(R.string.text_ez_device_state));
        HomeScreensTestBase.assertBeside(details.findViewById(R.id.version), details.getString(R.string.label_firmware_version));
        HomeScreensTestBase.assertBeside(details.findViewById(R.id.mac_show), details.getString(R.string.label_mac_address));
        c.pause().stop().destroy();
        // The details page goes first, then the page that opened it.
        list.pause().stop().destroy();
    }

    @Test
    public void firstAddSaysTheHubIsAddedAndLaterCloses() {
        DeviceInfo hub = bindWifi(SylarexType.SMART_PI);
        // The binding page opens it this way after the first add of a mini hub.
        ActivityController<AddYKBControlDevActivity> c = Robolectric.buildActivity(AddYKBControlDevActivity.class,
                new Intent(context, AddYKBControlDevActivity.class).putExtra("PI_MINI_FIRST_ADD", true).putExtra("PI_MINI_MD5", hub.mMd5)).setup();
        AddYKBControlDevActivity add = c.get();
        // The text is taken as the first child of each container, so this cast breaks if the
        // layout puts another view first.
        TextView added = (TextView) ((ViewGroup) add.findViewById(R.id.ll_success)).getChildAt(0);
        TextView later = (TextView) ((ViewGroup) add.findViewById(R.id.rl_delay)).getChildAt(0);
        // isShown is true only when the view and every ancestor are visible, so a hidden container
        // fails here even when the text is right.
        assertTrue(added.isShown() && added.getText().toString().equals(add.getString(R.string.text_mini_hub_added)));
        assertTrue(later.isShown() && later.getText().toString().equals(add.getString(R.string.text_upgrade_later)));
        // The click goes to the rl_delay container and not to its text, so the container itself
        // must handle it.
        add.findViewById(R.id.rl_delay).performClick();
        assertTrue(add.isFinishing());
        c.pause().stop().destroy();
    }
}
