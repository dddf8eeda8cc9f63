/*
 * Time and weekday formatting for timers, rules and records. Times of day are minutes after
 * midnight, records carry Unix times in seconds, and week masks use bit 0 for Monday up to bit 6
 * for Sunday.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.widget.CheckBox;

import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static final int[] DAY_NAMES = {R.string.text_dot_mon, R.string.text_dot_tues,
            R.string.text_dot_wed, R.string.text_dot_thur, R.string.text_dot_fri, R.string.text_dot_sat,
            R.string.text_dot_sun};

    /** Minutes after midnight as "HH:mm", e.g. 30 gives "00:30". */
    public static String formatTime(int minutes) {
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** A Unix time in seconds, given as text, as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(String time) {
        return formatTime(time, false);
    }

    /** As formatTime(String), with the time in milliseconds when isMillis is true. */
    public static String formatTime(String time, boolean isMillis) {
        long value = Long.parseLong(time.trim());
        if (!isMillis) {
            value *= 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(value));
    }

    /** Minutes after local midnight of the given time. */
    public static int toDayTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * The repeat text of a week mask: once (no day), every day, weekdays, weekend, or the short
     * day names joined by commas.
     */
    public static String formatWeek(int week, Context context) {
        week &= 0x7f;
        if (week == 0) {
            return context.getString(R.string.timer_today_tomorrow);
        } else if (week == 0x7f) {
            return context.getString(R.string.text_every_day);
        } else if (week == 0x1f) {
            return context.getString(R.string.text_work_day);
        } else if (week == 0x60) {
            return context.getString(R.string.text_weekend);
        }
        return getWeekDays(week, context);
    }

    /** The short names of the days set in the mask, Monday first, joined by commas. */
    public static String getWeekDays(int week, Context context) {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((week & (1 << i)) != 0) {
                if (days.length() > 0) {
                    days.append(",");
                }
                days.append(context.getString(DAY_NAMES[i]));
            }
        }
        return days.toString();
    }

    /** The short name of the day of the given time, or of the day after it when nextDay is true. */
    public static String getWeekDay(Context context, long timeMillis, boolean nextDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        if (nextDay) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Calendar counts Sunday as 1; the mask order starts at Monday.
        int index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return context.getString(DAY_NAMES[index]);
    }

    /** A duration in minutes as "N min later", zero included. */
    public static String formatDuration(Context context, int minutes) {
        return minutes + context.getString(R.string.text_minute) + context.getString(R.string.text_after);
    }

    /** "00" to "23". */
    public static ArrayList<String> getHourList() {
        return getNumberList(24);
    }

    /** "00" to "59". */
    public static ArrayList<String> getMinuteList() {
        return getNumberList(60);
    }

    private static ArrayList<String> getNumberList(int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.ENGLISH, "%02d", i));
        }
        return list;
    }

    /** Checks each day's box whose bit is set in the mask and clears the others. */
    public static void setWeekCheckBoxes(int week, Context context, CheckBox monday, CheckBox tuesday,
                                         CheckBox wednesday, CheckBox thursday, CheckBox friday,
                                         CheckBox saturday, CheckBox sunday) {
        CheckBox[] boxes = {monday, tuesday, wednesday, thursday, friday, saturday, sunday};
        for (int i = 0; i < 7; i++) {
            boxes[i].setChecked((week & (1 << i)) != 0);
        }
    }

    public static String formatMinutes(int minutes) {
        return formatTime(minutes);
    }

    public static String formatTimestamp(String time) {
        return formatTime(time);
    }

    public static String getDurationText(Context context, int minutes) {
        return formatDuration(context, minutes);
    }

    public static String getWeekDayString(int week, Context context) {
        return formatWeek(week, context);
    }

    public static String getWeekdayText(int week, Context context) {
        return formatWeek(week, context);
    }

    public static String getRepeatDaysText(int week, Context context) {
        return formatWeek(week, context);
    }

    public static String getWeekString(int week, Context context) {
        return formatWeek(week, context);
    }

    public static String getWeekText(int week, Context context) {
        return formatWeek(week, context);
    }

    public static ArrayList<String> getHours() {
        return getHourList();
    }

    public static ArrayList<String> getMinutes() {
        return getMinuteList();
    }

    public static void setWeekChecks(int week, Context context, CheckBox monday, CheckBox tuesday,
                                     CheckBox wednesday, CheckBox thursday, CheckBox friday,
                                     CheckBox saturday, CheckBox sunday) {
        setWeekCheckBoxes(week, context, monday, tuesday, wednesday, thursday, friday, saturday, sunday);
    }
}
