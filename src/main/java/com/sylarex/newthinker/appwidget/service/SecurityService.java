/*
 * Keeps a home-screen security widget in step with the alarm mode. Each start command checks the
 * HAS_LOGIN preference and either draws the logged-out state at once or runs GetSecurityModeTask,
 * whose callback posts the JSON result or a failure to handler. The handler parses center_id and
 * mode and calls updateWidget, or fetches again while retryCount allows. updateWidget rebuilds the
 * whole RemoteViews, wires its click intents, chooses one of three panels and pushes the result to
 * every SecurityWidgetProvider instance. retryCount is shared by onStartCommand and the handler,
 * and each logged-in start resets it to 5.
 */
package com.sylarex.newthinker.appwidget.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sylarex.newthinker.appwidget.SecurityWidgetProvider;
import com.sylarex.newthinker.appwidget.service.base.BaseWidgetService;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.queeclink.home.R;

import app.cloud.task.GetSecurityModeTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityService extends BaseWidgetService {
  /**
   * Number of refetches still allowed after a failed fetch; reset to 5 on every logged-in start.
   */
  private int retryCount = 5;

  /**
   * Built with the no-argument constructor while the service is constructed, so messages run on
   * the main looper; task results are moved there before any widget work.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      if (msg.what == 0) {
        try {
          // The login flag is read again when the result arrives rather than reusing the value
          // checked in onStartCommand.
          boolean hasLogin = SharePrefUtil.getBoolean(SecurityService.this, "HAS_LOGIN", false);
          JSONObject object = new JSONObject(msg.obj.toString());
          boolean hasBind = false;
          // isNull is true for a missing key or a JSON null. Example:
          // {"center_id":"","mode":"home"} gives hasBind false, so the no-center button shows
          // instead of the mode panel.
          if (!object.isNull("center_id")) {
            hasBind = !TextUtils.isEmpty(object.getString("center_id"));
          }

          // A missing mode stays "", which setModeImages treats as disarmed.
          String securityMode = "";
          if (!object.isNull("mode")) {
            securityMode = object.getString("mode");
          }

          updateWidget(securityMode, hasLogin, hasBind);
        } catch (JSONException e) {
          // Malformed JSON leaves the widget as it was, and no retry follows because what is 0,
          // not -1.
          e.printStackTrace();
        }
      }

      // on failure, retry while attempts remain
      if (msg.what == -1 && retryCount > 0) {
        // The counter drops before each refetch, so a run of failures causes at most five fetches
        // after the first one.
        retryCount--;
        fetchSecurityMode();
      }
    }
  };

  private void fetchSecurityMode() {
    GetSecurityModeTask getSecurityModeTask = new GetSecurityModeTask(this, new GetSecurityModeTask.SecurityModeCallback() {
      @Override
      public void onResult(String modeStr) {
        // A null or the literal "Fail" counts as failure; any other string is passed on and parsed
        // as JSON.
        if (modeStr != null && !TextUtils.equals(modeStr, "Fail")) {
          Message message = Message.obtain();
          message.what = 0;
          message.obj = modeStr;
          handler.sendMessage(message);
        } else {
          Message message = Message.obtain();
          message.what = -1;
          message.obj = modeStr;
          handler.sendMessage(message);
        }
      }
    });

    getSecurityModeTask.execute("");
  }

  /**
   * Puts all four mode icons back to their normal drawables before one is highlighted.
   */
  private static void resetModeImages(RemoteViews remoteViews) {
    remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.go_out_alarm_normal);
    remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.at_home_alarm_normal);
    remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.night_alarm_normal);
    remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.disalarm_normal);
  }

  /**
   * "leave", "home" and "night" each highlight their own icon; any other value, including
   * "disarm", "" or null, falls through and highlights the disarm icon.
   */
  public static void setModeImages(RemoteViews remoteViews, String mode) {
    resetModeImages(remoteViews);
    if (TextUtils.equals(mode, "leave")) {
      remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.gaojin_new_highlight);
      remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.at_home_alarm_normal);
      remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.night_alarm_normal);
      remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.disalarm_normal);
      return;
    }

    if (TextUtils.equals(mode, "home")) {
      remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.go_out_alarm_normal);
      remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.at_home_alarm_highlight);
      remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.night_alarm_normal);
      remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.disalarm_normal);
      return;
    }

    if (TextUtils.equals(mode, "night")) {
      remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.go_out_alarm_normal);
      remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.at_home_alarm_normal);
      remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.night_alarm_highlight);
      remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.disalarm_normal);
      return;
    }

    remoteViews.setImageViewResource(R.id.img_go_out, R.drawable.go_out_alarm_normal);
    remoteViews.setImageViewResource(R.id.img_at_home, R.drawable.at_home_alarm_normal);
    remoteViews.setImageViewResource(R.id.img_at_night, R.drawable.night_alarm_normal);
    remoteViews.setImageViewResource(R.id.img_disalarm, R.drawable.disalarm_highlight);
  }

  /**
   * The RemoteViews is built from scratch on every call, so every click handler must be attached
   * again each time. Updating by ComponentName replaces the views of all widget instances of this
   * provider.
   */
  private void updateWidget(String mode, boolean hasLogin, boolean hasCenter) {
    ComponentName componentName = new ComponentName(this, SecurityWidgetProvider.class);
    RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.widget_security_mode);
    /************************ 开启登录 ********************************/
    Intent intent2StartLogin = new Intent(this, StartAppService.class);
    PendingIntent pendingIntent;
    // From O onward a PendingIntent that starts a service from the background must use
    // getForegroundService, and the platform then expects that service to enter the foreground
    // quickly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      pendingIntent = PendingIntent.getForegroundService(this, 0, intent2StartLogin, PendingIntent.FLAG_UPDATE_CURRENT);
    } else {
      pendingIntent = PendingIntent.getService(this, 0, intent2StartLogin, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    remoteView.setOnClickPendingIntent(R.id.none_login_btn, pendingIntent);

    /********************* 安防模式 *******************************/
    Intent leaveIntent = new Intent(this, SecurityWidgetProvider.class);
    leaveIntent.setAction("com.sylarex.newthinker.ACTION_LEAVE_HOME");
    // All four broadcasts use request code 0 but differ in action, so they stay separate
    // PendingIntents and FLAG_UPDATE_CURRENT does not merge them.
    PendingIntent pendingModeLeaveIntent = PendingIntent.getBroadcast(this, 0, leaveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    remoteView.setOnClickPendingIntent(R.id.rl_leave_home, pendingModeLeaveIntent);

    Intent homeIntent = new Intent(this, SecurityWidgetProvider.class);
    homeIntent.setAction("com.sylarex.newthinker.ACTION_AT_HOME");
    PendingIntent pendingModeHomeIntent = PendingIntent.getBroadcast(this, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    remoteView.setOnClickPendingIntent(R.id.rl_at_home, pendingModeHomeIntent);

    Intent nightIntent = new Intent(this, SecurityWidgetProvider.class);
    nightIntent.setAction("com.sylarex.newthinker.ACTION_AT_NIGHT");
    PendingIntent pendingModeNightIntent = PendingIntent.getBroadcast(this, 0, nightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    remoteView.setOnClickPendingIntent(R.id.rl_at_night, pendingModeNightIntent);

    Intent disIntent = new Intent(this, SecurityWidgetProvider.class);
    disIntent.setAction("com.sylarex.newthinker.ACTION_DISALARM");
    PendingIntent pendingModeDisIntent = PendingIntent.getBroadcast(this, 0, disIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    remoteView.setOnClickPendingIntent(R.id.rl_disalarm, pendingModeDisIntent);

    // Three exclusive states: not logged in shows only the login button; logged in without a
    // center shows only the center button; logged in with a center shows the mode panel with one
    // icon highlighted.
    if (hasLogin) {
      remoteView.setViewVisibility(R.id.none_login_btn, View.GONE);
      if (hasCenter) {
        remoteView.setViewVisibility(R.id.none_center_btn, View.GONE);
        remoteView.setViewVisibility(R.id.mode_panel, View.VISIBLE);
        setModeImages(remoteView, mode);
      } else {
        remoteView.setViewVisibility(R.id.none_center_btn, View.VISIBLE);
        remoteView.setViewVisibility(R.id.mode_panel, View.GONE);
      }
    } else {
      remoteView.setViewVisibility(R.id.none_login_btn, View.VISIBLE);
      remoteView.setViewVisibility(R.id.none_center_btn, View.GONE);
      remoteView.setViewVisibility(R.id.mode_panel, View.GONE);
    }

    AppWidgetManager manager = AppWidgetManager.getInstance(this);
    manager.updateAppWidget(componentName, remoteView);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The base call posts and drops the foreground notification before any work starts.
    super.onStartCommand(intent, flags, startId);
    if (SharePrefUtil.getBoolean(this, "HAS_LOGIN", false)) {
      retryCount = 5;
      fetchSecurityMode();
    } else {
      // When logged out no fetch runs; "disarm" is passed only to fill the argument, because the
      // mode panel is hidden in this state.
      updateWidget("disarm", false, false);
    }

    // START_STICKY lets the system recreate the service after it is killed and call this again
    // with a null intent, which triggers a new fetch.
    return START_STICKY;
  }
}
