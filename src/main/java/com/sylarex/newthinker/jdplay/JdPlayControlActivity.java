/*
 * The player of one speaker, the one held in GlobalData.editHost (its mCamUID is the speaker's
 * uuid). onCreate selects that speaker, so every later request goes to it. While the screen is in
 * front it is a view of the shared JdPlayControlPresenter, which fills in the song, singer, cover,
 * play state, progress, volume, play mode and play list. The buttons send play, previous, next,
 * mode, seek and volume commands; the play list opens in a PlaylistPopup, the music source menu
 * in JdMusicResourceActivity and the speaker's settings in JdPlayPropertyActivity.
 */
package com.sylarex.newthinker.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.JdPlayImageUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.resource.PlayListManager;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the PlaylistPopup's listener, so taps in the popup come back here and go on to the
 * presenter.
 */
public class JdPlayControlActivity extends BaseActivity implements JdPlayControlContract.View, PlaylistPopup.PlaylistListener {

    private CommonToolbar toolbar;
    private ImageView albumImage;
    private TextView songNameText, singerText, playModeText;
    private ImageView playButton;
    private SeekBar progressBar, volumeBar;
    /**
     * Built once in initView and reused on each open.
     */
    private PlaylistPopup playlistPopup;
    /**
     * Taken anew in onResume, because the presenter instance is replaced once a screen destroys it.
     */
    private JdPlayControlPresenter presenter;

    /**
     * Cached from the presenter so the popup opens with the latest list even when setPlaylist
     * arrived while it was hidden.
     */
    private List playlist = new ArrayList();
    /**
     * Stays -1 until the presenter reports a position.
     */
    private int playlistPosition = -1;
    /**
     * Length of the song in the speaker's units, 0 while unknown; a seek is sent only when it is
     * known.
     */
    private int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_control_layout);
        // Runs before onResume registers this view, so the first refresh already concerns this
        // speaker.
        JdDeviceManager.getInstance(getApplication()).selectDevice(GlobalData.editHost.mCamUID);
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        toolbar.setMainTitle(GlobalData.editHost.mName);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, JdPlayPropertyActivity.class));
            }
        });
        albumImage = findViewById(R.id.song_img);
        songNameText = findViewById(R.id.song_name);
        singerText = findViewById(R.id.singer_name);
        playModeText = findViewById(R.id.play_mode);
        playButton = findViewById(R.id.play_btn);
        progressBar = findViewById(R.id.progress_seekbar);
        volumeBar = findViewById(R.id.volume_seekbar);
        // Volume is sent as the bar's 0 to 100 value, while progress is a percentage of the song's
        // duration.
        volumeBar.setMax(100);
        progressBar.setMax(100);

        playButton.setOnClickListener(this);
        playModeText.setOnClickListener(this);
        findViewById(R.id.prev_btn).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.playlist_btn).setOnClickListener(this);
        findViewById(R.id.music_resource).setOnClickListener(this);

        // Commands go out when the finger is lifted, so a drag sends one value.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the value at release is sent; the presenter's setVolume moves the bar back
                // to what the speaker reports.
                presenter.setVolume(seekBar.getProgress());
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (duration > 0) {
                    // Worked example: progress 30 with duration 240000 sends 72000. The long cast
                    // stops progress times duration from overflowing an int once duration passes
                    // about 21 million. With duration 0, nothing is sent.
                    presenter.seekTo((int) ((long) seekBar.getProgress() * duration / 100));
                }
            }
        });
        playlistPopup = new PlaylistPopup(context, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering and then refreshing fills every field at once, without waiting for the
        // speaker to change.
        presenter = JdPlayControlPresenter.getInstance(getApplication());
        presenter.addJdPlayControlContractView(this);
        presenter.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once removed, a paused screen gets no updates; the fields catch up on the next onResume
        // refresh.
        presenter.removeJdPlayControlContractView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                presenter.togglePlay();
                break;
            case R.id.prev_btn:
                presenter.previous();
                break;
            case R.id.next_btn:
                presenter.next();
                break;
            case R.id.play_mode:
                presenter.switchPlayMode();
                break;
            case R.id.playlist_btn:
                // The cached list and position are pushed in just before showing, because
                // setPlaylist skips the popup while it is hidden.
                playlistPopup.setSongs(playlist);
                playlistPopup.setCurrentIndex(playlistPosition);
                View root = findViewById(R.id.control_root);
                // Anchored to the bottom of the control screen's root view.
                playlistPopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.music_resource:
                startActivity(new Intent(context, JdMusicResourceActivity.class));
                break;
            default:
        }
    }

    @Override
    public void onItemClick(int pos) {
        // The index comes from the popup's list, which is the presenter's own list.
        presenter.playIndex(pos);
    }

    @Override
    public void onDeleteClick(int pos) {
        presenter.removeSong(pos);
    }

    @Override
    public void clearAll() {
        presenter.clearPlaylist();
    }

    @Override
    public void setPlaylist(List list) {
        playlist = list;
        // While the popup is hidden, the list is only stored for the next open.
        if (playlistPopup.isShowing()) {
            playlistPopup.setSongs(list);
        }
    }

    @Override
    public void setPlaylistPosition(int position) {
        playlistPosition = position;
        // Also pushed to the popup straight away, so an open popup marks the new song.
        playlistPopup.setCurrentIndex(position);
    }

    @Override
    public void setDuration(int duration) {
        // Stored only to turn a dragged percentage into a seek position.
        this.duration = duration;
    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public void setSeekProgress(int progress) {
        // The presenter's value goes in as the bar's 0 to 100 progress.
        progressBar.setProgress(progress);
    }

    @Override
    public void setPlayMode(String mode) {
        // Only single loop and shuffle have their own labels; any other mode shows list play.
        switch (PlayListManager.PlayMode.keyOf(mode)) {
            case LOOP_SINGLE:
                playModeText.setText(R.string.text_jdplay_mode_single);
                break;
            case SHUFFLE:
                playModeText.setText(R.string.text_jdplay_mode_shuffle);
                break;
            default:
                playModeText.setText(R.string.text_jdplay_mode_list);
                break;
        }
    }

    @Override
    public void setPlayOrPause(boolean playing) {
        // Like the music source menu: the icon shows the action a tap will take.
        playButton.setImageResource(playing ? R.drawable.jdplay_pasue : R.drawable.jdplay_play);
    }

    @Override
    public void setSongName(String name) {
        songNameText.setText(name);
    }

    @Override
    public void setSingerName(String singer) {
        singerText.setText(singer);
    }

    @Override
    public void setVolume(int volume) {
        volumeBar.setProgress(volume);
    }

    @Override
    public void setAlbumPic(String url) {
        // The value "airplay" stands for the Apple logo; anything else is loaded as an image URL.
        if ("airplay".equals(url)) {
            albumImage.setImageResource(R.drawable.jdplay_logo_apple);
        } else {
            JdPlayImageUtils.getInstance().displayImage(url, albumImage);
        }
    }
}
