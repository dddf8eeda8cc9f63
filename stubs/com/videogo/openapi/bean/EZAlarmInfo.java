// Stand-in for the Ezviz open SDK's alarm bean: what raised it and when ("yyyy-MM-dd HH:mm:ss").
package com.videogo.openapi.bean;

public class EZAlarmInfo {
    private final String alarmName;
    private final String alarmStartTime;

    public EZAlarmInfo(String alarmName, String alarmStartTime) {
        this.alarmName = alarmName;
        this.alarmStartTime = alarmStartTime;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }
}
