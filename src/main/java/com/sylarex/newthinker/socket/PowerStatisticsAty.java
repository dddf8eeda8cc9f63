/*
 * Power readout of a metering plug (PLUG_POWER) in GlobalData.editHost: the present power and
 * voltage, and a bar chart (HistogramView) of the last seven power readings taken while the screen
 * is open. Every five seconds the plug is asked for its state (checkPlugState); each state
 * broadcast adds the reading from plugHandle.getPlugState. The plug reports tenths of a watt and of
 * a volt.
 */
package com.sylarex.newthinker.socket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.HistogramView;
import com.gl.PlugCtrlBackInfo;
import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class PowerStatisticsAty extends BaseActivity {
    private static final int BAR_COUNT = 7;
    private static final long POLL_MILLIS = 5000;

    private TextView wattsText, voltageText;
    private HistogramView histogramView;
    private final LinkedList<Integer> readings = new LinkedList<>();
    private final LinkedList<String> readingTimes = new LinkedList<>();
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            GlobalData.soLib.plugHandle.checkPlugState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_statistics);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        initTitleBar(toolbar);
        toolbar.setMainTitle(GlobalData.editHost.mName);
        wattsText = findViewById(R.id.text_watts);
        voltageText = findViewById(R.id.text_viltage);
        histogramView = findViewById(R.id.power_histogram);
        addReading();
    }

    private void addReading() {
        PlugCtrlBackInfo state = GlobalData.soLib.plugHandle.getPlugState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        wattsText.setText(String.valueOf(state.mWatts / 10.0f));
        voltageText.setText(String.valueOf(state.mVoltage / 10.0f));
        // The chart prints a bar's value divided by 100, so tenths of a watt are scaled by 10.
        readings.add(state.mWatts * 10);
        readingTimes.add(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date()));
        if (readings.size() > BAR_COUNT) {
            readings.removeFirst();
            readingTimes.removeFirst();
        }
        int[] values = new int[readings.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = readings.get(i);
        }
        histogramView.setData(values, readingTimes.toArray(new String[0]), 0);
        histogramView.start(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(pollTask);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(pollTask);
        super.onPause();
    }

    @Override
    public void onMyReceive(Intent intent) {
        addReading();
    }
}
