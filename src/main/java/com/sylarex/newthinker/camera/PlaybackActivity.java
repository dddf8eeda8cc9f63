/*
 * Plays back one recorded event of a TUTK camera, opened from EventListActivity with the camera's
 * "dev_uid", "dev_nickname", "camera_channel", the event's "event_uuid" and raw STimeDay
 * "event_time2", and the viewer credentials "view_acc"/"view_pwd". It asks the camera to start
 * playing the event (IOCtrl 794, command start) on its live channel; the answer (795) names the
 * channel the recording streams on, which is then started and shown in the Monitor. A stop, pause
 * or end answer, or no answer within 30 seconds, ends the view. Leaving always returns the
 * event_uuid, so the list can mark the event as seen.
 */
package com.sylarex.newthinker.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import iotc.IotcCamera;

/**
 * The camera callbacks below do no work of their own: they post handler messages, and after
 * onCreate only messageDeal and finish change camera and playbackChannel, through stopPlayback or
 * the start answer.
 */
public class PlaybackActivity extends BaseActivity implements IRegisterIOTCListener {
    private static final int IOCTRL_PLAYCONTROL_REQ = 794;
    private static final int IOCTRL_PLAYCONTROL_RESP = 795;
    /** Play-control commands and answers. */
    private static final int PLAY_PAUSE = 0;
    private static final int PLAY_STOP = 1;
    private static final int PLAY_END = 7;
    private static final int PLAY_START = 16;
    /**
     * Both local message codes are negative so they cannot clash with IOCTRL_PLAYCONTROL_RESP
     * (795), which the same handler also uses as a message code.
     */
    private static final int MSG_CHANNEL_READY = -1;
    private static final int MSG_TIMEOUT = -2;
    /**
     * Counted from the start request; it is cleared as soon as a start answer arrives or playback
     * stops.
     */
    private static final long START_TIMEOUT = 30 * 1000;

