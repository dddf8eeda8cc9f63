/*
 * Drives the air-switch screens with Robolectric against the SDK held in sdk for the home homeId,
 * and checks both the views shown and the state the SDK stores. The first test seeds a room and
 * opens the Rooms tab. It then types a lowercase MAC on the manual set-up screen and follows the
 * started intent into the bind screen, expecting the home's last device to carry that MAC in
 * uppercase. The second test seeds a breaker and points GlobalData.editHost at it. It then walks
 * the main page, the switch confirmation, an offline refusal, the details page, the scene-action
 * page and a member's view. Both tests share the GlobalData statics and the SDK's stored devices,
 * so later steps depend on what earlier steps left behind.
 */
package com.sylarex.newthinker.mt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A typed MAC adds the breaker with the Rooms tab open; its page shows the circuit's temperature and turns the selected circuit on, then off. */
@RunWith(RobolectricTestRunner.class)
public class MtAirSwitchMainActivityTest extends TremoteBase {

    /**
     * The room is inserted and the Rooms tab clicked before any add screen is built, so the
     * breaker is added while that tab is open.
     */
    @Test
    public void typedMacAddsTheBreakerToTheOpenRoom() {
        // Seeds a room through the SDK before MainActivity is built, so the Rooms tab opened below
        // has a room to show.
        sdk.roomHandle.roomSet(homeId, ActionFullType.INSERT, new RoomInfo(0, "Hall", 1, "", 0));
        idle();
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked straight away.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_room).performClick();
        idle();
        // The add-device list's breaker opens the set-up choice: each choice shows its word.
        ActivityController<MtAirSwitchConfigActivity> choice = Robolectric.buildActivity(MtAirSwitchConfigActivity.class).setup();
        // findViewsWithText fills this list with each view under the wired layout whose text
        // matches the wired-option string. An empty list means the word is absent.
        java.util.ArrayList<android.view.View> wired = new java.util.ArrayList<>();
        choice.get().findViewById(R.id.wiredConnectLayout).findViewsWithText(wired, choice.get().getString(R.string.text_wired_option), android.view.View.FIND_VIEWS_WITH_TEXT);
        // Both checks are needed: a matching view may exist yet be hidden, and isShown is false if
        // the view or any ancestor is not visible.
        assertTrue("the wired choice has no word", !wired.isEmpty() && wired.get(0).isShown());
        // Only the choice screen's wording is checked, so it is torn down before the manual screen
        // is built.
        choice.pause().stop().destroy();
        MtAirSwitchManualConfig manual = Robolectric.buildActivity(MtAirSwitchManualConfig.class).setup().get();
        ((EditText) manual.findViewById(R.id.macEdt)).setText("a1b2c3d4e5f6");
        // The MAC was typed in lowercase, and the final assertion expects "A1B2C3D4E5F6", so the
        // flow must uppercase it before the device is stored.
        manual.findViewById(R.id.addBtn).performClick();
        idle();
        // getNextStartedActivity pops the intent that the add button started, and that same intent
        // builds the bind screen, carrying the manual screen's extras across.
        Intent bind = shadowOf(manual).getNextStartedActivity();
        BindMtAirSwitch2HomeAty add = Robolectric.buildActivity(BindMtAirSwitch2HomeAty.class, bind).setup().get();
        // The filled-in name reads its label beside it; the tickbox nothing reads does not show.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(add.findViewById(R.id.devNameEdt), add.getString(R.string.label_device_name));
        assertTrue(!add.findViewById(R.id.checkBox).isShown());
        add.findViewById(R.id.addBtn).performClick();
        idle();

