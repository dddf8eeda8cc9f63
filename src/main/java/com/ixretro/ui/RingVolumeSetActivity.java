/*
 * Shows a seek bar for ring volume, starting at the "ring_vol" extra, with a label that follows
 * every change. When a drag ends, the value is sent as a string through TOCOPlayer.setConfigValue,
 * using the handle from the "mPlayerHandler" extra and the ordinal of the ring-volume device type.
 * Leaving always reports RESULT_OK.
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

public class RingVolumeSetActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	private TextView progressText;
	private SeekBar seekBar;
	private long playerHandle;
	private int ringVolume;

	@Override
	public void finish() {
		// The result is OK on every exit, including when the user never moved the bar.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void initView() {
		progressText = (TextView) findViewById(R.id.progress);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		// The listener is set first, so this call updates the label whenever ringVolume differs
		// from the bar's current progress.
		seekBar.setProgress(ringVolume);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_vol_set);

		Intent intent = getIntent();
		// Both extras default to 0 when they are absent.
		playerHandle = intent.getLongExtra("mPlayerHandler", 0);
		ringVolume = intent.getIntExtra("ring_vol", 0);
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
		// Only the final drag position is sent, and the returned status is only logged.
		Log.e("RingVolumeSetActivity", "onStopTrackingTouch: result = " + TOCOPlayer.setConfigValue(playerHandle, String.valueOf(seekBar.getProgress()), TOCOPlayer.DEVICETYPE.DeviceType_ring_volume.ordinal()));
	}
}
