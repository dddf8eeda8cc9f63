/*
 * Stand-in for the Bluetooth side of a hotel music panel waiting for its Wi-Fi set-up, on the Bluetooth the
 * app runs on in its host (see SimBleDevice). It advertises its name (jzs-…) and offers its set-up service: the phone
 * writes the network as {"ssid": …, "pwd": …}; the panel joins it when that network is in its range with that
 * password (the setting panel.wifiList, ssid:password;…), is then on the local network unbound, known by its
 * Bluetooth address (SimApi.joinNetwork), and tells the phone {"msgType":"wifiStatus","msgDate":"{\"data\":
 * \"connected\"}"} on its status characteristic; a network it cannot join it reports as "disconnected". Asked to
 * upgrade ({"msgType":"OTA","msgDate":{"data":"start"}}) it answers on the same characteristic "no_upgrade" unless the
 * setting panel.latestFirmware names firmware other than its own (it runs 1.0.0 at first); then "download_start",
 * "install_start" once downloaded, and once installed it runs that version and reports it on the network
 * (SimApi.firmwareInstalled).
 */
package com.gl.sim.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.gl.DeviceMainType;
import com.gl.sim.SimApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class SimMusicPanel extends SimBleDevice {
    private static final java.util.UUID SET_UP = java.util.UUID.fromString("1b7e8251-0000-1000-8000-00805f9b34fb");
    private static final java.util.UUID NETWORK = java.util.UUID.fromString("40b7de00-0000-1000-8000-00805f9b34fb");
    private static final java.util.UUID STATUS = java.util.UUID.fromString("8ac32d00-0000-1000-8000-00805f9b34fb");

    private final SimApi network;
    private final String name;
    private final BluetoothGattCharacteristic status;
    /** The md5 the panel has on the local network once joined, else null. */
    public String md5;
    /** The firmware the panel runs. */
    private String firmware = "1.0.0";

    private SimMusicPanel(Context context, SimApi network, String address, String name, BluetoothGattCharacteristic status) {
        super(context, address, name, advertisement(name), service(SET_UP,
                characteristic(NETWORK, BluetoothGattCharacteristic.PROPERTY_WRITE, null), status));
        this.network = network;
        this.name = name;
        this.status = status;
    }

    /** A panel at the Bluetooth address, named jzs-…, waiting next to the phone for its network. */
    public static SimMusicPanel place(Context context, SimApi network, String address, String name) {
        return new SimMusicPanel(context, network, address, name, characteristic(STATUS,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, null));
    }

    /** Flags, then the complete local name. */
    private static byte[] advertisement(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[3 + 2 + text.length];
        record[0] = 2;
        record[1] = 1;
        record[2] = 6;
        record[3] = (byte) (text.length + 1);
        record[4] = 9;
        System.arraycopy(text, 0, record, 5, text.length);
        return record;
    }

    @Override
    void received(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!characteristic.getUuid().equals(NETWORK)) {
            return;
        }
        String ssid, password;
        try {
            JSONObject settings = new JSONObject(new String(value, StandardCharsets.UTF_8).trim());
            if ("OTA".equals(settings.optString("msgType"))) {
                if ("start".equals(settings.getJSONObject("msgDate").optString("data"))) {
                    upgrade();
                }
                return;
            }
            ssid = settings.getString("ssid");
            password = settings.optString("pwd");
        } catch (JSONException e) {
            return;
        }
        // Joining the network takes the panel a moment; then it reports how it went.
        later(() -> {
            boolean joined = md5 != null || password.equals(SimApi.networksInRange("panel.wifiList").get(ssid));
            if (joined && md5 == null) {
                md5 = network.joinNetwork(DeviceMainType.GUOGEE, name, address.replace(":", "").toLowerCase(Locale.ROOT));
            }
            report("wifiStatus", joined ? "connected" : "disconnected");
        });
    }

    /** The app asked for an upgrade: the panel answers whether newer firmware is offered, then downloads and installs it. */
    private void upgrade() {
        String latest = System.getProperty("panel.latestFirmware", firmware);
        if (latest.isEmpty() || latest.equals(firmware)) {
            later(() -> report("OTA", "no_upgrade"));
            return;
        }
        later(() -> report("OTA", "download_start"));
        // Downloading and installing take the panel a while each.
        later(() -> report("OTA", "install_start"), 1000);
        later(() -> {
            firmware = latest;
            if (md5 != null) {
                network.firmwareInstalled(md5, latest);
            }
        }, 2000);
    }

    /** A message on the status characteristic: {"msgType":type,"msgDate":"{\"data\":data}"}. */
    private void report(String type, String data) {
        String report = "{\"msgType\":\"" + type + "\",\"msgDate\":\"{\\\"data\\\":\\\"" + data + "\\\"}\"}";
        send(status, report.getBytes(StandardCharsets.UTF_8));
    }
}
