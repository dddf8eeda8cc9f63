/*
 * Plays a doorbell camera's live stream through the native TOCOPlayer and adds talk-back, mute,
 * volume, scene presets, snapshots, local MP4 recording and door-lock unlocking. onStart creates a
 * player handle and runs DoorBellConfigTask, whose callbacks store the connection state and pass
 * the config JSON to refreshView, which binds the surface and starts playback once connected; the
 * first I-frame then sizes the SurfaceView. onStop tears down talk-back, recording, playback and
 * the connection, and onDestroy frees the handle. Record start and stop travel as local broadcasts
 * that drive the elapsed-time overlay, and rotation switches between portrait and full-screen
 * landscape.
 */
package com.ixretro.play;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.slave.doorlock.OpenDoorDialogAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.DoorbellUtil;
import com.sylarex.newthinker.utils.PermissionUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.utils.animutils.AnimationsContainer;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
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

import app.fetch.DoorBellConfigTask;
import app.fetch.VolumeManager;

public class DoorBellPlayActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "DoorBellPlayActivity";
    private ProgressBar progressBar;
    private Button reconnectBtn;
    private SurfaceView mSurfaceView;
    private ProgressBar volumeBar;
    private TextView onlineStatusTv;
    private boolean isOnLine = false;
    /**
     * Set only after startPlayback returns 0 in refreshView and cleared by stopPlay; it keeps
     * refreshView from starting playback twice and decides which teardown steps stopPlay runs.
     */
    private boolean isPlay = false;   // 发起请求 成功---> CONNECTED
    private boolean isInterCome = false;      // 是否开启 对讲
    private boolean isRecording = false;      // 是否正在 录像
    private boolean isMute = false;           // 是否已经 静音
    private boolean isPreView = false;
    private int mediaVolume = 0;
    /**
     * Automatic record limit in seconds, read from the "rec_on" config key; 0 means the record
     * timer never stops a recording by itself.
     */
    private int recordTime = 0;
    private int videoWidth, videoHeight;
    private SurfaceHolder mHolder = null;
    private List<String> actionTypes = new ArrayList<>();
    private ImageView batterImgV;
    private ImageView batterChargingImgV;
    private AnimationsContainer.FrameAnimator anim;
    private int screenW, screenH;
    private LinearLayout topLayout, controlLayout;
    private RelativeLayout liveLayout;
    /**
     * liveWindowWidth and liveWindowHeight hold the portrait SurfaceView size computed by
     * chageVideoHeight, reused when the screen rotates back to portrait.
     */
    private int liveWindowWidth, liveWindowHeight, liveViewHeight;
    private LinearLayout volumeLayout;
    /**
     * Drives the online check of every stream action; written by GetConfigObserver.refreshState
     * and reset to DIS_CONNECTED by stopPlay.
     */
    private ConnectStatus mConStatus = ConnectStatus.DIS_CONNECTED;
    private HideControl hideControl;
    private LinearLayout recordLayout;
    private TextView recordTv;
    private String recordPath = "";
    /**
     * Seconds elapsed in the current recording, reset to 0 by startUpdateTimer and advanced once
     * per timer tick.
     */
    private int mRecordSecond = 0;
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    public static final int MSG_PLAY_UI_UPDATE = 200;
    private ImageView intercomImgV;
    private ImageView muteImgV;
    private ImageView fullScreenBack;
    private CommonToolbar toolbar;
    /**
     * Remembers whether the pending storage-permission request was for a snapshot or a recording,
     * so onRequestPermissionsResult resumes the right action.
     */
    private boolean isGetSnap = false;
    /**
     * Native player handle created in startPlay; every TOCOPlayer call in this class passes it,
     * and onDestroy frees it unless the config task is still running.
     */
    private long mPlayerHandler;
    private String mDid = "";
    private  List<DeviceInfo> doorlockList = new ArrayList<>();
    /**
     * Holds the original GlobalData.editHost while a V2 door lock temporarily replaces it;
     * onActivityResult puts it back.
     */
    private DeviceInfo tempDeviceInfo;
    private DoorBellConfigTask getConfigTask;
    /**
     * Created once and reused, so stopPlay can remove exactly the runnable that the battery poll
     * was given.
     */
    private Runnable getBatterRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_play);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The device id may carry a colon-separated suffix; only the part before the first colon
        // is kept, so "abc:2" becomes "abc". The result names the recording folder and is sent to
        // the config task.
        mDid = getIntent().getStringExtra("did");
        Log.e(TAG, "onCreate: mDid = " + mDid );
        if(mDid.contains(":")){
            mDid = mDid.substring(0, mDid.indexOf(":"));
        }
        Log.e(TAG, "onCreate1: mDid = " + mDid );
        isPreView = getIntent().getBooleanExtra("isPreView", false);

        // Local actions handled in onMyReceive: record start and stop from this screen, and device
        // renames or deletions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("START_RECORD");
        filter.addAction("STOP_RECORD");
        filter.addAction("deviceInfoChange");
        setBroadcastRegister(filter);

        // Screen pixel size is read only here, so all later layout math uses the width and height
        // as they were at creation.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenW = metric.widthPixels;
        screenH = metric.heightPixels;
        hideControl = new HideControl();

        // initView must run before setupView, which uses mSurfaceView and liveLayout found there.
        initView();
        setupView();
    }

    private void setupView() {
        // 监听Surface建立
        mHolder = mSurfaceView.getHolder();
        // Registers this activity for surface events; surfaceChanged rebinds the surface to the
        // player while the connection is up.
        mHolder.addCallback(this);

        // 计算播放区域高度
        liveViewHeight = screenW * 9 / 16;
        // The initial video area is 16:9 of the screen width, e.g. 1080 px wide gives 1080 * 9 /
        // 16 = 607 px after integer division, placed below the top bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, liveViewHeight);
        lp.addRule(RelativeLayout.BELOW, R.id.topLayout);
        liveLayout.setLayoutParams(lp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        // Code 1002 comes from startSnap's storage request, and isGetSnap decides whether the
        // grant resumes a snapshot or a recording; code 3 is the microphone request for talk-back.
        // Any denial or empty result, for either request, falls through to the settings tip toast.
        if ((requestCode == 1 || requestCode == 1002) && grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
            if (isGetSnap) {
                startSnap();
            } else {
                startRecordVideo();
            }
        } else if (requestCode == 3 && grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
            startIntercome();
        } else {
            ToastUtils.show(this, R.string.text_set_permission_tip);
        }
    }

    /**
     * Shared entry for snapshot and recording; the flag is stored first so a later permission
     * grant resumes the same action. Only the snapshot path checks storage permission, since
     * recordings go to the app's own external files directory.
     */
    public void applyWritePermission(boolean isGetSnap) {
        this.isGetSnap = isGetSnap;
        if (isGetSnap) {
            startSnap();
        } else {
            startRecordVideo();
        }
    }

    private void startSnap() {
        // A rationale flag of true means the user has denied before; the method then only shows a
        // toast and neither requests nor captures.
        boolean isPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isPermission) {
            ToastUtils.show(this, R.string.text_need_permission_tip);
        } else {
            boolean hasPermission = PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Runtime storage permission is requested only on API 23 through 28; on API 29 and
            // above, or once granted, capture proceeds directly.
            if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
            } else {
                // The player returns raw pixel bytes for the current frame; null, or a bitmap that
                // could not be built, shows the failure toast.
                byte[] bmp_data = TOCOPlayer.takeSnapshot(mPlayerHandler);
                if (bmp_data != null) {
                    Bitmap bmp = Bytes2Bmp(bmp_data);
                    if (bmp != null) {
                        Uri uri = null;
                        try {
                            // Save the bitmap to Gallery
                            ContentValues values = new ContentValues();
                            // A new image row is created with only a JPEG MIME type, and the JPEG
                            // is written at quality 100 through the row's output stream; without
                            // a row or a stream nothing is written and the failure toast shows.
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            OutputStream stream = null;
                            if (uri != null) {
                                stream = getContentResolver().openOutputStream(uri);
                                if (stream != null) {
                                    try {
                                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                        stream.flush();
                                    } finally {
                                        stream.close();
                                    }
                                }
                            }
                            if (stream == null) throw new IOException("no media row to write");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(DoorBellPlayActivity.this, R.string.video_monitor_image_capture_success);
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (uri != null) {
                                getContentResolver().delete(uri, null, null);
                            }
                            ToastUtils.show(this, R.string.video_monitor_image_capture_failed);
                        } finally {
                            // Recycled in finally so the pixel memory is released whether saving
                            // succeeded or threw.
                            bmp.recycle();
                        }
                    } else {
                        ToastUtils.show(this, R.string.video_monitor_image_capture_failed);
                    }
                } else {
                    ToastUtils.show(this, R.string.video_monitor_image_capture_failed);
                }
            }
        }
    }

    private void startRecordVideo() {
        // Does nothing while a recording is already running or when external storage is not
        // mounted, so a repeated tap cannot start a second file.
        if (mHolder.getSurface() != null && !isRecording) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Files go under the app's external files directory in NewThinker/ToSEE/<device
                // id>, created on first use.
                File recordDir = new File(getExternalFilesDir(null) + File.separator + "NewThinker" + File.separator + "ToSEE" + File.separator + mDid);
                if (!recordDir.exists())
                    recordDir.mkdirs();
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                // The name is the local time as yyyyMMddHHmmss followed by a random number from 0
                // to 99 and ".mp4", so two recordings in the same second usually differ.
                String name = df.format(new Date()) + new Random().nextInt(100) + ".mp4";

                recordPath = recordDir + File.separator + name;
                Log.e(TAG, "startRecordVideo: recordPath = " + recordPath );
                File recordFile = new File(recordPath);
                if (recordFile.exists()) recordFile.delete();

                // The flag and START_RECORD broadcast come before the native call; if
                // startLocalRecord returns nonzero, a failure toast shows and STOP_RECORD is
                // broadcast so onMyReceive stops the timer and hides the overlay.
                isRecording = true;
                LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("START_RECORD"));
                if (TOCOPlayer.startLocalRecord(mPlayerHandler, recordPath) != 0) {
                    isRecording = false;
                    ToastUtils.show(this, R.string.video_monitor_video_record_failed);
                    LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("STOP_RECORD").putExtra("recordFailed", true));
                }
            }
        }
    }

    /**
     * Starts a fresh DoorBellConfigTask on each call, passing the current connection status as its
     * ordinal string, the device id and the host's mCamAcc; without an edited host nothing is
     * started and the screen stays in its loading state.
     */
    private void getConfigs() {
        if (getConfigTask != null) {
            getConfigTask.setDestroyed(false);
        }
        if (GlobalData.editHost != null) {
            getConfigTask = new DoorBellConfigTask(mPlayerHandler, TAG, new GetConfigObserver());
            getConfigTask.execute(String.valueOf(mConStatus.ordinal()), mDid, GlobalData.editHost.mCamAcc);
        }
    }

    /**
     * Receives the task's results: refreshState updates the shared connection state and isOnLine,
     * and onResult acts on isOnLine as last set there.
     */
    class GetConfigObserver implements DoorBellConfigTask.DoorBellCallback {

        @Override
        public void refreshState(ConnectStatus state) {
            mConStatus = state;
            isOnLine = mConStatus == ConnectStatus.CONNECTED;
        }

        @Override
        public void onResult(String configs) {
            // An empty config string skips refreshView entirely, so the online label, reconnect
            // button and playback start are left untouched.
            if (!TextUtils.isEmpty(configs))
                refreshView(isOnLine, configs);
            if (isOnLine) {
                // Battery polling begins only when online; the runnable passes itself along with
                // handler, reads isPlay afresh on every run, and stopPlay removes it from that
                // handler.
                if (getBatterRunnable == null) {
                    getBatterRunnable = new Runnable() {
                        @Override
                        public void run() {
                            DoorbellUtil.pollBatteryStatus(mPlayerHandler, handler, this, batterImgV, batterChargingImgV, isPlay);
                        }
                    };
                }
                DoorbellUtil.pollBatteryStatus(mPlayerHandler, handler, getBatterRunnable, batterImgV, batterChargingImgV, isPlay);
            }
        }
    }

    @Override
    public void messageDeal(Message msg) {
        // MSG_PLAY_UI_UPDATE is sent once per second by the record timer thread; updating the
        // label here keeps the TextView work on the handler's thread.
        switch (msg.what) {
            case MSG_PLAY_UI_UPDATE:
                updateRecordTime();
                break;
        }
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        initTitleBar(toolbar);

        // In preview mode the settings icon is hidden and neither a title nor a click action is
        // set.
        if (isPreView) {
            toolbar.setRightImgVisible(false);
            toolbar.setRightTextVisible(false);
        } else {
            if (GlobalData.editHost != null)
                toolbar.setMainTitle(GlobalData.editHost.mName);
            toolbar.setRightClick(new CommonToolbar.RightListener() {
                @Override
                public void rightClick() {
                    // Opens the property screen with request code 10; onActivityResult re-reads
                    // the configs when it returns result 12.
                    startActivityForResult(
                            new Intent(context, DoorBellPropertyActivity.class),
                            10
                    );
                }
            });
        }

        onlineStatusTv = findViewById(R.id.online_state);
        mSurfaceView = findViewById(R.id.surfaceView);
        progressBar = findViewById(R.id.load_bar);
        ImageView scenImgV = findViewById(R.id.iv_scene);
        muteImgV = findViewById(R.id.iv_mute);
        batterImgV = findViewById(R.id.battery_state);
        batterChargingImgV = findViewById(R.id.battery_charging_state);
        liveLayout = findViewById(R.id.liveLayout);
        topLayout = findViewById(R.id.topLayout);
        fullScreenBack = findViewById(R.id.fullScreenBack);
        controlLayout = findViewById(R.id.controlLayout);

        recordLayout = findViewById(R.id.realplay_record_ly);
        recordTv = findViewById(R.id.realplay_record_tv);

        intercomImgV = findViewById(R.id.iv_intercom);
        ImageView unlockImgV = findViewById(R.id.iv_unlock);
        reconnectBtn = findViewById(R.id.reconnect_btn);

        volumeLayout = findViewById(R.id.volumn_view);
        volumeBar = findViewById(R.id.volumn_bar);

        intercomImgV.setOnClickListener(this);
        scenImgV.setOnClickListener(this);
        muteImgV.setOnClickListener(this);
        unlockImgV.setOnClickListener(this);
        findViewById(R.id.iv_shot).setOnClickListener(this);
        findViewById(R.id.iv_record).setOnClickListener(this);
        findViewById(R.id.iv_vol_up).setOnClickListener(this);
        findViewById(R.id.iv_vol_down).setOnClickListener(this);
        findViewById(R.id.iv_full_screen).setOnClickListener(this);
        findViewById(R.id.tv_intercom).setOnClickListener(this);
        findViewById(R.id.tv_shot).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.tv_scene).setOnClickListener(this);
        findViewById(R.id.tv_mute).setOnClickListener(this);
        findViewById(R.id.tv_vol_up).setOnClickListener(this);
        findViewById(R.id.tv_vol_down).setOnClickListener(this);
        findViewById(R.id.tv_full_screen).setOnClickListener(this);
        findViewById(R.id.tv_unlock).setOnClickListener(this);

        fullScreenBack.setOnClickListener(this);
        reconnectBtn.setOnClickListener(this);

        // The bar mirrors the volume read from VolumeManager, and onClick keeps mediaVolume
        // between 0 and getMaxVolume.
        mediaVolume = VolumeManager.getInstance(this).getVolume();
        volumeBar.setMax(VolumeManager.getInstance(this).getMaxVolume());
        volumeBar.setProgress(mediaVolume);

        //充电动画
        anim = AnimationsContainer.obtain(R.array.charging_anim, 5).createFor(batterChargingImgV);
        // Starts right away on the charging icon; whether that icon is visible is left to the
        // battery poll, which receives the same view.
        anim.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_intercom:
            case R.id.tv_intercom:
                // Talk-back, scene, mute, record and snapshot all require CONNECTED and otherwise
                // only show the offline toast; unlock, volume and full screen work without a
                // connection.
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                // Turning talk-back on goes through the microphone permission check; turning it
                // off clears isInterCome, which also ends the capture loop in startIntercome's
                // thread.
                if (!isInterCome) {
                    applyRecordAudioPermission();
                } else {
                    TOCOPlayer.stopIntercom(mPlayerHandler);
                    isInterCome = false;
                    intercomImgV.setSelected(false);
                }
                break;

            case R.id.iv_scene:
            case R.id.tv_scene:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                showActionDialog();
                break;
            case R.id.iv_mute:
            case R.id.tv_mute:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                // The player is told 1 to mute and 0 to unmute, and the flag and icon change only
                // when setMute returns 0, so a failed call leaves both as they were.
                if (isMute) {
                    if (TOCOPlayer.setMute(mPlayerHandler, 0) == 0) {
                        isMute = false;
                        muteImgV.setImageResource(R.drawable.totc_mute_off_selector);
                    }
                } else {
                    if (TOCOPlayer.setMute(mPlayerHandler, 1) == 0) {
                        isMute = true;
                        muteImgV.setImageResource(R.drawable.totc_mute_on_selector);
                    }
                }
                break;
            case R.id.iv_unlock:
            case R.id.tv_unlock:
                gotoOpenHomeDoorLock();
                break;
            case R.id.iv_record:
            case R.id.tv_record:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                if (!isRecording) {
                    applyWritePermission(false);
                } else {
                    // Stopping broadcasts STOP_RECORD so the timer stops, the file is scanned into
                    // the media store and its path is shown.
                    TOCOPlayer.stopLocalRecord(mPlayerHandler);
                    LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("STOP_RECORD"));
                    isRecording = false;
                }
                break;

            case R.id.iv_shot:
            case R.id.tv_shot:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                applyWritePermission(true);
                break;

            case R.id.iv_full_screen:
            case R.id.tv_full_screen:
                // Window flags go full screen before the orientation request; the landscape branch
                // of onConfigurationChanged then reshapes the layout.
                fullScreen(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case R.id.iv_vol_down:
            case R.id.tv_vol_down:
                volumeLayout.setVisibility(View.VISIBLE);
                hideControl.startHideTimer();
                // Volume steps by one between 0 and the manager's maximum; each press shows the
                // bar and restarts its 2-second hide timer. At a bound only a toast shows, e.g.
                // with a maximum of 15, pressing up at 15 leaves it at 15.
                if (mediaVolume == 0) {
                    ToastUtils.show(this, R.string.totc_vol_minimute);
                    break;
                }
                mediaVolume--;
                VolumeManager.getInstance(this).setVolume(mediaVolume);
                volumeBar.setProgress(mediaVolume);
                break;

            case R.id.iv_vol_up:
            case R.id.tv_vol_up:
                volumeLayout.setVisibility(View.VISIBLE);
                hideControl.startHideTimer();
                if (mediaVolume == VolumeManager.getInstance(this).getMaxVolume()) {
                    ToastUtils.show(this, R.string.totc_vol_max);
                    break;
                }
                mediaVolume++;
                VolumeManager.getInstance(this).setVolume(mediaVolume);
                volumeBar.setProgress(mediaVolume);
                break;

            case R.id.fullScreenBack:
                // In landscape this button returns to portrait instead of leaving; in portrait it
                // closes the screen, the same as the back key.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    finish();
                }
                break;

            case R.id.reconnect_btn:
                // Reconnect shows the spinner and reruns the config task, which decides again
                // whether playback can start.
                progressBar.setVisibility(View.VISIBLE);
                reconnectBtn.setVisibility(View.GONE);
                getConfigs();
                break;
        }
    }

    private void gotoOpenHomeDoorLock() {
        // Scans every device of the current home and keeps slaves whose subtype maps to DOOR_LOCK
        // or DOOR_LOCK_V2; doorlockList and names are filled in the same order, so a list position
        // picks the matching device.
        List<String> names = new ArrayList<>();
        List<DeviceInfo> mHomeDeivceList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        doorlockList.clear();
        for (DeviceInfo deviceInfo : mHomeDeivceList) {
            if (deviceInfo.mMainType == DeviceMainType.SLAVE) {
                SlaveType  slaveType = GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType);
                if (slaveType == SlaveType.DOOR_LOCK || slaveType == SlaveType.DOOR_LOCK_V2) {
                    doorlockList.add(deviceInfo);
                    names.add(deviceInfo.mName);
                }
            }
        }
        // With no locks only a notice dialog shows.
        if (doorlockList.size() == 0) {
            DialogUtils.showWarningOrTipDialog(context, R.string.text_none_doorlock,
                    DialogType.Common, new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
        } else {
            DialogUtils.showItemListDialog(context, names, new OnItemClickListenerImp() {
                @Override
                public void onItemClick(View view, int position) {
                    super.onItemClick(view, position);


                    DeviceInfo deviceInfo = doorlockList.get(position);
                    SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType);
                    // Original door locks are opened straight away with a control request carrying
                    // an empty string; V2 locks go through OpenDoorDialogAty, with editHost
                    // pointed at the lock before it starts and the current host saved so
                    // onActivityResult can restore it for request 1001.
                    if(slaveType == SlaveType.DOOR_LOCK){
                        GlobalData.soLib.thinkerHandle.thinkerCtrlDoorLockReq(GlobalData.currentHome.mHomeId, doorlockList.get(position).mDeviceId, "");
                    }else {
                        tempDeviceInfo = GlobalData.editHost;
                        GlobalData.editHost = deviceInfo;
                        startActivityForResult(new Intent(context, OpenDoorDialogAty.class),1001 );
                    }

                }
            });
        }
    }

    private void showActionDialog() {
        // The six labels are rebuilt each time in a fixed order; the chosen position plus one is
        // sent as the scene value, so the first entry sends "1" and the last "6".
        actionTypes.clear();
        actionTypes.add(getResources().getString(R.string.totc_scene_off));
        actionTypes.add(getResources().getString(R.string.totc_backlight_compensation));
        actionTypes.add(getResources().getString(R.string.totc_infrared_night_vision));
        actionTypes.add(getResources().getString(R.string.totc_strong_light_suppression));
        actionTypes.add(getResources().getString(R.string.totc_rapid_movement));
        actionTypes.add(getResources().getString(R.string.totc_digital_wide_dynamic));

        DialogUtils.showItemListDialog(this, actionTypes, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                int ret = TOCOPlayer.setConfigValue(mPlayerHandler, String.valueOf(position + 1), TOCOPlayer.DEVICETYPE.DeviceType_scene.ordinal());
                if (ret == 0)
                    ToastUtils.show(DoorBellPlayActivity.this, R.string.text_operate_success);
                else
                    ToastUtils.show(DoorBellPlayActivity.this, R.string.text_operate_fail);
            }
        });
    }

    private void fullScreen(boolean enable) {
        // Sets or clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together; the full-screen
        // button sets them and the portrait branch of onConfigurationChanged clears them.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: landscape returns to portrait and portrait finishes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void applyRecordAudioPermission() {
        String[] permission = {Manifest.permission.RECORD_AUDIO};
        // Before API 23 talk-back starts at once. Otherwise a missing microphone grant leads
        // either to an explanatory dialog, when the system says a rationale should be shown, or to
        // a direct request with code 3; both end in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, permission[0]);
            if (check != PackageManager.PERMISSION_GRANTED) {
                boolean permissionShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                if (permissionShow) {
                    showRecordAudioPermissionTipDialog();
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                }
            } else {
                startIntercome();
            }
        } else {
            startIntercome();
        }
    }

    public void playAbnormalCallback() {
    }

    public void recPlayOverCallback() {
    }

    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: ");
        // This is when the real video size becomes known, so the spinner is hidden and the
        // SurfaceView resized; the work is posted to handler, and a finishing screen is skipped so
        // no views of a closing activity are touched.
        if (isFinishing()) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                chageVideoHeight();
            }
        });
    }

    private void chageVideoHeight() {
       // Width fills the screen and height follows the stream's aspect ratio, e.g. 1080 px and a
       // 1280x720 stream give 1080 * 720 / 1280 = 607 px; a zero dimension falls back to 16:9. In
       // landscape the view fills its parent instead. The stored width and height also size the
       // snapshot bitmap in Bytes2Bmp.
       videoHeight = TOCOPlayer.getVideoHeight2(mPlayerHandler);
       videoWidth = TOCOPlayer.getVideoWidth2(mPlayerHandler);
        liveWindowWidth = screenW;
        // 需要根据宽高的比例 动态计算视频宽高
        if (videoHeight == 0 || videoWidth == 0) {
            liveWindowHeight = screenW * 9 / 16;
        } else {
            liveWindowHeight = liveWindowWidth * videoHeight / videoWidth;
        }
        RelativeLayout.LayoutParams lp = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            lp = new RelativeLayout.LayoutParams(liveWindowWidth, liveWindowHeight);
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSurfaceView.setLayoutParams(lp);
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "onStart: ");
        super.onStart();
        startPlay();
    }

    private void startPlay() {
        // A native player is created on the first onStart and reused after stopPlay in onStop; if
        // the screen starts in landscape, controls and the top bar are hidden here as
        // onConfigurationChanged would do.
        if (mPlayerHandler == 0) mPlayerHandler = TOCOPlayer.newPlayer(this);
        progressBar.setVisibility(View.VISIBLE);
        reconnectBtn.setVisibility(View.GONE);
        getConfigs();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controlLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            fullScreenBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result 12 from the property screen all configs are read into a byte buffer;
        // String.trim removes characters up to U+0020, which also strips the trailing zero bytes
        // of the unused part. Request 1001 restores the host saved before a V2 unlock, whatever
        // the result code.
        if (requestCode == 10 && resultCode == 12) {
            byte[] readConfigs = new byte[2049];
            TOCOPlayer.readAllConfigs(mPlayerHandler, readConfigs);
            refreshView(isOnLine, new String(readConfigs).trim());
        }else if(requestCode == 1001){
            GlobalData.editHost = tempDeviceInfo;
        }
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause: ");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume: ");
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlay();
    }

    public void stopPlay() {
        // Teardown order is talk-back, then recording, then playback, then the connection, each
        // only when its flag says it is active; a connection still being set up is broken off
        // instead. Battery polling is removed and isPlay cleared in every case, so the next
        // refreshView can start playback again.
        if (mConStatus == ConnectStatus.CONNECTED) {
            if (isPlay) {
                if (isInterCome) {
                    TOCOPlayer.stopIntercom(mPlayerHandler);
                    isInterCome = false;
                    intercomImgV.setSelected(false);
                }
                if (isRecording) {
                    TOCOPlayer.stopLocalRecord(mPlayerHandler);
                    LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("STOP_RECORD"));
                    isRecording = false;
                    reconnectBtn.setSelected(false);
                }
                TOCOPlayer.stopPlayback(mPlayerHandler);
            }
            TOCOPlayer.disconnect(mPlayerHandler);
            mConStatus = ConnectStatus.DIS_CONNECTED;
        } else if (mConStatus == ConnectStatus.CONNECTING) {
            TOCOPlayer.breakConnect(mPlayerHandler);
            mConStatus = ConnectStatus.DIS_CONNECTED;
        }
        handler.removeCallbacks(getBatterRunnable);
        isPlay = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While the config task is still running it is only marked destroyed and the player is not
        // freed here; otherwise the handle is freed directly.
        if (getConfigTask != null && getConfigTask.isRunning()) {
            getConfigTask.setDestroyed(true);
        } else {
            TOCOPlayer.destroy(mPlayerHandler);
        }
    }

    private void refreshView(final boolean online, final String result) {
        // The label text and colour follow the online flag; when offline the spinner is hidden and
        // the reconnect button shown.
        onlineStatusTv.setText(online ? R.string.text_online : R.string.text_offline);
        onlineStatusTv.setBackgroundResource(online ? R.drawable.button_round_curnor_green_bg : R.drawable.button_round_curnor_red_bg);

        if (!online) {
            progressBar.setVisibility(View.GONE);
            reconnectBtn.setVisibility(View.VISIBLE);
        }
        try {
            // optInt gives 0 for missing keys, so an absent "rec_on" disables the auto-stop and an
            // absent "intercom_volume" shows the muted icon; invalid JSON only prints the stack
            // trace and leaves both unchanged.
            JSONObject json = new JSONObject(result);
            int intercomVolume = json.optInt("intercom_volume");
            recordTime = json.optInt("rec_on");     // 录像时间

            if (intercomVolume == 0) {
                muteImgV.setImageResource(R.drawable.totc_mute_selector);
            } else {
                muteImgV.setImageResource(R.drawable.totc_mute_off_selector);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Playback starts only when online, CONNECTED and not already playing; the surface is
        // bound just before, and isPlay stays false when startPlayback fails so a later refresh
        // can retry.
        if (online && mConStatus == ConnectStatus.CONNECTED && !isPlay) {
            TOCOPlayer.setDisplaySurface(mPlayerHandler, mHolder.getSurface());
            int ret = TOCOPlayer.startPlayback(mPlayerHandler);
            if (ret == 0) {
                isPlay = true;
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape makes liveLayout and the SurfaceView fill the screen and hides the controls,
        // leaving only the back button; portrait clears the full-screen flags and restores the
        // sizes last computed by chageVideoHeight below the top bar.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e(TAG, "onConfigurationChanged: 横屏");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            liveLayout.setLayoutParams(lp);
            liveLayout.setBackgroundColor(Color.WHITE);

            RelativeLayout.LayoutParams lpv = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lpv.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(lpv);

            controlLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            fullScreenBack.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e(TAG, "onConfigurationChanged: 竖屏");
            fullScreen(false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, liveWindowHeight);
            lp.addRule(RelativeLayout.BELOW, R.id.topLayout);
            liveLayout.setLayoutParams(lp);
            liveLayout.setBackgroundColor(Color.BLACK);

            RelativeLayout.LayoutParams lpv = new RelativeLayout.LayoutParams(liveWindowWidth, liveWindowHeight);
            lpv.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(lpv);

            controlLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            fullScreenBack.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the volume bar 2000 ms after the last volume press: each start removes any pending
     * hide and posts a new one, so repeated presses keep the bar visible. resetHideTimer does the
     * same as startHideTimer, and endHideTimer cancels without hiding.
     */
    public class HideControl {
        public static final int DELAY_TIME_MILLINS = 2000;    // 定义一个时间常量
        public static final int MSG_HIDE_VOLUMR_BAR = 1;        // 自定义消息
        private HideHandler mHideHandler = null;
        private Runnable hideRunable = new Runnable() {
            public void run() {
                Message msg = mHideHandler.obtainMessage(MSG_HIDE_VOLUMR_BAR);
                msg.sendToTarget();
            }
        };

        /**
         * The Handler takes the calling thread's looper; this object is built in onCreate, so the
         * hide message runs on the main thread.
         */
        public HideControl() {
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

        @SuppressLint("HandlerLeak")
        public class HideHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_HIDE_VOLUMR_BAR) {
                    volumeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the bytes as RGB_565 pixels, two bytes each, at the size last stored by
     * chageVideoHeight, so a 1280x720 frame needs 1,843,200 bytes; rewind makes
     * copyPixelsFromBuffer start from the first byte. Empty input returns null, which the caller
     * reports as a failed capture.
     */
    private Bitmap Bytes2Bmp(byte[] bytes) {
        Log.e(TAG, "Bytes2Bmp: paramArrayOfByte.length = " + bytes.length + "   ; paramArrayOfByte" + bytes);
        Bitmap bitmap = null;
        if (bytes.length != 0) {
            Log.e(TAG, "Bytes2Bmp: videoWidth = " + videoWidth + "  ; videoHeight = " + videoHeight );
            bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
            ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, bytes.length);
            buffer.rewind();
            bitmap.copyPixelsFromBuffer(buffer);
        }
        return bitmap;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "surfaceCreated: ");
    }

    /****surfaceChanged 会在surfaceCreated之后被调用****/
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged:+++++++++++++++++++++++++++++++++++ ");
        // Rebinding the new surface keeps video visible after the surface is recreated; before a
        // connection exists, refreshView binds it instead.
        if (mConStatus == ConnectStatus.CONNECTED) {
            TOCOPlayer.setDisplaySurface(mPlayerHandler, mHolder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surfaceDestroyed: ");
    }

    /*********************对讲功能************************/
    private void startIntercome() {
        // Native talk-back is started and the icon selected before audio capture begins on a new
        // thread, which runs until isInterCome turns false.
        TOCOPlayer.startIntercom(mPlayerHandler);
        isInterCome = true;
        intercomImgV.setSelected(true);
        new Thread() {
            @Override
            public void run() {
                super.run();
                AudioRecord recorder = null;
                try {
                    // Audio is 8000 Hz 16-bit PCM. The system minimum buffer is raised to the next
                    // of 640, 1280 or 1920 bytes, e.g. 1000 becomes 1280, while a minimum above
                    // 1920 is used as is; each read fills at most this many bytes and is sent as
                    // one chunk.
                    int frequency = 8000;
                    int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_DEFAULT;
                    int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
                    int minBufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
                    if (minBufferSize < 640) {
                        minBufferSize = 640;
                    } else if (minBufferSize < 1280) {
                        minBufferSize = 1280;
                    } else if (minBufferSize < 1920) {
                        minBufferSize = 1920;
                    }

                    // When the platform reports an acoustic echo canceller, the
                    // voice-communication source is chosen; otherwise the camcorder source.
                    if (AcousticEchoCanceler.isAvailable()) {
                        // 系统回音消除
                        recorder = new AudioRecord(
                                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                                frequency,
                                channelConfiguration,
                                audioEncoding,
                                minBufferSize);
                    } else {
                        recorder = new AudioRecord(
                                MediaRecorder.AudioSource.CAMCORDER,
                                frequency,
                                channelConfiguration,
                                audioEncoding,
                                minBufferSize);
                    }

                    byte[] buffer = new byte[minBufferSize];
                    recorder.startRecording();    // 开始收集数据
                    // The flag is checked before each read, so clearing it from onClick or
                    // stopPlay ends capture after the current read; any exception also ends
                    // capture and turns talk-back off, and the finally block stops and releases the recorder.
                    while (isInterCome) {
                        // 循环发送数据
                        int readSize = recorder.read(buffer, 0, minBufferSize);
                        TOCOPlayer.sendIntercomData(mPlayerHandler, buffer, readSize);
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isInterCome) {
                                TOCOPlayer.stopIntercom(mPlayerHandler);
                                isInterCome = false;
                                intercomImgV.setSelected(false);
                                ToastUtils.show(DoorBellPlayActivity.this, R.string.text_operate_fail);
                            }
                        }
                    });
                } finally {
                    try {
                        if (recorder != null) {
                            recorder.stop();
                            recorder.release();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    private void showRecordAudioPermissionTipDialog() {
        // Confirm requests the microphone with code 3, the same code onRequestPermissionsResult
        // maps to talk-back.
        DialogUtils.showWarningOrTipDialog(this, R.string.text_need_record_audio_permission_tip,
                DialogType.Common, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                        }
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "START_RECORD":
                // Starting resets the timer and shows "00:00" until the first tick replaces it
                // with the hours, minutes and seconds form.
                startUpdateTimer();
                recordTv.setText("00:00");
                recordLayout.setVisibility(View.VISIBLE);
                break;
            case "STOP_RECORD":
                // Stopping cancels the timer and, unless the start failed, asks the media scanner to
                // index the file at recordPath and shows the path in a toast.
                stopUpdateTimer();
                if (!intent.getBooleanExtra("recordFailed", false)) {
                    MediaScannerConnection.scanFile(DoorBellPlayActivity.this, new String[]{recordPath}, null, null);
                    ToastUtils.showText(DoorBellPlayActivity.this, String.format(getString(R.string.text_record_success), recordPath));
                }
                recordLayout.setVisibility(View.GONE);
                break;

            case "deviceInfoChange":
                // 判断是否是删除设备
                boolean isDevDel = intent.getBooleanExtra("isDevDel", false);
                if (isDevDel) {
                    finish();
                } else {
                    toolbar.setMainTitle(GlobalData.editHost.mName);
                }
                break;
        }
    }

    private void startUpdateTimer() {
        // Any earlier timer is cancelled first so only one ticks. The task runs at once and then
        // every second on the Timer's thread; it compares before incrementing, so with rec_on of
        // 30 the stop fires on the 31st run, about 30 seconds in, and its STOP_RECORD broadcast is
        // what stops this timer.
        stopUpdateTimer();
        mRecordSecond = 0;
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (recordTime != 0 && mRecordSecond == recordTime) {
                    TOCOPlayer.stopLocalRecord(mPlayerHandler);
                    LocalBroadcastHelper.getInstance(DoorBellPlayActivity.this).sendBroadcast(new Intent("STOP_RECORD"));
                    isRecording = false;
                }
                mRecordSecond++;
                if (handler != null) {
                    handler.sendEmptyMessage(DoorBellPlayActivity.MSG_PLAY_UI_UPDATE);
                }
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer() {
        // Pending UI updates are dropped as well, so the label does not change after a stop.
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
        // Splits the seconds count into hours, minutes and seconds, e.g. 3725 becomes 01:02:05;
        // Locale.ENGLISH keeps ASCII digits whatever the device locale.
        int hour = mRecordSecond / 3600;
        int min = (mRecordSecond % 3600) / 60;
        int sec = (mRecordSecond % 3600) % 60;

        String timeStr = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                hour, min, sec);
        recordTv.setText(timeStr);
    }
}
