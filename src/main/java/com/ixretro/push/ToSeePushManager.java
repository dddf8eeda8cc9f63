/*
 * Turns a push event for a doorbell DID into UI. handlePushMode makes sure the SDK handle exists
 * and the user is logged in, then finds the first doorbell in any home whose camera UID matches
 * the DID. Depending on the mode it posts a notification or opens InCallActivity; unknown DIDs are
 * ignored. showNotification builds a high-priority notification that opens the app's launch
 * activity, creating the notification channel on Android O and later.
 */
package com.ixretro.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.sdk.callback.ApiManager;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.queeclink.home.R;

public class ToSeePushManager {
    public static void showNotification(Context context, String msg, String did, boolean hasSubType) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.default_notification_channel_id);
        String channelTitle = context.getString(R.string.default_notification_channel_title);

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());//点击跳转APP
        // The request code and the notification ID both come from hasSubType (1 or 0), so each
        // kind has one slot and a newer notification replaces the older one of the same kind;
        // FLAG_UPDATE_CURRENT updates the existing pending intent instead of adding another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (hasSubType ? 1 : 0),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("ToSeePushManager", "Build.VERSION_CODES.O");
            // The channel is created only when missing; an existing channel keeps its settings,
            // and the values below are not applied again.
            if (manager.getNotificationChannel(channelId) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_HIGH);//IMPORTANCE_HIGH有窗口弹出提醒
                //注册通道，注册后除非卸载再安装否则不改变
                notificationChannel.setLightColor(Color.RED);//闪光呼吸灯
                notificationChannel.enableVibration(true);//振动
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});//震动的模式
                manager.createNotificationChannel(notificationChannel);
            }
            notification = new NotificationCompat.Builder(context, channelId);
            // The first text given to the builder depends on hasSubType: the camera string when
            // true, the default doorbell name otherwise.
            notification.setContentTitle((hasSubType ? context.getString(R.string.text_tosee_camera) : context.getString(R.string.text_doorbell_default_name)))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentText(msg)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setTicker(msg)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});//震动的模式
        } else {
            // Before Android O the same channel ID is still passed to the builder.
            notification = new NotificationCompat.Builder(context, channelId);
            notification.setContentTitle((hasSubType ? context.getString(R.string.text_tosee_camera) : context.getString(R.string.text_doorbell_default_name)))
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)    //设置通知小ICON
                    .setContentText(msg)        //设置通知内容
                    .setWhen(System.currentTimeMillis())        //设置通知时间
                    .setDefaults(Notification.DEFAULT_ALL)    //设置通知方式，声音，震动，呼吸灯等效果
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentIntent(contentIntent)
                    .setTicker(msg)
                    .setColor(Color.RED)        //通知灯光
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        // Uses the same 0 or 1 slot as the pending intent's request code.
        manager.notify((hasSubType ? 1 : 0), notification.build());
    }

    public static void handlePushMode(Context context, int mode, String did) {
        Log.e("ToSeePushManager", "handleMessage: mode = " + mode + " ; did = " + did);
        // Creates the SDK handle if it is missing, e.g. when a push starts the process before the
        // app has set it up.
        if (GlobalData.soLib == null) {
            GlobalData.soLib = ApiManager.getInstance(context);
        }

        boolean hasHost = false;
        boolean hasPrimarySubType = false;

        // Logged out: the event is dropped silently.
        if (!GlobalData.soLib.api.hasLogin()) {
            return;
        }

        for (HomeInfo homeInfo : GlobalData.soLib.homeHandle.getHomeList()) {
            for (DeviceInfo deviceInfo : GlobalData.soLib.roomHandle.getDeviceListAll(homeInfo.mHomeId)) {
                // Only doorbell devices can match.
                if (deviceInfo.mMainType != DeviceMainType.DOORBELL) {
                    continue;
                }

                String dDid = deviceInfo.mCamUID;
                // Only the part of the camera UID before the first colon is compared with the
                // pushed DID.
                if(dDid.contains(":")) {
                    dDid = deviceInfo.mCamUID.substring(0, deviceInfo.mCamUID.indexOf(":"));
                }
                Log.e("ToSeePushManager", "handleMessage: dDid = " + dDid + "      " + homeInfo.getName());
                if (!TextUtils.equals(dDid, did)) {
                    continue;
                }
                hasHost = true;
                GlobalData.editHome = homeInfo;
                if (deviceInfo.mSubType == 1) {
                    hasPrimarySubType = true;
                }
                // The first match ends this home's scan, and the hasHost check below ends the home
                // loop, so GlobalData.editHome holds that first home.
                break;
            }
            if (hasHost) {
                break;
            }
        }

        // A DID with no matching doorbell produces nothing.
        if (hasHost) {

            Log.e("ToSeePushManager", "handleMessage: 33333333333");

            // Mode 0 posts the online message, mode 1 opens the call screen, modes 2 and 3 post
            // the text_pir_on message, and any other mode does nothing.
            switch (mode) {
                case 0:
                    showNotification(context, context.getString(R.string.text_dev_online), did, hasPrimarySubType);
                    break;
                case 1:
                    // The call screen reads this "did" extra in onCreate.
                    Intent intent = new Intent(context, InCallActivity.class);
                    intent.putExtra("did", did);
                    // The push arrives in a service, which is not an Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 2:
                case 3:
                    showNotification(context, context.getString(R.string.text_pir_on), did, hasPrimarySubType);
                    break;
                default:
                    break;
            }
        }
    }
}
