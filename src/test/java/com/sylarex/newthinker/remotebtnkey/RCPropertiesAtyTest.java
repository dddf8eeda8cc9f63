/*
 * These Robolectric tests drive the remote-control properties page against the simulated hub that
 * TremoteBase provides through sdk, homeId, bindWifi and addSub. Each page is built only after
 * GlobalData.editHost is set to the remote it should show. Results are read back from the hub's
 * device list through name() and from the latest toast. The hub is taken offline and brought back
 * inside a test, so every offline step is paired with setOnline(true) before the next step.
 */
package com.sylarex.newthinker.remotebtnkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gl.CustomType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The remote's properties page renames it (within the 24-byte limit), keeps the relay that sends its codes and
 * deletes it from the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class RCPropertiesAtyTest extends TremoteBase {

    @Test
    public void renameWithinLimitThenDelete() {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        ((SimApi) sdk.api).placeNearby(SlaveType.RELAY);
        // The scan lets the hub take in the relay placed nearby, and idle() lets its answer land
        // before the remote is added, so the relay is one of the rows offered as a sender.
        sdk.slaveHandle.thinkerScanSlaveReq(homeId, hub.mDeviceId, 0, false, (byte) 0);
        idle();
        DeviceInfo remote = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        GlobalData.editHost = remote;
        ActivityController<RCPropertiesAty> screen = Robolectric.buildActivity(RCPropertiesAty.class).setup();
        RCPropertiesAty activity = screen.get();
        // The library number and the state sit beside their labels.
        assertEquals(activity.getString(R.string.label_code_file),
                ((TextView) ((ViewGroup) activity.findViewById(R.id.fildIdTv).getParent()).getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.text_ez_device_state),
                ((TextView) ((ViewGroup) activity.findViewById(R.id.text_state).getParent()).getChildAt(0)).getText().toString());

        // The text is 27 ASCII bytes, over the limit of 24, so the page toasts and the hub keeps
        // "TV". "Bedroom TV" is 10 bytes and is accepted.
        rename(activity, "A name longer than 24 bytes");
        assertEquals(activity.getString(R.string.text_number_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("TV", name(remote));
        rename(activity, "Bedroom TV");
        assertEquals("Bedroom TV", name(remote));
        // The relay picked to send the remote's codes is kept: the page opened again shows it.
        activity.findViewById(R.id.rl_send_code_dev).performClick();
        // Row 1 of the picker is expected to be the same device as entry 1 of the hub's device
        // list, which the reopened page then names.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 1);
        ActivityController<RCPropertiesAty> again = Robolectric.buildActivity(RCPropertiesAty.class).setup();
        assertEquals(sdk.roomHandle.getDeviceListAll(homeId).get(1).mName,
                ((TextView) again.get().findViewById(R.id.send_code_dev_name)).getText().toString());
        again.pause().stop().destroy();
        // A remote deleted meanwhile from another phone cannot be changed: the page shows the hub's failure.
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "Fan");
        ActivityController<RCPropertiesAty> stale = Robolectric.buildActivity(RCPropertiesAty.class).setup();
        // The remote is deleted after the page has loaded it, so the page still holds a device the
        // hub no longer has.
        sdk.roomHandle.roomDeviceSetDelete(homeId, GlobalData.editHost.mDeviceId);
        idle();
        stale.get().findViewById(R.id.rl_send_code_dev).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 1);
        idle();
        assertEquals(context.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        stale.pause().stop().destroy();
        GlobalData.editHost = remote;
        // The hub keeps the remote's name: renamed while the hub is offline, the remote keeps it.
        ((SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        rename(activity, "Den TV");
        assertEquals("Bedroom TV", name(remote));
        ((SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);

        activity.findViewById(R.id.btn_del_dev).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the button's own message runs while the page is up; the hub answers after it is gone.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        // The delete answer arrives only after the page is destroyed; name() then finds no device
        // with this id and returns null.
        idle();
        assertEquals(null, name(remote));
    }

    @Test
    public void senderTheHubRefusesIsNotShown() {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        ((SimApi) sdk.api).placeNearby(SlaveType.RELAY);
        sdk.slaveHandle.thinkerScanSlaveReq(homeId, hub.mDeviceId, 0, false, (byte) 0);
        idle();
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        ActivityController<RCPropertiesAty> screen = Robolectric.buildActivity(RCPropertiesAty.class).setup();
        TextView sender = screen.get().findViewById(R.id.send_code_dev_name);
        assertEquals(hub.mName, sender.getText().toString());
        // The relay is picked while the hub is offline: the hub refuses, and the page still names the hub.
        ((SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        idle();
        screen.get().findViewById(R.id.rl_send_code_dev).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 1);
        idle();
        assertEquals(context.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(hub.mName, sender.getText().toString());
        ((SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);
        screen.pause().stop().destroy();
    }

    /**
     * The dialog is taken as the latest one right after the click. idle() lets the hub's answer
     * and any toast arrive before the caller checks them.
     */
    private void rename(RCPropertiesAty activity, String name) {
        activity.findViewById(R.id.rl_dev_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
    }

    /**
     * The device is matched by mDeviceId in a linear scan of the whole home, so null means the hub
     * no longer lists it.
     */
    private String name(DeviceInfo device) {
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(homeId)) {
            if (d.mDeviceId == device.mDeviceId) {
                return d.mName;
            }
        }
        return null;
    }
}
