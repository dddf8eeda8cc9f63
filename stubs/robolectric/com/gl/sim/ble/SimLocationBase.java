/*
 * Stand-in for the Bluetooth side of a location base waiting for its Wi-Fi set-up, on the Bluetooth the app
 * runs on in its host (see SimBleDevice). It advertises the maker's 9d14 marker with kind 8 (a base) and its identity,
 * answers the phone's read of its MD5 (service 3801, characteristic 3802, 16 bytes) and offers its set-up service 3901:
 * the phone writes the network as {"ssid": …, "pwd": …} to 3902 in 20-byte packets (first byte: the packet count in
 * the high nibble, the packet's index in the low one; then 19 bytes of the text, zeros after its end). The base joins
 * that network when it is in its range with that password (the setting base.wifiList, ssid:password;…), is then on
 * the local network unbound, as a location base under its MD5 (SimApi.joinNetwork), and notifies 04 on 3903; a
 * network it cannot join leaves it silent, waiting.
 */
package com.gl.sim.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.gl.SylarexType;
import com.gl.sim.SimApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;

public final class SimLocationBase extends SimBleDevice {
    /** The base's MD5 as the app writes it: 32 lower-case hex digits. */
    public final String md5;
    private final SimApi network;
    private final BluetoothGattCharacteristic status;
    private final ByteArrayOutputStream settings = new ByteArrayOutputStream();
    private boolean joined;

    private SimLocationBase(Context context, SimApi network, String address, byte[] identity, BluetoothGattCharacteristic status) {
        super(context, address, "", advertisement(0x08, identity),
                service(uuid("3801"), characteristic(uuid("3802"), BluetoothGattCharacteristic.PROPERTY_READ, identity)),
                service(uuid("3901"), characteristic(uuid("3902"), BluetoothGattCharacteristic.PROPERTY_WRITE, null), status));
        this.network = network;
        this.status = status;
        StringBuilder hex = new StringBuilder();
        for (byte b : identity) {
            hex.append(String.format("%02x", b & 0xff));
        }
        md5 = hex.toString();
    }

    /** A base at the Bluetooth address, waiting next to the phone for its network, with an identity of its own. */
    public static SimLocationBase place(Context context, SimApi network, String address) {
        byte[] identity = new byte[16];
        new SecureRandom().nextBytes(identity);
        return new SimLocationBase(context, network, address, identity, characteristic(uuid("3903"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, null));
    }

    @Override
    void received(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!characteristic.getUuid().equals(uuid("3902")) || value.length == 0) {
            return;
        }
        int count = (value[0] >> 4) & 0x0f, index = value[0] & 0x0f;
        if (index == 0) {
            settings.reset();
        }
        settings.write(value, 1, value.length - 1);
        if (index + 1 < count) {
            return;
        }
        String ssid, password;
        try {
            JSONObject sent = new JSONObject(new String(settings.toByteArray(), StandardCharsets.UTF_8).replace("\u0000", ""));
            ssid = sent.getString("ssid");
            password = sent.optString("pwd");
        } catch (JSONException e) {
            return;
        }
        // Joining the network takes the base a moment; then it tells the phone.
        later(() -> {
            if (!joined && password.equals(SimApi.networksInRange("base.wifiList").get(ssid))) {
                joined = true;
                network.joinNetwork(SylarexType.LOCATION_HOST, md5, address.replace(":", "").toLowerCase(Locale.ROOT));
            }
            if (joined) {
                send(status, new byte[]{0x04});
            }
        });
    }
}
