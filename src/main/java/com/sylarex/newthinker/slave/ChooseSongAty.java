/*
 * Lets the user view and change the sound and volume of the current host's siren or doorbell,
 * depending on the "bellType" extra. initView asks the device for its siren settings. The
 * "thinkerSirenCheckOk" broadcast then fills in the song name and volume from
 * GlobalData.sirenInfoList. Tapping the song row opens SoundSongChooseAty, and the index it
 * returns only updates songPos and the label. Releasing the volume bar sends a set request with
 * songPos plus one and the bar's progress, then posts a 5-second timeout; any of the four
 * registered broadcasts cancels it.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.SirenInfo;
import com.gl.SirenSetType;
import com.queeclink.home.R;

public class ChooseSongAty extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private CommonToolbar toolbar;
    /**
     * Zero-based index into the song name array for the current mode; the device reports and
     * expects this value plus one.
     */
    private int songPos = 0;
    private String[] songNames;
    private SeekBar volumeBar;
    /**
     * Last progress reported by the volume bar, in the range 0 to 7; it is only passed on to the
     * song picker.
     */
    private int volume = 0;
    private TextView songText;
    /**
     * Stays false when the activity is started without extras, so the screen falls back to siren
     * mode.
     */
    private Boolean bellType = false;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        volumeBar = (SeekBar) findViewById(R.id.item_sound_volume);
        songText = (TextView) findViewById(R.id.item_item_sound_song);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bellType = bundle.getBoolean("bellType");
        }

        if (bellType) {
            toolbar.setMainTitle(R.string.text_door_bell_sound);
        } else {
            toolbar.setMainTitle(R.string.text_siren_sound);
        }
        // Gives eight volume levels, 0 to 7; setProgress clamps any larger device value to 7.
        volumeBar.setMax(7);
        songText.setText(R.string.text_getting);
        // The reply comes back asynchronously as a "thinkerSirenCheckOk" or
        // "thinkerSirenCheckFail" broadcast handled in onMyReceive; until then the song row shows
        // the "getting" text.
        GlobalData.soLib.slaveHandle.thinkerSirenCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        volumeBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.item_sound_song_layout).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 77 is both the request code used in onClick and the result code the picker must return
        // for its choice to be applied.
        if (resultCode == 77) {
            songPos = data.getExtras().getInt("POS");
            if (data.getExtras() != null) {
                // The mode is taken from the returned extras rather than the field, so the picker
                // decides which name array songPos indexes.
                if (data.getExtras().getBoolean("bellType")) {
                    songText.setText(getResources().getStringArray(R.array.text_slave_bell_song)[songPos]);
                } else {
                    songText.setText(getResources().getStringArray(R.array.text_slave_sound_song)[songPos]);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_sound_song_layout: {
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                // Passes the current song, volume and mode so the picker can start from the
                // present selection.
                extras.putInt("songPos", songPos);
                extras.putInt("songVolumn", volume);
                extras.putBoolean("bellType",bellType);
                intent.putExtras(extras);
                intent.setClass(context, SoundSongChooseAty.class);
                ChooseSongAty.this.startActivityForResult(intent, 77);
            }

            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_song_aty);
        // The receiver is registered before initView, so it is already in place when the check
        // request goes out.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSirenCheckOk");
        filter.addAction("thinkerSirenCheckFail");
        filter.addAction("thinkerSirenSetOk");
        filter.addAction("thinkerSirenSetFail");
        setBroadcastRegister(filter);
        initView();
    }

    /**
     * Posted by onStopTrackingTouch with a 5000 ms delay; it shows the network timeout message
     * only if no handled broadcast removes it first.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showInfoMessage(ChooseSongAty.this, ChooseSongAty.this.getString(R.string.text_net_out_time), false);
        }
    };

    @Override
    public void onMyReceive(Intent intent) {
        // Every handled action cancels a pending timeout, including the check replies that can
        // arrive before any set request was made.
        handler.removeCallbacks(timeoutRunnable);
        switch (intent.getAction()) {
            case "thinkerSirenCheckOk": {
                // If the list has no entry of a type, its voice stays 0, which maps to index -1
                // and falls back to the first song below. If a type appears more than once, the
                // last entry wins.
                int bellSub = 0, sirenSub = 0, bellVolume = 0, sirenVolume = 0;
                for (SirenInfo info : GlobalData.sirenInfoList) {
                    Log.e("SlaveHandleImp 11", "Type = " + info.mType.name() + " ; mVoice = " + info.mVoice +"; mVolume = " + info.mVolume);
                    if (info.mType == SirenSetType.ALARM) {
                        sirenSub = info.mVoice;
                        sirenVolume = info.mVolume;
                    }
                    if (info.mType == SirenSetType.DOORBELL) {
                        bellSub = info.mVoice;
                        bellVolume = info.mVolume;
                    }
                }
                if (bellType) {
                    // Device voices are one-based: voice 3 gives songPos 2, the third name in the
                    // array.
                    songPos = bellSub - 1;
                    songNames = context.getResources().getStringArray(R.array.text_slave_bell_song);
                    if (songPos < songNames.length && songPos >= 0) {
                        songText.setText(songNames[songPos]);
                    } else {
                        //返回值不准，防止越界
                        songText.setText(songNames[0]);
                        songPos = 0;
                    }
                    // setProgress triggers onProgressChanged, which updates volume, but not
                    // onStopTrackingTouch, so loading the device value sends no set request.
                    volumeBar.setProgress(bellVolume);


                } else {
                    songPos = sirenSub - 1;
                    songNames = context.getResources().getStringArray(R.array.text_slave_sound_song);
                    if (songPos < songNames.length && songPos >= 0) {
                        songText.setText(songNames[songPos]);
                    } else {
                        //返回值不准，防止越界
                        songText.setText(songNames[0]);
                        songPos = 0;
                    }
                    volumeBar.setProgress(sirenVolume);
                }

                break;
            }
            case "thinkerSirenCheckFail": {

                SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_load_data_failed), false);
                break;
            }
            case "thinkerSirenSetOk": {
                SimpleHUD.showSuccessMessage(context, getResources().getString(R.string.text_operate_success), false);
                break;
            }
            case "thinkerSirenSetFail": {
                SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_operate_fail), false);
                break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("ChooseSongAty", "onProgressChanged: mProgress = " + volume);
        // Updates on both user drags and programmatic setProgress calls.
        volume = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("ChooseSongAty", "onStopTrackingTouch:  progress = " + seekBar.getProgress());
        SirenInfo info = null;
        if (bellType) {
            // Converts back to the device's one-based voice; for example, songPos 0 and progress 5
            // send voice 1 at volume 5.
            info = new SirenInfo(SirenSetType.DOORBELL, songPos + 1, seekBar.getProgress());
        } else {
            info = new SirenInfo(SirenSetType.ALARM, songPos + 1, seekBar.getProgress());
        }
        Log.e("ChooseSongAty", "onStopTrackingTouch: info.mVolume = " + info.mVolume);
        GlobalData.soLib.slaveHandle.thinkerSirenSetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, info);
        // If neither set reply arrives within 5 seconds, timeoutRunnable shows the timeout
        // message.
        handler.postDelayed(timeoutRunnable,5000);
    }
}
