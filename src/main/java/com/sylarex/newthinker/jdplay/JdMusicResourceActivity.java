/*
 * Menu of music sources for a speaker, with a bottom bar for the current song. Each of the seven
 * category rows opens JdPlayMusicResourseActivity with a JdPlayType ordinal and a title. The
 * presenter is a shared instance from getInstance; this activity adds itself as a view in initView
 * and removes itself in onDestroy. Only the play state, song name and album picture callbacks
 * change the UI; the remaining contract methods are empty.
 */
package com.sylarex.newthinker.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.enumdata.JdPlayType;
import com.sylarex.newthinker.utils.JdPlayImageUtils;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.queeclink.home.R;

import java.util.List;

public class JdMusicResourceActivity extends BaseActivity implements JdPlayControlContract.View {
    private LinearLayout childLayout, broadcastLayout, fmLayout, localLayout, musicLayout, miguLayout, tingshuLayout;
    private TextView songNameText;
    private ImageView songImage;
    private ImageView playButton;
    private JdPlayControlPresenter presenter;
    private View playControlBar;

    /**
     * The type goes out as its ordinal under "Type", so reordering JdPlayType changes which list
     * the receiver opens; "title" carries the display name.
     */
    private void openResourceList(JdPlayType jdPlayType, String name) {
        Intent intent = new Intent(context, JdPlayMusicResourseActivity.class);
        intent.putExtra("Type", jdPlayType.ordinal());
        intent.putExtra("title", name);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_music_resourse_list);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView, after calling destroy on the shared presenter.
        presenter.destroy();
        presenter.removeJdPlayControlContractView(this);
    }

    @Override
    public void initView() {
        childLayout = (LinearLayout) findViewById(R.id.ll_child);
        broadcastLayout = (LinearLayout) findViewById(R.id.ll_guangbo);
        fmLayout = (LinearLayout) findViewById(R.id.ll_diantai);
        localLayout = (LinearLayout) findViewById(R.id.ll_local);
        musicLayout = (LinearLayout) findViewById(R.id.ll_music);
        miguLayout = (LinearLayout) findViewById(R.id.ll_migu);
        tingshuLayout = (LinearLayout) findViewById(R.id.ll_tingshu);

        songNameText = (TextView) findViewById(R.id.song_name);
        songImage = (ImageView) findViewById(R.id.song_img);
        playButton = (ImageView) findViewById(R.id.play_btn);
        playControlBar = findViewById(R.id.play_control_bar);
        playControlBar.setOnClickListener(this);
        playButton.setOnClickListener(this);

        childLayout.setOnClickListener(this);
        broadcastLayout.setOnClickListener(this);
        fmLayout.setOnClickListener(this);
        localLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        miguLayout.setOnClickListener(this);
        tingshuLayout.setOnClickListener(this);

        // Built from the application context because the presenter comes from getInstance and can
        // outlive this activity.
        presenter = JdPlayControlPresenter.getInstance(getApplication());
        presenter.addJdPlayControlContractView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_child:
                // Each row pairs a JdPlayType with its own title string; TISHU is used as the enum
                // names it.
                openResourceList(JdPlayType.CHILD, getString(R.string.jdplay_child));
                break;
            case R.id.ll_diantai:
                openResourceList(JdPlayType.FM, getString(R.string.jdplay_diantai));
                break;
            case R.id.ll_guangbo:
                openResourceList(JdPlayType.BROADCAST, getString(R.string.jdplay_guangbo));
                break;
            case R.id.ll_local:
                openResourceList(JdPlayType.LOCAL, getString(R.string.jdplay_local));
                break;
            case R.id.ll_migu:
                openResourceList(JdPlayType.MIGU, getString(R.string.jdplay_migu));
                break;
            case R.id.ll_music:
                openResourceList(JdPlayType.MUSIC, getString(R.string.jdplay_music));
                break;
            case R.id.ll_tingshu:
                openResourceList(JdPlayType.TISHU, getString(R.string.jdplay_tingshu));
                break;
            case R.id.play_btn:
                // The button image is not changed here; it follows the presenter's later
                // setPlayOrPause call.
                presenter.togglePlay();
                break;
            default:
        }
    }

    @Override
    public void setPlaylist(List list) {

    }

    @Override
    public void setDuration(int duration) {

    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public void setSeekProgress(int progress) {

    }

    @Override
    public void setPlaylistPosition(int position) {
    }

    @Override
    public void setPlayMode(String mode) {

    }

    @Override
    public void setPlayOrPause(boolean playing) {
        // true selects the pause drawable and false the play drawable, so the icon shows the
        // action a tap will take.
        playButton.setImageResource(playing ? R.drawable.jdplay_pasue : R.drawable.jdplay_play);
    }

    @Override
    public void setSongName(String name) {
        songNameText.setText(name);
    }

    @Override
    public void setSingerName(String singer) {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void setAlbumPic(String url) {
        // The literal "airplay" shows the bundled logo instead of loading an image; calling equals
        // on the constant sends a null url to the else branch without throwing.
        if("airplay".equals(url)){
            songImage.setImageResource(R.drawable.jdplay_logo_apple);
        }else{
            JdPlayImageUtils.getInstance().displayImage(url, songImage);
        }
    }
}
