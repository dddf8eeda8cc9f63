/*
 * Shows the current time for a fixed GMT offset in a TextView. It refreshes once a second by
 * reposting itself on the given Handler until stop removes it.
 */
package app.fetch;

import android.os.Handler;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeZoneClock implements Runnable {
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private Handler handler;
    private TextView textView;
    private short offsetMinutes;

    /**
     * 构造函数，初始化成员变量
     *
     * @param handler  Handler对象，用于执行刷新任务
     * @param textView TextView对象，用于显示时间
     */
    public TimeZoneClock(Handler handler, TextView textView) {
        this.handler = handler;
        this.textView = textView;
    }

    /**
     * 开始时钟，启动Handler
     *
     * @param offsetMinutes 时区偏移量，单位为分钟
     */
    public void start(short offsetMinutes) {
        this.offsetMinutes = offsetMinutes;
        // Posting at once means the first update does not wait a second.
        handler.post(this);
    }

    /**
     * 停止时钟，移除Handler中的任务
     */
    public void stop() {
        if (null != handler) {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Runnable接口的实现，不断更新时间显示
     */
    @Override
    public void run() {
        Date date = new Date();
        String gmtString = "GMT";
        // offsetMinutes / 60 keeps the sign, and any non-zero remainder appends its minutes as two
        // digits. So 330 gives "GMT+530", -330 gives "GMT-530" and -60 gives "GMT-1:00".
        if (offsetMinutes < 0) {
            gmtString += offsetMinutes / 60;
        } else {
            gmtString += "+" + offsetMinutes / 60;
        }
        int minutes = Math.abs(offsetMinutes % 60);
        gmtString += minutes != 0 ? String.valueOf(100 + minutes).substring(1) : ":00";

        TimeZone timeZone = TimeZone.getTimeZone(gmtString);
        timeFormat.setTimeZone(timeZone);
        textView.setText(timeFormat.format(date));
        // The repost keeps the loop going; stop() removes every pending post of this Runnable.
        handler.postDelayed(this, 1000); // 1秒后继续执行此任务

    }
}
