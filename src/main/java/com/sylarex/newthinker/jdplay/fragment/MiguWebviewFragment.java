/*
 * Shows the Migu music site through the web-view base and exposes a JavaScript object named
 * MusicApp to the page. setPlayingSong receives a song list and a song identifier from the page,
 * chooses a start index from them and plays through the presenter of the online base. The
 * back-link update at full progress is turned off here by overriding shouldReportProgress. The
 * toolbar title and the log are handled as in the LRTS fragment.
 */
package com.sylarex.newthinker.jdplay.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sylarex.newthinker.utils.FastDoubleClickUtils;
import com.sylarex.newthinker.utils.MusicCastUtils;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.queeclink.home.R;

import java.util.List;

public class MiguWebviewFragment extends JdPlayBaseWebViewMusicFragment {

    private final String tag = "MiguWebviewFragment";
    private final String url = "https://m.12530.com/order/page/26021/gjyx/sy1/index.html";

    @Override
    public void configureWebView(WebView webView) {
        webView.addJavascriptInterface(new MiguJsBridge(), "MusicApp");
    }

    @Override
    public String getTitleText() {
        return getString(R.string.jdplay_migu);
    }

    @Override
    public String getDefaultUrl() {
        return url;
    }

    @Override
    public boolean shouldReportProgress() {
        // Turns off the back-link visibility update at full progress; the progress dialog and
        // title handling still run.
        return false;
    }

    public class MiguJsBridge {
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
        public void setPlayingSong(String list, String songId) {
            // Calls that FastDoubleClickUtils flags are dropped without playing anything.
            if (FastDoubleClickUtils.isFastDoubleClick()) {
                return;
            }
            List<EglSong> songList = MusicCastUtils.parseSongList(list);
            Log.i(tag, "play song size >>> " + songList.size());
            // Defaults to the first song when no rule below finds one.
            int index = 0;
            // 根据idx播放
            if (songId != null && songId.length() <= 4) {
                try {
                    index = Integer.parseInt(songId);
                    // 索引从1开始，转换为从0
                    index -= 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // 根据Songid播放
            else {
                // For example, "1002345" is compared with each song's songId. If several songs
                // match, the last one wins, and no match leaves index at 0.
                for (EglSong song : songList) {
                    if (song.songId.equals(songId)) {
                        index = songList.indexOf(song);
                    }
                }
            }
            presenter.play(songList, index);
        }

        @JavascriptInterface
            // sdk17版本以上加上注解
        public void log(String message) {
            Log.v(tag, "webjs log .......... " + message);
        }
    }
}
