/*
 * Stand-in for the Bluetooth side of a location part (a presence tag) in pairing mode, on the Bluetooth the
 * app runs on in its host (see SimBleDevice). It advertises the maker's 9d14 marker with kind 9 (a part) and its
 * identity, and answers the pairing: the phone reads its MD5 (service 3801, characteristic 3802, 16 bytes) and then
 * its firmware version (characteristic 3803, text). Paired, it leaves pairing mode: it advertises its kind with the
 * identity and state zeroed, which the app's scan for a part to add passes over.
 */
package com.gl.sim.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public final class SimLocationPart extends SimBleDevice {
    /** The part's MD5 as the app writes it: 32 lower-case hex digits. */
    public final String md5;

    private SimLocationPart(Context context, String address, byte[] identity) {
        super(context, address, "", advertisement(0x09, identity), service(uuid("3801"),
                characteristic(uuid("3802"), BluetoothGattCharacteristic.PROPERTY_READ, identity),
                characteristic(uuid("3803"), BluetoothGattCharacteristic.PROPERTY_READ, "1.0.0".getBytes(StandardCharsets.UTF_8))));
        StringBuilder hex = new StringBuilder();
        for (byte b : identity) {
            hex.append(String.format("%02x", b & 0xff));
        }
        md5 = hex.toString();
    }

    @Override
    void read(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(uuid("3803"))) {
            advertise(advertisement(0x09, new byte[16]));
        }
    }

    /** A part at the Bluetooth address, in pairing mode next to the phone, with an identity of its own. */
    public static SimLocationPart place(Context context, String address) {
        byte[] identity = new byte[16];
        new SecureRandom().nextBytes(identity);
        identity[15] |= 1;
        return new SimLocationPart(context, address, identity);
    }
}
