/*
 * The first music-source screen. Its back button leaves through goBack, and its local and online
 * entries push the local-music list or the category screen on top through replaceFragment. A back
 * step from either of those returns here. Each tap adds a new fragment instance, so two taps stack
 * two copies, and each copy needs its own back step.
 */
package com.sylarex.newthinker.jdplay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.queeclink.home.R;

public class MusicResourceFragment extends JdPlayBaseFragment {
    private View rootView;
    private ImageView backButton;
    private final String tag = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.jdplay_resource_layout, null);
        backButton = (ImageView) rootView.findViewById(R.id.activity_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        rootView.findViewById(R.id.local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalMusicFragment fragment = new LocalMusicFragment();
                replaceFragment(fragment);
            }
        });
        rootView.findViewById(R.id.online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryFragment fragment = new CategoryFragment();
                replaceFragment(fragment);
            }
        });
        return rootView;
    }
}
