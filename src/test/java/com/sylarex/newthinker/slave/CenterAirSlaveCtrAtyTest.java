package com.sylarex.newthinker.slave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.AirConModeType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.fragment.HomeFragmentSecurityTest;
import com.sylarex.newthinker.home.widget.CenterAirControlWidgetActivity;
import com.sylarex.newthinker.home.widget.CenterHeatingWidgetActivity;
import com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKey;
import com.sylarex.newthinker.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Indoor units of a central air-conditioning gateway controlled together from the gateway's screen. */
@RunWith(RobolectricTestRunner.class)
public class CenterAirSlaveCtrAtyTest extends SlaveSimTestBase {

    private CenterAirSlaveCtrAty open(DeviceInfo gateway, byte ctrType) {
        GlobalData.editHost = gateway;
        Intent intent = new Intent(context, CenterAirSlaveCtrAty.class).putExtra("ctrType", ctrType);
        return open(CenterAirSlaveCtrAty.class, intent);
    }

    @Test
    public void chosenAirConUnitsTakeTemperatureAndMode() {
        // The gateway brings three air conditioners and a fresh-air unit.
        DeviceInfo gateway = addAcGateway("acgateway00001");
        DeviceInfo living = acUnits(gateway, 1).get(0);
        DeviceInfo bed = acUnits(gateway, 1).get(1);
        DeviceInfo study = acUnits(gateway, 1).get(2);
        addDevice(DeviceMainType.AIR_CON, 1, "othergateway01", "Other gateway's unit");
        // The gateway's page first asks what to control: the fresh-air and floor-heating rows show their own pictures.
        GlobalData.editHost = gateway;
        AppCompatActivity caller = open(AppCompatActivity.class, new Intent(context, AppCompatActivity.class));
        DeviceUtils.openDeviceDetail(caller, false);
        idle();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.item_list);
        assertNotEquals(HomeFragmentSecurityTest.middle(choices.getChildAt(2).findViewById(R.id.item_icon)),
                HomeFragmentSecurityTest.middle(choices.getChildAt(3).findViewById(R.id.item_icon)));
        // Untitled, it shows no empty heading row.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.title).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        // From the Home tab's quick button, the gateway's name heads the choices.
        app.fetch.QuickRemoteHelper.showQuickDialog(caller, gateway);
        TextView heading = ShadowDialog.getLatestDialog().findViewById(R.id.item_name);
        assertTrue(heading.isShown() && heading.getText().toString().equals("Gateway"));
        ShadowDialog.getLatestDialog().dismiss();
        CenterAirSlaveCtrAty activity = open(gateway, (byte) 0);

