package com.sylarex.newthinker.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.fragment.HomeFragmentSecurityTest;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.plugswitch.PlugSettingMainActivityTest;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The plug's control page switches the socket through the SDK and redraws from its answer. */
@RunWith(RobolectricTestRunner.class)
public class PlugCtrlMainActivityTest extends TremoteBase {

    @Test
    public void switchButtonTogglesThePlug() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        PlugCtrlMainActivity activity = Robolectric.buildActivity(PlugCtrlMainActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.text_state);
        assertEquals(activity.getString(R.string.text_socket_close), state.getText().toString());
        // The toolbar's action to the detail page carries its word.
        TextView settings = ReflectionHelpers.getField(activity.findViewById(R.id.title), "rightText");
        assertTrue(settings.isShown() && activity.getString(R.string.text_setting).equals(settings.getText().toString()));
        // Every row of the menu lies within its grid, under the switch panel.
        RecyclerView menu = activity.findViewById(R.id.gridview);
        View last = menu.getChildAt(menu.getAdapter().getItemCount() - 1);
        assertTrue(last != null && last.getBottom() <= menu.getHeight());

        // Each menu tile shows its own picture.
        assertNotEquals(HomeFragmentSecurityTest.middle(menu.getChildAt(0).findViewById(R.id.item_icon)), HomeFragmentSecurityTest.middle(menu.getChildAt(1).findViewById(R.id.item_icon)));
        int off = HomeFragmentSecurityTest.middle(activity.findViewById(R.id.btn_plug_switch));

        activity.findViewById(R.id.btn_plug_switch).performClick();
        idle();
        assertTrue(sdk.plugHandle.getPlugState(homeId, GlobalData.editHost.mDeviceId).getPlugOneState());
        assertEquals(activity.getString(R.string.text_socket_open), state.getText().toString());
        // The key shows the socket's on picture, no longer its off one.
        assertNotEquals(off, HomeFragmentSecurityTest.middle(activity.findViewById(R.id.btn_plug_switch)));

        activity.findViewById(R.id.btn_plug_switch).performClick();
        idle();
        assertFalse(sdk.plugHandle.getPlugState(homeId, GlobalData.editHost.mDeviceId).getPlugOneState());
        assertEquals(activity.getString(R.string.text_socket_close), state.getText().toString());

        // The history names who switched the socket: the signed-in account, from the app.
        PlugCtrHistoryActivity history = Robolectric.buildActivity(PlugCtrHistoryActivity.class).setup().get();
        idle();
        RecyclerView list = history.findViewById(R.id.history_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(sdk.api.getCurUsername(),
                ((TextView) list.getChildAt(0).findViewById(R.id.text_ctr_who)).getText().toString());
    }

    @Test
    public void powerPlugReadsItsVoltageBesideItsLabelAndUnit() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG_POWER);
        ActivityController<PlugCtrlMainActivity> controller = Robolectric.buildActivity(PlugCtrlMainActivity.class).setup();
        PlugCtrlMainActivity activity = controller.get();
        // A socket at 220 V reads 220.0, each reading on one line after its label with the unit.
        TextView volts = activity.findViewById(R.id.text_viltage);
        assertEquals("220.0", volts.getText().toString());
        assertTrue(volts.isShown());
        assertEquals(activity.getString(R.string.text_power_voltage), PlugSettingMainActivityTest.label(volts));
        assertEquals(activity.getString(R.string.text_power_watts), PlugSettingMainActivityTest.label(activity.findViewById(R.id.text_watts)));
        controller.pause().stop().destroy();
    }

    @Test
    public void plugGoneOfflineWhileShownIsNotSwitched() {
        GlobalData.editHost = bindWifi(SylarexType.PLUG);
        ActivityController<PlugCtrlMainActivity> controller = Robolectric.buildActivity(PlugCtrlMainActivity.class).setup();
        // Gone offline while its page is open, the plug is not sent the switch: the page says it is offline.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        idle();
        controller.get().findViewById(R.id.btn_plug_switch).performClick();
        assertEquals(controller.get().getString(R.string.text_dev_offline), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        GlobalData.devErrorDialogShow = false;
    }
}
