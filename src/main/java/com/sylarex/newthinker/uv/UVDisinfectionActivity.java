/*
 * Shows and controls one UV disinfection lamp, taken from the global edit host. initData reads the
 * device's state snapshot and shows one of three panels (idle, disinfecting or interrupted), plus
 * an offline banner, the progress ring and the time since the last disinfection. While the lamp is
 * on, a self-reposting handler task asks for fresh state every 10 seconds. The state replies come
 * back as broadcasts, which call initData again. The cancel and early-stop buttons send a plug
 * control command behind a loading HUD with a 5-second timeout, which a reply broadcast removes.
 * onCreate must set the layout and bind views in initView before initData touches them.
 */
package com.sylarex.newthinker.uv;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.config.SocketConfig;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.uv.bottomSheetDialogFragment.DisinFectionLampTimingBottomSheetDialogFragment;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.DonutProgress;
import com.sylarex.newthinker.view.SelectorImageView;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.GlDevStateInfo;
import com.gl.PlugCtrlState;
import com.google.gson.Gson;
import com.queeclink.home.R;

import java.math.BigDecimal;
import java.util.Locale;

import app.fetch.TimeoutNotifier;

public class UVDisinfectionActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private View initStateLayout, disinfectingLayout, interruptedLayout;
    private ImageView switchBtn;
    private DonutProgress progressBar;
    private TextView progressText, timeLeftText;
    private ImageView peopleImage;
    private Button cancelBtn, earlyStopBtn;
    private LinearLayout offlineLayout;
    private TextView latestTimeText, latestNoteText, detailText;
    private SelectorImageView timingBtn, recordBtn, moreSettingBtn;
    private Button reconfigBtn;
    /**
     * Latest state snapshot, fetched again on every initData call rather than updated in place.
     */
    private GlDevStateInfo devStateInfo;
    /**
     * Posted 5 seconds after a stop command is sent; the reply broadcasts remove it before it
     * fires.
     */
    private TimeoutNotifier timeoutTask;

    /**
     * True while the refresh loop is scheduled. initData only starts or stops the loop when this
     * flag changes, so repeated ON states do not stack extra 10-second refresh chains.
     */
    private boolean isDisinfecting = false;

    private void showLastDisinfection(GlDevStateInfo stateInfo) {
        switch (stateInfo.mUvLastTime) {
            case 0:
                latestTimeText.setText(String.format(context.getString(R.string.text_latest_disinfection_time), context.getString(R.string.text_undisinfect)));
                latestNoteText.setText(String.format(context.getString(R.string.text_latest_disinfection_time_note), context.getString(R.string.text_one_day)));
                break;
            case 1:
                latestTimeText.setText(String.format(context.getString(R.string.text_latest_disinfection_time), context.getString(R.string.text_undisinfect)));
                latestNoteText.setText(String.format(context.getString(R.string.text_latest_disinfection_time_note), context.getString(R.string.text_one_day)));
                break;
            default:
                break;
        }
        // A value of 0 or 1 counts as never disinfected: the time line is hidden and the note
        // shows only the undisinfected text, replacing what the switch above set.
        if (stateInfo.mUvLastTime <= 1) {
            latestTimeText.setVisibility(View.GONE);
            latestNoteText.setText(R.string.text_undisinfect);
        } else {
            latestTimeText.setVisibility(View.VISIBLE);
            // 上次消毒时间
            String time = TimeUtils.formatTimestamp(String.valueOf(stateInfo.mUvLastTime));
            latestTimeText.setText(String.format(context.getString(R.string.text_latest_disinfection_time), time));
            // 计算上次消毒至今过去多长时间
            int minutes = (int) ((System.currentTimeMillis() / 1000 - stateInfo.mUvLastTime) / 60);
            StringBuffer note = new StringBuffer();
            if (minutes < 60) {
                note.append(context.getString(R.string.text_just_now));
                latestNoteText.setText(note.toString());
            } else if (minutes >= 60 && minutes < 1440) {
                note.append(minutes / 60);
                if (minutes % 60 > 30) {
                    note.append(".5");
                }
                note.append(context.getString(R.string.text_hour_unit));
                latestNoteText.setText(String.format(context.getString(R.string.text_latest_disinfection_time_note), note.toString()));
            } else {
                note.append(context.getString(R.string.text_one_day));
                latestNoteText.setText(String.format(context.getString(R.string.text_latest_disinfection_time_note), note.toString()));
            }
        }
    }

    private void showProgress(GlDevStateInfo stateInfo) {
        // A zero total duration is shown as finished (100% and 0 minutes left). This also keeps
        // the division below from using a zero denominator.
        if (stateInfo.mUvAllDur == 0) {
            progressBar.setProgress(100.0F);
            progressText.setText(String.valueOf(100.0F));
            timeLeftText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_disinfecting_time_left), 0));
        } else {
            // mUvAllDur is in minutes and mUvCurDur in seconds. For example, 30 minutes total with
            // 450 seconds elapsed gives 450 / 1800 * 100 = 25.0, which is then rounded half-up to
            // one decimal place.
            BigDecimal bigDecimal = new BigDecimal((float) stateInfo.mUvCurDur / (stateInfo.mUvAllDur * 60f) * 100f);
            float progress = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            progressBar.setProgress(progress);
            progressText.setText(String.valueOf(progress));
            // Whole minutes left, truncated: (1800 - 450) / 60 = 22. Anything under one minute
            // switches to the second, count-free text.
            int minutes = (stateInfo.mUvAllDur * 60 - stateInfo.mUvCurDur) / 60;
            if (minutes < 1) {
                timeLeftText.setText(R.string.text_disinfecting_time_left2);
            } else {
                timeLeftText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_disinfecting_time_left), minutes));
            }
        }
    }

    public void initData() {
        DeviceInfo devInfo = GlobalData.editHost;
        // Without an edit host there is nothing to show, and the views keep whatever they last
        // displayed.
        if (devInfo == null) {
            return;
        }
        toolbar.setMainTitle(devInfo.mName);

        devStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        DevConnectState devConnectState = devStateInfo.mState;
        // An offline device, or one that must be bound again, shows the banner. Only the home
        // admin also gets the reconfigure button.
        if (devConnectState == DevConnectState.OFFLINE || devConnectState == DevConnectState.NEED_BIND_AGAIN) {
            offlineLayout.setVisibility(View.VISIBLE);
            if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                reconfigBtn.setVisibility(View.VISIBLE);
            } else {
                reconfigBtn.setVisibility(View.GONE);
            }
        } else {
            offlineLayout.setVisibility(View.GONE);
        }

        Log.e("UVDisinfectionActivity", "setUVDisinfectionOffViews: stateInfo = " + new Gson().toJson(devStateInfo));
        // PAUSE shows the interrupted panel, ON the progress panel, and every other state the idle
        // panel. Leaving ON cancels the refresh loop and entering ON starts it.
        switch (devStateInfo.mUvState) {
            case PAUSE:
                if (isDisinfecting) {
                    cancelRefresh();
                }
                isDisinfecting = false;
                disinfectingLayout.setVisibility(View.GONE);
                initStateLayout.setVisibility(View.GONE);
                interruptedLayout.setVisibility(View.VISIBLE);
                break;
            case ON:
                if (!isDisinfecting) {
                    postRefresh();
                }
                isDisinfecting = true;
                disinfectingLayout.setVisibility(View.VISIBLE);
                initStateLayout.setVisibility(View.GONE);
                interruptedLayout.setVisibility(View.GONE);

                showProgress(devStateInfo);
                showLastDisinfection(devStateInfo);
                break;
            default:
                if (isDisinfecting) {
                    cancelRefresh();
                }
                isDisinfecting = false;
                disinfectingLayout.setVisibility(View.GONE);
                initStateLayout.setVisibility(View.VISIBLE);
                interruptedLayout.setVisibility(View.GONE);

                showLastDisinfection(devStateInfo);
                break;
        }
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        // Created once here and reused for every stop command's timeout.
        timeoutTask = new TimeoutNotifier(context);
        initStateLayout = findViewById(R.id.InitializationStateLayout);
        disinfectingLayout = findViewById(R.id.DisinfectingStateLayout);
        interruptedLayout = findViewById(R.id.DisinfectingInterupetStateLayout);
        offlineLayout = (LinearLayout) findViewById(R.id.offlineLayout);
        reconfigBtn = (Button) findViewById(R.id.reconfigBtn);
        detailText = (TextView) findViewById(R.id.detailTv);
        switchBtn = (ImageView) findViewById(R.id.disinfectionSwitchBtn);
        switchBtn.setOnClickListener(this);
        progressBar = (DonutProgress) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progressTv);
        peopleImage = (ImageView) findViewById(R.id.hasPeopleImgv);
        timeLeftText = (TextView) findViewById(R.id.diSinfectionTimeLeftTv);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        earlyStopBtn = (Button) findViewById(R.id.earlyStopBtn);
        latestNoteText = (TextView) findViewById(R.id.lastestDiSinfectionNoteTv);
        latestTimeText = (TextView) findViewById(R.id.lastestDiSinfectionTimeTv);
        timingBtn = (SelectorImageView) findViewById(R.id.timingBtn);
        recordBtn = (SelectorImageView) findViewById(R.id.recordBtn);
        moreSettingBtn = (SelectorImageView) findViewById(R.id.moreSettingBtn);
        timingBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        moreSettingBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        reconfigBtn.setOnClickListener(this);
        detailText.setOnClickListener(this);
        earlyStopBtn.setOnClickListener(this);
        timingBtn.setImageResource(2131233626);
        recordBtn.setImageResource(2131233622);
        moreSettingBtn.setImageResource(2131233623);
        switchBtn.setImageResource(2131233624);
        peopleImage.setImageResource(2131233620);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.disinfectionSwitchBtn:
                // The switch button does not toggle the lamp; it opens the timing bottom sheet.
                DisinFectionLampTimingBottomSheetDialogFragment dialogSheetFragment = new DisinFectionLampTimingBottomSheetDialogFragment();
                dialogSheetFragment.showIn(context);
                break;
            case R.id.timingBtn:
                startActivity(new Intent(context, UVTimingListActivity.class));
                break;
            case R.id.recordBtn:
                startActivity(new Intent(context, UVDeviceRecordsActivity.class));
                break;
            case R.id.moreSettingBtn:
            case R.id.detailTv:
                startActivity(new Intent(context, UVDisinfectionlampDetailActivity.class));
                break;
            case R.id.cancelBtn:
            case R.id.earlyStopBtn:
                // Cancel and early stop send the same control state: only the first flag is set,
                // all the others are false.
                PlugCtrlState ctrlState = new PlugCtrlState(true, false, false, false, false, false, false, false);
                GlobalData.soLib.plugHandle.plugCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ctrlState);
                // The HUD stays up until a reply broadcast dismisses it or timeoutTask runs 5
                // seconds later.
                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_operating), true);
                handler.postDelayed(timeoutTask, 5000);
                break;
            case R.id.reconfigBtn:
                intent = new Intent();
                intent.setClass(context, SocketConfig.class);
                // The device type is passed as the enum ordinal, so reordering AddDevType changes
                // the value the config screen receives.
                intent.putExtra("devType", AddDevType.UVDisinfection.ordinal());
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_single_disinfectionlamp);
        // These actions are the only broadcasts onMyReceive handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugDelayResponse");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("deviceStateCtrlFail");
        filter.addAction("deviceInfoChange");
        setBroadcastRegister(filter);
        // Views must be bound before initData writes to them.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop so no further state requests are made after the screen is gone.
        cancelRefresh();
        isDisinfecting = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("UVDisinfectionActivity", "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("UVDisinfectionActivity", "onResume: ");
        if (GlobalData.editHost != null) {
            // Asks for fresh state each time the screen returns; the reply arrives as a broadcast
            // that re-runs initData.
            GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("UVDisinfectionActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "onPlugDelayResponse":
            // Any successful state reply clears the pending stop-command HUD and timeout, then
            // redraws everything from the new snapshot.
            case "thinkerSubStateOk":
            case "deviceStateCtrlOk":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutTask);
                initData();
                break;
            case "deviceStateCtrlFail":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "deviceInfoChange":
                // A deleted device closes the screen; any other info change only updates the title
                // from the global edit host.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                } else {
                    toolbar.setMainTitle(GlobalData.editHost.mName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created during construction, so the handler posts onto the looper of the thread that builds
     * the activity; both refreshTask and timeoutTask run there.
     */
    private Handler handler = new Handler();
    /**
     * Requests state, then reschedules itself, forming a loop every 10 seconds until cancelRefresh
     * removes it. The reply comes back as a broadcast, not as a return value.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            postRefresh();
        }
    };

    private void postRefresh() {
        handler.postDelayed(refreshTask, 10 * 1000);
    }

    private void cancelRefresh() {
        // Removes every pending post of refreshTask, so one call ends the loop no matter how many
        // were queued.
        handler.removeCallbacks(refreshTask);
    }
}