        RecyclerView list = activity.findViewById(R.id.air_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The page shows all three units in full as it opens.
        assertEquals(3, list.getChildCount());
        assertTrue(list.getChildAt(2).getBottom() <= list.getHeight());
        // Each group key's word fits its key on one line: the keys share one height, none cut by the screen's foot.
        assertEquals(activity.findViewById(R.id.switch_icon).getHeight(), activity.findViewById(R.id.speed_icon).getHeight());
        tapRow(list, 0);
        tapRow(list, 2);
        // A chosen unit's mark is the app's tick.
        ImageView tick = list.getChildAt(0).findViewById(R.id.ctr_select_img);
        assertEquals(R.drawable.homepage_dagou_icon, shadowOf(tick.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.temp_icon).performClick();
        TextView shown = activity.findViewById(R.id.real_ctr_icon3);
        assertEquals("26℃", shown.getText().toString());
        activity.findViewById(R.id.real_ctr_icon1).performClick();
        activity.findViewById(R.id.real_ctr_icon1).performClick();
        activity.findViewById(R.id.real_ctr_icon6).performClick();
        assertEquals("25℃", shown.getText().toString());
        activity.findViewById(R.id.text_btn_ok).performClick();
        idle();
        assertEquals(25, sdk.airConHandle.getState(home.mHomeId, living.mDeviceId).mAirConTemperature);
        assertEquals(25, sdk.airConHandle.getState(home.mHomeId, study.mDeviceId).mAirConTemperature);
        assertEquals(26, sdk.airConHandle.getState(home.mHomeId, bed.mDeviceId).mAirConTemperature);

        activity.findViewById(R.id.text_btn_back).performClick();
        activity.findViewById(R.id.mode_icom).performClick();
        // The units take commands through their gateway: with it offline they keep their mode.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, gateway.mDeviceId, false);
        activity.findViewById(R.id.real_ctr_icon2).performClick();
        idle();
        assertEquals(AirConModeType.COOLING, sdk.airConHandle.getState(home.mHomeId, living.mDeviceId).mAirConMode);
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, gateway.mDeviceId, true);
        activity.findViewById(R.id.real_ctr_icon2).performClick();
        idle();
        assertEquals(AirConModeType.HEATING, sdk.airConHandle.getState(home.mHomeId, living.mDeviceId).mAirConMode);
        assertEquals(AirConModeType.COOLING, sdk.airConHandle.getState(home.mHomeId, bed.mDeviceId).mAirConMode);
        // With the gateway online and the chosen study unit offline, On reaches the living-room unit alone.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, study.mDeviceId, false);
        activity.findViewById(R.id.text_btn_back).performClick();
        activity.findViewById(R.id.switch_icon).performClick();
        activity.findViewById(R.id.real_ctr_icon1).performClick();
        idle();
        assertEquals("Power: On", ((TextView) list.getChildAt(0).findViewById(R.id.power_state)).getText().toString());
        assertEquals("Power: Off", ((TextView) list.getChildAt(2).findViewById(R.id.power_state)).getText().toString());
        // On answered and the rows read the new state: the page's "Refreshing" is down.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With only the offline unit chosen, On reaches none: the page's "Refreshing" does not stay up.
        tapRow(list, 0);
        activity.findViewById(R.id.real_ctr_icon1).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the gateway offline, a unit's own page says so on its power key instead of sending.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, gateway.mDeviceId, false);
        GlobalData.editHost = living;
        DeviceUtils.openDeviceDetail(caller, false);
        TVAndSTBRemoteKey unit = open(TVAndSTBRemoteKey.class, shadowOf(caller).getNextStartedActivity());
        unit.findViewById(R.id.switch_imgv).performClick();
        assertEquals(context.getString(R.string.text_dev_offline), ShadowToast.getTextOfLatestToast());
        // On the screen's size the Temp + and Temp − keys cover neither the Power nor the Fan speed word of the row above.
        ViewGroup pad = unit.findViewById(R.id.sv_child);
        for (int i = 0; i < pad.getChildCount(); i++) {
            View word = pad.getChildAt(i);
            if (word instanceof TextView && java.util.List.of(context.getString(R.string.text_irlib_label_switch),
                    context.getString(R.string.text_irlib_label_manual_wind_speed)).contains(((TextView) word).getText().toString())) {
                for (View key : new View[]{unit.findViewById(R.id.templus_btn), unit.findViewById(R.id.temminus_btn)}) {
                    assertFalse(Rect.intersects(new Rect(word.getLeft(), word.getTop(), word.getRight(), word.getBottom()),
                            new Rect(key.getLeft(), key.getTop(), key.getRight(), key.getBottom())));
                }
            }
        }
        // The unit's quick page from the Home tab: each key's word reads whole on its key, a line broken only between words.
        app.fetch.QuickRemoteHelper.showQuickDialog(caller, living);
        assertWordsWhole(open(CenterAirControlWidgetActivity.class, shadowOf(caller).getNextStartedActivity()).findViewById(R.id.ll_widget_buttons));
    }

    /** Each key's word reads whole on its key: a line is broken only between words. */
    private static void assertWordsWhole(ViewGroup keys) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            Layout words = ((TextView) keys.getChildAt(i)).getLayout();
            for (int line = 1; line < words.getLineCount(); line++) {
                assertEquals(' ', words.getText().charAt(words.getLineStart(line) - 1));
            }
        }
    }

    @Test
    public void heatingUnitsOfferPowerAndFrostProtectionOnly() {
        DeviceInfo gateway = addAcGateway("acgateway00002");
        DeviceInfo floor = addDevice(DeviceMainType.AIR_CON, 3, gateway.mMd5, "Floor");
        CenterAirSlaveCtrAty activity = open(gateway, (byte) 2);
        assertEquals(View.GONE, activity.findViewById(R.id.mode_icom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.speed_icon).getVisibility());
        tapRow(activity.findViewById(R.id.air_list), 0);

        activity.findViewById(R.id.switch_icon).performClick();
        activity.findViewById(R.id.real_ctr_icon3).performClick();
        idle();
        assertTrue(sdk.airConHandle.getState(home.mHomeId, floor.mDeviceId).mHeatingFrostProtection);
        assertFalse(sdk.airConHandle.getState(home.mHomeId, floor.mDeviceId).mPower);
        activity.findViewById(R.id.real_ctr_icon1).performClick();
        idle();
        assertTrue(sdk.airConHandle.getState(home.mHomeId, floor.mDeviceId).mPower);
        // The unit's quick page from the Home tab: Frost protection reads whole on its key, as do the other keys' words.
        GlobalData.editHost = floor;
        AppCompatActivity caller = open(AppCompatActivity.class, new Intent(context, AppCompatActivity.class));
        app.fetch.QuickRemoteHelper.showQuickDialog(caller, floor);
        ViewGroup keys = open(CenterHeatingWidgetActivity.class, shadowOf(caller).getNextStartedActivity()).findViewById(R.id.ll_widget_buttons);
        assertWordsWhole(keys);
        // Temp + steps the set temperature (20), not the sensed one: twice gives 22.
        keys.getChildAt(3).performClick();
        idle();
        keys.getChildAt(3).performClick();
        idle();
        assertEquals(22, sdk.airConHandle.getState(home.mHomeId, floor.mDeviceId).mHeatingTemperature);
    }
}
