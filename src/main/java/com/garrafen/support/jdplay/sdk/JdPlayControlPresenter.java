/*
 * Controls what the selected speaker plays and keeps the screens that show it up to date. One
 * instance serves the process: created by getInstance, it listens to the speaker connection, asks
 * for the play state at once, and applies every state the speaker reports, as the reply to a
 * command or pushed on its own (type 2, action 100), to all added views on the main thread. A
 * state is {"playing","volume","mode","device_mode","index","position","duration","playlist":[…]}.
 * destroy stops the listening and drops the instance, so the next getInstance builds a fresh one.
 * Play commands that fail show a toast (a state query stays silent); addNextPlay and searchMusic
 * report through their callbacks.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.garrafen.support.jdplay.api.IJdPlayMessageListener;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;
import com.garrafen.support.jdplay.resource.PlayListManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JdPlayControlPresenter implements IJdPlayMessageListener {

    private static final String TAG = "JdPlayControlPresenter";
    private static JdPlayControlPresenter instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<JdPlayControlContract.View> mViews = new ArrayList<JdPlayControlContract.View>();
    private Context mContext;

    /**
     * The last state the speaker reported; a view added later is filled from it at once.
     */
    private List<JdSong> mPlaylist = new ArrayList<JdSong>();
    private int mIndex = -1;
    private boolean mPlaying;
    private int mVolume;
    private int mPosition;
    private int mDuration;
    private String mPlayMode = PlayListManager.PlayMode.LOOP_LIST.getKey();
    private String mDeviceMode;

    public static synchronized JdPlayControlPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new JdPlayControlPresenter(context.getApplicationContext());
        }
        return instance;
    }

    private JdPlayControlPresenter(Context context) {
        mContext = context;
        JdPlay.getInstance().addMessageListener(this);
        refresh();
    }

    public void addJdPlayControlContractView(JdPlayControlContract.View view) {
        if (!mViews.contains(view)) {
            mViews.add(view);
        }
        showState(view);
    }

    public void removeJdPlayControlContractView(JdPlayControlContract.View view) {
        mViews.remove(view);
    }

    public void destroy() {
        JdPlay.getInstance().removeMessageListener(this);
        synchronized (JdPlayControlPresenter.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Null until the speaker has reported its state; "switchmode_bt" while it is in Bluetooth mode.
     */
    public String getCurrentDeviceMode() {
        return mDeviceMode;
    }

    public void refresh() {
        command(1, null);
    }

    public void togglePlay() {
        command(3, null);
    }

    public void next() {
        command(4, null);
    }

    public void previous() {
        command(5, null);
    }

    public void setVolume(int volume) {
        command(6, String.valueOf(volume));
    }

    public void seekTo(int position) {
        command(7, String.valueOf(position));
    }

    /**
     * Moves on to the next mode in the order all, one, shuffle.
     */
    public void switchPlayMode() {
        int next = (PlayListManager.PlayMode.keyOf(mPlayMode).getValue() + 1) % 3;
        command(8, PlayListManager.PlayMode.valueOf(next).getKey());
    }

    public void playIndex(int index) {
        command(9, String.valueOf(index));
    }

    public void removeSong(int index) {
        command(11, String.valueOf(index));
    }

    public void clearPlaylist() {
        command(12, null);
    }

    /**
     * Replaces the speaker's play list with these songs and plays the one at index.
     */
    public void play(List<EglSong> songs, int index) {
        JSONObject list = new JSONObject();
        try {
            list.put("index", index);
            list.put("songs", new JSONArray(JsonUtils.objectToJson(toJdSongs(songs))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        command(2, list.toString());
    }

    /**
     * Puts the song right after the one playing.
     */
    public void addNextPlay(EglSong song, final JdPlayControlContract.JdCallBack callBack) {
        new JdPlayRequest(2, 10, JsonUtils.objectToJson(toJdSong(song)),
                new OperationCallback(mContext, (code, message) -> callBack.onFail(message)) {
                    @Override
                    public void onSuccess(String result) {
                        if ("1".equals(result)) {
                            callBack.onSuccess();
                        } else {
                            fail();
                        }
                    }
                }).doRequest();
    }

    /**
     * Asks the speaker's music for songs whose name or singer holds the keyword; the reply is
     * {"songs":[…]}.
     */
    public void searchMusic(String keyword, final JdPlayControlContract.JdSearchCallBack callBack) {
        new JdPlayRequest(3, 2, keyword, new OperationCallback(mContext, (code, message) -> callBack.onFail(message)) {
            @Override
            public void onSuccess(String result) {
                List<JdSong> songs;
                try {
                    JSONObject object = new JSONObject(result);
                    songs = JsonUtils.jsonToArrayList(object.getJSONArray("songs").toString(), JdSong.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    fail();
                    return;
                }
                callBack.onSuccess(toEglSongs(songs));
            }
        }).doRequest();
    }

    /**
     * Sends a play command (type 2); the speaker answers with its new state. Action 1 only asks for
     * the state, and its failures stay silent.
     */
    private void command(final int action, String args) {
        new JdPlayRequest(2, action, args, new OperationCallback(mContext, (code, message) -> {
            if (action != 1) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public void onSuccess(String result) {
                if (!applyState(result)) {
                    fail();
                }
            }
        }).doRequest();
    }

    /**
     * False when the text is not a play state.
     */
    private boolean applyState(String json) {
        try {
            JSONObject state = new JSONObject(json);
            List<JdSong> playlist = JsonUtils.jsonToArrayList(state.getJSONArray("playlist").toString(), JdSong.class);
            mPlaylist = playlist == null ? new ArrayList<JdSong>() : playlist;
            mIndex = state.optInt("index", -1);
            mPlaying = state.optBoolean("playing");
            mVolume = state.optInt("volume");
            mPosition = state.optInt("position");
            mDuration = state.optInt("duration");
            mPlayMode = state.optString("mode", mPlayMode);
            mDeviceMode = state.optString("device_mode", mDeviceMode);
        } catch (Exception e) {
            Log.e(TAG, "not a play state: " + json);
            return false;
        }
        for (JdPlayControlContract.View view : new ArrayList<JdPlayControlContract.View>(mViews)) {
            showState(view);
        }
        return true;
    }

    private void showState(JdPlayControlContract.View view) {
        JdSong song = mIndex >= 0 && mIndex < mPlaylist.size() ? mPlaylist.get(mIndex) : null;
        view.setPlaylist(mPlaylist);
        view.setPlaylistPosition(mIndex);
        view.setPlayMode(mPlayMode);
        view.setPlayOrPause(mPlaying);
        view.setSongName(song == null ? "" : song.song_name);
        view.setSingerName(song == null ? "" : song.singers);
        view.setAlbumPic(song == null ? null : song.pic);
        view.setVolume(mVolume);
        view.setDuration(mDuration);
        view.setPosition(mPosition);
        // Per cent of the song played; 0 while the speaker does not know the length.
        view.setSeekProgress(mDuration > 0 ? (int) (mPosition * 100L / mDuration) : 0);
    }

    @Override
    public void onMessageArrived(int type, long time_ms, short msgId, int resp_msg1, int resp_msg2, final String respIn) {
        if (resp_msg1 == 2 && resp_msg2 == 100) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyState(respIn);
                }
            });
        }
    }

    @Override
    public void onMMPlayEvent(int argWhat, int argVal) {

    }

    @Override
    public void onPublishFailed(String id, int msgid) {

    }

    @Override
    public void onPublished(String id, int msgid) {

    }

    static JdSong toJdSong(EglSong song) {
        JdSong jdSong = new JdSong();
        jdSong.song_name = song.getName();
        jdSong.singers = song.getSinger();
        jdSong.url = song.getPath();
        jdSong.pic = song.getImgPath();
        return jdSong;
    }

    static List<JdSong> toJdSongs(List<EglSong> songs) {
        List<JdSong> list = new ArrayList<JdSong>();
        for (EglSong song : songs) {
            list.add(toJdSong(song));
        }
        return list;
    }

    static List<EglSong> toEglSongs(List<JdSong> songs) {
        List<EglSong> list = new ArrayList<EglSong>();
        if (songs == null) {
            return list;
        }
        for (JdSong jdSong : songs) {
            EglSong song = new EglSong();
            song.setName(jdSong.song_name);
            song.setSinger(jdSong.singers);
            song.setPath(jdSong.url);
            song.setImgPath(jdSong.pic);
            list.add(song);
        }
        return list;
    }
}
