/*
 * Lets the user shift the temperature or humidity reading of the device being edited in whole-unit
 * steps, then writes the new offset to that device. At start it shows the current reading from the
 * slave or thinker state and asks the device for its stored offsets. The get-ok broadcast fills
 * currentOffset and otherOffset. The add and sub buttons move the offset and the previewed reading
 * together. A second release of the calibrate button sends both offsets, and the set-ok broadcast
 * stores the mode and the shown reading in resultIntent, which the back arrow returns with result
 * code 82.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.SlaveStateInfo;
import com.gl.TempAndHumInfo;
import com.gl.TempHumInfo;
import com.queeclink.home.R;

public class HumitureCalibrationAty extends BaseActivity  implements View.OnTouchListener{

    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private TextView unitText;
    private TextView valueText;
    private LinearLayout contentLayout;
    private TextView valueShowText;
    private Button calibrateButton;
    private Button addButton;
    private Button subButton;
    /**
     * Net steps taken since the screen opened; it is added to baseValue, so the preview follows
     * the change rather than the absolute offset.
     */
    private int stepCount = 0;
    private boolean isSlaveType = false;
    /**
     * Offset of the quantity being calibrated, as read from the device and then stepped by add and
     * sub; for example, a read value of 1 followed by two adds gives 3.
     */
    private int currentOffset = 0;
    /**
     * Offset of the other quantity, kept as read so sendTempHumOffset can resend it unchanged
     * alongside currentOffset.
     */
    private int otherOffset = 0;
    private Boolean changed = false;
    private Bundle resultBundle = new Bundle();
    private Intent resultIntent = new Intent();
    private TempAndHumInfo tempHumInfo;
    private SlaveStateInfo slaveState;
    /**
     * Reading at open, in degrees or percent; the preview is always baseValue plus stepCount.
     */
    private Float baseValue = 0f;
    private Boolean isHumidityMode = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.humiture_calibration_aty);
       // These three actions are the ones onMyReceive handles; set-fail only shows a toast.
       IntentFilter filter = new IntentFilter();
       filter.addAction("fromDeviceTempHumOffsetSetOk");
       filter.addAction("fromDeviceTempHumOffsetSetFail");
       filter.addAction("fromDeviceTempHumOffsetGetOk");
       setBroadcastRegister(filter);
       initView();
    }

    @Override
    public void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.cLy);
        toolbar = (CommonToolbar) findViewById(R.id.topbar);
        valueShowText = (TextView) findViewById(R.id.valueShow);
        calibrateButton = (Button) findViewById(R.id.cbtn);
        addButton = (Button) findViewById(com.wx.wheelview.R.id.add);
        subButton = (Button) findViewById(R.id.sub);
        unitText = (TextView) findViewById(R.id.unit);
        valueText = (TextView) findViewById(R.id.value);
        refreshLayout = findViewById(R.id.pull_refresh);
        refreshLayout.setEnabled(false);
        contentLayout.setVisibility(View.GONE);
        // Both flags are read through getExtras(), so the launching intent must carry an extras
        // bundle.
        isHumidityMode = getIntent().getExtras().getBoolean("humiture");
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                // Returns resultIntent whether or not a calibration succeeded; it only holds the
                // humidity and values extras after a set-ok broadcast.
                setResult(82, resultIntent);
                HumitureCalibrationAty.this.finish();
            }
        });
        if(isHumidityMode){
            findViewById(R.id.RelativeLayout).setBackgroundResource(R.drawable.facility_backgr_humanity);
            unitText.setText("%");
            toolbar.setMainTitle(R.string.text_humidity);
        }
        isSlaveType = getIntent().getExtras().getBoolean("slaveType");
        // Slave and thinker hosts are read through different handles, but both give temperature in
        // tenths of a degree, so 253 becomes 25.3; humidity is taken as is.
        if(isSlaveType){
            slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            if(isHumidityMode){
                baseValue =(float) slaveState.mRelayHumidity;
            }else {
                baseValue = ((float)slaveState.mRelayTemperatureTen)/10;
            }
        }else {
            tempHumInfo = GlobalData.soLib.thinkerHandle.getThinkerTempAndHum(GlobalData.currentHome.getHomeId(), GlobalData.editHost.mDeviceId);
            if(isHumidityMode){
                baseValue = (float)tempHumInfo.mHumidity;
            }else {
                baseValue = ((float) tempHumInfo.mTemperatureTen) / 10;
            }
        }
        valueText.setText(""+baseValue);
        calibrateButton.setOnTouchListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        // The stored offsets arrive later as the fromDeviceTempHumOffsetGetOk broadcast; until
        // then currentOffset and otherOffset stay 0.
        GlobalData.soLib.thinkerHandle.toDeviceTempHumOffsetGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                calibrateButton.setText(R.string.text_calibration);
                findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                calibrateButton.setText(R.string.text_confirm);
                if(contentLayout.getVisibility() == View.VISIBLE){
                    sendTempHumOffset();
                }
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }
        return false;
    }


    /**
     * The constructor takes the temperature offset first and the humidity offset second, so the
     * two fields swap by mode, mirroring how the get-ok branch filled them.
     */
    private void sendTempHumOffset() {
        TempHumInfo offsetInfo = null;
        if (isHumidityMode) {
             offsetInfo = new TempHumInfo(otherOffset, currentOffset);
        } else {
            offsetInfo = new TempHumInfo(currentOffset, otherOffset);
        }
        GlobalData.soLib.thinkerHandle.toDeviceTempHumOffsetSet(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId, offsetInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel only hides the controls; stepCount and currentOffset keep their stepped
                // values, so reopening resumes from them.
                contentLayout.setVisibility(View.GONE);
                findViewById(R.id.cancel).setVisibility(View.GONE);
                calibrateButton.setText(R.string.text_calibration);
                break;
            case R.id.sub: {
                // Example: with baseValue 25.3, one sub gives a preview of 24.3 while
                // currentOffset drops by one. The offset has no lower or upper bound here.
                stepCount--;
                currentOffset--;
                float value = baseValue + stepCount;
                valueText.setText(""+value);
                if (isHumidityMode) {
                    valueShowText.setText(currentOffset + "%");
                } else {
                    valueShowText.setText(currentOffset + "°C");
                }
                break;
            }
            case R.id.add: {
                stepCount++;
                currentOffset++;
                float value = baseValue + stepCount;
                valueText.setText(""+value);
                if (isHumidityMode) {
                    valueShowText.setText(currentOffset + "%");
                } else {
                    valueShowText.setText(currentOffset + "°C");
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onMyReceive(Intent intent) {
        Log.e("HumitureCalibrationAty", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "fromDeviceTempHumOffsetSetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                if (isHumidityMode) {
                    // Records the mode and the previewed reading for the caller; both extras are
                    // put again on each success, replacing older values.
                    resultBundle.putBoolean("humidity", true);
                } else {
                    resultBundle.putBoolean("humidity", false);
                }
                if (changed) {
                    changed = false;
                }
                resultBundle.putString("values", valueText.getText().toString());
                resultIntent.putExtras(resultBundle);
                calibrateButton.setText(R.string.text_calibration);
                findViewById(R.id.cancel).setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                break;
            case "fromDeviceTempHumOffsetGetOk":
                if (isHumidityMode) {
                    // Reads GlobalData.tempHumOffsetInfo after the get request sent from initView;
                    // finish() sets it back to null.
                    currentOffset = GlobalData.tempHumOffsetInfo.mHumOffset;
                    otherOffset = GlobalData.tempHumOffsetInfo.mTempOffset;
                    valueShowText.setText(currentOffset + "%");
                } else {
                    currentOffset = GlobalData.tempHumOffsetInfo.mTempOffset;
                    otherOffset = GlobalData.tempHumOffsetInfo.mHumOffset;
                    valueShowText.setText(currentOffset + "°C");
                }
                break;
            case "fromDeviceTempHumOffsetSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after closing, so the offsets read for this device do not outlive the screen.
        GlobalData.tempHumOffsetInfo = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
