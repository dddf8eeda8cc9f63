// Stand-in for the Ezviz open SDK's player: shows a solid-colour test picture on the given SurfaceHolder and
// sends the Handler the real-play messages (126 connecting, 127 connected, 102 playing, 103 failed + ErrorInfo), and for
// a recording the playback messages (205 playing, 206 failed + ErrorInfo, 201 finished at the recording's end).
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CustomRect;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each play or playback runs on its own thread. That thread asks EZOpenSDK whether the device
 * exists, is online and has a matching verify code; a player made from a URL skips this check. It
 * then repaints one dark-grey 640×360 bitmap every 200 ms while the volatile playing flag stays
 * true, and stopping only clears that flag. The Ezviz SDK decodes and shows the camera's stream;
 * this stub shows no video, and sound and voice talk only set flags, so nothing is heard or sent.
 */
public class EZPlayer {
    static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    static final int MSG_REALPLAY_PLAY_FAIL = 103;
    static final int MSG_REALPLAY_CONNECTION_START = 126;
    static final int MSG_REALPLAY_CONNECTION_SUCCESS = 127;
    static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
    static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    static final int ERROR_VERIFY_CODE_MISSING = 400035;
    static final int ERROR_VERIFY_CODE_WRONG = 400036;
    private static final long FRAME_MILLIS = 200;

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder holder;
    private String verifyCode;
    private volatile boolean playing;
    private volatile boolean released;
    private boolean sound;
    private boolean talking;
    private Bitmap picture;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public boolean setHandler(Handler handler) {
        this.handler = handler;
        return true;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        this.holder = holder;
        return true;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        if (released || playing) {
            return false;
        }
        playing = true;
        new Thread(this::play, "EZPlayer-" + deviceSerial).start();
        return true;
    }

    private void play() {
        send(MSG_REALPLAY_CONNECTION_START, null);
        ErrorInfo error = check();
        if (error != null) {
            playing = false;
            send(MSG_REALPLAY_PLAY_FAIL, error);
            return;
        }
        send(MSG_REALPLAY_CONNECTION_SUCCESS, null);
        draw();
        send(MSG_REALPLAY_PLAY_SUCCESS, null);
        while (playing) {
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (playing) {
                draw();
            }
        }
    }

    /** Plays the recording, drawing until its length has passed or stopPlayback. */
    public boolean startPlayback(EZDeviceRecordFile file) {
        if (released || playing) {
            return false;
        }
        playing = true;
        new Thread(() -> playback(file.getStopTime().getTimeInMillis() - file.getStartTime().getTimeInMillis()),
                "EZPlayer-playback-" + deviceSerial).start();
        return true;
    }

    private void playback(long length) {
        ErrorInfo error = check();
        if (error != null) {
            playing = false;
            send(MSG_REMOTEPLAYBACK_PLAY_FAIL, error);
            return;
        }
        draw();
        send(MSG_REMOTEPLAYBACK_PLAY_SUCCESS, null);
        long end = System.currentTimeMillis() + length;
        while (playing && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (playing) {
                draw();
            }
        }
        if (playing) {
            playing = false;
            send(MSG_REMOTEPLAYBACK_PLAY_FINISH, null);
        }
    }

    public boolean stopPlayback() {
        boolean was = playing;
        playing = false;
        return was;
    }

    /** Null when the device this player was made for can play; a URL player has no device to check. */
    private ErrorInfo check() {
        if (deviceSerial == null) {
            return null;
        }
        EZDeviceInfo info = sdk.findDevice(deviceSerial);
        if (info == null || info.getCameraNum() < cameraNo) {
            return new ErrorInfo(EZOpenSDK.ERROR_NO_DEVICE, "no device " + deviceSerial + " channel " + cameraNo);
        }
        if (info.getStatus() != 1) {
            return new ErrorInfo(EZOpenSDK.ERROR_DEVICE_OFFLINE, "device offline");
        }
        String expected = sdk.verifyCodeOf(deviceSerial);
        if (expected != null) {
            if (verifyCode == null || verifyCode.isEmpty()) {
                return new ErrorInfo(ERROR_VERIFY_CODE_MISSING, "verify code missing");
            }
            if (!expected.equals(verifyCode)) {
                return new ErrorInfo(ERROR_VERIFY_CODE_WRONG, "verify code wrong");
            }
        }
        return null;
    }

    private void send(int what, Object obj) {
        Handler target = handler;
        if (target != null) {
            target.sendMessage(target.obtainMessage(what, obj));
        }
    }

    private synchronized Bitmap picture() {
        if (picture == null) {
            picture = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.DKGRAY);
        }
        return picture;
    }

    private void draw() {
        SurfaceHolder target = holder;
        if (target == null) {
            return;
        }
        Canvas canvas = target.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawBitmap(picture(), null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        } finally {
            target.unlockCanvasAndPost(canvas);
        }
    }

    public boolean stopRealPlay() {
        boolean was = playing;
        playing = false;
        talking = false;
        return was;
    }

    public boolean openSound() {
        sound = playing;
        return sound;
    }

    public boolean closeSound() {
        sound = false;
        return true;
    }

    public boolean startVoiceTalk() {
        talking = playing;
        return talking;
    }

    public boolean stopVoiceTalk() {
        boolean was = talking;
        talking = false;
        return was;
    }

    /** Writes the picture on show as a JPEG file; 0 on success, -1 when nothing plays or the file can't be written. */
    public int capturePicture(String path) {
        if (!playing) {
            return -1;
        }
        // The Ezviz SDK saves the current video frame; this stub writes its grey test bitmap
        // instead.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return picture().compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The test picture is one colour, so any region of it looks the same: only a released player refuses. */
    public void setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        // The Ezviz SDK zooms the picture to the given region; this stub ignores the flag and both
        // rectangles.
        if (released) {
            throw new BaseException("player released", EZOpenSDK.ERROR_NO_DEVICE);
        }
    }

    public boolean release() {
        playing = false;
        released = true;
        handler = null;
        holder = null;
        return true;
    }
}
