package com.sylarex.newthinker.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.TextView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MemberInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.config.BleConfigAty;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.slave.SlaveSimTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 52: a BLE location part is found by its advertisement; one carried by a member is first unbound, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class PartBindManagerAtyTest extends SlaveSimTestBase {

    private MemberInfo owner() {
        return sdk.homeHandle.getHomeMemberList(home.mHomeId).get(0);
    }

    @Test
    public void boundPartIsUnboundThenDeleted() {
        DeviceInfo part = addDevice(DeviceMainType.SYLAREX, SylarexType.ACCESSORY.ordinal(), "blepart00000001", "Tag");
        MemberInfo owner = owner();
        owner.mAccessory = part.mMd5;
        sdk.homeHandle.homeMemberSetReq(home.mHomeId, "modify", owner);
        idle();
        GlobalData.editHost = part;

        PartBindManagerAty activity = open(PartBindManagerAty.class, new Intent(context, PartBindManagerAty.class));
        assertEquals(account, ((TextView) activity.findViewById(R.id.text_bind_menber)).getText().toString());

        activity.findViewById(R.id.bnt_del).performClick();
        untilFinished(activity);
        idle();
        assertEquals("", owner().mAccessory);
        assertNull(device(part.mDeviceId));
    }

    @Test
    public void partAdvertisingNearbyIsFoundAndConnected() {
        // The phone has BLE, Bluetooth and location on; a location part advertises next to a headset.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BleConfigAty add = open(BleConfigAty.class, new Intent(context, BleConfigAty.class)
                .putExtra("devType", AddDevType.LocationPart.ordinal()));

        // Flags, then the part's advertisement: its 9d14 marker, kind 9 (a part), and its data.
        byte[] advertised = new byte[62];
        byte[] head = {2, 1, 6, 27, (byte) 0xff, (byte) 0x9d, 0x14, 0x09};
        System.arraycopy(head, 0, advertised, 0, head.length);
        for (int i = head.length; i <= 30; i++) {
            advertised[i] = (byte) i;
        }
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertised));
        BluetoothDevice headset = bluetooth.getRemoteDevice("00:11:22:33:44:66");
        BluetoothDevice part = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        for (ScanCallback callback : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(headset, ReflectionHelpers.callStaticMethod(
                    ScanRecord.class, "parseFromBytes", ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{2, 1, 6})), -60, 0));
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(part, record, -50, 0));
        }
        idle();
        assertEquals("00:11:22:33:44:55", add.bluetoothDevice.getAddress());
        assertNotNull(add.configHelper);
    }
}
