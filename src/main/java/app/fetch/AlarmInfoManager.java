/*
 * Tracks which alarm devices are active in the shared GlobalData.alarmList. Reports with isFromSo
 * true add or refresh entries and announce new ones by local broadcast. A one-second
 * CountDownTimer calls updateAlarmInfo with isFromSo false, which drops entries not refreshed for
 * 15 seconds. When the list becomes empty, the code broadcasts that the alarm dialog and button
 * should go away and stops its own timer, so startTimer must be called again when alarms return.
 */
package app.fetch;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.sylarex.newthinker.been.AlarmInfoBean;
import com.sylarex.newthinker.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

import broadcast.LocalBroadcastHelper;

public class AlarmInfoManager {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile AlarmInfoManager instance;
    private Context context;
    private boolean timerRunning;
    private CountDownTimer timer;
    /**
     * 24 × 3,600,000 = 86,400,000 ms, which still fits in an int, so the timer ticks for at most
     * one day.
     */
    private final int dayMillis = 24 * 3600000;//一天的毫秒数
    private final int tickMillis = 1000;//计时间隔时间
    /**
     * Every read and change of alarmList made through updateAlarmInfo holds this lock, so a tick
     * and an incoming report never interleave.
     */
    Object lock = new Object();

    private AlarmInfoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AlarmInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmInfoManager.class) {
                if (instance == null) {
                    instance = new AlarmInfoManager(context);
                }
            }
        }
        return instance;
    }

    //开启倒计时
    public void startTimer(){
        Log.e("AlarmInfoUtil", "startTimer: ");
        // A later call reuses the existing timer, and start() begins its full one-day countdown
        // again.
        if(timer == null){
            timer = new CountDownTimer(dayMillis, tickMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateAlarmInfo("",0, false);
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        }else {
            timer.start();
        }
        timerRunning = true;
    }

    //取消计时
    public void stopTimer(){
        Log.e("AlarmInfoUtil", "stopTimer: ");
        // The timer is set to null even when it was not running, so the next startTimer builds a
        // new one.
        if(timer!=null && timerRunning){
            timer.cancel();
        }
        timer = null;
        timerRunning = false;
    }

    //更改时间列表
    /**
     * 1、isFromSo为true时：列表中已有此报警设备则更新它的时间，否则把它加入列表并发送显示报警弹窗的广播
     * 2、isFromSo为false时：将15秒内无更新的设备从列表中删除，并且在日志中输出
     * 2.1、在删除设备后，如果列表为空了，则关闭设备显示的弹窗并停止计时
     */
    public void updateAlarmInfo(String homeId, int deviceId, boolean isFromSo){
        synchronized (lock){
            boolean isNewDevice = false;
            if(isFromSo){
                Log.e("AlarmInfoUtil", "updataAlarmInfo:  --- isFormSo");
                isNewDevice = true;
                for(AlarmInfoBean alarm : GlobalData.alarmList){
                    // Devices are matched by deviceId alone; homeId only travels with a newly
                    // added entry and its broadcast.
                    if(alarm.deviceId == deviceId){
                        isNewDevice = false;
                        alarm.time = System.currentTimeMillis();
                        break;
                    }
                }
                if(isNewDevice){
                    Log.e("AlarmInfoUtil", "updataAlarmInfo:  有新的报警设备 homeId = " + homeId + " ; devId = " + deviceId);
                    AlarmInfoBean alarmInfoBean = new AlarmInfoBean(homeId, deviceId, System.currentTimeMillis());
                    GlobalData.alarmList.add(alarmInfoBean);
                    Intent homeIntent = new Intent("showAlarmDialog");
                    homeIntent.putExtra("homeId", homeId);
                    homeIntent.putExtra("deviceId", deviceId);
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(homeIntent);
                }
            }else {
                Log.e("AlarmInfoUtil", "updataAlarmInfo:  --- else");
                List<AlarmInfoBean> expired = new ArrayList<>();
                for(AlarmInfoBean alarm : GlobalData.alarmList){
                    // Integer division cuts the age down to whole seconds. An entry refreshed
                    // 14,900 ms ago gives 14 and stays, while one refreshed 15,000 ms ago gives 15
                    // and is removed.
                    if((System.currentTimeMillis() - alarm.time) / 1000 >= 15){
                        expired.add(alarm);
                        Log.e("AlarmInfoUtil", "updataAlarmInfo:  --- list: homeId = " + alarm.homeId + " ; devId = " + alarm.deviceId);
                    }
                }
                for(AlarmInfoBean alarm : expired){
                    GlobalData.alarmList.remove(alarm);
                    Log.e("AlarmInfoUtil", "updataAlarmInfo:  移除了一个报警设备 homeId = " + alarm.homeId);
                }
                // finishActivity goes out through context.sendBroadcast as a global broadcast,
                // while needHidenAlarmBtn uses the local broadcast helper, as showAlarmDialog
                // does.
                if(GlobalData.alarmList.empty()){
                    Log.e("AlarmInfoUtil", "updataAlarmInfo:  没有报警设备，空了~~~~");
                    if(GlobalData.mDialogActivity){
                        Intent finishIntent = new Intent("finishActivity");
                        context.sendBroadcast(finishIntent);
                    }else {
                        Log.e("AlarmInfoUtil", "GlobalData.mDialogActivity = false");
                    }
                    Intent intent = new Intent("needHidenAlarmBtn");
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
                    stopTimer();
                }
            }
        }
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }
}
