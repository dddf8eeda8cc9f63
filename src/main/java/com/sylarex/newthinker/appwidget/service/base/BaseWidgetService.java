/*
 * Base for widget services that are only started and never bound. From O onward every create and
 * start posts a foreground notification on a silent channel and removes it at once, so a service
 * started through startForegroundService still calls startForeground.
 */
package com.sylarex.newthinker.appwidget.service.base;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.queeclink.home.R;

@SuppressLint("Registered")
public class BaseWidgetService extends Service {
  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; clients can only start these services.
    return null;
  }

  private void startForegroundNotification() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      String CHANNEL_ONE_ID = "GlWidget";
      // The channel is created on every call under the same id, so repeated calls reuse one
      // channel rather than adding new ones.
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, getString(R.string.text_app_widget), NotificationManager.IMPORTANCE_NONE);
      if (nm != null) {
        nm.createNotificationChannel(notificationChannel);
      }
      Notification notification = new Notification.Builder(this, CHANNEL_ONE_ID)
          .setContentTitle(getString(R.string.app_name))
          .setContentText(getString(R.string.text_app_widget_niti_content))
          .setSmallIcon(R.drawable.notification_icon)
          .setAutoCancel(true)
          .build();
      startForeground(1800, notification);
      // Removes the notification straight away, so the service keeps running without a lasting
      // notification.
      stopForeground(true);
    }
  }

  @Override
  public void onCreate() {
    startForegroundNotification();
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Repeated here so that every start, not only the first creation, goes through
    // startForeground.
    startForegroundNotification();
    return super.onStartCommand(intent, flags, startId);
  }
}
