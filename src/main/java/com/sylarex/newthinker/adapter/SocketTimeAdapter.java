/*
 * Shows a plug's timers, each with a name, an hh : mm time, the repeat days, an action word with
 * an optional delay, and an enable-switch image. The action is derived from the state of the first
 * outlet the timer controls. Tapping the switch only reports the row position to
 * OnCheckChageListener, which is responsible for the actual change.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.utils.TimeUtils;
import com.gl.PlugTimerInfo;
import com.queeclink.home.R;

import java.util.List;
import java.util.Locale;

public class SocketTimeAdapter extends CommonAdapter<PlugTimerInfo> {
	private Context context;
	private OnCheckChageListener chageListener;

	public SocketTimeAdapter(Context context, List<PlugTimerInfo> datas, OnCheckChageListener chageListener) {
		super(context, R.layout.settingtime_list_item, datas);
		this.context = context;
		this.chageListener = chageListener;
	}

	@Override
	public void convert(final ViewHolder helper, final PlugTimerInfo item, final int position) {
		boolean curState = false;
		helper.setText(R.id.tv_repeat_datetime, TimeUtils.formatWeek(item.getTimerWeek(), context));
		// Timer time is minutes since midnight. For example, 1350 gives 22 and 30, shown as "22 :
		// 30".
		int hour = (int) Math.floor(item.getTimerTime() / 60);
		int minute = item.getTimerTime() - hour * 60;
		String time = String.format(Locale.ENGLISH, "%02d", hour) + " : " + String.format(Locale.ENGLISH, "%02d", minute);

		// Outlets are checked in order one, two, three, four, and only the first controlled outlet
		// supplies the state. If none is controlled, curState stays false.
		if (item.getTimerState().getPlugCtrlOne()) {
			curState = item.getTimerState().getPlugOneState();
		} else if (item.getTimerState().getPlugCtrlTwo()) {
			curState = item.getTimerState().getPlugTwoState();
		} else if (item.getTimerState().getPlugCtrlThree()) {
			curState = item.getTimerState().getPlugThreeState();
		} else if (item.getTimerState().getPlugCtrlFour()) {
			curState = item.getTimerState().getPlugFourState();
		}

		int delayTime = item.getTimerDelayTime();

		helper.setText(R.id.tv_repeattime_title, item.getTimerName());
		helper.setText(R.id.tv_repeat_hour, time);
		String action = "";
		// A true state selects the off wording and a false state the on wording.
		if (curState) {
			action = context.getResources().getString(R.string.action_off);
		} else {
			action = context.getResources().getString(R.string.action_on);
		}
		if (delayTime == 0) {
			if (curState) {
				helper.setText(R.id.tv_repeat, action);
			} else {
				helper.setText(R.id.tv_repeat, action);
			}
		} else {
			// The delay, in seconds, is split into hours, minutes and seconds, and zero parts are
			// skipped. For example, 3725 gives 1 hour, 2 minutes and 5 seconds after the action
			// word, while 120 gives just 2 minutes.
			int delayHour = delayTime / 3600;
			int secondsInHour = delayTime % 3600;
			int delayMin = secondsInHour / 60;//剩余分钟
			int delaySec = secondsInHour % 60;
			StringBuffer strBuff = new StringBuffer();
			strBuff.append(action);
			if (delayHour != 0) {
				strBuff.append(delayHour);
				strBuff.append(context.getResources().getString(R.string.text_hour));
			}
			if (delayMin != 0) {
				strBuff.append(delayMin);
				strBuff.append(context.getResources().getString(R.string.text_minute));
			}
			if (delaySec != 0) {
				strBuff.append(delaySec);
				strBuff.append(context.getResources().getString(R.string.text_second));
			}
			helper.setText(R.id.tv_repeat, strBuff.toString());
		}

		byte onOff = item.getTimerOnoff();
		// onOff 0 and 1 select the two backgrounds. Any other value leaves the previous background
		// in place.
		switch (onOff) {
			case 0:
				helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.socket_manage16);
				break;
			case 1:
				helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.acount_setkey_ios7);
				break;
		}
		// The listener may be null, in which case the tap does nothing.
		helper.getView(R.id.cb_switch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chageListener != null) {
					chageListener.onChange(position);
				}
			}
		});
	}

	/**
	 * Callback for the enable switch. pos is the position captured when the row was bound.
	 */
	public interface OnCheckChageListener {
		public void onChange(int pos);
	}
}
