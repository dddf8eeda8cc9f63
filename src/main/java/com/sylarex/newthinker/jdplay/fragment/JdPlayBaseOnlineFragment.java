/*
 * Base for fragments that use the music-resource presenter. It builds the presenter before the
 * view is created, so subclasses may use `presenter` once super.onCreateView returns. It answers
 * the presenter's view callbacks with empty bodies, which subclasses may override.
 */
package com.sylarex.newthinker.jdplay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrafen.support.jdplay.sdk.JdMusicResourceContract;
import com.garrafen.support.jdplay.sdk.JdMusicResourcePresenter;

import java.util.List;

public class JdPlayBaseOnlineFragment extends JdPlayBaseFragment implements JdMusicResourceContract.View {

    protected JdMusicResourcePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is built on every onCreateView, so a recreated view replaces the
        // previous one.
        presenter = new JdMusicResourcePresenter(getActivity().getApplicationContext(), this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onOperationFail(int errCode, String errMsg) {

    }

    @Override
    public void setMusicResource(List list, boolean playable, boolean more) {

    }
}
