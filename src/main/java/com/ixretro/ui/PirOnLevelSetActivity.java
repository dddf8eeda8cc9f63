/*
 * Picks the doorbell's motion (PIR) sensitivity: off, low, mid or high, the levels 0 to 3 the
 * property page shows. The "pir_on" extra checks the current level (any other value counts as
 * high, as on the property page). A tap sends the level as a string through
 * TOCOPlayer.setConfigValue with the handle from the "mPlayerHandler" extra; the check moves only
 * when the device accepts it. Leaving always reports RESULT_OK, so the property page reads the
 * configs again.
 */
package com.ixretro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;
import com.ixretro.playlibrary.TOCOPlayer;

public class PirOnLevelSetActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int[] LEVEL_IDS = {R.id.rb_pir_off, R.id.rb_pir_low, R.id.rb_pir_mid, R.id.rb_pir_high};

	private RadioGroup levelGroup;
	private long playerHandle;
	private int pirLevel;

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void initView() {
		levelGroup = (RadioGroup) findViewById(R.id.rg_pir_level);
		levelGroup.check(LEVEL_IDS[shownLevel()]);
		levelGroup.setOnCheckedChangeListener(this);
	}

	private int shownLevel() {
		return pirLevel >= 0 && pirLevel <= 2 ? pirLevel : 3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_pir_level);

		Intent intent = getIntent();
		playerHandle = intent.getLongExtra("mPlayerHandler", 0);
		pirLevel = intent.getIntExtra("pir_on", 0);
		initView();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int level = 0;
		while (level < LEVEL_IDS.length && LEVEL_IDS[level] != checkedId) {
			level++;
		}
		if (level == LEVEL_IDS.length || level == shownLevel()) {
			return;
		}
		int result = TOCOPlayer.setConfigValue(playerHandle, String.valueOf(level), TOCOPlayer.DEVICETYPE.DeviceType_pir_on.ordinal());
		Log.e("PirOnLevelSetActivity", "onCheckedChanged: result = " + result);
		if (result == 0) {
			pirLevel = level;
		} else {
			ToastUtils.showToast(context, R.string.text_doorbell_set_failed);
			// Back to the level the device still has; the listener ignores it since it matches.
			group.check(LEVEL_IDS[shownLevel()]);
		}
	}
}
