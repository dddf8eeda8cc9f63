/*
 * Shows a control panel for one Wi-Fi curtain, the device in GlobalData.editHost within
 * GlobalData.currentHome, and sends open, close, stop and position commands through
 * GlobalData.soLib.singleHandle. onCreate registers for the "thinkerSubStateOk" broadcast, then
 * initView binds the views and listeners and ends with updateView, so the panel starts from the
 * library's stored curtain state. The seek bar keeps the chosen value in the progress field while
 * it is dragged and sends it only when the touch ends. Broadcasts for the same device id refresh
 * the bar and the percentage text.
 */
package com.sylarex.newthinker.home.widget;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.SeekBarListenerImpl;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.DevConnectState;
import com.gl.GlDevStateInfo;
import com.queeclink.home.R;

public class WiFiCurtainControlWidgetActivity extends BaseActivity {

    private ImageView openButton;
    private ImageView stopButton;
    private ImageView closeButton;
    private Button detailButton;
    private ImageView itemIcon;
    private TextView itemName;
    private SeekBar curtainProgress;
    private TextView progressText;
    private TextView darkText;
    private TextView brightText;
    /**
     * Last value reported by the seek bar listener, including values set in code through
     * setProgress; sent as the target position when a drag ends.
     */
    private int progress;
    private GlDevStateInfo devStateInfo;

    /**
     * Reads the curtain state for the current home and device ids and mirrors it on screen, e.g. a
     * state of 40 shows "40%" and moves the thumb to 40. The listener is registered before this
     * runs, so a changed value also updates the progress field.
     */
    private void updateView() {
        itemIcon.setImageDrawable(DeviceUtils.getDeviceIcon(this, GlobalData.editHost));
        itemName.setText(GlobalData.editHost.mName);
        int progress = GlobalData.soLib.singleHandle.getWifiCurtainState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        progressText.setText(progress + "%");
        curtainProgress.setProgress(progress);

    }

    @Override
    public void finish() {
        super.finish();
        // Plays this slide and exit animation pair on every close, including the close that
        // follows the detail button.
        overridePendingTransition(R.anim.slide_right_in, R.anim.dialog_exit);
    }

    @Override
    public void initView() {
        openButton = (ImageView) findViewById(R.id.open_btn);
        stopButton = (ImageView) findViewById(R.id.stop_btn);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        detailButton = (Button) findViewById(R.id.btn_detail);
        itemIcon = (ImageView) findViewById(R.id.item_icon);
        itemName = (TextView) findViewById(R.id.item_name);
        curtainProgress = (SeekBar) findViewById(R.id.curtain_progress);
        progressText = (TextView) findViewById(R.id.progress_text);
        darkText = (TextView) findViewById(R.id.text_dark);
        brightText = (TextView) findViewById(R.id.text_bright);
        devStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);

        // The activity handles clicks for all four buttons in onClick below.
        detailButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        curtainProgress.setOnSeekBarChangeListener(new SeekBarListenerImpl() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // fromUser is not checked, so the field and the label track both drags and
                // refreshes made in code.
                progress = value;
                progressText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("WiFiCurtainControl", "onStopTrackingTouch: ");
                // Re-reads the connection state when the finger lifts and only shows a toast; the
                // position command below is still sent.
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }
                // The byte cast keeps a value unchanged only up to 127; e.g. a bar value of 75
                // goes out as 75.
                GlobalData.soLib.singleHandle.curtainCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte) progress);
            }
        });
        updateView();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.open_btn:
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }
                // Open sends a target of 0 and close sends 100, through the same curtainCtrl call
                // that the seek bar uses.
                GlobalData.soLib.singleHandle.curtainCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte) 0);
                break;
            case R.id.stop_btn:
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }
                // Stop uses a separate call that takes no position.
                GlobalData.soLib.singleHandle.curtainStop(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case R.id.close_btn:
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }
                GlobalData.soLib.singleHandle.curtainCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte) 100);
                break;
            case R.id.btn_detail:
                // Opens the device detail screen, then finishes this panel so it is removed from
                // the back stack.
                DeviceUtils.openDeviceDetail(this, false);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_curtain_control);
        IntentFilter filter = new IntentFilter();
        // This is the only action handled in onMyReceive.
        filter.addAction("thinkerSubStateOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // A missing extra defaults to 0; broadcasts whose id differs from the edited
                // device are ignored.
                int deviceId = intent.getIntExtra("deviceId", 0);
                if (deviceId == GlobalData.editHost.mDeviceId) {
                    int curtainState = GlobalData.soLib.singleHandle.getWifiCurtainState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                    Log.e("WiFiCurtainControl", "onMyReceive: thinkerSubStateOk   mCurtainState = " + curtainState);
                    // Same refresh as updateView, but it leaves the icon and name untouched.
                    progressText.setText(curtainState + "%");
                    curtainProgress.setProgress(curtainState);
                }
                break;
            default:
                break;
        }
    }
}
