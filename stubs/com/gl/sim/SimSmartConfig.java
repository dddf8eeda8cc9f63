/*
 * Stand-in for a Wi-Fi device waiting for set-up by Esptouch (SmartConfig), as SimApi.placeWaitingForSetUp puts
 * it near the phone. Not on any network yet, it sees only the lengths of the datagrams the phone sends to the
 * set-up host and port (EsptouchTaskParameter): it skips the guide code and decodes the data code, each byte as
 * three lengths (CRC-8 and byte in nibbles around its index), checking every CRC-8 and the XOR. Holding the
 * total length, the password, the phone's address and the (hidden) SSID, it joins the network: it is then on
 * the local network at its own loopback address, and answers the phone on the listening port, from that address,
 * with the total length, its MAC and its address, a few times. It listens for 90 s at most; loopback only.
 */
package com.gl.sim;

import com.espressif.iot.esptouch.task.EsptouchTaskParameter;
import com.gl.DiscoverDeviceInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

final class SimSmartConfig implements Runnable {
    /** Added by the phone to every coded length. */
    private static final int EXTRA_LENGTH = 40;
    private static final int[] GUIDE_LENGTHS = {515, 514, 513, 512};
    private static final long LISTEN_MILLIS = 90000;
    private static final int ANSWERS = 5;
    private static final long ANSWER_INTERVAL_MILLIS = 100;

    private final SimState s;
    private final DiscoverDeviceInfo device;
    private final EsptouchTaskParameter parameter = new EsptouchTaskParameter();
    /** The data bytes received so far, by index, or -1. */
    private final int[] data = new int[256];

    private SimSmartConfig(SimState s, DiscoverDeviceInfo device) {
        this.s = s;
        this.device = device;
        Arrays.fill(data, -1);
    }

    /** Starts the device listening for set-up; when set up, it joins the local network as the record says. */
    static void start(SimState s, DiscoverDeviceInfo device) {
        Thread thread = new Thread(new SimSmartConfig(s, device), "SimSmartConfig-" + device.mIp);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        long deadline = System.currentTimeMillis() + LISTEN_MILLIS;
        InetAddress phone = null;
        int length = 0;
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getByName(parameter.getTargetHostname()), parameter.getTargetPort()));
            byte[] buffer = new byte[1024];
            int previous = -1, index = -1;
            while (length == 0 && System.currentTimeMillis() < deadline) {
                socket.setSoTimeout((int) Math.max(1, deadline - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                int coded = packet.getLength() - EXTRA_LENGTH;
                boolean guide = false;
                for (int g : GUIDE_LENGTHS) {
                    guide |= packet.getLength() == g;
                }
                if (guide) {
                    previous = -1;
                    index = -1;
                } else if (coded >= 0x100 && coded < 0x200) {
                    index = previous >= 0 ? coded - 0x100 : -1;
                } else if (coded >= 0 && coded < 0x100) {
                    if (index >= 0 && previous >= 0) {
                        take(index, previous, coded);
                        index = -1;
                        previous = -1;
                    } else {
                        previous = coded;
                    }
                }
                length = complete();
                if (length > 0) {
                    phone = packet.getAddress();
                }
            }
        } catch (IOException e) {
            return;
        }
        if (length == 0) {
            return;
        }
        // The phone wrote its own address into the data; unset (0.0.0.0), it is the datagrams' sender.
        byte[] address = {(byte) data[5], (byte) data[6], (byte) data[7], (byte) data[8]};
        try {
            if (!InetAddress.getByAddress(address).isAnyLocalAddress()) {
                phone = InetAddress.getByAddress(address);
            }
        } catch (IOException e) {
            return;
        }
        joinAndAnswer(phone);
    }

    /** Stores data byte i from its first and third datagram, when their CRC-8 of {byte, i} checks. */
    private void take(int i, int high, int low) {
        int crc = (high & 0xf0) | (low >> 4);
        int b = ((high & 0x0f) << 4) | (low & 0x0f);
        if ((crc8(new byte[]{(byte) b, (byte) i}) & 0xff) == crc) {
            data[i] = b;
        }
    }

    /**
     * The length of the data once every byte of it is in and its XOR checks, else 0: the data holds the SSID when
     * it is hidden (total length bytes), else only the password (9 + password length bytes).
     */
    private int complete() {
        if (data[0] < 0 || data[1] < 0) {
            return 0;
        }
        for (int length : new int[]{data[0], 9 + data[1]}) {
            boolean all = length >= 9 && length <= data.length;
            int xor = 0;
            for (int i = 0; all && i < length; i++) {
                all = data[i] >= 0;
                xor ^= i == 4 ? 0 : data[i];
            }
            if (all && xor == data[4]) {
                return length;
            }
        }
        return 0;
    }

    /** On the network, the device answers the phone from its own address: total length, MAC, address. */
    private void joinAndAnswer(InetAddress phone) {
        s.post(() -> s.nearby.put(device.mMD5, device));
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(device.mIp), 0))) {
            byte[] answer = new byte[11];
            answer[0] = (byte) data[0];
            for (int i = 0; i < 6; i++) {
                answer[1 + i] = (byte) Integer.parseInt(device.mMD5.substring(i * 2, i * 2 + 2), 16);
            }
            System.arraycopy(InetAddress.getByName(device.mIp).getAddress(), 0, answer, 7, 4);
            for (int i = 0; i < ANSWERS; i++) {
                socket.send(new DatagramPacket(answer, answer.length, phone, parameter.getPortListening()));
                Thread.sleep(ANSWER_INTERVAL_MILLIS);
            }
        } catch (IOException | InterruptedException e) {
            // The phone stopped listening.
        }
    }

    /** CRC-8 with the polynomial x^8 + x^5 + x^4 + 1, bits taken from the lowest up, as the phone computes it. */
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
}
