/*
 * Polls for home invitations every 6000 ms while the service runs. Each start posts a Runnable on
 * the main-thread Handler; the Runnable sends homeInviteGetReq when the native library is loaded
 * and logged in, then reposts itself. onDestroy removes the pending post to end the loop.
 */
package com.sylarex.newthinker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;

/**
 * 定时更新服务
 */

public class TimingUpdateService extends Service {
  private Handler handler = new Handler();
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      // 如果SDK已初始化且已登录,去获取家庭邀请
      if (GlobalData.soLib != null && GlobalData.soLib.homeHandle != null && GlobalData.soLib.api.hasLogin()) {
        Log.e("AcceptInvationFragment", "run: ");
        GlobalData.soLib.homeHandle.homeInviteGetReq();
      }
      // 重新设置下一次的定时
      scheduleUpdate();
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    // 服务不在才移除消息
    handler.removeCallbacks(runnable);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    scheduleUpdate();
    return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  private void scheduleUpdate() {
    handler.postDelayed(runnable, 6000L);// 6000是间隔时长
  }
}
