/*
 * Walks a custom remote key through its screens on a simulated hub. It checks the add screen's
 * layout, choosing a picture, refusing a blank name, learning and saving a named key, the edit
 * marker on the remote, a rename that an offline hub does not apply, and new keys becoming quick
 * keys. One test shares GlobalData.editHost as the remote, and keys() reads that device's key list
 * from the SDK. Child screens are run by hand: the test takes the intent the parent started,
 * builds that activity itself and feeds its result back with receiveResult.
 */
package com.sylarex.newthinker.remotebtnkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gl.CustomType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A custom key is learned by the hub and saved under its name; without a name nothing is learned. */
@RunWith(RobolectricTestRunner.class)
public class AddCustomKeyAtyTest extends TremoteBase {

    @Test
    public void namedKeyIsLearnedAndSaved() {
        // A Wi-Fi hub first, because the custom remote below is added as a sub-device of it.
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        // editHost must be set before any screen is built; keys() and the quick-key lookup at the
        // end both use its device id.
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.CUSTOM.ordinal(), 0, "Custom");
        // setup() runs the activity to resumed, so its views exist for the lookups below.
        AddCustomKeyAty screen = Robolectric.buildActivity(AddCustomKeyAty.class).setup().get();
        EditText name = screen.findViewById(R.id.text_key_name);
        // The page says what it is: its title bar reads Add key.
        assertEquals(screen.getString(R.string.text_add_key), ((android.widget.TextView) ((android.view.ViewGroup) screen.findViewById(R.id.title)).getChildAt(1)).getText().toString());
        // The key's picture, which the code sets as its background, is not covered.
        assertTrue(((android.widget.ImageView) screen.findViewById(R.id.key_pic)).getDrawable() == null
                && screen.findViewById(R.id.key_pic).getBackground() != null);
        // It stands in its Key photo row, beside the label.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(screen.findViewById(R.id.key_pic), screen.getString(R.string.label_key_photo));
        // Key photo opens the key list; Home picked there shows Home's picture (the CTL_HOME picture).
        screen.findViewById(R.id.rl_key_photo).performClick();
        // Robolectric only records the started activity; the test takes that intent and builds
        // CunstomKeyTypeChooseAty from it.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<CunstomKeyTypeChooseAty> picker = Robolectric.buildActivity(CunstomKeyTypeChooseAty.class, pick).setup();
        androidx.recyclerview.widget.RecyclerView list = picker.get().findViewById(R.id.list_view);
        // positionOf lays the list out and finds the row labelled Home, whatever its index.
        tap(list, positionOf(list, "Home"));
        // Passes the picker's result code and intent back to the add screen, as the system would
        // on return.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(pick, org.robolectric.Shadows.shadowOf(picker.get()).getResultCode(), org.robolectric.Shadows.shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
        // The key picture is now Home's drawable, read from the view's background because the
        // image source stays empty.
        assertEquals(R.drawable.ui_icon_home_normal, org.robolectric.Shadows.shadowOf(screen.findViewById(R.id.key_pic).getBackground()).getCreatedFromResId());

        // A name of a single space counts as no name: the learn tap saves no key and the screen
        // stays open.
        name.setText(" ");
        screen.findViewById(R.id.learn_code).performClick();
        idle();
        assertTrue(keys().isEmpty());
        assertFalse(screen.isFinishing());

