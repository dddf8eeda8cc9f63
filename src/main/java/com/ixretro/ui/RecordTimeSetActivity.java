/*
 * Sets how many seconds the doorbell records after an event ("rec_on" in its configs). The seek bar
 * starts at the "record_time" extra; when a drag ends the value is sent as a string through
 * TOCOPlayer.setConfigValue with the handle from the "mPlayerHandler" extra and the ordinal of the
 * record device type. Leaving always reports RESULT_OK, so the property page reads the configs
 * again.
 */
package com.ixretro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.queeclink.home.R;
import com.ixretro.playlibrary.TOCOPlayer;

public class RecordTimeSetActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	private TextView progressText;
	private SeekBar seekBar;
	private long playerHandle;
	private int recordTime;

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void initView() {
		progressText = (TextView) findViewById(R.id.progress);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(recordTime);
		progressText.setText(getString(R.string.text_doorbell_record_seconds, recordTime));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_record_time);

		Intent intent = getIntent();
		playerHandle = intent.getLongExtra("mPlayerHandler", 0);
		recordTime = intent.getIntExtra("record_time", 0);
		initView();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		progressText.setText(getString(R.string.text_doorbell_record_seconds, progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.e("RecordTimeSetActivity", "onStopTrackingTouch: result = " + TOCOPlayer.setConfigValue(playerHandle, String.valueOf(seekBar.getProgress()), TOCOPlayer.DEVICETYPE.DeviceType_rec_on.ordinal()));
	}
}
