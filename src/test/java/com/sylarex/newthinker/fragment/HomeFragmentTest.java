package com.sylarex.newthinker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DeviceQuickInfo;
import com.gl.HomeInfo;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.SubDevInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.account.RecordActivity;
import com.sylarex.newthinker.activity.AddNewHomeActivity;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.home.widget.CustomRemoteKeyWidgetActivity;
import com.sylarex.newthinker.home.widget.FbSwitchWidgetActivity;
import com.sylarex.newthinker.home.widget.TVControlWidgetActivity;
import com.sylarex.newthinker.location.LocPartManagerAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The Home tab of the main screen: the current home, its last records, the home picker, quick buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends HomeScreensTestBase {
    private MainActivity main;

    private View homeTab() {
        main = open(MainActivity.class);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    @Test
    public void dashboardShowsCurrentHomeAndItsLastThreeRecords() {
        signUp();
        HomeInfo villa = createHome("Villa");
        createHome("Cabin");
        for (int i = 0; i < 3; i++) {
            addDevice(villa, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), 0, "TV " + i);
        }
        View tab = homeTab();

        assertEquals("Villa", ((TextView) tab.findViewById(R.id.title)).getText().toString());
        assertEquals(villa.mHomeId, GlobalData.currentHome.mHomeId);
        // No quick buttons yet: the tip in the grid's place says so in words.
        TextView tip = tab.findViewById(R.id.add_tip_tv);
        assertTrue(tip.isShown() && tip.getText().length() > 0);
        // Four records stand in the home (created, three devices added); the card shows three.
        RecyclerView history = tab.findViewById(R.id.history_list);
        assertEquals(3, history.getAdapter().getItemCount());
        tapItem(history, 0);
        assertEquals(RecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The home's location parts: no location base yet, which the dialog says before it goes on.
        View parts = tab.findViewById(R.id.part_manager);
        assertTrue(parts.isShown());
        parts.performClick();
        confirmDialog();
        assertEquals(LocPartManagerAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homePickerSwitchesTheCurrentHome() {
        String account = signUp();
        HomeInfo villa = createHome("Villa");
        HomeInfo cabin = createHome("Cabin");
        DeviceInfo hub = addDevice(villa, DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), 0, "Hub");
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, new HomeInfo(villa.mHomeId, "Villa", 1, account, hub.mMd5));
        quickButtons(villa, hub.mDeviceId);
        View tab = homeTab();
        // Villa's hub, its control centre: the modes and the reading in the bar, and the hub's quick button
        // with its state (temperature and humidity) whole in its narrow cell, none of it shortened.
        View modes = tab.findViewById(R.id.mode_panel);
        View reading = tab.findViewById(R.id.sub_tmp_hum);
        assertTrue(modes.isShown() && reading.isShown());
        TextView state = ((RecyclerView) tab.findViewById(R.id.item_list)).getLayoutManager().findViewByPosition(0).findViewById(R.id.online_state);
        assertTrue(state.getText().toString().endsWith("%"));
        assertEquals(0, state.getLayout().getEllipsisCount(state.getLineCount() - 1));

        // The picker is shown beside the home's name, with its word on it.
        View picker = tab.findViewById(R.id.btn_home_img);
        assertTrue(picker.isShown());
        assertEquals(1, shownTexts((View) picker.getParent(), text(R.string.text_home_manage)));
        picker.performClick();
        tapDialogItem(1);
        assertEquals(cabin.mHomeId, GlobalData.currentHome.mHomeId);
        assertEquals("Cabin", ((TextView) tab.findViewById(R.id.title)).getText().toString());
        // Cabin has no devices: the add-device card in place of the panel, and Villa's modes and reading gone with it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(tab.findViewById(R.id.add_home_device_panel).isShown());
        assertTrue(!modes.isShown() && !reading.isShown());
    }

    @Test
    public void withoutHomeOnlyTheAddHomeButtonIsOffered() {
        signUp();
        View tab = homeTab();

        assertEquals(null, GlobalData.currentHome);
        View add = tab.findViewById(R.id.btn_add_home);
        assertTrue(add.isShown());
        add.performClick();
        assertEquals(AddNewHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quickButtonOpensTheControlOfItsDeviceAndSkipsDeletedOnes() {
        signUp();
        HomeInfo villa = createHome("Villa");
        DeviceInfo tv = addDevice(villa, DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), 0, "Bedroom TV");
        quickButtons(villa, 999, tv.mDeviceId);
        View tab = homeTab();

        RecyclerView grid = tab.findViewById(R.id.item_list);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The button's name whole, broken between its words, not a letter or two a line.
        TextView name = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.remote_name);
        assertEquals(2, name.getLineCount());
        assertEquals("Bedroom ", name.getText().subSequence(0, name.getLayout().getLineEnd(0)).toString());
        assertEquals(0, name.getLayout().getEllipsisCount(1));
        tapItem(grid, 0);
        assertEquals(tv.mDeviceId, GlobalData.editHost.mDeviceId);
        assertEquals(TVControlWidgetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remoteKeyPopUpSendsTheTappedKeyAndShowsItsWholeName() {
        signUp();
        HomeInfo villa = createHome("Villa");
        DeviceInfo hub = addDevice(villa, DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), 0, "Hub");
        sdk.slaveHandle.thinkerSubSetReqHost(villa.mHomeId, hub.mDeviceId, 0, ActionFullType.INSERT, new SubDevInfo(0, DeviceMainType.CUSTOM,
                CustomType.CURTAIN.ordinal(), 0, 0, CarrierType.CARRIER_38, "Curtain", new ArrayList<>(), hub.mMd5, 0), false);
        idle();
        DeviceInfo curtain = sdk.roomHandle.getDeviceListAll(villa.mHomeId).get(1);
        // Open, Close and Stop linked as quick keys; Open and Stop learnt, Close not.
        for (KeyType key : new KeyType[]{KeyType.CTL_CURTAIN_OPEN, KeyType.CTL_CURTAIN_CLOSE, KeyType.CTL_CURTAIN_STOP}) {
            sdk.rcHandle.roomDeviceQuickSet(villa.mHomeId, curtain.mDeviceId, ActionFullType.INSERT,
                    new DeviceQuickInfo(0, (byte) 0, (byte) key.ordinal()));
            if (key != KeyType.CTL_CURTAIN_CLOSE) {
                sdk.rcHandle.thinkerKeySetReq(villa.mHomeId, curtain.mDeviceId, ActionFullType.INSERT,
                        new KeyInfo(key.ordinal() + 1, 1, 0, key, key == KeyType.CTL_CURTAIN_OPEN ? "Curtain open" : "Curtain stop"), "code");
            }
        }
        quickButtons(villa, curtain.mDeviceId);
        tapItem(homeTab().findViewById(R.id.item_list), 0);
        CustomRemoteKeyWidgetActivity popUp = open(CustomRemoteKeyWidgetActivity.class, shadowOf(main).getNextStartedActivity());

        // The grid lists the learnt Open and Stop; Stop's name reads whole (no line cut off, none shortened).
        RecyclerView keys = popUp.findViewById(R.id.key_grid);
        assertEquals(2, keys.getAdapter().getItemCount());
        TextView stop = keys.getLayoutManager().findViewByPosition(1).findViewById(R.id.key_name);
        assertEquals("Curtain stop", stop.getText().toString());
        assertTrue(stop.getLayout().getHeight() <= stop.getHeight() - stop.getTotalPaddingTop() - stop.getTotalPaddingBottom()
                && stop.getLayout().getEllipsisCount(stop.getLineCount() - 1) == 0);
        // Tapping Stop sends the learnt Stop: no offer to learn Close.
        Dialog before = ShadowDialog.getLatestDialog();
        tapItem(keys, 1);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void switchPopUpNamesEachGangWhole() {
        signUp();
        HomeInfo villa = createHome("Villa");
        DeviceInfo light = addDevice(villa, DeviceMainType.SYLAREX, SylarexType.FEEDBACK_SWITCH_2.ordinal(), 0, "Bedroom ceiling light");
        quickButtons(villa, light.mDeviceId);
        RecyclerView grid = homeTab().findViewById(R.id.item_list);
        // The home's quick button reads the switch's whole name.
        TextView button = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.remote_name);
        assertEquals(0, button.getLayout().getEllipsisCount(button.getLineCount() - 1));
        tapItem(grid, 0);
        FbSwitchWidgetActivity popUp = open(FbSwitchWidgetActivity.class, shadowOf(main).getNextStartedActivity());
        // Each gang's key reads its whole name, so gang 1 and gang 2 tell apart.
        RecyclerView keys = popUp.findViewById(R.id.key_grid);
        for (int gang = 0; gang < 2; gang++) {
            TextView name = keys.getLayoutManager().findViewByPosition(gang).findViewById(R.id.key_name);
            assertEquals("Bedroom ceiling light " + (gang + 1), name.getText().toString());
            assertTrue(name.getLayout().getHeight() <= name.getHeight() - name.getTotalPaddingTop() - name.getTotalPaddingBottom());
        }
    }
}
