/*
 * Hosts the music source fragments of the speaker chosen in JdPlayControlActivity. The "Type" extra
 * (a JdPlayType ordinal, sent by JdMusicResourceActivity) picks the first fragment: the phone's
 * own music, the Migu or the audiobook web page, or for the other types MusicResourceFragment,
 * which offers local and online music. Fragments open further fragments on top of it in
 * fragment_container; going back past the first one closes the screen. "title" names the source.
 */
package com.sylarex.newthinker.jdplay;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.enumdata.JdPlayType;
import com.sylarex.newthinker.jdplay.fragment.LocalMusicFragment;
import com.sylarex.newthinker.jdplay.fragment.LrtsFragment;
import com.sylarex.newthinker.jdplay.fragment.MiguWebviewFragment;
import com.sylarex.newthinker.jdplay.fragment.MusicResourceFragment;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class JdPlayMusicResourseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_music_resourse_activity);
        initView();
    }

    @Override
    public void initView() {
        ((CommonToolbar) findViewById(R.id.title)).setMainTitle(getIntent().getStringExtra("title"));
        Fragment fragment;
        switch (JdPlayType.values()[getIntent().getIntExtra("Type", JdPlayType.MUSIC.ordinal())]) {
            case LOCAL:
                fragment = new LocalMusicFragment();
                break;
            case MIGU:
                fragment = new MiguWebviewFragment();
                break;
            case TISHU:
                fragment = new LrtsFragment();
                break;
            default:
                fragment = new MusicResourceFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}
