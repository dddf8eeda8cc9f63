// Stand-in for the TUTK IOTC SDK's camera session. No device is reached: connect (after init) and start succeed,
// startShow delivers frames of a solid-colour test picture to the listeners, IO-control requests get no answer.
// Every callback runs on the main thread. SearchLAN lists the system property iotc.lanDevices ("UID@ip:port;...").
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {
    static final int CONNECTION_STATE_CONNECTING = 1;
    static final int CONNECTION_STATE_CONNECTED = 2;
    static final int CONNECTION_STATE_CONNECT_FAILED = 8;
    private static final int FRAME_RATE = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    public boolean mEnableDither;

    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    private CameraListener cameraListener;
    private volatile boolean sessionConnected;
    private final Set<Integer> channels = ConcurrentHashMap.newKeySet();
    private final Set<Integer> showing = new HashSet<>();
    private Bitmap frame;

    public static int init() {
        initialized = true;
        return 0;
    }

    public static st_LanSearchInfo[] SearchLAN() {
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
            channels.add(avChannel);
            for (IRegisterIOTCListener l : listeners) {
                l.receiveChannelInfo(this, avChannel, CONNECTION_STATE_CONNECTED);
            }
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

    /** There is no device to carry the request, so no receiveIOCtrlData answer follows. */
    public void sendIOCtrl(int avChannel, int type, byte[] data) {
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
