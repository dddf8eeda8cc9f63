/*
 * LED settings screen for a speaker: on opening it queries brightness and night mode, then sends
 * changes from the switch and the seek bar. Every presenter callback dismisses the HUD, and the
 * ones that bring values update the widgets through runOnUiThread.
 */
package com.sylarex.newthinker.jdplay;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.garrafen.support.jdplay.sdk.JdLedCtrlContract;
import com.garrafen.support.jdplay.sdk.JdLedCtrlPresenter;
import com.queeclink.home.R;

public class JdLedSetActivity extends BaseActivity implements JdLedCtrlContract.View {

    @Override
    public void initView() {
    }

    private CommonToolbar toolbar;
    private SeekBar brightSeekBar;
    private Switch nightModeSwitch;
    private boolean showingNightMode;
    private JdLedCtrlPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_led_set);
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        initTitleBar(toolbar);
        brightSeekBar = (SeekBar) findViewById(R.id.sb_led_brigth);
        // Brightness runs from 0 to 100, and the progress is passed to setLedBrigth unchanged.
        brightSeekBar.setMax(100);
        nightModeSwitch = (Switch) findViewById(R.id.sw_led_mode);
        presenter = new JdLedCtrlPresenter(this, this);
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (showingNightMode) {
                    return;
                }
                // The message joins three strings: the "ing" text, on or off by the new state, and
                // the small-light name.
                SimpleHUD.showLoadingMessage(context, getString(R.string.ing) + getString(isChecked ?
                        R.string.text_turn_on : R.string.text_turn_off)
                        + getString(R.string.small_light), true);
                presenter.openLedNigthMode(isChecked);
            }
        });
        brightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // A command goes out only when the finger is lifted, so dragging the bar sends one
            // value rather than many.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SimpleHUD.showLoadingMessage(context, getString(R.string.oning_led), true);
                presenter.setLedBrigth(seekBar.getProgress());
            }
        });
        // Both queries share this one HUD, and the first reply from either dismisses it.
        SimpleHUD.showLoadingMessage(context, "正在加载Led灯数据，请稍后...", true);
        presenter.queryLedBrigth();
        presenter.queryLedMode();
    }

    @Override
    public void onOperationFail(int code, String errorMsg) {
        SimpleHUD.dismiss();
        // Shows the presenter's message followed by its numeric code.
        ToastUtils.show(context, errorMsg + " errCode:" + code);
    }

    @Override
    public void onLedBrigth(final int brightness) {
        SimpleHUD.dismiss();
        // The callback may come off the UI thread, so the widget update is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                brightSeekBar.setProgress(brightness);
            }
        });
    }

    @Override
    public void onLedNigthMode(final boolean open) {
        SimpleHUD.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showingNightMode = true;
                nightModeSwitch.setChecked(open);
                showingNightMode = false;
            }
        });
    }

    @Override
    public void onSetLedBrigthSuccess() {
        SimpleHUD.dismiss();
    }

    @Override
    public void onSetLedNigthModeSuccess() {
        SimpleHUD.dismiss();
    }
}
