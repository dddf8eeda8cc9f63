/*
 * Stand-in for the Bluetooth LE side of a device near the phone, played on the Bluetooth the app runs on in its host
 * (Robolectric's shadows: ShadowBluetoothLeScanner, ShadowBluetoothDevice, ShadowBluetoothGatt). The device
 * advertises to the phone's scans (those of the older startLeScan hear it at each advertising interval), takes the
 * phone's GATT connection, shows its services, and answers what the phone
 * connects, discovers, reads and writes later on the main thread, as a radio link does; what it sends of its own
 * reaches the phone as a notification once the phone has switched notifications on. The devices are SimMusicPanel,
 * SimLocationPart and SimLocationBase. Built with the tests (it uses Robolectric's classes).
 */
package com.gl.sim.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.UUID;

abstract class SimBleDevice {
    /** The client characteristic configuration descriptor, through which the phone switches notifications on. */
    static final UUID NOTIFY_SWITCH = uuid("2902");

    final String address;
    private final BluetoothGattService[] services;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt link;
    private BluetoothGattCallback phone;

    /** The time between two advertisements (ms). */
    private static final long ADVERTISING_INTERVAL = 100;

    private final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private final ShadowBluetoothLeScanner scanner;
    private ScanResult heard;

    /** The device at the address, named, advertising the record (31 bytes of advertisement, 31 of scan answer). */
    SimBleDevice(Context context, String address, String name, byte[] advertisement, BluetoothGattService... services) {
        this.address = address;
        this.services = services;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        scanner = shadowOf(adapter.getBluetoothLeScanner());
        advertise(advertisement);
        main.postDelayed(this::beacon, ADVERTISING_INTERVAL);
    }

    /** One advertisement, heard by the scans of the older API (BluetoothAdapter.startLeScan) running now; then the next. */
    private void beacon() {
        for (BluetoothAdapter.LeScanCallback scan : new java.util.ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, heard.getRssi(), heard.getScanRecord().getBytes());
        }
        main.postDelayed(this::beacon, ADVERTISING_INTERVAL);
    }

    /** From now on the device advertises the record in place of the one before. */
    void advertise(byte[] advertisement) {
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, Arrays.copyOf(advertisement, 62)));
        ScanResult now = new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos());
        java.util.Set<ScanResult> air = ReflectionHelpers.getField(scanner, "scanResults");
        air.remove(heard);
        heard = now;
        // Scans started from now on hear it at once; scans already running hear its next advertisement.
        scanner.addScanResult(now);
        for (ScanCallback scan : scanner.getScanCallbacks()) {
            main.post(() -> scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, now));
        }
    }

    /** A location device's advertisement: flags, then the maker's data: 9d14, its kind, its identity, six bytes of state. */
    static byte[] advertisement(int kind, byte[] identity) {
        byte[] record = new byte[31];
        byte[] head = {2, 1, 6, 27, (byte) 0xff, (byte) 0x9d, 0x14, (byte) kind};
        System.arraycopy(head, 0, record, 0, head.length);
        System.arraycopy(identity, 0, record, head.length, identity.length);
        return record;
    }

    /** A 128-bit UUID on the Bluetooth base from its 16-bit short form (hex). */
    static UUID uuid(String shortForm) {
        return UUID.fromString("0000" + shortForm + "-0000-1000-8000-00805f9b34fb");
    }

    /** A characteristic with the properties; one that notifies carries the descriptor that switches it on. */
    static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.setValue(value);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(NOTIFY_SWITCH,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            s.addCharacteristic(c);
        }
        return s;
    }

    /** The phone wrote a value to one of the device's characteristics. */
    void received(BluetoothGattCharacteristic characteristic, byte[] value) {
    }

    /** The phone read one of the device's characteristics. */
    void read(BluetoothGattCharacteristic characteristic) {
    }

    /** Runs the device's own next step after the answer in hand. */
    void later(Runnable step) {
        main.post(step);
    }

    /** Runs the device's own step after the time it takes (ms). */
    void later(Runnable step, long millis) {
        main.postDelayed(step, millis);
    }

    /** The device changes a characteristic's value and notifies the phone when it has asked for notifications. */
    void send(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        BluetoothGattDescriptor notifySwitch = characteristic.getDescriptor(NOTIFY_SWITCH);
        BluetoothGatt to = link;
        if (to != null && !shadowOf(to).isClosed() && notifySwitch != null
                && Arrays.equals(notifySwitch.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            later(() -> phone.onCharacteristicChanged(to, characteristic, value));
        }
    }

    /** The phone opened a GATT connection to this device: it shows its services and takes the link. */
    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        link = gatt;
        phone = shadow.getGattCallback();
        shadow.setGattCallback(new Radio(phone));
        for (BluetoothGattService s : services) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        later(() -> shadow.notifyConnection(address));
    }

    /** The air between phone and device: every answer reaches the phone later, on its main thread. */
    private final class Radio extends BluetoothGattCallback {
        private final BluetoothGattCallback to;

        Radio(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            later(() -> to.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            later(() -> to.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            later(() -> to.onCharacteristicRead(gatt, c, value, status));
            read(c);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            later(() -> to.onCharacteristicWrite(gatt, c, status));
            received(c, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            later(() -> to.onDescriptorWrite(gatt, d, status));
        }
    }
}
