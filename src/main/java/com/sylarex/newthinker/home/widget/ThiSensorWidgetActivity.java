/*
 * Quick-look dialog of a temperature, humidity and light sensor: the three readings it last
 * reported (the temperature comes in tenths of a degree), or offline. State broadcasts redraw it;
 * "more" opens the sensor's page.
 */
package com.sylarex.newthinker.home.widget;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;
import com.queeclink.home.R;

public class ThiSensorWidgetActivity extends BaseActivity {
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_single_control);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        // This is the only action registered, so every broadcast received leads to a redraw.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        ((ImageView) findViewById(R.id.item_icon)).setImageDrawable(DeviceUtils.getDeviceIcon(this, GlobalData.editHost));
        ((TextView) findViewById(R.id.item_name)).setText(GlobalData.editHost.mName);
        findViewById(R.id.btn_detail).setOnClickListener(this);
        stateText = findViewById(R.id.widget_state);
        refreshState();
    }

    private void refreshState() {
        SlaveStateInfo state = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // Offline shows just that word, with no readings.
        if (state.mOnline == DevConnectState.OFFLINE) {
            stateText.setText(R.string.text_offline);
        } else {
            // For example, mRelayTemperatureTen 235 shows 23.5℃. Humidity and illuminance are
            // shown as reported.
            stateText.setText(getString(R.string.text_temperature) + ": " + state.mRelayTemperatureTen / 10.0f + "℃\n"
                    + getString(R.string.text_humidity) + ": " + state.mRelayHumidity + "%\n"
                    + getString(R.string.text_light_intensity) + ": " + state.mIlluminance + "lux");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_detail) {
            DeviceUtils.openDeviceDetail(this, false);
            // The dialog closes once the sensor's page is opened.
            finish();
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        // No action check is needed with a single-action filter.
        refreshState();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.slide_right_in, R.anim.dialog_exit);
    }
}
