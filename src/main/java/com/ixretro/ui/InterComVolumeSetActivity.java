/*
 * Shows a seek bar for the doorbell's intercom (talk-back) volume, starting at the "ring_vol"
 * extra, with a label that follows every change. When a drag ends, the value is sent as a string
 * through TOCOPlayer.setConfigValue, using the handle from the "mPlayerHandler" extra and the
 * ordinal of the intercom-volume device type. Leaving always reports RESULT_OK, so the property
 * page reads the configs again.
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

public class InterComVolumeSetActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	private TextView progressText;
	private SeekBar seekBar;
	private long playerHandle;
	private int intercomVolume;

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
		seekBar.setProgress(intercomVolume);
		progressText.setText(String.valueOf(intercomVolume));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_intercom_vol);

		Intent intent = getIntent();
		playerHandle = intent.getLongExtra("mPlayerHandler", 0);
		// The property page sends the intercom volume under the same key as the ring volume.
		intercomVolume = intent.getIntExtra("ring_vol", 0);
		initView();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		progressText.setText(String.valueOf(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.e("InterComVolumeSetActivity", "onStopTrackingTouch: result = " + TOCOPlayer.setConfigValue(playerHandle, String.valueOf(seekBar.getProgress()), TOCOPlayer.DEVICETYPE.DeviceType_intercom_volume.ordinal()));
	}
}
