/*
 * Checks a TV remote's channel list on a simulated hub. It covers how a channel row, the heading
 * and the favourites grid are laid out, and tapping a favourite, which sends it through the hub
 * with a success or failure toast. It also covers the add-by-hand dialog saving a name and number
 * from the main list and from a template's list, refusing a number with a letter, and deleting a
 * favourite. Each test binds a hub and adds a TV custom sub-device as GlobalData.editHost; saved
 * channels are read back from the SDK by that device's id. typeChannel fills and confirms the
 * latest dialog, and assertChannel then looks the result up by name.
 */
package com.sylarex.newthinker.remotebtnkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ChannelInfo;
import com.gl.CustomType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A favourite channel of a TV remote is sent through the hub from the channel list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListMainAtyTest extends TremoteBase {

    @Test
    public void tappingAFavouriteChannelSendsItsDigits() {
        // Each test starts from its own freshly bound hub, so channels saved in one test do not
        // show in another.
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        // Two channels, of which only News has the third argument true; the favourites grid below
        // holds exactly that one entry.
        ArrayList<ChannelInfo> channels = new ArrayList<>(List.of(new ChannelInfo("Sport", "12", false),
                new ChannelInfo("News", "105", true)));
        // Stored in the SDK before the screen is built, so the screen's first load shows both
        // channels.
        sdk.rcHandle.setChannelList(homeId, GlobalData.editHost.mDeviceId, channels);
        // Records the channel-control success and failure replies into actions, checked after the
        // tap.
        listen("thinkerChannelCtrlOk", "thinkerChannelCtrlFail");
        org.robolectric.android.controller.ActivityController<ChannelListMainAty> screen = Robolectric.buildActivity(ChannelListMainAty.class).setup();
        ChannelListMainAty activity = screen.get();

        // A channel's row reads across: its name, then the favourite star the code sets (not
        // covered) with its word under it, in the group the code taps and hides.
        android.view.View row = ((RecyclerView) activity.findViewById(R.id.channel_list)).getLayoutManager().findViewByPosition(0);
        android.widget.ImageView star = row.findViewById(R.id.collect_icon);
        // The star must be a direct child of ll_collect, not just somewhere in the row.
        assertEquals(row.findViewById(R.id.ll_collect), star.getParent());
        assertTrue(star.getDrawable() == null && star.getBackground() != null);
        TVAndSTBRemoteKeyTest.assertWordUnder(star, activity.getString(R.string.label_collect));
        int[] starAt = new int[2], nameAt = new int[2];
        star.getLocationOnScreen(starAt);
        row.findViewById(R.id.text_channel_name).getLocationOnScreen(nameAt);
        // The star's top lies above the bottom of the name, so the two sit on one line rather than
        // the star wrapping beneath.
        assertTrue(starAt[1] < nameAt[1] + row.findViewById(R.id.text_channel_name).getHeight());
        // The channel's number reads beside its label.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(row.findViewById(R.id.text_channel), activity.getString(R.string.label_channel_number));

        // The "All channels" heading stands above the full list it heads.
        int[] headAt = new int[2], listAt = new int[2];
        activity.findViewById(R.id.channel_layout).getLocationOnScreen(headAt);
        activity.findViewById(R.id.channel_list).getLocationOnScreen(listAt);
        // The heading's bottom is at or above the list's top, so the heading never overlaps the
        // first channel.
        assertTrue(headAt[1] + activity.findViewById(R.id.channel_layout).getHeight() <= listAt[1]);

        // The owner's edit switch reads its word before the first tap.
        android.widget.TextView edit = activity.findViewById(R.id.btn_set);
        assertTrue(edit.isShown());
        assertEquals(activity.getString(R.string.text_setting), edit.getText().toString());

        RecyclerView favourites = activity.findViewById(R.id.common_list);
        // With one favourite present the empty-favourites tip is not shown.
        assertTrue(!activity.findViewById(R.id.no_channel_tip).isShown());
        assertEquals(1, favourites.getAdapter().getItemCount());
        tap(favourites, 0);
        // A single tap yields exactly one reply, the success action.
        assertEquals(List.of("thinkerChannelCtrlOk"), actions);
        assertEquals(activity.getString(R.string.text_control_suecceed), ShadowToast.getTextOfLatestToast());
        // The hub sends the channel: with the hub offline the page says the control failed.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        // The same favourite tapped with the hub offline; the toast changes to the failure text.
        tap(favourites, 0);
        assertEquals(activity.getString(R.string.text_control_fail), ShadowToast.getTextOfLatestToast());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);
        // The hub was put back online first, so the teardown does not run against an offline hub.
        screen.pause().stop().destroy();
    }

    @Test
    public void channelAddedByHandKeepsTheNameAndNumberTypedBesideTheirLabels() throws Exception {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        org.robolectric.android.controller.ActivityController<ChannelListMainAty> main = Robolectric.buildActivity(ChannelListMainAty.class).setup();
        // No favourites yet: the tip says so in words.
        android.widget.TextView tip = (android.widget.TextView) ((android.view.ViewGroup) main.get().findViewById(R.id.no_channel_tip)).getChildAt(0);
        // A fresh TV remote has no channels, so the tip is visible with the no-favourites text.
        assertTrue(tip.isShown() && tip.getText().toString().equals(context.getString(R.string.text_no_favourite_channels)));
        // Opens the add-by-hand dialog, which typeChannel fills and confirms.
        main.get().findViewById(R.id.ll_add_self).performClick();
        typeChannel("Movies", "42");
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(main.get().findViewById(R.id.title), "rightText")).performClick();
        // After the toolbar's right text is clicked, Movies must be stored with number 42.
        assertChannel("Movies", "42");

        // The same dialog on a template's channel list (Add from template, first template).
        main.get().findViewById(R.id.ll_add_template).performClick();
        // Builds the template directory screen from the intent the main list started.
        org.robolectric.android.controller.ActivityController<TemplateDirectoryListAty> dirs = Robolectric.buildActivity(TemplateDirectoryListAty.class,
                org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity()).setup();
        RecyclerView dirList = dirs.get().findViewById(R.id.directory_list);
        // Polls up to 100 times at 50 ms, about 5 s, until the directory list has items, idling
        // between waits so loaded results reach the adapter.
        for (int i = 0; i < 100 && dirList.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // Opens the first template, whose intent starts the channel screen built next.
        tap(dirList, 0);
        org.robolectric.android.controller.ActivityController<TemplateChannelListActivity> template = Robolectric.buildActivity(TemplateChannelListActivity.class,
                org.robolectric.Shadows.shadowOf(dirs.get()).getNextStartedActivity()).setup();
        // The template's channels arrive from a worker; until then the list holds only its add-by-hand footer.
        for (int i = 0; i < 100 && ((RecyclerView) template.get().findViewById(R.id.directory_list)).getAdapter().getItemCount() < 2; i++) {
            // Waits until the count reaches 2, that is one channel plus the footer, so row 0 is a
            // real channel.
            Thread.sleep(50);
            idle();
        }
        // A template channel's number reads beside its label.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(((RecyclerView) template.get().findViewById(R.id.directory_list)).getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.text_channel), context.getString(R.string.label_channel_number));
        // The template list's own add-by-hand footer opens the same dialog as on the main list.
        template.get().findViewById(R.id.ll_add_self).performClick();
        typeChannel("Cartoons", "7");
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(template.get().findViewById(R.id.title), "rightText")).performClick();
        // Cartoons with 7 is checked in the remote's channel list, the same list the main screen
        // saves to.
        assertChannel("Cartoons", "7");
        // Screens are torn down newest first, the reverse of the order they were opened.
        template.pause().stop().destroy();
        dirs.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void channelNumberWithALetterIsNotAdded() {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        org.robolectric.android.controller.ActivityController<ChannelListMainAty> main = Robolectric.buildActivity(ChannelListMainAty.class).setup();
        main.get().findViewById(R.id.ll_add_self).performClick();
        // 4a contains a letter, so confirming the dialog saves no channel.
        typeChannel("Movies", "4a");
        // Only the add footer: no row whose tap would send the number digit by digit.
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.channel_list)).getAdapter().getItemCount());
        main.pause().stop().destroy();
    }

    @Test
    public void deletingAFavouriteChannelTakesItOffTheFavouriteGrid() {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        // News is the only channel and a favourite, so the grid starts with one item.
        sdk.rcHandle.setChannelList(homeId, GlobalData.editHost.mDeviceId, new ArrayList<>(List.of(new ChannelInfo("News", "105", true))));
        org.robolectric.android.controller.ActivityController<ChannelListMainAty> main = Robolectric.buildActivity(ChannelListMainAty.class).setup();
        // Setting, then the row's Delete, confirmed.
        main.get().findViewById(R.id.btn_set).performClick();
        // idle() lets the switch into setting mode settle before the row is clicked.
        idle();
        ((RecyclerView) main.get().findViewById(R.id.channel_list)).getLayoutManager().findViewByPosition(0).findViewById(R.id.item_parent).performClick();
        idle();
        // Picks the second entry of the row's option dialog, then the confirm dialog's positive
        // button is pressed.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 1);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The grid is empty and the no-favourites tip is shown again.
        assertEquals(0, ((RecyclerView) main.get().findViewById(R.id.common_list)).getAdapter().getItemCount());
        assertTrue(main.get().findViewById(R.id.no_channel_tip).isShown());
        main.pause().stop().destroy();
    }

    /** In the channel dialog, types the name beside its label and the number beside its own, and confirms. */
    private void typeChannel(String name, String number) {
        // Idles first so the dialog opened by the caller's click is showing before getLatestDialog
        // reads it.
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // edit holds the channel name and edit_1 the channel number.
        android.widget.EditText nameField = dialog.findViewById(R.id.edit), numberField = dialog.findViewById(R.id.edit_1);
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(nameField, context.getString(R.string.label_name));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(numberField, context.getString(R.string.label_channel_number));
        // Under the title only the two labelled rows: no empty message row.
        assertTrue(!dialog.findViewById(R.id.message).isShown());
        nameField.setText(name);
        numberField.setText(number);
        // positiveButton confirms; idle() then lets the save run before the caller checks the
        // result.
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
    }

    private void assertChannel(String name, String number) {
        idle();
        // Matches by name only, so the first saved channel with that name decides the result, and
        // its number is compared as exact text.
        for (ChannelInfo c : sdk.rcHandle.getChannelList(homeId, GlobalData.editHost.mDeviceId)) {
            if (c.mName.equals(name)) {
                assertEquals(number, c.mChannel);
                return;
            }
        }
        // Reached only when no saved channel carries the name.
        throw new AssertionError("no saved channel named " + name);
    }
}
