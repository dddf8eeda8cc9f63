/*
 * Dialog that shows live readings for a single air-switch circuit. On opening, it reads the "road"
 * index from the intent and registers for the state-fetch result broadcasts. It then asks the
 * server for the edited host's state, sending the host's MD5 in upper case. On success it reads
 * the entry at that index from GlobalData.mtStateInfoList and fills in the on/off name line and
 * the measurement texts. On failure it shows a toast.
 */
package com.sylarex.newthinker.mt.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseDialogActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.MTSStateInfo;
import com.queeclink.home.R;

import java.util.Locale;

public class MtAirSwitchControlDialogAty extends BaseDialogActivity {

    private ImageView switchImage;
    private TextView nameText, leakageCurrentText, temperatureText, currentText, voltageText, powerText;
    /**
     * Zero-based index into GlobalData.mtStateInfoList; it defaults to 0 when the intent has no
     * "road" extra.
     */
    private int road = 0;

    @Override
    public void initView() {
        switchImage = findViewById(R.id.switchImgv);
        nameText = findViewById(R.id.nameTv);
        leakageCurrentText = findViewById(R.id.leakageCurrentTv);
        temperatureText = findViewById(R.id.temTv);
        currentText = findViewById(R.id.currentTv);
        voltageText = findViewById(R.id.voltageTv);
        powerText = findViewById(R.id.powerTv);

        switchImage.setOnClickListener(this);

        IntentFilter selfFilter = new IntentFilter();
        selfFilter.addAction("fromServerMTSGetStateOk");
        selfFilter.addAction("fromServerMTSGetStateFail");
        // Receivers are registered before the request goes out, so a quick reply still reaches
        // onMyReceive.
        setBroadcastRegister(selfFilter);

        road = getIntent().getIntExtra("road", 0);
        GlobalData.soLib.mtHandle.toServerMTSGetState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mMd5.toUpperCase(), GlobalData.editHost.mCamUID);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mt_air_switch_control;
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            case "fromServerMTSGetStateOk":
                // Uses the index from the intent, not the broadcast, so the list must already hold
                // at least road + 1 entries.
                updateRoadState(road);
                break;

            case "fromServerMTSGetStateFail":
                ToastUtils.show(context, R.string.text_load_data_failed);
                break;
            default:
                break;
        }
    }

    private void updateRoadState(int road) {
        MTSStateInfo mtsStateInfo = GlobalData.mtStateInfoList.get(road);
        // 第30位为通断状态
        nameText.setText(context.getString(R.string.text_mt_road) + (road + 1)
                + (getBit(mtsStateInfo.mALM, 30) == 1 ? context.getString(R.string.text_mt_road_on) : context.getString(R.string.text_mt_road_off)));
        leakageCurrentText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_leakage_current), mtsStateInfo.mLKI));
        temperatureText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_mt_temp), mtsStateInfo.mTMP));
        // The raw current is multiplied by 10 before formatting, so a raw value of 5 is shown as
        // 50.
        currentText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_mt_current), mtsStateInfo.mCUR * 10));
        voltageText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_mt_voltage), mtsStateInfo.mVOL));
        powerText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_mt_power), mtsStateInfo.mPWR));
    }

    /**
     * @param value 待获取的值
     * @param i     要获取的第i位
     * @return result: value的第i位
     * @Title: getBit
     * @Description: 获取某个数的第N位
     */
    public static int getBit(int value, int i) {
        // Masks bit i, counted from 0, and shifts it down. For example, value 0x40000000 with i 30
        // gives 0x40000000 >> 30 = 1.
        return (value & (1 << i)) >> i;
    }
}
