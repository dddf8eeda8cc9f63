/*
 * Activity that shows a security-alarm alert for the home and device named in its intent. It also
 * finishes when a "finishActivity" broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy. Confirm opens the camera list and leaves the alert up. Cancel asks
 * the shared API to close the device alarm, releases the media player and finishes. The close
 * button only finishes. Both exits clear GlobalData.mDialogActivity. For some manufacturers, an
 * alarm not raised by the user also plays a ringtone.
 */
package com.sylarex.newthinker.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.securityalarm.CameraListActivity;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.gl.HomeInfo;
import com.queeclink.home.R;

import app.sdk.callback.ApiManager;

import app.fetch.MediaPlayerManager;

public class DialogActivity extends AppCompatActivity {

    private CustomAlertDialog dialog;
    private DialogReceiver receiver;

    /**
     * Builds an android.resource URI inside this package and plays it as a one-off Ringtone that
     * is not kept.
     */
    private void playRingToneSound() {
        Log.e("AlarmInfoUtil", "playRingToneSound: play");
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131755017");
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_aty);
        // The receiver is registered before any early return, so the unconditional unregister in
        // onDestroy always has something to remove.
        receiver = new DialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishActivity");
        registerReceiver(receiver, filter);
        String action = getIntent().getAction();
        // An intent with no action has nothing to show, so the activity closes at once.
        if(action == null){
            finish();
            return;
        }
        final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);

        if(action.equals("showAlarmingView")) {
            final String homeId = getIntent().getStringExtra("homeId");
            final int devId = getIntent().getIntExtra("deviceId", -1);
            boolean isFromUser = getIntent().getBooleanExtra("isFromUser", false);
            // Without both a home id and a real device id, there is no alarm to close, so the
            // activity exits.
            if(TextUtils.isEmpty(homeId) || devId == -1) {
                finish();
                return;
            }

            HomeInfo curHome = null;
            // The loop does not stop at the first match, so if ids repeat, the last matching home
            // wins.
            for(HomeInfo home : GlobalData.homeInfoList) {
                if(TextUtils.equals(home.mHomeId, homeId)) {
                    curHome = home;
                }
            }
            // An unknown home leaves an empty name in the formatted message instead of failing.
            String curHomeName = curHome != null ? curHome.mName : "";
            String message = String.format(getResources().getString(R.string.text_isclose_sound_alarm), curHomeName);
            builder.setTitle(getResources().getString(R.string.text_tip)).setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.text_confirm),new OnDialogBtnClickListenerImp(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm only opens the camera list. The alert and this activity stay up
                    // behind it.
                    startActivity(new Intent(DialogActivity.this, CameraListActivity.class));
                }
            });
            builder.setCloseButton(new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    GlobalData.mDialogActivity = false;
                    finish();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.text_cancel), new OnDialogBtnClickListenerImp(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The shared API handle is created here if nothing has set it up yet, before
                    // the close request is sent.
                    if(GlobalData.soLib == null) {
                        GlobalData.soLib = ApiManager.getInstance(DialogActivity.this);
                    }
                    GlobalData.soLib.centerHandle.deviceCloseAlarmReq(homeId, devId);
                    MediaPlayerManager mediaPlayerManager = MediaPlayerManager.getInstance(DialogActivity.this);
                    mediaPlayerManager.release();
                    dialog.cancel();
                    GlobalData.mDialogActivity = false;
                    finish();
                }
            });
            dialog = builder.create(DialogType.SecurityAlarm);
            // The activity may already be finishing, for example after an early broadcast. The
            // dialog is not shown then, so it is never attached to a dying window.
            if (isFinishing()) return;
            dialog.show();
            // The ringtone plays only for alarms not opened by the user, and only on the two
            // listed manufacturers.
            if(!isFromUser){
                String manufacturer = android.os.Build.MANUFACTURER;
                if ("huawei".equalsIgnoreCase(manufacturer) || "meizu".equalsIgnoreCase(manufacturer)){
                    Log.e("AlarmInfoUtil", "playRingToneSound ！！！！！！！！！！！！！！！！！！！！！！！！！！！");
                    playRingToneSound();
                }
            }
        }
    }

    /**
     * Static accessor that the inner receiver uses to reach the current dialog, which may be null.
     */
    static CustomAlertDialog getDialog(DialogActivity activity){
        return  activity.dialog;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made at the start of onCreate.
        unregisterReceiver(receiver);
    }

    class DialogReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is dismissed only if it exists and is showing, then the activity
            // finishes.
            if(intent.getAction().equals("finishActivity")){
                Log.e("AlarmInfoUtil", "onReceive:  finishActivity");
                if (getDialog(DialogActivity.this) != null && getDialog(DialogActivity.this).isShowing()) {
                    getDialog(DialogActivity.this).dismiss();
                }
                finish();
            }
        }
    }
}
