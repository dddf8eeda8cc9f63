/*
 * Shows a full-screen incoming-call screen for a doorbell DID passed in the "did" extra. onCreate
 * wakes the display and shows over the lock screen, builds the views, starts a looping ringtone
 * and repeating vibration, then starts a 10 s CallTimeoutTimer. Sliding the accept button runs
 * matchDevices. It opens DoorBellPlayActivity directly when exactly one home holds the device, or
 * shows a home-name picker when several do. Refusing or timing out finishes the activity, and a
 * timeout without an answer also posts a notification through ToSeePushManager.
 */
package com.ixretro.push;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CountDownView;
import com.sylarex.newthinker.view.TouchSwitchButton;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.queeclink.home.R;
import com.ixretro.play.DoorBellPlayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InCallActivity extends BaseActivity {
    /**
     * Replaced in onCreate by the intent's "did" extra before initView reads it.
     */
    private String deviceDid = "";

    /**
     * homeNames, matchedHomes and matchedDevices are parallel lists: entry i in each belongs to
     * the same match, so a dialog position indexes all three.
     */
    private List homeNames = new ArrayList<>();
    private List matchedHomes = new ArrayList<>();
    private List matchedDevices = new ArrayList<>();
    private TextView countDownText;
    private Vibrator vibrator;

    /**
     * Set when the call is accepted and read by CallTimeoutTimer.onFinish to decide whether to
     * post a missed-visit notification.
     */
    private boolean answered = false;
    private CallTimeoutTimer callTimeoutTimer;
    /**
     * Becomes true once any matched device has mSubType 1; it is passed to the notification, where
     * it picks the title and the notification slot.
     */
    private boolean hasPrimarySubType = false;

    /**
     * Scans every home's full device list for the camera whose UID matches deviceDid, then routes
     * by match count; with zero matches nothing happens and the screen stays until refuse or
     * timeout.
     */
    private void matchDevices() {
        matchedHomes.clear();
        matchedDevices.clear();
        homeNames.clear();
        for (HomeInfo homeInfo : GlobalData.soLib.homeHandle.getHomeList()) {
            for (DeviceInfo deviceInfo : GlobalData.soLib.roomHandle.getDeviceListAll(homeInfo.mHomeId)) {
                String did = deviceInfo.mCamUID;
                // Only the part before the first colon is compared, e.g. "ABC123:2" becomes
                // "ABC123".
                if(did.contains(":")) {
                    did = deviceInfo.mCamUID.substring(0, deviceInfo.mCamUID.indexOf(":"));
                }
                if(!TextUtils.equals(did, deviceDid)) {
                    continue;
                }
                matchedHomes.add(homeInfo);
                matchedDevices.add(deviceInfo);
                homeNames.add(homeInfo.mName);
                if (deviceInfo.mSubType == 1) {
                    hasPrimarySubType = true;
                }
                // Stops at the first match inside a home, so each home adds at most one entry and
                // the three lists stay the same length.
                break;
            }
        }

        if (matchedHomes.size() == 1) {
            // The chosen home and device are stored in GlobalData before the player activity
            // starts.
            GlobalData.editHome = (HomeInfo) matchedHomes.get(0);
            GlobalData.editHost = (DeviceInfo) matchedDevices.get(0);
            Intent intent = new Intent();
            intent.setClass(context, DoorBellPlayActivity.class);
            intent.putExtra("did", deviceDid);
            intent.putExtra("isPreView", true);
            startActivity(intent);
            countDownView.cancelLongPress();
            finish();
        } else if (matchedHomes.size() > 1) {
            showActionDialog();
        }
    }


    private MediaPlayer ringtonePlayer;
    /**
     * Plays a looping ringtone from a resource in this package on the ring stream; it keeps
     * sounding until onDestroy stops and releases the player.
     */
    private void playRingToneSound() {
        ringtonePlayer = new MediaPlayer();
        try {
            ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
            ringtonePlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() +
                    "/2131755015"));
            ringtonePlayer.setLooping(true);
            ringtonePlayer.prepare();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ringtonePlayer.start();
    }

    private RelativeLayout rootView;
    private CountDownView countDownView;
    private TouchSwitchButton acceptButton, refuseButton;
    private ImageView slideUpImage;
    private TextView numberText;

    @Override
    public void initView() {
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        initTitleBar(rootView);
        countDownView =  findViewById(R.id.cd_view);
        countDownText = findViewById(R.id.count_down_text);
        numberText = (TextView) findViewById(R.id.num);
        acceptButton = (TouchSwitchButton) findViewById(R.id.accept_call);
        refuseButton = (TouchSwitchButton) findViewById(R.id.refuse_call);
        slideUpImage = (ImageView) findViewById(R.id.slide_up_img);
        // Displays characters 6 to 11 of the DID, e.g. "ABCDEF123456XY" shows "123456"; the DID
        // must be at least 12 characters long.
        final String number = deviceDid.substring(6, 12);
        numberText.setText(number);
        // Matches the 10000 ms timeout started in onCreate, so the text is right before the first
        // tick.
        countDownText.setText("10s");

        countDownView.start();
        countDownView.setOnLoadingFinishListener(new CountDownView.OnLoadingFinishListener() {
            @Override
            public void finish() {

            }
        });
        countDownView.setOnClickListener(this);

        acceptButton.setOnSelectedListener(new TouchSwitchButton.OnActionSelectedListener() {
            @Override
            public int onSelected() {
                // Vibration is stopped first because matchDevices may finish the activity.
                vibrator.cancel();
                matchDevices();
                answered = true;
                return 0;
            }
        });

        refuseButton.setOnSelectedListener(new TouchSwitchButton.OnActionSelectedListener() {
            @Override
            public int onSelected() {
                vibrator.cancel();
                finish();
                return 0;
            }
        });



        //slide up image animation
        slideUpImage.setAlpha(0.5f);
        // Bounces the hint arrow 10 px up and back every 400 ms, forever.
        ObjectAnimator animator = ObjectAnimator.ofFloat(slideUpImage, "translationY", 0, -10);
        animator.setDuration(400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }


    @Override
    public void onClick(View v) {
        // Tapping the countdown view restarts only its own animation; CallTimeoutTimer keeps
        // running.
        if (v.getId() == R.id.cd_view) {
            countDownView.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the call screen wake the device and appear over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );

        setContentView(R.layout.activity_calling_view);
        // Read before initView, which takes a substring of it.
        deviceDid = getIntent().getStringExtra("did");
        initView();
        playRingToneSound();

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Repeat index 0 loops the whole pattern until cancel(): wait 1000 ms, vibrate 1000 ms,
        // pause 2000 ms, vibrate 50 ms.
        vibrator.vibrate(new long[]{1000, 1000, 2000, 50}, 0);

        answered = false;
        // Ten seconds in total with a tick every second, driving the countdown text.
        callTimeoutTimer = new CallTimeoutTimer(10000, 1000);
        callTimeoutTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (callTimeoutTimer != null) {
            callTimeoutTimer.cancel();
        }
        // stop() is called only while playing; release() always frees the player.
        if (ringtonePlayer != null) {
            if (ringtonePlayer.isPlaying()) ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Lists the matched home names; the tapped position selects the same index in matchedHomes and
     * matchedDevices.
     */
    private void showActionDialog() {
        DialogUtils.showItemListDialog(context, homeNames, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int pos) {
                super.onItemClick(v, pos);
                Intent intent = new Intent();
                GlobalData.editHome = (HomeInfo) matchedHomes.get(pos);
                GlobalData.editHost = (DeviceInfo) matchedDevices.get(pos);
                intent.setClass(context, DoorBellPlayActivity.class);
                intent.putExtra("did", deviceDid);
                intent.putExtra("isPreView", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 定义一个倒计时的内部类
     */
    class CallTimeoutTimer extends CountDownTimer {

        public CallTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Vibration is cancelled and the screen closed whether or not the call was answered; only
         * an unanswered call also gets a notification.
         */
        @Override
        public void onFinish() {
            if (!answered)
                ToSeePushManager.showNotification(context, context.getString(R.string.text_have_a_visit), deviceDid, hasPrimarySubType);
            vibrator.cancel();
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, e.g. 6500 ms left shows "6s".
            countDownText.setText(millisUntilFinished/1000 + "s");
        }
    }
}
