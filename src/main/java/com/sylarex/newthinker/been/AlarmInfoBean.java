/*
 * One device that is currently raising an alarm, with the time of its last alarm report in
 * milliseconds.
 */
package com.sylarex.newthinker.been;

public class AlarmInfoBean {
    public String homeId;
    public int deviceId;
    public long time;

    public AlarmInfoBean(String homeId, int deviceId, long time) {
        this.homeId = homeId;
        this.deviceId = deviceId;
        this.time = time;
    }
}
