/*
 * Hands the Wi-Fi SSID and password to devices in SmartConfig mode. A device that is not on any
 * network yet can only see the lengths of the UDP datagrams on the air, so the fields are coded in
 * datagram lengths: a guide code (lengths 515, 514, 513, 512) marks the start, then every data byte
 * goes out as three datagrams carrying a CRC-8 and the byte in nibbles, and its index. The data is:
 * total length, password length, CRC-8 of the SSID, CRC-8 of the BSSID, an XOR of all bytes, this
 * phone's IP address, the password and, for a hidden SSID, the SSID. A device that joined answers
 * on the listening port with the length it got, its MAC and its IP address. Guide and data code
 * alternate until the sending time is up or enough devices answered; answers are read until the
 * total time-out.
 */
package task;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.espressif.iot.esptouch.task.EsptouchTaskParameter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.evvidex.ProvisionResult;
import app.evvidex.TaskResult;
import data.ByteData;
import listener.ProvisionListener;

public class SmartConfigTaskImpl {

    private static final String TAG = "SmartConfigTaskImpl";
    /** Added to every coded length, so no datagram is shorter than the headers a router may add. */
    private static final int EXTRA_LENGTH = 40;
    private static final int[] GUIDE_LENGTHS = {515, 514, 513, 512};

    private final Context context;
    private final ByteData ssid;
    private final ByteData bssid;
    private final ByteData password;
    private final ProvisionListener listener;
    private final EsptouchTaskParameter parameter;
    private final boolean ssidHidden;

    public SmartConfigTaskImpl(Context context, ByteData ssid, ByteData bssid, ByteData password,
                               ProvisionListener listener, EsptouchTaskParameter parameter, boolean ssidHidden) {
        this.context = context;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.listener = listener;
        this.parameter = parameter;
        this.ssidHidden = ssidHidden;
    }

    /**
     * Runs one configuration and blocks until expectCount devices answered or the time-out passed.
     * The list holds one result per device, or a single unsuccessful result when none answered.
     */
    public List<TaskResult> executeForResults(int expectCount) {
        final List<TaskResult> results = new ArrayList<>();
        try (DatagramSocket listenSocket = new DatagramSocket(parameter.getPortListening());
             DatagramSocket sendSocket = new DatagramSocket()) {
            final long start = System.currentTimeMillis();
            final int expectedLength = 9 + ssid.getData().length + password.getData().length;
            Thread receiver = new Thread(() -> receive(listenSocket, results, expectCount, expectedLength,
                    start + parameter.getWaitUdpTotalMillisecond()));
            receiver.start();

            InetAddress target = InetAddress.getByName(parameter.getTargetHostname());
            int[] dataLengths = dataCode();
            while (System.currentTimeMillis() - start < parameter.getWaitUdpSendingMillisecond()
                    && count(results) < expectCount) {
                send(sendSocket, target, GUIDE_LENGTHS, parameter.getTimeoutGuideCodeMillisecond(), results, expectCount);
                send(sendSocket, target, dataLengths, parameter.getTimeoutDataCodeMillisecond(), results, expectCount);
            }
            receiver.join();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "executeForResults: " + e);
        }
        if (results.isEmpty()) {
            results.add(new ProvisionResult(false, null, null));
        }
        return results;
    }

    private static int count(List<TaskResult> results) {
        synchronized (results) {
            return results.size();
        }
    }

    /**
     * Sends the lengths over and over for the given time, one datagram per interval.
     */
    private void send(DatagramSocket socket, InetAddress target, int[] lengths, long duration,
                      List<TaskResult> results, int expectCount) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + duration;
        int index = 0;
        while (System.currentTimeMillis() < end && count(results) < expectCount) {
            byte[] payload = new byte[lengths[index]];
            Arrays.fill(payload, (byte) '1');
            socket.send(new DatagramPacket(payload, payload.length, target, parameter.getTargetPort()));
            index = (index + 1) % lengths.length;
            Thread.sleep(parameter.getIntervalMillisecond());
        }
    }

    /**
     * The datagram lengths of the data bytes: for byte b at index i with c = CRC-8 of {b, i}, the
     * high nibbles of c and b, then 256 + i, then the low nibbles.
     */
    private int[] dataCode() {
        byte[] ssidBytes = ssid.getData();
        byte[] passwordBytes = password.getData();
        byte[] ip = localIp();
        byte[] data = new byte[9 + passwordBytes.length + (ssidHidden ? ssidBytes.length : 0)];
        data[0] = (byte) (9 + passwordBytes.length + ssidBytes.length);
        data[1] = (byte) passwordBytes.length;
        data[2] = crc8(ssidBytes);
        data[3] = crc8(bssid.getData());
        System.arraycopy(ip, 0, data, 5, 4);
        System.arraycopy(passwordBytes, 0, data, 9, passwordBytes.length);
        if (ssidHidden) {
            System.arraycopy(ssidBytes, 0, data, 9 + passwordBytes.length, ssidBytes.length);
        }
        byte xor = 0;
        for (byte b : data) {
            xor ^= b;
        }
        data[4] = xor;

        int[] lengths = new int[data.length * 3];
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            int crc = crc8(new byte[]{data[i], (byte) i}) & 0xff;
            lengths[i * 3] = EXTRA_LENGTH + ((crc & 0xf0) | (b >> 4));
            lengths[i * 3 + 1] = EXTRA_LENGTH + 0x100 + (i & 0xff);
            lengths[i * 3 + 2] = EXTRA_LENGTH + (((crc & 0x0f) << 4) | (b & 0x0f));
        }
        return lengths;
    }

    /** This phone's Wi-Fi address, most significant byte first. */
    private byte[] localIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
    }

    /** CRC-8 with the polynomial x^8 + x^5 + x^4 + 1, bits taken from the lowest up. */
    private static byte crc8(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8c : crc >> 1;
            }
        }
        return (byte) crc;
    }

    /**
     * Reads answers until the deadline or until expectCount devices answered. An answer is the
     * expected length byte, a 6-byte MAC and a 4-byte IP address; a device answering twice counts
     * once.
     */
    private void receive(DatagramSocket socket, List<TaskResult> results, int expectCount, int expectedLength, long deadline) {
        byte[] buffer = new byte[11];
        try {
            while (count(results) < expectCount) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return;
                }
                socket.setSoTimeout((int) Math.min(left, Integer.MAX_VALUE));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    return;
                }
                if (packet.getLength() < 11 || (buffer[0] & 0xff) != expectedLength) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (int i = 1; i <= 6; i++) {
                    mac.append(String.format("%02x", buffer[i] & 0xff));
                }
                InetAddress address = InetAddress.getByAddress(Arrays.copyOfRange(buffer, 7, 11));
                ProvisionResult result = new ProvisionResult(true, mac.toString(), address);
                synchronized (results) {
                    boolean known = false;
                    for (TaskResult other : results) {
                        known |= other.getBssid().equals(result.getBssid());
                    }
                    if (known) {
                        continue;
                    }
                    results.add(result);
                }
                if (listener != null) {
                    listener.onProvisioned(result);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "receive: " + e);
        }
    }
}
