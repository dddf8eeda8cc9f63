/*
 * Displays the state of a temperature, humidity and light sensor for the device being edited:
 * temperature on a dial, humidity and illuminance as numbers with text status labels. initData
 * reads the cached state from the native slave handler and redraws everything; it runs at startup
 * and again whenever a state or temperature/humidity offset broadcast arrives after the state
 * query sent in onCreate. An offline device triggers a one-time dialog.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.ClockView;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;
import com.queeclink.home.R;

public class THISensorAty extends BaseActivity {

    private CommonToolbar toolbar;

    private ClockView dashBoard;
    private TextView humidityStatusText;
    private TextView lightStatusText;
    private TextView humidityText;
    private TextView lightText;
    private SlaveStateInfo slaveState;
    private float lastTemperature = 0;

    /**
     * 是否显示离线提示对话框
     */
    private boolean isShowOfflineDialog = true;

    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        dashBoard = findViewById(R.id.dashBoard);
        humidityStatusText = findViewById(R.id.curHumilityStatusTv);
        lightStatusText = findViewById(R.id.curLightIntensityStatusTv);
        humidityText = findViewById(R.id.curHumilityTv);
        lightText = findViewById(R.id.curLightIntensityTv);

        // The right toolbar button opens the device detail screen.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, GLSlaveDetail.class));
            }

        });
        initData();
    }

    private void initData() {
        // Reads the state already held by the native library; fresh values come later through the
        // thinkerSubStateOk broadcast.
        slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            //设备离线，湿度和光照数值显示--
            if (isShowOfflineDialog) {
                isShowOfflineDialog = false;
                DialogUtils.showWarningOrTipDialog(context, R.string.text_offline, DialogType.Common, new OnDialogBtnClickListenerImp() {
                }, null, false, R.string.text_confirm, R.string.text_cancel);
            }
            humidityText.setText("--");
            lightText.setText("--");

        }
        // The temperature is stored in tenths, so a raw value of 235 is shown on the dial as 23.5.
        dashBoard.setValue((float) slaveState.mRelayTemperatureTen / 10);
        String humidityStatus;
        int humidity = slaveState.mRelayHumidity;
        // Humidity below 40 is dry, 40 through 70 comfortable, above 70 moist; for example 70
        // reads comfortable and 71 moist.
        if (humidity < 40)
            humidityStatus = context.getString(R.string.text_dry);
        else if (humidity <= 70)
            humidityStatus = context.getString(R.string.text_comfortable);
        else humidityStatus = context.getString(R.string.text_moist);
        humidityStatusText.setText(String.format(context.getString(R.string.text_cur_humility), humidityStatus));
        if (slaveState.mOnline != DevConnectState.OFFLINE)
            humidityText.setText(String.valueOf(humidity));
        String lightIntensityStatus;
        int lightIntensity = slaveState.mIlluminance;
        // Illuminance below 100 is labelled dark, 100 and above bright.
        if (lightIntensity < 100) {
            lightIntensityStatus = context.getString(R.string.text_dark);
        } else {
            lightIntensityStatus = context.getString(R.string.text_bright);
        }
        lightStatusText.setText(String.format(context.getString(R.string.text_cur_light_intensity), lightIntensityStatus));
        if (slaveState.mOnline != DevConnectState.OFFLINE)
            lightText.setText(String.valueOf(lightIntensity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thi_sensor);
        initView();
        // Both actions lead to the same full redraw in onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("fromDeviceTempHumOffsetSetOk");
        setBroadcastRegister(filter);
        //发送查询子设备状态请求
        GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        initData();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        // Both actions share one branch; any other action is ignored here after the base class has
        // handled it.
        switch (action) {
            case "thinkerSubStateOk":
            case "fromDeviceTempHumOffsetSetOk":
                initData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
