// Stand-in for the TUTK IOTC SDK's camera session. No device is reached: connect (after init) succeeds; start
// opens a channel (stop closes it) when the view password is the camera's (setting iotc.passwords, "UID:password;...": a camera it
// does not list takes any password), else reports a wrong password. startShow delivers frames of a solid-colour
// test picture to the listeners. The camera answers the IO-control requests the screens read: its event list (the
// events of the setting iotc.events, "UID@epochSeconds:type;..."), playing back one of them on a channel of its
// own, and changing its password. Every callback runs on the main thread. SearchLAN lists the system property
// iotc.lanDevices ("UID@ip:port;..."), after the milliseconds of iotc.lanSearchMillis (none when not set).
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {
    static final int CONNECTION_STATE_CONNECTING = 1;
    static final int CONNECTION_STATE_CONNECTED = 2;
    static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    static final int CONNECTION_STATE_CONNECT_FAILED = 8;
    private static final int FRAME_RATE = 10;
    private static final int IOCTRL_LISTEVENT_REQ = 792, IOCTRL_LISTEVENT_RESP = 793;
    private static final int IOCTRL_PLAYCONTROL_REQ = 794, IOCTRL_PLAYCONTROL_RESP = 795;
    private static final int IOCTRL_SETPASSWORD_REQ = 818, IOCTRL_SETPASSWORD_RESP = 819;
    private static final int PLAY_STOP = 1, PLAY_START = 16;
    /** Passwords the cameras were given through the app, by UID; they replace the setting's. */
    private static final Map<String, String> changedPasswords = new ConcurrentHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    public boolean mEnableDither;

    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    private CameraListener cameraListener;
    private volatile boolean sessionConnected;
    private final Set<Integer> channels = ConcurrentHashMap.newKeySet();
    private final Set<Integer> showing = new HashSet<>();
    private Bitmap frame;
    private String uid = "";

    /**
     * Only sets the flag that connect checks, and always returns 0; the SDK's init starts its IOTC
     * and AV modules and returns their error code when that fails.
     */
    public static int init() {
        initialized = true;
        return 0;
    }

    public static st_LanSearchInfo[] SearchLAN() {
        try {
            Thread.sleep(Long.getLong("iotc.lanSearchMillis", 0));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<st_LanSearchInfo> found = new ArrayList<>();
        for (String entry : System.getProperty("iotc.lanDevices", "").split(";")) {
            int at = entry.indexOf('@');
            int colon = entry.lastIndexOf(':');
            if (at <= 0 || colon <= at) {
                continue;
            }
            found.add(new st_LanSearchInfo(entry.substring(0, at).trim().getBytes(StandardCharsets.US_ASCII),
                    entry.substring(at + 1, colon).trim().getBytes(StandardCharsets.US_ASCII),
                    Integer.parseInt(entry.substring(colon + 1).trim())));
        }
        return found.toArray(new st_LanSearchInfo[0]);
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        if (listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return listeners.remove(listener);
    }

    public void SetCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void connect(String uid) {
        this.uid = uid == null ? "" : uid;
        main.post(() -> {
            for (IRegisterIOTCListener l : listeners) {
                l.receiveSessionInfo(this, CONNECTION_STATE_CONNECTING);
            }
            sessionConnected = initialized && uid != null && !uid.isEmpty();
            for (IRegisterIOTCListener l : listeners) {
                l.receiveSessionInfo(this, sessionConnected ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_CONNECT_FAILED);
            }
        });
    }

    public void start(int avChannel, String viewAccount, String viewPassword) {
        main.post(() -> {
            if (!sessionConnected) {
                return;
            }
            for (IRegisterIOTCListener l : listeners) {
                l.receiveChannelInfo(this, avChannel, CONNECTION_STATE_CONNECTING);
            }
            String password = password();
            boolean accepted = password == null || password.equals(viewPassword);
            if (accepted) {
                channels.add(avChannel);
            }
            for (IRegisterIOTCListener l : listeners) {
                l.receiveChannelInfo(this, avChannel, accepted ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_WRONG_PASSWORD);
            }
        });
    }

    public void stop(int avChannel) {
        main.post(() -> {
            showing.remove(avChannel);
            channels.remove(avChannel);
        });
    }

    public void disconnect() {
        main.post(() -> {
            showing.clear();
            channels.clear();
            sessionConnected = false;
        });
    }

    public boolean isSessionConnected() {
        return sessionConnected;
    }

    public boolean isChannelConnected(int avChannel) {
        return channels.contains(avChannel);
    }

    /** The camera's view password, or null when the setting gives it none. */
    private String password() {
        String changed = changedPasswords.get(uid);
        if (changed != null) {
            return changed;
        }
        for (String entry : System.getProperty("iotc.passwords", "").split(";")) {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).trim().equalsIgnoreCase(uid)) {
                return entry.substring(colon + 1);
            }
        }
        return null;
    }

    /** The camera's recorded events as {epoch seconds, type}, in the order of the setting. */
    private List<long[]> events() {
        List<long[]> events = new ArrayList<>();
        for (String entry : System.getProperty("iotc.events", "").split(";")) {
            int at = entry.indexOf('@');
            int colon = entry.lastIndexOf(':');
            if (at > 0 && colon > at && entry.substring(0, at).trim().equalsIgnoreCase(uid)) {
                events.add(new long[]{Long.parseLong(entry.substring(at + 1, colon).trim()),
                        Long.parseLong(entry.substring(colon + 1).trim())});
            }
        }
        return events;
    }

    /**
     * The request reaches the camera over a connected channel; the camera answers the event-list,
     * play-control and password requests (other requests, such as PTZ moves, have no answer).
     */
    public void sendIOCtrl(int avChannel, int type, byte[] data) {
        main.post(() -> {
            if (!channels.contains(avChannel) || data == null) {
                return;
            }
            ByteBuffer request = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            if (type == IOCTRL_LISTEVENT_REQ && data.length >= 22) {
                answer(avChannel, IOCTRL_LISTEVENT_RESP, listEvents(data));
            } else if (type == IOCTRL_PLAYCONTROL_REQ && data.length >= 20) {
                int command = request.getInt(4);
                byte[] time = Arrays.copyOfRange(data, 12, 12 + AVIOCTRLDEFs.STimeDay.SIZE);
                int result = 0;
                if (command == PLAY_START) {
                    // A recording plays on a channel of its own, after the live channels.
                    result = -1;
                    List<long[]> events = events();
                    for (int i = 0; i < events.size(); i++) {
                        if (Arrays.equals(time, AVIOCTRLDEFs.STimeDay.of(events.get(i)[0] * 1000))) {
                            result = 1 + i;
                        }
                    }
                } else if (command == PLAY_STOP) {
                    for (int channel : new ArrayList<>(channels)) {
                        if (channel != avChannel) {
                            showing.remove(channel);
                            channels.remove(channel);
                        }
                    }
                }
                answer(avChannel, IOCTRL_PLAYCONTROL_RESP, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(command).putInt(result).array());
            } else if (type == IOCTRL_SETPASSWORD_REQ && data.length >= 64) {
                String old = text(data, 0), password = text(data, 32);
                String current = password();
                boolean changed = (current == null || current.equals(old)) && !password.isEmpty();
                if (changed) {
                    changedPasswords.put(uid, password);
                }
                answer(avChannel, IOCTRL_SETPASSWORD_RESP, new byte[]{(byte) (changed ? 0 : 1), 0, 0, 0});
            }
        });
    }

    /** The events between the request's start and end times (of its type, or all for type 0), in one answer. */
    private byte[] listEvents(byte[] request) {
        long start = AVIOCTRLDEFs.STimeDay.millis(Arrays.copyOfRange(request, 4, 12));
        long end = AVIOCTRLDEFs.STimeDay.millis(Arrays.copyOfRange(request, 12, 20));
        byte kind = request[20];
        List<long[]> found = new ArrayList<>();
        for (long[] event : events()) {
            long millis = event[0] * 1000;
            if (millis >= start && millis <= end && (kind == 0 || kind == event[1])) {
                found.add(event);
            }
        }
        int count = Math.min(found.size(), 127);
        ByteBuffer answer = ByteBuffer.allocate(12 + count * AVIOCTRLDEFs.SAvEvent.getTotalSize()).order(ByteOrder.LITTLE_ENDIAN);
        answer.putInt(0).putInt(0).put((byte) 0).put((byte) 1).put((byte) count).put((byte) 0);
        for (int i = 0; i < count; i++) {
            answer.put(AVIOCTRLDEFs.STimeDay.of(found.get(i)[0] * 1000)).put((byte) found.get(i)[1]).put((byte) 0).putShort((short) 0);
        }
        return answer.array();
    }

    private static String text(byte[] data, int offset) {
        int end = offset;
        while (end < offset + 32 && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    private void answer(int avChannel, int type, byte[] data) {
        for (IRegisterIOTCListener l : listeners) {
            l.receiveIOCtrlData(this, avChannel, type, data);
        }
    }

    public void startShow(int avChannel, boolean noClearBuffer, boolean softwareDecode, boolean dropFrame) {
        main.post(() -> {
            if (channels.contains(avChannel) && showing.add(avChannel)) {
                nextFrame(avChannel, 0);
            }
        });
    }

    private void nextFrame(int avChannel, int count) {
        if (!showing.contains(avChannel)) {
            return;
        }
        Bitmap bitmap = frame();
        for (IRegisterIOTCListener l : listeners) {
            l.receiveFrameData(this, avChannel, bitmap);
        }
        if ((count + 1) % FRAME_RATE == 0) {
            long bitRate = (long) bitmap.getByteCount() * FRAME_RATE * 8 / 1024;
            for (IRegisterIOTCListener l : listeners) {
                l.receiveFrameInfo(this, avChannel, bitRate, FRAME_RATE, 1, count + 1, 0);
            }
        }
        main.postDelayed(() -> nextFrame(avChannel, count + 1), 1000 / FRAME_RATE);
    }

    private Bitmap frame() {
        if (frame == null) {
            frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
        }
        return frame;
    }

    public void stopShow(int avChannel) {
        main.post(() -> showing.remove(avChannel));
    }

    /** The stand-in carries no audio, so listening and speaking change nothing. */
    public void startListening(int avChannel, boolean noClearBuffer) {
    }

    public void stopListening(int avChannel) {
    }

    public void startSpeaking(int avChannel) {
    }

    public void stopSpeaking(int avChannel) {
    }

    /** Saves the picture on show as a JPEG at path, then tells the CameraListener. */
    public void setSnapshot(Context context, String path) {
        main.post(() -> {
            try (FileOutputStream out = new FileOutputStream(path)) {
                frame().compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return;
            }
            if (cameraListener != null) {
                cameraListener.OnSnapshotComplete();
            }
        });
    }
}
