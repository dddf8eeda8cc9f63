/*
 * Shows a plug's cycle rules, each with its repeat days, a start/end window built from minute
 * counts, and an on/off switch image. For plug-type hosts, switch 1 rows take the host's name as
 * their title. Tapping the switch sends the native layer a copy of the rule with the flag flipped;
 * the list itself is not changed here.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.gl.PlugCycleArmInfo;
import com.queeclink.home.R;

import java.util.List;
import java.util.Locale;

public class SocketCyaleAlarmAdapter extends CommonAdapter<PlugCycleArmInfo> {
	private Context context;

	public SocketCyaleAlarmAdapter(Context context, List<PlugCycleArmInfo> datas) {
		super(context, R.layout.cycletime_list_item, datas);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder helper, final PlugCycleArmInfo item, int position) {
		helper.setText(R.id.tv_repeat_datetime, TimeUtils.formatWeek(item.getWeek(), context));
		// Start and end are minutes since midnight. For example, 605 gives hour 10 and minute 5,
		// shown as "10 : 05". Locale.ENGLISH keeps the digits ASCII.
		int hour = (int) Math.floor(item.getStartTime() / 60);
		int minute = item.getStartTime() - hour * 60;
		String startTime = String.format(Locale.ENGLISH, "%02d", hour) + " : " + String.format(Locale.ENGLISH, "%02d", minute);
		hour = (int) Math.floor(item.getEndTime() / 60);
		minute = item.getEndTime() - hour * 60;
		String endTime = String.format(Locale.ENGLISH, "%02d", hour) + " : " + String.format(Locale.ENGLISH, "%02d", minute);

		byte onOff = item.getOnOff();
		// For plug hosts, only switch 1 rows get the host name as title and an empty socket-name
		// field. Other switches and host types leave both views unchanged.
		switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
			case PLUG:
			case PLUG_POWER:
			case PLUG_FOUR:
				if (item.getSwitchId() == 1) {
					helper.setText(R.id.tv_repeattime_title, GlobalData.editHost.mName);
					helper.setText(R.id.tv_socket_name, "");
				}
				break;

			default:
				break;
		}

		helper.setText(R.id.start_time, startTime);

		helper.setText(R.id.end_time, endTime);

		// onOff 0 and 1 select the off and on backgrounds. Any other value leaves whatever
		// background the view already had.
		switch (onOff) {
			case 0:
				helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.ios7_switch_off);
				break;
			case 1:
				helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.ios7_switch_on);
				break;
		}
		helper.getView(R.id.cb_switch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rule is rebuilt with onOff flipped and every other field copied unchanged.
				// When plugCycleArmSet returns 0, both time fields keep showing the rule's window.
				byte toggledOnOff = (byte) ((item.getOnOff() == 0) ? 1 : 0);
				PlugCycleArmInfo plug = new PlugCycleArmInfo(item.getSwitchId(), toggledOnOff, item.getOnTimer(), item.getOffTimer(),
						item.getFinalState(), item.getWeek(), item.getStartTime(), item.getEndTime(), item.getName());
				int result = GlobalData.soLib.plugHandle.plugCycleArmSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, plug);
				if (result == 0) {
					helper.setText(R.id.start_time, startTime);
					helper.setText(R.id.end_time, endTime);
				}

			}
		});
	}
}
