/*
 * Plays a doorbell camera's live stream on a 16:9 SurfaceView, with controls for two-way audio,
 * snapshots, local MP4 recording, mute, media volume and scene mode. The first onResume creates a
 * TOCOPlayer handle and each onResume starts a DoorBellConfigTask. Its GetConfigObserver callbacks update
 * mConStatus and isOnLine, then call refreshView, which attaches the surface and starts playback.
 * onPause disconnects and onDestroy releases the handle. Recording state goes through local
 * START_RECORD and STOP_RECORD broadcasts that drive a one-second Timer. The timer reports back
 * through the main-thread handler. A HideControl timer hides the top and control bars three
 * seconds after the last touch or volume press.
 */
package com.ixretro.play;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.audiofx.AcousticEchoCanceler;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.fetch.DoorBellConfigTask;
import app.fetch.VolumeManager;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.PermissionUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;
import com.ixretro.entity.ConnectStatus;
import com.ixretro.playlibrary.TOCOPlayer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import broadcast.LocalBroadcastHelper;

public class DoorBellPlayHDActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "DoorBellPlayHDActivity";

    //UI值为200时更新录像时间
    public static final int MSG_PLAY_UI_UPDATE = 200;
    /**
     * Native player handle from TOCOPlayer.newPlayer; the first onResume creates it, and every
     * TOCOPlayer call here takes it as its first argument.
     */
    private long mPlayerHandler;
    /**
     * Set only by GetConfigObserver.refreshState: true exactly when the reported status is
     * CONNECTED.
     */
    private boolean isOnLine = false;
    /**
     * True once startPlayback returned 0; refreshView checks it so playback starts at most once
     * per connection, and onPause clears it.
     */
    private boolean isPlay = false;
    // 是否开启对讲
    private boolean isIntercome = false;
    // onPause stopped the intercom, so playback after onResume starts it again
    private boolean resumeIntercom = false;
    // 是否在录像
    private boolean isRecording = false;
    // 是否静音
    private boolean isMute = false;
    //是否预览
    private boolean isPreView = false;
    // 其他信息
    private int intercomVolume = 0;
    private int mediaVolume = 0;
    private int sceneMode = 0;
    /**
     * Read from the device config key "rec_on"; when non-zero the record timer stops recording
     * after this many seconds, when zero recording runs until stopped by hand.
     */
    private int recordTime = 0;

    private SurfaceView mSurfaceView;
    private ImageView sceneImgv;
    //静音
    private ImageView muteImgv;
    //显示加载
    private ProgressBar progressBar;

    private RelativeLayout liveLayout;
    private LinearLayout topLayout;
    private LinearLayout controlLayout;
    private LinearLayout volumeLayout;
    private LinearLayout recordlayout;
    private ProgressBar volumnBar;
    private TextView recordTv;
    private ImageView intercomImgv;
    private Button reconnectBtn;
    private SurfaceHolder mHolder = null;
    /**
     * Reused list of scene labels; showActionDialog clears and refills it so its indexes always
     * match the scene values sent to the device.
     */
    private List<String> actionTypes = new ArrayList<>();
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastHelper localBroadcastManager;

    private int screenW;
    private int screenH;
    private int liveWindowWidth;
    private int liveWindowHeight;
    private int liveViewHeight;
    private CommonToolbar toolbar;
    /**
     * Written by GetConfigObserver.refreshState and by onPause; most buttons refuse to act unless
     * it is CONNECTED.
     */
    private ConnectStatus mConStatus = ConnectStatus.DIS_CONNECTED;
    private DoorBellConfigTask getConfigTask;

    /**
     * Path of the current or last MP4; the STOP_RECORD receiver hands it to the media scanner and
     * shows it in the success toast.
     */
    private String recordPath = "";

    // 已录像秒数
    private int mRecordSecond = 0;

    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;

    /**
     * Remembers whether the last request was a snapshot (true) or a recording (false), so the
     * permission result can retry the same action.
     */
    private boolean isGetSnap = false;

    /**
     * Device id from the intent, with any ":" suffix removed in onCreate; it also names the
     * recording folder.
     */
    private String mDid = "";

    /**
     * Treats the snapshot bytes as raw RGB_565 pixels (2 bytes each) for a liveWindowWidth by
     * liveWindowHeight bitmap. On a 1080-pixel-wide screen that is 1080 x 607 pixels, so
     * copyPixelsFromBuffer needs at least 1,311,120 bytes. An empty array returns null, which
     * startSnap reports as a failed capture.
     */
    private Bitmap Bytes2Bmp(byte[] bitmapData) {
        Log.e(TAG, "Bytes2Bmp:  liveWindowWidth = "+liveWindowWidth+" ; liveWindowHeight = "+liveWindowHeight);
        Bitmap bmp = null;
        if(bitmapData.length != 0) {
            bmp = Bitmap.createBitmap(liveWindowWidth,liveWindowHeight, Bitmap.Config.RGB_565);
            ByteBuffer pixelBuffer = ByteBuffer.wrap(bitmapData);
            // Resets the buffer position to 0 so copyPixelsFromBuffer reads from the first byte.
            pixelBuffer.rewind();
            bmp.copyPixelsFromBuffer(pixelBuffer);
        }
        return bmp;
    }

    @SuppressLint({"HandlerLeak", "SourceLockedOrientationActivity", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_play_hd);
        // Keeps the display on while the live view is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Keeps only the part before the first colon, so "abc:1" becomes "abc".
        mDid = getIntent().getStringExtra("did");
        if(mDid.contains(":")) {
            mDid = mDid.substring(0,mDid.indexOf(":"));
        }

        //是否是预览
        isPreView = getIntent().getBooleanExtra("isPreView", false);

        // The activity sends these record actions itself and also listens for them, so every start
        // or stop path updates the timer and the record badge the same way.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("START_RECORD");
        intentFilter.addAction("STOP_RECORD");
        intentFilter.addAction("deviceInfoChange");
        setBroadcastRegister(intentFilter);

        // Screen width in pixels is needed before setupView, which derives the 16:9 live window
        // size from it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;

        initView();
        setupView();

        // Created before any timer call; onResume and the click and touch handlers all use
        // hideControl.
        hideControl = new HideControl();
        hideControl.startHideTimer();
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume: ");

        super.onResume();
        // The handle is created on the first resume and reused; a return from the property screen
        // or the background reconnects from scratch.
        if (mPlayerHandler == 0) {
            mPlayerHandler = TOCOPlayer.newPlayer(this);
        }
        progressBar.setVisibility(View.VISIBLE);
        reconnectBtn.setVisibility(View.GONE);

        // Starts the connect and config fetch; the result arrives later through GetConfigObserver,
        // which then drives refreshView.
        getConfigs();

        topLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        hideControl.startHideTimer();
    }

    /**
     * Clears the destroyed flag on any earlier task, then starts a new task only when
     * GlobalData.editHost is set. The task gets the connection status as its ordinal string, the
     * device id and the host's camera account. If editHost is null nothing starts, so the progress
     * bar stays visible.
     */
    private void getConfigs() {
        if(getConfigTask != null ) {
            getConfigTask.setDestroyed(false);
        }

        if(GlobalData.editHost != null) {
            getConfigTask = new DoorBellConfigTask(mPlayerHandler, "DoorBellPlayHDActivity", new GetConfigObserver());
            getConfigTask.execute(String.valueOf(mConStatus.ordinal()),mDid,GlobalData.editHost.mCamAcc);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        stopUpdateTimer();
        if (isRecording) {
            TOCOPlayer.stopLocalRecord(mPlayerHandler);
            isRecording = false;
        }
        // While the config task is still running, only its destroyed flag is set instead of
        // calling TOCOPlayer.destroy here.
        if(getConfigTask != null && getConfigTask.isRunning()) {
            getConfigTask.setDestroyed(true);
        }else {
            TOCOPlayer.destroy(mPlayerHandler);
        }
    }

    /**
     * Registers through LocalBroadcastHelper, so only broadcasts sent through the same helper
     * reach onMyReceive.
     */
    private void setBroadcastRegister(IntentFilter intentFilter) {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onMyReceive(intent);
            }
        };
        localBroadcastManager = LocalBroadcastHelper.getInstance(this);
        localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {

            // Stops the seconds counter, hides the record badge and, unless the start failed, asks
            // the media scanner to index recordPath so the file shows up in galleries.
            case "STOP_RECORD":
                stopUpdateTimer();
                if (!intent.getBooleanExtra("recordFailed", false)) {
                    MediaScannerConnection.scanFile(DoorBellPlayHDActivity.this, new String[]{recordPath}, null, null);
                    ToastUtils.showText(DoorBellPlayHDActivity.this,
                            String.format(getString(R.string.text_record_success), recordPath));
                }
                recordlayout.setVisibility(View.GONE);
                break;
            // Restarts the counter from zero; the first timer tick fires at once and replaces
            // "00:00" with "00:00:01".
            case "START_RECORD":
                startUpdateTimer();
                recordTv.setText("00:00");
                recordlayout.setVisibility(View.VISIBLE);
                break;
            case "deviceInfoChange":
                // A deleted device closes the screen; otherwise only the toolbar title is
                // refreshed from GlobalData.editHost.
                if(intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                    break;
                }
                toolbar.setMainTitle(GlobalData.editHost.mName);
                break;

            default:
                break;

        }
    }

    /**
     * Shows the reconnect button when offline, and reads the intercom volume and the auto-stop
     * length from the config JSON even when offline. It only starts playback when online,
     * connected and not yet playing. Bad JSON is only logged, and playback still starts.
     */
    private void refreshView(boolean online, String configs) {
        Log.e(TAG, "refreshView: ");
        if (!online) {
            progressBar.setVisibility(View.GONE);
            reconnectBtn.setVisibility(View.VISIBLE);
        }
        try {
            JSONObject json = new JSONObject(configs);
            //其他信息
            intercomVolume = json.optInt("intercom_volume");
            recordTime = json.optInt("rec_on");
            // An intercom volume of 0 shows the mute icon; any other value shows the un-muted
            // icon.
            if (intercomVolume == 0) {
                muteImgv.setImageResource(R.drawable.totc_mute_selector);
            } else {
                muteImgv.setImageResource(R.drawable.totc_mute_off_selector);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!online)
            return;

        if(mConStatus == ConnectStatus.CONNECTED && !isPlay) {
            // The surface has to be attached before startPlayback; surfaceChanged attaches it
            // again later if the surface is rebuilt.
            TOCOPlayer.setDisplaySurface(mPlayerHandler, mHolder.getSurface());

            int result = TOCOPlayer.startPlayback(mPlayerHandler);
            // A return value of 0 is treated as success; any other value leaves isPlay false and
            // the progress bar visible.
            if(result == 0) {
                isPlay = true;
                progressBar.setVisibility(View.GONE);
                if (resumeIntercom) {
                    resumeIntercom = false;
                    onClick(intercomImgv);
                }
            }
        }
    }

    private CommonToolbar.RightListener mRightClickListener = new CommonToolbar.RightListener() {
        @Override
        public void rightClick() {
            Intent intent = new Intent(DoorBellPlayHDActivity.this, DoorBellPropertyActivity.class);
            // Request code 10 is matched in onActivityResult to reload the device config after the
            // property screen closes.
            startActivityForResult(intent, 10);
        }
    };

    public void initView() {


        toolbar = findViewById(R.id.title);
        com.gyf.barlibaray.ImmersionBar.with(this).titleBar(toolbar, false).init();
        // In preview mode the settings button is hidden and the title and right-click listener are
        // never set.
        if (isPreView) {
            toolbar.setRightImgVisible(false);
            toolbar.setRightTextVisible(false);
        } else {
            if (GlobalData.editHost != null) {
                toolbar.setMainTitle(GlobalData.editHost.mName);
            }
            toolbar.setRightClick(mRightClickListener);
        }
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        progressBar = (ProgressBar) findViewById(R.id.load_bar);

        sceneImgv = (ImageView) findViewById(R.id.iv_scene);
        muteImgv = (ImageView) findViewById(R.id.iv_mute);

        liveLayout = (RelativeLayout) findViewById(R.id.liveLayout);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        recordlayout = (LinearLayout) findViewById(R.id.realplay_record_ly);
        recordTv = (TextView) findViewById(R.id.realplay_record_tv);
        intercomImgv = (ImageView) findViewById(R.id.iv_intercom);
        reconnectBtn = (Button) findViewById(R.id.reconnect_btn);
        volumeLayout = (LinearLayout) findViewById(R.id.volumn_view);
        volumnBar = (ProgressBar) findViewById(R.id.volumn_bar);

        findViewById(R.id.iv_intercom).setOnClickListener(this);
        findViewById(R.id.iv_shot).setOnClickListener(this);
        findViewById(R.id.iv_record).setOnClickListener(this);
        findViewById(R.id.iv_scene).setOnClickListener(this);
        findViewById(R.id.iv_mute).setOnClickListener(this);
        findViewById(R.id.iv_vol_up).setOnClickListener(this);
        findViewById(R.id.iv_vol_down).setOnClickListener(this);
        reconnectBtn.setOnClickListener(this);
        liveLayout.setOnTouchListener(this);

        // Starts the on-screen volume bar from the current value and maximum held by
        // VolumeManager; the +/- buttons move mediaVolume within that range.
        mediaVolume = VolumeManager.getInstance(this).getVolume();
        volumnBar.setMax(VolumeManager.getInstance(this).getMaxVolume());
        volumnBar.setProgress(mediaVolume);
    }

    private void setupView() {

        // Registers this activity as the surface callback so surfaceChanged can hand new surfaces
        // to the player.
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);

        // 采用16:9显示
        liveWindowWidth = screenW;
        // Integer division: 1080 wide gives 1080 * 9 / 16 = 607 (607.5 rounded down). Bytes2Bmp
        // depends on these two values.
        liveWindowHeight = liveWindowWidth * 9 / 16;
    }

    private HideControl hideControl;

    /**
     * Each start or reset removes any pending hide runnable and posts a new one 3000 ms later, so
     * the bars disappear 3 s after the last call. endHideTimer cancels the hide altogether.
     */
    public class HideControl {

        public static final int DELAY_TIME_MILLINS = 3000;
        public static final int MSG_HIDE_VOLUMR_BAR = 1;
        private HideHandler mHideHandler;

        /**
         * Runs on the handler's thread and sends MSG_HIDE_VOLUMR_BAR to the same handler, which
         * hides both bars.
         */
        private Runnable hideRunable = new Runnable() {

            @Override
            public void run() {
                mHideHandler.obtainMessage(MSG_HIDE_VOLUMR_BAR).sendToTarget();
            }
        };

        public HideControl() {
            // The no-argument Handler binds to the looper of the creating thread; onCreate builds
            // HideControl on the main thread, so the hide runs there.
            mHideHandler = new HideHandler();
        }

        public void resetHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            mHideHandler.postDelayed(hideRunable, DELAY_TIME_MILLINS);
        }

        public void startHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            mHideHandler.postDelayed(hideRunable, DELAY_TIME_MILLINS);
        }

        public void endHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
        }

        public class HideHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE_VOLUMR_BAR:
                        topLayout.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posts through the main-thread handler, so it may be called from any thread and still touch
     * the progress bar.
     */
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: ");
        handler.post(new Runnable() {

            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void recPlayOverCallback() {

    }

    public void playAbnormalCallback() {

    }

    /**
     * Created during activity construction on the main thread; the record TimerTask runs on a
     * Timer thread and sends MSG_PLAY_UI_UPDATE here so recordTv is changed on the UI thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            messageDeal(msg);
        }

    };

    public void messageDeal(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_UI_UPDATE:
                updateRecordTime();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 (the property screen) with result code 12 triggers a reload of all
        // configs.
        if (requestCode == 10 && resultCode == 12) {
            byte[] configValue = new byte[2049];
            TOCOPlayer.readAllConfigs(mPlayerHandler, configValue);
            // The buffer is zero-filled; trim() removes the trailing NUL characters along with
            // white space before JSON parsing.
            String configs = new String(configValue).trim();
            refreshView(isOnLine, configs);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_intercom:
                // Intercom, scene, snapshot, record and mute all need a live connection and show
                // an offline toast otherwise.
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_dev_offline);
                    return;
                }
                // The first press starts device intercom and a capture thread; the next press
                // clears isIntercome, which ends the thread's loop and releases the recorder.
                if(!isIntercome) {
                    TOCOPlayer.startIntercom(mPlayerHandler);
                    isIntercome = true;
                    intercomImgv.setSelected(true);

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            AudioRecord audioRecord = null;

                            try {
                                int sample_rate = 8000;
                                int channel = AudioFormat.CHANNEL_CONFIGURATION_DEFAULT;
                                int audio_format = AudioFormat.ENCODING_PCM_16BIT;
                                // Rounds the minimum buffer up to 640, 1280 or 1920 bytes: a
                                // minimum of 900 becomes 1280, and anything at or above 1920 is
                                // kept as is.
                                int buff_size = AudioRecord.getMinBufferSize(sample_rate, channel, audio_format);
                                if(buff_size < 640) {
                                    buff_size = 640;
                                }else {
                                    if(buff_size < 1280) {
                                        buff_size = 1280;
                                    }else {
                                        if(buff_size < 1920){
                                            buff_size = 1920;
                                        }
                                    }
                                }

                                // Uses the voice-communication source when echo cancellation is
                                // available on the device, and the camcorder microphone otherwise.
                                if(AcousticEchoCanceler.isAvailable()) {
                                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sample_rate, channel, audio_format, buff_size);

                                }else {
                                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sample_rate, channel, audio_format, buff_size);
                                }

                                byte[] buf = new byte[buff_size];
                                audioRecord.startRecording();

                                // Reads a block of 16-bit PCM at 8000 Hz and forwards it; the loop
                                // reads the flag on every pass, so stopping is seen after at most
                                // one more block.
                                while(isIntercome) {
                                    int read = audioRecord.read(buf,0,buf.length);

                                    TOCOPlayer.sendIntercomData(mPlayerHandler, buf, read);

                                }
                            }catch (Exception e) {
                                if(isIntercome) {
                                    isIntercome = false;
                                    TOCOPlayer.stopIntercom(mPlayerHandler);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            intercomImgv.setSelected(false);
                                            ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_operate_fail);
                                        }
                                    });
                                }
                            }finally {
                                // Stops and releases the recorder whether the loop ended normally
                                // or by an exception, so the microphone is freed.
                                if(audioRecord != null) {
                                    try {
                                        audioRecord.stop();
                                        audioRecord.release();
                                    }catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }.start();
                }else {
                    TOCOPlayer.stopIntercom(mPlayerHandler);
                    isIntercome = false;
                    intercomImgv.setSelected(false);
                }

                break;
            case R.id.iv_scene:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_dev_offline);
                    return;
                }
                showActionDialog();
                break;
            case R.id.iv_shot:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_dev_offline);
                    return;
                }
                //抓拍
                applyWritePermission(true);
                break;
            case R.id.iv_record:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_dev_offline);
                    return;
                }

                // Stopping sends STOP_RECORD, whose receiver halts the timer and scans the file;
                // starting goes through applyWritePermission(false).
                if (isRecording) {
                    TOCOPlayer.stopLocalRecord(mPlayerHandler);
                    LocalBroadcastHelper.getInstance(DoorBellPlayHDActivity.this)
                            .sendBroadcast(new Intent("STOP_RECORD"));
                    isRecording = false;
                } else {
                    applyWritePermission(false);
                }
                break;
            case R.id.iv_mute:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_dev_offline);
                    return;
                }
                if (isMute) {
                    // Argument 1 mutes and 0 un-mutes; the flag and icon change only when the
                    // player returns 0.
                    int result = TOCOPlayer.setMute(mPlayerHandler, 0);
                    if (result == 0) {
                        isMute = false;
                        muteImgv.setImageResource(R.drawable.totc_mute_off_selector);
                    }
                } else {
                    int result = TOCOPlayer.setMute(mPlayerHandler, 1);
                    if (result == 0) {
                        isMute = true;
                        muteImgv.setImageResource(R.drawable.totc_mute_on_selector);
                    }
                }
                break;
            case R.id.iv_vol_up:
                // Restarts the hide timer so the bars stay visible while the volume is adjusted.
                hideControl.startHideTimer();
                // Volume moves one step per press between 0 and VolumeManager's maximum; at either
                // end only a toast is shown.
                if (mediaVolume == VolumeManager.getInstance(this).getMaxVolume()) {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.totc_vol_max);
                    return;
                }
                mediaVolume++;
                VolumeManager.getInstance(this).setVolume(mediaVolume);
                volumnBar.setProgress(mediaVolume);
                break;
            case R.id.iv_vol_down:
                hideControl.startHideTimer();
                if (mediaVolume == 0) {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.totc_vol_minimute);
                    return;
                }
                mediaVolume--;
                VolumeManager.getInstance(this).setVolume(mediaVolume);
                volumnBar.setProgress(mediaVolume);
                break;
            case R.id.reconnect_btn:
                // Shows the spinner again and reruns the config task on the same player handle.
                progressBar.setVisibility(View.VISIBLE);
                reconnectBtn.setVisibility(View.GONE);
                getConfigs();
                break;
            default:
                break;
        }
    }

    /**
     * Position 0 to 5 in the list is sent as scene value position + 1, so the first entry sends
     * "1" and the last sends "6".
     */
    private void showActionDialog() {
        actionTypes.clear();
        actionTypes.add(getResources().getString(R.string.totc_scene_off));
        actionTypes.add(getResources().getString(R.string.totc_backlight_compensation));
        actionTypes.add(getResources().getString(R.string.totc_infrared_night_vision));
        actionTypes.add(getResources().getString(R.string.totc_strong_light_suppression));
        actionTypes.add(getResources().getString(R.string.totc_rapid_movement));
        actionTypes.add(getResources().getString(R.string.totc_digital_wide_dynamic));
        DialogUtils.showItemListDialog(this, actionTypes,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        super.onItemClick(view, position);
                        int result = TOCOPlayer.setConfigValue(mPlayerHandler, String.valueOf(position + 1), TOCOPlayer.DEVICETYPE.DeviceType_scene.ordinal());
                        if (result == 0) {
                            ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_operate_success);
                        } else {
                            ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_operate_fail);
                        }
                    }
                });
    }

    /**
     * Any earlier timer is cancelled first so only one counter runs. The task fires at once, then
     * every 1000 ms.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mRecordSecond = 0;
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // With recordTime 60 the stop happens on the tick where mRecordSecond is 60, about
                // 60 s after starting; the STOP_RECORD broadcast then cancels this timer.
                if(recordTime != 0){
                    if(mRecordSecond ==recordTime){
                        TOCOPlayer.stopLocalRecord(mPlayerHandler);
                        LocalBroadcastHelper.getInstance(DoorBellPlayHDActivity.this)
                                .sendBroadcast(new Intent("STOP_RECORD"));
                        isRecording = false;
                    }
                }
                mRecordSecond++;
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer() {
        // Pending update messages are removed as well, so a late tick cannot overwrite the final
        // time shown.
        handler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    private void updateRecordTime() {
        int iHour=0;
        int iMinu=0;
        int iScnd=0;
        // 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 125 % 60 = 5 seconds,
        // shown as "01:02:05".
        iHour=mRecordSecond/3600;
        iMinu=(mRecordSecond % 3600)/60;
        iScnd=(mRecordSecond % 3600)%60;
        String strLiveInfo = String.format(
                Locale.ENGLISH,
                "%02d:%02d:%02d",
                iHour,iMinu, iScnd);
        recordTv.setText(strLiveInfo);
    }

    private void startSnap() {
        // If the system says a rationale should be shown, the snapshot is dropped with a hint
        // toast instead of asking again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.show(this, R.string.text_need_permission_tip);
            return;
        }
        // Runtime write permission is requested only on API 23 to 28; on other levels, or when
        // already held, the snapshot runs at once.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);

        } else {
            // The snapshot is taken on the calling thread (the click handler) and saved as a JPEG
            // at quality 100 through MediaStore.
            byte[] snapshot = TOCOPlayer.takeSnapshot(mPlayerHandler);
            Log.e(TAG, "startSnap: ");
            if(snapshot != null) {
                Bitmap bmp = Bytes2Bmp(snapshot);

                if(bmp != null) {
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");

                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // If the insert or the stream is null, nothing is written and the failure
                        // toast below is shown.
                        boolean saved = false;
                        if(uri != null) {
                            OutputStream outputStream = getContentResolver().openOutputStream(uri);

                            if(outputStream != null) {
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.flush();
                                outputStream.close();
                                saved = true;
                            }
                        }

                        if (saved) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.video_monitor_image_capture_success);
                                }
                            });
                        } else {
                            ToastUtils.show(DoorBellPlayHDActivity.this, R.string.video_monitor_image_capture_failed);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally {
                        // Recycles the bitmap on every path once the JPEG has been written or has
                        // failed.
                        bmp.recycle();
                    }
                }else {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.video_monitor_image_capture_failed);
                }
            }else {
                ToastUtils.show(DoorBellPlayHDActivity.this, R.string.video_monitor_image_capture_failed);
            }
        }
    }

    @SuppressLint("SdCardPath")
    private void startRecordVideo() {
        // Does nothing unless a surface exists, no recording is running and external storage is
        // mounted.
        if (mHolder.getSurface() != null) {
            if (!isRecording) {
                String sdStatus = Environment.getExternalStorageState();
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    File recordDir = new File(getExternalFilesDir(null) + File.separator + "NewThinker"
                            + File.separator + "ToSEE" + File.separator + mDid);

                    if (!recordDir.exists()) {
                        recordDir.mkdirs();
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyyMMddHHmmss", Locale.ENGLISH);
                    Date curDate = new Date();
                    // The name is a yyyyMMddHHmmss timestamp followed by a random number from 0 to
                    // 99, so two recordings in the same second rarely get the same name.
                    String fixName = dateFormat.format(curDate) + new Random().nextInt(100) + ".mp4";
                    recordPath = recordDir + File.separator + fixName;
                    Log.e(TAG, "startRecordVideo: recordPath = "+recordPath);
                    File recordFile = new File(recordPath);
                    if (recordFile.exists()) {
                        recordFile.delete();
                    }
                    // The flag and the START_RECORD broadcast come before the native start; if
                    // startLocalRecord does not return 0, a STOP_RECORD broadcast follows to stop
                    // the timer again.
                    isRecording = true;
                    // 发送本地广播
                    LocalBroadcastHelper.getInstance(DoorBellPlayHDActivity.this)
                            .sendBroadcast(new Intent("START_RECORD"));

                    int result = TOCOPlayer.startLocalRecord(mPlayerHandler, recordPath);
                    if (result != 0) {
                        isRecording = false;
                        ToastUtils.show(this, R.string.video_monitor_video_record_failed);
                        LocalBroadcastHelper.getInstance(DoorBellPlayHDActivity.this)
                                .sendBroadcast(new Intent("STOP_RECORD").putExtra("recordFailed", true));
                    }

                }
            }
        }
    }

    /**
     * Stores the choice in the field so onRequestPermissionsResult can repeat the same action
     * after a grant.
     */
    public void applyWritePermission(boolean isGetSnap) {
        this.isGetSnap = isGetSnap;
        if (isGetSnap) {
            startSnap();
        } else {
            startRecordVideo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1002 with a granted first result repeats the stored action; every other
        // result shows the permission hint toast.
        if (requestCode == 1002 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isGetSnap) {
                startSnap();
            } else {
                startRecordVideo();
            }
        } else {
            ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_set_permission_tip);
        }
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause: " );
        super.onPause();
        if (isIntercome) {
            TOCOPlayer.stopIntercom(mPlayerHandler);
            isIntercome = false;
            intercomImgv.setSelected(false);
            resumeIntercom = true;
        }
        // Ends playback and the link in the right order for the current state: stop playback then
        // disconnect when connected, break off a pending connect, and set the status to
        // DIS_CONNECTED.
        if(mConStatus == ConnectStatus.CONNECTED) {
            if(isPlay ) {
                TOCOPlayer.stopPlayback(mPlayerHandler);
            }
            TOCOPlayer.disconnect(mPlayerHandler);
            mConStatus = ConnectStatus.DIS_CONNECTED;
        }else if(mConStatus == ConnectStatus.CONNECTING) {
            TOCOPlayer.breakConnect(mPlayerHandler);
            mConStatus = ConnectStatus.DIS_CONNECTED;
        }

        // Cleared in every case so that the next refreshView after onResume starts playback again.
        isPlay = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch-down on the live area shows both bars and restarts the 3 s hide timer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            topLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            hideControl.startHideTimer();
        }
        // Returning false leaves the touch unconsumed, so the event is still passed on to other
        // handlers.
        return false;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        Log.e(TAG, "surfaceCreated: ");
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged: ");
        // A rebuilt surface is handed to the player only while connected; before that, refreshView
        // attaches it when playback starts.
        if (mConStatus == ConnectStatus.CONNECTED) {
            TOCOPlayer.setDisplaySurface(mPlayerHandler, mHolder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        Log.e(TAG, "surfaceDestroyed: ");
    }

    /**
     * Receives the config task's callbacks: refreshState records the connection status first, and
     * onResult passes non-empty config JSON to refreshView.
     */
    class GetConfigObserver implements DoorBellConfigTask.DoorBellCallback {


        @Override
        public void onResult(@NonNull String configs) {
            // Empty results are ignored, so the spinner and reconnect button stay as they are.
            if(!TextUtils.isEmpty(configs)) {
                refreshView(isOnLine, configs);
            }
        }

        @Override
        public void refreshState(ConnectStatus status) {
            mConStatus = status;
            isOnLine = mConStatus == ConnectStatus.CONNECTED;
        }
    }
}
