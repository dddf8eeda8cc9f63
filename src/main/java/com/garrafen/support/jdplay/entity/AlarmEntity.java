/*
 * Serializable, cloneable alarm record whose time is an "HH:mm:ss" string and whose repeat pattern
 * is a string of binary digits. Setting the pattern through setRepeat re-derives type: an all-zero
 * pattern marks a one-off absolute alarm and any set bit marks a repeating one. The time helpers
 * each parse time afresh and return either a reformatted string or one calendar field, falling
 * back to an empty string or -1 when parsing fails. alarmType separately tells whether the entry
 * is an alarm, a power-on or a power-off schedule.
 */
package com.garrafen.support.jdplay.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Each weekday mask gives one bit per day, from Sunday 0x01 up to Monday 0x40. So 0x7f sets all
 * seven days, 0x7c is Monday 0x40 plus Tuesday through Friday (0x20+0x10+0x08+0x04), and 0x03 is
 * Saturday 0x02 plus Sunday 0x01.
 */
public class AlarmEntity implements Serializable ,Cloneable{

    private static final long serialVersionUID = -706021054645645481L;
    public static final String TYPE_ABSOLUTE = "absolute";
    public static final String TYPE_RELATIVE = "relative";
    public static final String TYPE_REPEAT = "repeat";
    public static final String FORMAT_TIME = "HH:mm:ss";
    /** 每天     default */
    public static final int EVERY_DAY_VALUE = 0x7f;
    /** 周一到周五 */
    public static final int WORK_DAY_VALUE = 0x7c;
    /** 无 */
    public static final int NO_DAY_VALUE = 0x00;
    /** 周六、周日 */
    public static final int WEEKEND_DAY_VALUE = 0x03;

    /** repeat为11位字符串 */
    public static final int REPEAT_LENGHT = 11;

    /** 周日 */
    public static final int DAY_AND_VALUE_SUN = 0x00000001;
    /** 周一 */
    public static final int DAY_AND_VALUE_MON = 0x00000040;
    /** 周二 */
    public static final int DAY_AND_VALUE_TUE = 0x00000020;
    /** 周三 */
    public static final int DAY_AND_VALUE_WED = 0x00000010;
    /** 周四 */
    public static final int DAY_AND_VALUE_THU = 0x00000008;
    /** 周五 */
    public static final int DAY_AND_VALUE_FRI = 0x00000004;
    /** 周六 */
    public static final int DAY_AND_VALUE_SAT = 0x00000002;

    public static final int ALARM_TYPE_ALARM = 1;
    public static final int ALARM_TYPE_POWER_ON = 2;
    public static final int ALARM_TYPE_POWER_OFF = 3;

    private String id;
    private String time;
    private String type = TYPE_ABSOLUTE;
    private String url;
    /**
     * Eleven binary digits, per REPEAT_LENGHT, read by handlerType; the all-zero default agrees
     * with the absolute default of type.
     */
    private String repeat = "00000000000";
    private String range;
    private long interval;
    private int effect;
    private String date;
    public int recentAlarmDayValue;
    private String alarmName;
    private String event;


    private int alarmType = ALARM_TYPE_ALARM; //闹钟类型，等于1时表示是闹钟，等于2时表示是开机，等于3时表示是关机;默认是闹钟


    /**
     * Any nonzero value makes the alarm repeating; for example "00000000000" parses to 0 and gives
     * TYPE_ABSOLUTE. A character other than 0 or 1 makes parseInt throw NumberFormatException,
     * which reaches the caller.
     */
    public void handlerType(){
        if(Integer.parseInt(repeat,2) == 0)
            type = TYPE_ABSOLUTE;
        else
            type = TYPE_REPEAT;
    }

    public void setRepeat(String repeat) {
        // A null or empty pattern is ignored, so the previous repeat and type both stay.
        if(TextUtils.isEmpty(repeat)){
            return;
        }
        this.repeat = repeat;
        handlerType();
    }

    /**
     * Parses with HH:mm:ss, then reformats with HH:mm, so "07:30:00" becomes "07:30"; on a
     * ParseException the empty string is returned.
     */
    public String showTime(){
        if(TextUtils.isEmpty(time)){
            return "";
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat(FORMAT_TIME);
        String timeString = "";
        Date date;
        try {
            date = timeFormat.parse(time);
            timeFormat.applyPattern("HH:mm");
            timeString = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * Returns the 24-hour field, so "19:05:00" gives 19; empty or unparseable time gives -1.
     */
    public int timeHour(){
        if(TextUtils.isEmpty(time)){
            return -1;
        }
        int hour = -1;
        DateFormat format = new SimpleDateFormat(FORMAT_TIME);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(time));
            hour = cal.get(Calendar.HOUR_OF_DAY);// 小时
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * Reads Calendar.MINUTE, so "19:05:00" gives 5; empty or unparseable time gives -1.
     */
    public int timeMinute(){
        if(TextUtils.isEmpty(time)){
            return -1;
        }
        int minute = -1;
        DateFormat format = new SimpleDateFormat(FORMAT_TIME);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(time));
            minute = cal.get(Calendar.MINUTE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minute;
    }

    /**
     * Object.clone copies each field as is, so the copy shares the same String references until a
     * setter replaces one.
     */
    @Override
    public AlarmEntity clone() throws CloneNotSupportedException {
        return (AlarmEntity) super.clone();
    }

    public String getAlarmName() {
        return alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getDate() {
        return date;
    }

    public int getEffect() {
        return effect;
    }

    public String getEvent() {
        return event;
    }

    public String getId() {
        return id;
    }

    public long getInterval() {
        return interval;
    }

    public String getRange() {
        return range;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