        name.setText("Fan");
        // The typed name sits beside its label.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(name, screen.getString(R.string.label_key_name));
        // With a real name the learn tap saves exactly one key under that name and finishes the
        // screen.
        screen.findViewById(R.id.learn_code).performClick();
        idle();
        List<KeyInfo> keys = keys();
        assertEquals(1, keys.size());
        assertEquals("Fan", keys.get(0).mName);
        assertTrue(screen.isFinishing());
        // In the remote's edit mode the key says it opens for editing.
        org.robolectric.android.controller.ActivityController<TVAndSTBRemoteKey> remote = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup();
        ((com.sylarex.newthinker.view.CommonToolbar) remote.get().findViewById(R.id.title)).getRightBtn().performClick();
        // The right toolbar button opens a dialog; its first list entry puts the remote into edit
        // mode.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 0);
        androidx.recyclerview.widget.RecyclerView grid = remote.get().findViewById(R.id.btn_list);
        // Measures and lays out the grid at 320 by 470 px so findViewByPosition(0) returns a
        // laid-out cell whose visibility can be checked.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(470, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 470);
        android.widget.TextView edit = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.key_edit);
        assertTrue(edit.isShown() && edit.getText().toString().equals(context.getString(R.string.text_edit)));
        remote.pause().stop().destroy();
        // The hub keeps the keys: renamed while the hub is offline, the key keeps its name.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        // The rename screen edits the key held in GlobalData.editKeyInfo; the isEdit extra opens
        // the screen in that mode.
        GlobalData.editKeyInfo = keys.get(0);
        org.robolectric.android.controller.ActivityController<AddCustomKeyAty> rename = Robolectric.buildActivity(AddCustomKeyAty.class,
                new android.content.Intent().putExtra("isEdit", true)).setup();
        ((EditText) rename.get().findViewById(R.id.text_key_name)).setText("Lamp");
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(rename.get().findViewById(R.id.title), "rightText")).performClick();
        idle();
        // The hub was offline, so the stored key still reads Fan.
        assertEquals("Fan", keys().get(0).mName);
        rename.pause().stop().destroy();
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);

        // Two keys added from the remote's + cell: each new key becomes a quick key (the remote has at most 4 keys).
        org.robolectric.android.controller.ActivityController<TVAndSTBRemoteKey> custom = Robolectric.buildActivity(TVAndSTBRemoteKey.class).setup();
        for (String key : new String[] {"Lamp", "Fan 2"}) {
            // The + cell follows the saved keys, so its position is keys().size(): 1 in the first
            // round, 2 in the second.
            tap(custom.get().findViewById(R.id.btn_list), keys().size());
            org.robolectric.shadows.ShadowActivity.IntentForResult opened = org.robolectric.Shadows.shadowOf(custom.get()).getNextStartedActivityForResult();
            org.robolectric.android.controller.ActivityController<AddCustomKeyAty> adding = Robolectric.buildActivity(AddCustomKeyAty.class, opened.intent).setup();
            AddCustomKeyAty add = adding.get();
            ((EditText) add.findViewById(R.id.text_key_name)).setText(key);
            add.findViewById(R.id.learn_code).performClick();
            idle();
            // The named key was learned and saved, so the add screen finishes and has a result to
            // hand back.
            assertTrue(add.isFinishing());
            // The remote receives the add screen's result here, and this handling is what links
            // the new key as a quick key.
            org.robolectric.Shadows.shadowOf(custom.get()).receiveResult(opened.intent, org.robolectric.Shadows.shadowOf(add).getResultCode(),
                    org.robolectric.Shadows.shadowOf(add).getResultIntent());
            adding.pause().stop().destroy();
            idle();
        }
        List<Integer> linked = new java.util.ArrayList<>();
        // Collects the key ids of the remote's quick entries in their stored order.
        for (com.gl.DeviceQuickInfo quick : sdk.rcHandle.getDeviceQuickList(homeId, GlobalData.editHost.mDeviceId)) {
            linked.add((int) quick.mKey);
        }
        // Keys 1 and 2 are the two added from the + cell; key 0, Fan, came from the add screen
        // alone and is not expected among the quick keys.
        assertEquals(java.util.Arrays.asList(keys().get(1).mKeyId, keys().get(2).mKeyId), linked);
        custom.pause().stop().destroy();
    }

    /** Scrolls the key list to its end and gives the place of the key with this name. */
    private static int positionOf(androidx.recyclerview.widget.RecyclerView list, String name) {
        // Scrolls to the last item and lays the list out at 1080 by 1920 px so the rows are
        // attached as children; only attached rows are searched.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.key_name);
            if (text != null && name.contentEquals(text.getText())) {
                // Returns the adapter position rather than the child index, since the two differ
                // once the list has scrolled.
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        // Fails the test when no laid-out row carries the name.
        throw new AssertionError(name + " is not in the key list");
    }

    private List<KeyInfo> keys() {
        // Reads the saved keys of the current remote from the SDK, not from any screen.
        return sdk.rcHandle.getKeyList(homeId, GlobalData.editHost.mDeviceId);
    }
}