        // The new device is taken as the last entry of the home's full device list. With the list
        // empty before the add, size()-1 is 0.
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        assertEquals("A1B2C3D4E5F6", all.get(all.size() - 1).mCamUID);
        // isFinishing shows that the bind screen closed itself after a successful add.
        assertTrue(add.isFinishing());
        main.pause().stop().destroy();
    }

    @Test
    public void switchButtonTogglesTheSelectedCircuit() {
        // Inserts the breaker straight through the SDK, with the same uppercase MAC in both string
        // fields, instead of going through the add flow.
        sdk.roomHandle.roomDeviceSet(homeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Breaker", DeviceMainType.MT,
                "A1B2C3D4E5F6", 1, 0, "A1B2C3D4E5F6", "", "", 0, 0));
        idle();
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        // The activity below is built with no intent, so the breaker it shows has to be placed in
        // GlobalData.editHost first.
        GlobalData.editHost = all.get(all.size() - 1);
        MtAirSwitchMainActivity activity = Robolectric.buildActivity(MtAirSwitchMainActivity.class).setup().get();
        // The circuit state is read from GlobalData.mtStateInfoList only after this second idle,
        // once the page has had its turn to load.
        idle();
        // The assertions follow bit 0x40000000 of the first circuit's mALM. It is clear at the
        // start, set after one confirmed toggle and clear again after the second.
        assertEquals(0, GlobalData.mtStateInfoList.get(0).mALM & 0x40000000);
        // The expected text is the text_mt_temp format string filled with "25.0", the temperature
        // the breaker reports here.
        assertEquals(String.format(activity.getString(R.string.text_mt_temp), "25.0"),
                ((android.widget.TextView) activity.findViewById(R.id.temTv)).getText().toString());

        // The switch, carrying its word, sits in the panel the page hides when there is no circuit.
        android.view.View panel = activity.findViewById(R.id.controlPanel);
        // assertSame proves that the switch found from the activity is the one inside
        // controlPanel, not another view with the same id.
        assertSame(activity.findViewById(R.id.switchImgv), panel.findViewById(R.id.switchImgv));
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(activity.findViewById(R.id.switchImgv), activity.getString(R.string.text_gratia_switch));
        // Two confirmed toggles in a row take the bit from clear to set and back, so both the on
        // path and the off path are asserted.
        toggle(activity);
        assertEquals(0x40000000, GlobalData.mtStateInfoList.get(0).mALM & 0x40000000);
        toggle(activity);
        assertEquals(0, GlobalData.mtStateInfoList.get(0).mALM & 0x40000000);
        // An offline breaker says the switch failed, and its circuit stays off when it is back.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        toggle(activity);
        // showedToast passes if the failure toast appeared at any point. The next assertion also
        // requires it to be the latest toast, so nothing was shown after the refusal.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.text_control_fail)));
        assertEquals("a refused switch changes no state to reload", activity.getString(R.string.text_control_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, true);
        // A fresh page is built once the breaker is online again and reloads the circuits. The bit
        // stays clear because the refused toggle changed nothing.
        ActivityController<MtAirSwitchMainActivity> again = Robolectric.buildActivity(MtAirSwitchMainActivity.class).setup();
        idle();
        assertEquals(0, GlobalData.mtStateInfoList.get(0).mALM & 0x40000000);
        again.pause().stop().destroy();
        // The title bar's settings control carries its word and opens the details: each value beside its label.
        java.util.ArrayList<android.view.View> settings = new java.util.ArrayList<>();
        // The search is limited to the title bar, so a settings word elsewhere on the page cannot
        // satisfy it.
        activity.findViewById(R.id.title).findViewsWithText(settings, activity.getString(R.string.text_setting), android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the settings control has no word", !settings.isEmpty() && settings.get(0).isShown());
        // The click records a started intent, which is passed on unchanged to build the details
        // page.
        settings.get(0).performClick();
        ActivityController<MtAirSwitchPropertyActivity> details = Robolectric.buildActivity(MtAirSwitchPropertyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(details.get().findViewById(R.id.dev_name), activity.getString(R.string.text_dev_name));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(details.get().findViewById(R.id.room_name), activity.getString(R.string.text_room));
        details.pause().stop().destroy();
        // Its scene action: a tapped circuit's mark turns to the chosen one.
        GlobalData.addActionDev = GlobalData.editHost;
        ActivityController<com.sylarex.newthinker.action.AddMtAitSwitchActionAty> action =
                Robolectric.buildActivity(com.sylarex.newthinker.action.AddMtAitSwitchActionAty.class).setup();
        idle();
        // On or off reads beside its label, inside the row a tap changes it from.
        assertSame(action.get().findViewById(R.id.actionLayout), action.get().findViewById(R.id.actionTv).getParent());
        // The preceding assertSame makes actionLayout the direct parent of actionTv, so the row a
        // tap changes is the one holding the on/off text.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(action.get().findViewById(R.id.actionTv), action.get().getString(R.string.label_action));
        androidx.recyclerview.widget.RecyclerView roads = action.get().findViewById(R.id.recyclerview);
        // Row 0 is tapped first. layout then gives the list a 1080 by 1920 size, so
        // findViewByPosition(0) returns a laid-out row.
        tap(roads, 0);
        roads.layout(0, 0, 1080, 1920);
        android.widget.ImageView tick = roads.getLayoutManager().findViewByPosition(0).findViewById(R.id.selectedIcon);
        // The tick's colour is read while it is selected, then read again after
        // setSelected(false). The two must differ, which proves selection changes the mark.
        int chosen = com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(tick);
        tick.setSelected(false);
        assertTrue(chosen != com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(tick));
        action.pause().stop().destroy();
        // With the breaker out of reach no circuit loads, and the card in the list's place says so.
        sdk.api.networkStop();
        action = Robolectric.buildActivity(com.sylarex.newthinker.action.AddMtAitSwitchActionAty.class).setup();
        // The main looper is advanced by ten seconds, so any timed wait for the circuits has run
        // out before the empty card is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        java.util.ArrayList<android.view.View> none = new java.util.ArrayList<>();
        action.get().findViewById(R.id.emptyLayout).findViewsWithText(none, action.get().getString(R.string.data_empty), android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the empty card has no word", !none.isEmpty() && none.get(0).isShown());
        action.pause().stop().destroy();
        sdk.api.networkContinue();
        // A home member's details show no node address row (only the administrator's opens).
        com.sylarex.newthinker.home.HomeScreensTestBase.signInAsMember(sdk, homeId);
        details = Robolectric.buildActivity(MtAirSwitchPropertyActivity.class).setup();
        assertTrue(!details.get().findViewById(R.id.rl_node_address).isShown());
        details.pause().stop().destroy();
    }

    /**
     * Taps the switch, then clicks the positive button of the latest dialog, which must be an
     * androidx AlertDialog or the cast fails. The idle afterwards lets the result reach GlobalData
     * before the caller asserts.
     */
    private void toggle(MtAirSwitchMainActivity activity) {
        activity.findViewById(R.id.switchImgv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
