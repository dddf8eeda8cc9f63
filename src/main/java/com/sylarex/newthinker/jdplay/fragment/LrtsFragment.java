/*
 * Shows the LRTS mobile site through the web-view base and exposes a JavaScript object named
 * H5VideoJs to the page. Through it the page can set the toolbar title, write to the log and start
 * playback. openVideo parses the URL the page passes into an entity, turns that into a song list
 * and plays it from the entity's index through the online base's presenter. Back-link reporting
 * keeps the base default.
 */
package com.sylarex.newthinker.jdplay.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sylarex.newthinker.been.LrtsEntityInfo;
import com.sylarex.newthinker.utils.MusicCastUtils;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.queeclink.home.R;

import java.util.List;

public class LrtsFragment extends JdPlayBaseWebViewMusicFragment {

    private final String tag = "LrtsFragment";
    private final String url = "https://m.lrts.me/?referer=yiguo";

    @Override
    public void configureWebView(WebView webView) {
        // Registered inside configureWebView, which the base calls before the first loadUrl, so
        // the object is in place for the first page.
        webView.addJavascriptInterface(new LrtsJsBridge(), "H5VideoJs");
    }

    @Override
    public String getTitleText() {
        return getString(R.string.jdplay_tingshu);
    }

    @Override
    public String getDefaultUrl() {
        return url;
    }

    public class LrtsJsBridge {
        /**
         * WebView calls bridge methods on a thread other than the UI thread, hence the hop before
         * touching the toolbar; empty titles leave the toolbar as it is.
         */
        @JavascriptInterface
            // sdk17版本以上加上注解
        public void getTitle(final String title) {
            Log.v(tag, "getTitle .......... " + title);
            if (!TextUtils.isEmpty(title)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.setMainTitle(title);
                    }
                });
            }
        }

        @JavascriptInterface
            // sdk17版本以上加上注解
        public void openVideo(String url) {
            Log.v(tag, "openVideo url：" + url);
            // The whole song list and its start index both come from the single URL the page
            // passes.
            LrtsEntityInfo musicInfo = MusicCastUtils.parseLrtsInfo(url);
            List<EglSong> list = MusicCastUtils.toSongList(musicInfo);
            // presenter is set in the online base's onCreateView before the page is loaded, so it
            // exists by the time the page can call here.
            presenter.play(list, musicInfo.getIndex());
        }

        @JavascriptInterface
            // sdk17版本以上加上注解
        public void log(String message) {
            Log.v(tag, "webjs log .......... " + message);
        }
    }
}