    private IotcCamera camera;
    private Monitor monitor;
    private ProgressBar progressBar;
    private TextView statusText;
    private int channel;
    private byte[] eventTime;
    private String viewAccount;
    private String viewPassword;
    private String eventUuid;
    /** The channel the recording streams on, -1 until the camera names it. */
    private int playbackChannel = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_event_playback);
        Bundle bundle = getIntent().getExtras();
        channel = bundle.getInt("camera_channel");
        eventTime = bundle.getByteArray("event_time2");
        viewAccount = bundle.getString("view_acc");
        viewPassword = bundle.getString("view_pwd");
        eventUuid = bundle.getString("event_uuid");
        camera = DeviceUtils.findCameraByUid(bundle.getString("dev_uid"));
        initView();
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setMainTitle(bundle.getString("dev_nickname"));
        statusText.setText(new AVIOCTRLDEFs.STimeDay(eventTime).getLocalTime());
        // With no camera or no connected live channel nothing is requested and no timeout is set;
        // leaving still returns the event_uuid through finish.
        if (camera == null || !camera.isChannelConnected(channel)) {
            showEnded(R.string.text_camera_playback_failed);
            return;
        }
        // The listener is registered before the request goes out so the answer cannot arrive
        // unheard.
        camera.registerIOTCListener(this);
        // The request goes on the live channel; the event time bytes pick the recording to play.
        camera.sendIOCtrl(channel, IOCTRL_PLAYCONTROL_REQ, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(channel, PLAY_START, 0, eventTime));
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, START_TIMEOUT);
    }

    @Override
    public void initView() {
        monitor = (Monitor) findViewById(R.id.monitor);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusText = (TextView) findViewById(R.id.tv_status);
    }

    private void showEnded(int textRes) {
        progressBar.setVisibility(View.GONE);
        ToastUtils.showToast(context, textRes);
    }

    /**
     * Repeated calls do no harm: the first sets camera to null, so later calls only clear the
     * timeout. With camera null, messageDeal skips start answers and channel-ready messages, and
     * the callbacks' camera == this.camera test no longer matches.
     */
    private void stopPlayback() {
        handler.removeMessages(MSG_TIMEOUT);
        if (camera == null) {
            return;
        }
        // Only true once a start answer has named a channel; before that there is no show to stop
        // and no stop command is sent.
        if (playbackChannel >= 0) {
            // The Monitor is detached before the show stops, so it is not attached to a channel
            // that is being torn down.
            monitor.deattachCamera();
            camera.stopShow(playbackChannel);
            camera.stop(playbackChannel);
            camera.sendIOCtrl(channel, IOCTRL_PLAYCONTROL_REQ, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(channel, PLAY_STOP, 0, eventTime));
            playbackChannel = -1;
        }
        camera.unregisterIOTCListener(this);
        camera = null;
    }

    @Override
    public void finish() {
        // Stopping first means the listener is gone before the activity closes; the result is
        // RESULT_OK even when playback failed.
        stopPlayback();
        Intent result = new Intent();
        result.putExtra("event_uuid", eventUuid);
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    public void messageDeal(Message msg) {
        switch (msg.what) {
            case MSG_TIMEOUT:
                stopPlayback();
                showEnded(R.string.text_camera_playback_failed);
                break;
            case MSG_CHANNEL_READY:
                // Ignores channels other than the playback one, for example the live channel
                // reporting a connect, and any report after stopPlayback.
                if (camera != null && msg.arg1 == playbackChannel) {
                    progressBar.setVisibility(View.GONE);
                    monitor.attachCamera(camera, playbackChannel);
                    camera.startShow(playbackChannel, true, false, false);
                }
                break;
            case IOCTRL_PLAYCONTROL_RESP:
                if (camera == null) {
                    break;
                }
                // Answer: the command it answers, then its result (for start: the channel of the
                // recording, negative on failure).
                ByteBuffer resp = ByteBuffer.wrap((byte[]) msg.obj).order(ByteOrder.LITTLE_ENDIAN);
                // Example: answer bytes 10 00 00 00 03 00 00 00 read little-endian give command 16
                // (start) and result 3, so the recording streams on channel 3.
                int command = resp.getInt(0);
                int result = resp.getInt(4);
                // playbackChannel < 0 lets only the first start answer count; a repeated one
                // cannot restart an open channel.
                if (command == PLAY_START && playbackChannel < 0) {
                    handler.removeMessages(MSG_TIMEOUT);
                    if (result < 0) {
                        stopPlayback();
                        showEnded(R.string.text_camera_playback_failed);
                    } else {
                        playbackChannel = result;
                        // This only opens the channel; the Monitor is attached and the show
                        // started once receiveChannelInfo reports it connected.
                        camera.start(playbackChannel, viewAccount, viewPassword);
                    }
                } else if (command == PLAY_END || command == PLAY_STOP || command == PLAY_PAUSE) {
                    stopPlayback();
                    showEnded(R.string.text_camera_playback_end);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // At least 8 bytes are required so the two little-endian ints read in messageDeal fit.
        if (camera == this.camera && avIOCtrlMsgType == IOCTRL_PLAYCONTROL_RESP && data != null && data.length >= 8) {
            handler.obtainMessage(IOCTRL_PLAYCONTROL_RESP, data).sendToTarget();
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // 2 is connected.
        if (camera == this.camera && resultCode == 2) {
            // arg1 carries the channel so messageDeal can compare it with playbackChannel.
            handler.obtainMessage(MSG_CHANNEL_READY, avChannel, 0).sendToTarget();
        }
    }

    /**
     * The Monitor attached in messageDeal shows the frames, so this and the frame callbacks below
     * need no body.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo,
                                              byte[] pFrmInfoBuf, boolean isKeyFrame, int codecId) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
                                 int frameCount, int incompleteFrameCount) {
    }
}
