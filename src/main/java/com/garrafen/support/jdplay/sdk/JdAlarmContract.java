/*
 * Alarm screens of a speaker and the presenter that runs the alarm requests for them.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.entity.AlarmEntity;

import java.util.List;

public interface JdAlarmContract {

	interface View {
		void onLoadAlarmsSuccess(List<AlarmEntity> alarms);

		void onSetAlarmSuccess(AlarmEntity alarm);

		void onUpdateAlarmSuccess(AlarmEntity alarm);

		void onDeleteAlarmSuccess(String alarmId);

		void onOperationFail(int code, String message);
	}

	interface Presenter {
		void loadAlarms();

		void setAlarm(AlarmEntity alarm);

		void setPowerOnAlarm(AlarmEntity alarm);

		void setPowerOffAlarm(AlarmEntity alarm);

		void updateAlarm(AlarmEntity alarm);

		void deleteAlarm(String alarmId);
	}
}
