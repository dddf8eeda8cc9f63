/*
 * Delayed switching of the plug in GlobalData.editHost: the user picks a delay (hours, minutes,
 * seconds) and whether the plug then turns on or off; start sends a PLUG_DELAY_SET with the delay
 * enabled, cancel sends it disabled. The device answers with onPlugDelayResponse, whose first
 * state (GlobalData.plugDelayBack) is the seconds still to run; the screen counts them down and
 * asks the plug for its state when they are over.
 */
package com.sylarex.newthinker.socket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.gl.PlugDelayAction;
import com.gl.PlugDelayInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import listener.TimeSelectListener;

/**
 * Delay screen: the pickers set delaySeconds and turnOn, and both buttons send them through
 * sendDelay. The countdown shown is always taken from the device's reply, never from the local
 * value.
 */
public class PlugTimeDelayActivity extends BaseActivity {
    private TextView delayText, actionText, countdownText;
    /**
     * Default delay: 30 * 60 = 1800 s, shown as 00:30:00.
     */
    private int delaySeconds = 30 * 60;
    /**
     * The state the plug is switched to once the delay runs out.
     */
    private boolean turnOn = true;
    /**
     * At most one countdown runs at a time. It is cancelled when a new reply arrives and when the
     * screen is destroyed.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug_time_delay);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugDelayResponse");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        initTitleBar(toolbar);
        delayText = findViewById(R.id.tv_delay_time);
        actionText = findViewById(R.id.tv_delay_action);
        countdownText = findViewById(R.id.tv_delay_countdown);
        findViewById(R.id.rl_delay_time).setOnClickListener(this);
        findViewById(R.id.rl_delay_action).setOnClickListener(this);
        findViewById(R.id.btn_delay_start).setOnClickListener(this);
        findViewById(R.id.btn_delay_cancel).setOnClickListener(this);
        refreshViews();
    }

    private void refreshViews() {
        // Hours are not capped at 24. For example, 3725 s shows as 01:02:05.
        delayText.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", delaySeconds / 3600, delaySeconds % 3600 / 60, delaySeconds % 60));
        actionText.setText(turnOn ? R.string.action_on : R.string.action_off);
    }

    private void sendDelay(boolean enable) {
        // Cancel sends the same delay and action as start, differing only in the enable flag.
        PlugDelayInfo info = new PlugDelayInfo((byte) 1, enable, delaySeconds, turnOn);
        GlobalData.soLib.plugHandle.plugDelayAct(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                PlugDelayAction.PLUG_DELAY_SET, info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_delay_time: {
                CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
                builder.create(context, false, new TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String hour, String minute, String second) {
                        // The wheel returns strings, so 0, 30 and 0 give 1800 s.
                        delaySeconds = Integer.parseInt(hour) * 3600 + Integer.parseInt(minute) * 60 + Integer.parseInt(second);
                        refreshViews();
                    }
                }, true, getString(R.string.time_delay));
                builder.setTime(delaySeconds);
                break;
            }
            case R.id.rl_delay_action: {
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.action_on));
                items.add(getString(R.string.action_off));
                DialogUtils.showItemListDialog(context, items, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Item 0 is "on"; the only other item, 1, means "off".
                        turnOn = position == 0;
                        refreshViews();
                    }
                });
                break;
            }
            case R.id.btn_delay_start:
                // A zero delay is refused for start, while cancel is sent whatever the delay.
                if (delaySeconds == 0) {
                    ToastUtils.showToast(context, R.string.text_delay_empty);
                } else {
                    sendDelay(true);
                }
                break;
            case R.id.btn_delay_cancel:
                sendDelay(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("onPlugDelayResponse".equals(intent.getAction())) {
            // On a failed reply only a toast is shown; a countdown already running keeps going.
            if (!GlobalData.plugDelayBack.mIsSuccess) {
                ToastUtils.show(context, R.string.text_operate_fail);
                return;
            }
            // The old countdown is stopped before a new one is made, so two timers never write to
            // the same text.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The seconds left are read from the first entry of the reply's state list.
            int remaining = GlobalData.plugDelayBack.mPlugAllState.get(0).mPlugDelay;
            // No time left means no delay is running, so the text is cleared and no countdown is
            // started.
            if (remaining <= 0) {
                countdownText.setText("");
                return;
            }
            // The seconds are multiplied by 1000L so the count is done in long, not int. The timer
            // ticks once a second.
            countDownTimer = new CountDownTimer(remaining * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Millisecond values are cut down to whole seconds, so 3725999 ms shows as
                    // 01:02:05.
                    long seconds = millisUntilFinished / 1000;
                    countdownText.setText(getString(R.string.text_delay_countdown,
                            String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)));
                }

                @Override
                public void onFinish() {
                    countdownText.setText("");
                    // When the countdown ends, the plug is asked for its state, since the switch
                    // should have happened by then.
                    GlobalData.soLib.plugHandle.checkPlugState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they don't update the text after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
