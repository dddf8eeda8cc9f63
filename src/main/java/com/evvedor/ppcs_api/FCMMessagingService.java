/*
 * Receives Firebase Cloud Messaging callbacks and turns each message either into a local
 * notification or into a call to ToSeePushManager. When message.getNotification() is non-null, its fields set
 * the shared soundType and then sendNotification posts a notification whose channel and sound
 * follow that mode. Otherwise the "payload" data entry is Base64-decoded into JSON whose "id" and
 * "mode" go to ToSeePushManager.handlePushMode. onNewToken saves the token under "FCM_TOKEN" in
 * SharedUtils and registers both channels on API 26 and later. soundType must be set before
 * sendNotification reads it, so that order has to hold.
 */
package com.evvedor.ppcs_api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.sylarex.newthinker.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.queeclink.home.R;
import com.ixretro.push.ToSeePushManager;
import com.ixretro.pushlibrary.SharedUtils;

import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    private final static String TAG = "push";
    private String mDid = "";
    /**
     * Sound mode shared by onMessageReceived and sendNotification; the literal "default" selects
     * the system notification sound and the normal channel, while any other value selects the
     * bundled advance sound and the high-importance warning channel.
     */
    private String soundType ="default";

    /**
     * Registers both channels ahead of any message, and only on API 26 and later, where channels
     * exist; once a channel id exists, creating it again does not change its sound.
     */
    private void createChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Alarm usage makes both channel sounds play on the alarm stream, not the notification
            // stream.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build();
            NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channelNormal =
                    new NotificationChannel("Sylarex1", getString(R.string.text_push_normal), NotificationManager.IMPORTANCE_DEFAULT);
            channelNormal.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            // getSystemService can return null, so each registration is guarded.
            if (mManager != null) {
                mManager.createNotificationChannel(channelNormal);
            }

            NotificationChannel channelUser =
                    new NotificationChannel("Sylarex2", getString(R.string.text_push_warning), NotificationManager.IMPORTANCE_HIGH);
            // Builds an android.resource URI from the package name and the raw resource id.
            channelUser.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.advance), audioAttributes);

            if (mManager != null) {
                mManager.createNotificationChannel(channelUser);
            }
        }
    }

    /**
     * Posts one notification that opens MainActivity when tapped; its channel and sound both come
     * from the current soundType, so the caller must set that field first.
     */
    private void sendNotification(String mBody, String did) {
        Log.e(TAG, " mBody:" + mBody + " tag:" + did);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and clears the activities above it
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every notification, and FLAG_ONE_SHOT lets the PendingIntent
        // fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = "Sylarex1";
        // Below API 26 the channel id is ignored and the builder's setSound decides the sound, so
        // the warning id is only chosen where channels apply.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !soundType.equals("default")){
            channelId = "Sylarex2";
        }
        Uri defaultSoundUri;
        if(soundType.equals("default")){
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }else{
            defaultSoundUri=Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.advance);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(mBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build();
            // The channel for channelId is registered again here, so posting still works if
            // onNewToken, and with it createChannel, has never run.
            NotificationChannel channel = null;
            if(soundType.equals("default")){
                channel = new NotificationChannel(channelId, getString(R.string.text_push_normal), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            }else{
                channel = new NotificationChannel(channelId, getString(R.string.text_push_warning), NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.advance), audioAttributes);
            }
            if (mManager != null) {
                mManager.createNotificationChannel(channel);
            }
        }

        if (mManager != null) {
            // The tag did plus the fixed id 0 identify the notification, so a new message with the
            // same did replaces the earlier one, while different did values stack.
            mManager.notify(did, 0, notificationBuilder.build());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            RemoteMessage.Notification notification = message.getNotification();
            String did = notification.getTag();
            String sound = notification.getSound();
            String body = notification.getBody();

            // An empty or null sound resets the mode to "default", so the previous message's mode
            // never carries over.
            if(!TextUtils.isEmpty(sound)){
                soundType = sound;
            }else{
                soundType = "default";
            }
            sendNotification(body, did);
            return;
        }
        try {
            // The "payload" entry of getData() is expected to hold Base64 text of a JSON object; if it
            // is missing or empty, the message is skipped without any output.
            String encodedPayload = message.getData().get("payload");
            if (!TextUtils.isEmpty(encodedPayload)) {
                byte[] bytes = Base64.decode(encodedPayload.getBytes(), Base64.DEFAULT);
                // Backslashes are stripped before parsing, e.g. {\"id\":\"a\"} becomes {"id":"a"}.
                String content = new String(bytes).replace("\\", "");
                JSONObject pushJson = new JSONObject(content);
                // getString and getInt throw when "id" or "mode" is missing, which jumps to the
                // catch below and skips handlePushMode.
                mDid = pushJson.getString("id");
                int mode = pushJson.getInt("mode");
                ToSeePushManager.handlePushMode(getApplicationContext(), mode, mDid);
            }
        } catch (Exception e) {
            // Any decode or parse failure is only printed, and the message is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("DEBUG","拿到FCM Token");
        SharedUtils.setString(getApplicationContext(), "FCM_TOKEN", token);
        createChannel();

    }
}
