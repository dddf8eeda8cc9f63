/*
 * Keeps one shared play queue and play mode, and tells registered listeners when the list, the
 * mode or the current song changes. Methods that change the list edit the songs held by
 * PlayListInfor, then look up the song that was current before the edit and store its new index as
 * the position. They then call doPlayListChange, which notifies list listeners only when the MD5
 * reported by PlayListInfor differs from the last one seen. Moving to the next or previous song,
 * or to a given position, follows the current mode and fires song callbacks with the new current
 * song. Listeners go into plain ArrayLists through the add methods, which have no removal
 * counterpart, and every notification runs on the calling thread.
 */
package com.garrafen.support.jdplay.resource;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayListManager {

    private static final String TAG = "PlayListManager";

    /**
     * Created eagerly when the class loads, so getInstance only builds a new one if this field has
     * become null.
     */
    private static PlayListManager playListManager = new PlayListManager();

    /**
     * Starts as LOOP_LIST and is changed only by the switchPlayMode overloads, which also notify
     * mode listeners.
     */
    private PlayMode mCurrentMode = PlayMode.LOOP_LIST;

    private List<PlayModeCallBack> playModeCallBacks = new ArrayList<>();

    private List<PlayListCallback> playListCallbacks = new ArrayList<>();

    private List<PlaySongCallback> playSongCallbacks = new ArrayList<>();

    /**
     * Holds the songs, the current position and the list metadata that every read and write in
     * this class goes through.
     */
    private PlayListInfor playListInfor = new PlayListInfor();

    /**
     * MD5 of the list last announced to list listeners. It starts null, so the first comparison
     * always counts as a change, because md5.equals(null) is false.
     */
    private String md5;

    private PlayListManager() {

    }

    public static PlayListManager getInstance() {
        if (null == playListManager) {
            playListManager = new PlayListManager();
        }
        return playListManager;
    }

    /**
     * Asks PlayListInfor to recompute through dataChange, then compares the resulting MD5 with the
     * stored one, so an edit that leaves the list the same produces no list callback.
     */
    private void doPlayListChange(){
        playListInfor.dataChange();
        String md5 = playListInfor.getMd5();
        boolean changed = !md5.equals(this.md5);
        this.md5 = md5;
        if(changed) {
            notifyPlayListChange();
        }
    }

    private void notifyPlayListChange() {
        if (null == playListCallbacks || playListCallbacks.size() == 0) {
            return;
        }
        for (PlayListCallback playListCallback : playListCallbacks) {
            playListCallback.onPlayListChange();
        }
    }

    private void notifyPlayModeChange() {
        if (null == playModeCallBacks || playModeCallBacks.size() == 0) {
            return;
        }
        for (PlayModeCallBack playModeCallBack : playModeCallBacks) {
            playModeCallBack.onModeChange(mCurrentMode);
        }
    }

    /**
     * Sends getCurrentSong() as it is at the moment of the call, so callers must set the position
     * before calling this.
     */
    private void notifyPlaySongChange(){
        if (null == playSongCallbacks || playSongCallbacks.size() == 0) {
            return;
        }
        for (PlaySongCallback playSongCallback: playSongCallbacks) {
            playSongCallback.onPlaySongChange(getCurrentSong());
        }
    }

    /**
     * Uses contains, which relies on equals, so registering the same listener twice still calls it
     * only once.
     */
    public void addPlayListCallback(PlayListCallback playListCallback) {
        if (playListCallbacks.contains(playListCallback)) {
            return;
        }

        playListCallbacks.add(playListCallback);
    }

    public void addPlayModeListener(PlayModeCallBack playModeCallBack) {
        if (playModeCallBacks.contains(playModeCallBack)) {
            return;
        }

        playModeCallBacks.add(playModeCallBack);
    }

    public void addPlaySongCallback(PlaySongCallback playSongCallback){
        if(playSongCallbacks.contains(playSongCallback)){
            return;
        }

        playSongCallbacks.add(playSongCallback);
    }

    /**
     * Moves the song to just after the current one and keeps the current song current. For
     * [A,B,C,D,E] with C current at 2, adding A removes it (index 0 < 2, so currentPos becomes 1)
     * and inserts it at 2, giving [B,C,A,D,E] with C found again at 1. Adding E instead gives
     * [A,B,C,E,D] with C still at 2.
     */
    public synchronized void addSongToNext(EglSong eglSong) {

        EglSong currentSong = getCurrentSong();

        int currentPos = playListInfor.getmCurrPos();

        int indexOfPlayList = playListInfor.getEglSongs().indexOf(eglSong);
        if(indexOfPlayList >= 0){
            playListInfor.getEglSongs().remove(eglSong);
            if(indexOfPlayList < currentPos)
                currentPos --;
        }
        playListInfor.getEglSongs().add(Math.min(currentPos + 1, playListInfor.getEglSongs().size()), eglSong);

        // Looking up the old current song again keeps the position on the same song after the
        // shift. If that song is not in the list, indexOf gives -1 and -1 is stored.
        int index = playListInfor.getEglSongs().indexOf(currentSong);
        playListInfor.setmCurrPos(index);

        doPlayListChange();

    }

    /**
     * 向投屏列表中添加单曲
     *
     * @param index
     * @param eglSong
     */
    public synchronized boolean addSongToPlayList(int index, EglSong eglSong) {

        EglSong currentSong = getCurrentSong();

        // An index at or beyond the end appends instead of inserting. With size 3 and index 7, the
        // song lands at index 3.
        if (playListInfor.getEglSongs().size() > index) {
            playListInfor.getEglSongs().add(index, eglSong);

        } else {
            playListInfor.getEglSongs().add(eglSong);
        }

        int pos = playListInfor.getEglSongs().indexOf(currentSong);
        playListInfor.setmCurrPos(pos);

        doPlayListChange();

        return true;
    }


    /**
     * 向某个位置添加更多的歌曲
     *
     * @param pos
     * @param newEglSongs
     * @return
     */
    public synchronized boolean addSongsToPlayList(int pos, List<EglSong> newEglSongs) {

        EglSong eglSong = getCurrentSong();

        // Uses the same rule as addSongToPlayList: a position at or past the end appends the whole
        // batch, and the current position is found again afterwards.
        if (playListInfor.getEglSongs().size() > pos) {
            playListInfor.getEglSongs().addAll(pos, newEglSongs);

        } else {
            playListInfor.getEglSongs().addAll(newEglSongs);
        }

        int eglSongIndex = playListInfor.getEglSongs().indexOf(eglSong);
        playListInfor.setmCurrPos(eglSongIndex);

        doPlayListChange();

        return true;
    }

    /**
     * Replaces the PlayListInfor with a new empty one rather than emptying its list, and notifies no listener.
     */
    public synchronized void clearPlayList() {
        playListInfor = new PlayListInfor();
    }

    /**
     * Besides returning the song, this makes pos current and fires song callbacks. A pos at or
     * beyond the size logs, returns null and leaves the position unchanged.
     */
    public EglSong getEglSongByPos(int pos) {
        if (playListInfor.getEglSongs().size() <= pos) {
            Log.e(TAG, "pos is erro");
            return null;
        }
        playListInfor.setmCurrPos(pos);
        notifyPlaySongChange();

        return playListInfor.getEglSongs().get(pos);
    }

    public int getCurrentPos() {
        return playListInfor.getmCurrPos();
    }

    public EglSong getCurrentSong() {
        return playListInfor.getCurrentEglSong();
    }

    /**
     * In LOOP_LIST the position wraps, so size 4 and pos 3 gives 0. LOOP_SINGLE keeps pos. SHUFFLE
     * picks any index in [0, size), which can be the same one. Song callbacks fire even when the
     * position does not change.
     */
    public EglSong getNextSong() {

        int pos = playListInfor.getmCurrPos();
        if (playListInfor.getEglSongs() == null || playListInfor.getEglSongs().size() == 0) {
            Log.e(TAG, "eglsong list is empty");
            return null;
        }
        int value = mCurrentMode.getValue();

        if (value == PlayMode.LOOP_LIST.getValue()) {
            if (pos == playListInfor.getEglSongs().size() - 1) {
                pos = 0;
            } else {
                pos = pos + 1;
            }

        } else if (value == PlayMode.LOOP_SINGLE.getValue()) {
            // single loop keeps the current position
        } else if (value == PlayMode.SHUFFLE.getValue()) {
            // A new Random is created on every call and uses the size checked as non-empty above.
            Random random = new Random();
            pos = random.nextInt(playListInfor.getEglSongs().size());
        }

        playListInfor.setmCurrPos(pos);
        notifyPlaySongChange();
        return getCurrentSong();
    }

    /**
     * Mirrors getNextSong going backwards: in LOOP_LIST, pos 0 wraps to size - 1.
     */
    public EglSong getPreSong() {

        int pos = playListInfor.getmCurrPos();
        if (playListInfor.getEglSongs() == null || playListInfor.getEglSongs().size() == 0) {
            Log.e(TAG, "eglsong list is empty");
            return null;
        }
        int value = mCurrentMode.getValue();

        if (value == PlayMode.LOOP_LIST.getValue()) {
            if (pos == 0) {
                pos = playListInfor.getEglSongs().size() - 1;
            } else {
                pos = pos - 1;
            }

        } else if (value == PlayMode.LOOP_SINGLE.getValue()) {
            // single loop keeps the current position
        } else if (value == PlayMode.SHUFFLE.getValue()) {
            Random random = new Random();
            pos = random.nextInt(playListInfor.getEglSongs().size());
        }

        playListInfor.setmCurrPos(pos);
        notifyPlaySongChange();
        return getCurrentSong();
    }

    /**
     * Returns the live holder, so changes made through it skip the MD5 check and all callbacks.
     */
    public PlayListInfor getPlayListInfor() {
        return playListInfor;
    }

    public PlayMode getPlayMode() {
        return mCurrentMode;
    }

    public boolean isLastSong() {
        return playListInfor.getmCurrPos() == playListInfor.getEglSongs().size() - 1;
    }

    /**
     * Returns true whether or not the song was found. Only a found song reaches removeSong(int).
     */
    public synchronized boolean removeSong(EglSong eglSong) {
        int indexOfPlayList = playListInfor.getEglSongs().indexOf(eglSong);
        if(indexOfPlayList >= 0){
            removeSong(indexOfPlayList);
        }

        return true;
    }

    /**
     * 删除播放列表里面的歌曲
     *
     * @param pos
     * @return
     */
    public synchronized boolean removeSong(int pos) {
        // A pos at or beyond the size returns false and sends no list callback. The stored
        // position moves back when an entry before it is removed, and wraps to 0 when the
        // current last song is removed.
        boolean result = false;
        int currPos = playListInfor.getmCurrPos();

        if (playListInfor.getEglSongs().size() > pos) {
            EglSong removed = playListInfor.getEglSongs().remove(pos);
            result= (removed != null);
            if (pos < currPos) {
                playListInfor.setmCurrPos(currPos - 1);
            } else if (pos == currPos && currPos >= playListInfor.getEglSongs().size()) {
                playListInfor.setmCurrPos(0);
            }
        }

        //播放列表变化
        if (result) {
            doPlayListChange();
        }

        // Song listeners fire when the removed index was the current one, because a different
        // song, or none, now sits at that position.
        if (pos == currPos) {
            notifyPlaySongChange();
        }
        return result;
    }

    /**
     * 设置当前播放的媒体文件
     *
     * @param pos
     */
    public void setCurrentEglSong(int pos) {

        // Fires song callbacks only when the position actually changes. Setting the same index
        // again is silent.
        if (playListInfor.getmCurrPos() != pos) {
            playListInfor.setmCurrPos(pos);
            notifyPlaySongChange();
        }

    }

    /**
     * 设置正在播放的媒体文件
     *
     * @param eglSong
     */
    public void setCurrentEglSong(EglSong eglSong) {
        // Looks the song up through getSongs. A null list or a song that is not found leaves the
        // position unchanged.
        List<EglSong> songs = playListInfor.getSongs();
        if (null == songs) {
            return;
        }

        int pos = songs.indexOf(eglSong);
        if (pos >= 0) {
            setCurrentEglSong(pos);
        }

    }

    /**
     * 设置当前的播放模式
     */
    public void switchPlayMode() {

        // Cycles through the values 0, 1 and 2 with modulo: LOOP_LIST, then LOOP_SINGLE, then
        // SHUFFLE, then back to LOOP_LIST.
        int value = mCurrentMode.getValue();
        value++;

        value = value % 3;
        mCurrentMode = PlayMode.valueOf(value);

        notifyPlayModeChange();
    }

    /**
     * 设置当前的播放模式
     *
     * @param key
     */
    public void switchPlayMode(String key) {

        // key must not be null. An unknown key differs from the current key, so keyOf maps it to
        // LOOP_LIST and listeners fire even if the mode was already LOOP_LIST.
        if(key.equals(mCurrentMode.getKey())){
            return;
        }

        mCurrentMode = PlayMode.keyOf(key);

        notifyPlayModeChange();
    }

    /**
     * 设置当前的播放模式
     *
     * @param value
     */
    public void switchPlayMode(int value) {

        // A value outside 0 to 2 maps to LOOP_LIST through valueOf, and listeners are notified the
        // same way.
        if(value ==mCurrentMode.getValue()){
            return;
        }
        mCurrentMode = PlayMode.valueOf(value);

        notifyPlayModeChange();
    }


    /**
     * 设置播放列表
     *
     * @param newSongs
     */
    public synchronized void addSongsToPlayList(List<EglSong> newSongs, boolean clearFirst) {

        // With clearFirst the list is emptied and the position reset to 0. Otherwise songs are
        // appended and the position is kept. Song callbacks fire in both cases.
        if (clearFirst){
            playListInfor.getEglSongs().clear();
            playListInfor.setmCurrPos(0);
        }

        playListInfor.getEglSongs().addAll(newSongs);

        doPlayListChange();

        notifyPlaySongChange();

    }


    /**
     * 设置播放列表并为播放计划
     *
     * @param jsonStr
     */
    public void setPlayList(String jsonStr) {

        // A null or blank string is rejected before PlayListInfor parses it.
        if (jsonStr == null || TextUtils.isEmpty(jsonStr.trim())) {

            Log.e(TAG, "jsonStr is null");
            return;
        }

        Log.d(TAG, "parsePlayListJson start");

        // PlayListInfor parses the JSON. The MD5 check is then done inline, like doPlayListChange
        // but without calling dataChange.
        playListInfor.setPlayList(jsonStr);
        String md5 = playListInfor.getMd5();
        boolean changed = !md5.equals(this.md5);
        this.md5 = md5;
        if(changed) {
            notifyPlayListChange();
        }

        // Song listeners are told only when the parsed position is 0 or above.
        if (playListInfor.getmCurrPos() >= 0) {
            notifyPlaySongChange();
        }

    }


    /**
     * 设置播放列表
     */
    public synchronized void setPlayList(List<EglSong> newEglSongs, String listName, String listId, String playListType, String coverPicPath, String extString, int bindKey, int playIndex) {

        // Sets the position and metadata before the songs, then calls dataChange directly and a
        // second time inside doPlayListChange, before notifying song listeners.
        playListInfor.setmCurrPos(playIndex);
        playListInfor.setmBindKey(bindKey);

        playListInfor.setExtString(extString);
        playListInfor.setmPlayImgPath(coverPicPath);

        playListInfor.setmPlayListId(listId);
        playListInfor.setmPlayListName(listName);
        playListInfor.setmPlayListType(playListType);

        playListInfor.setSongs(newEglSongs);

        playListInfor.dataChange();

        doPlayListChange();

        notifyPlaySongChange();
    }

    //playlist change
    public interface PlayListCallback {

        void onPlayListChange();
    }

    //playmode change
    public interface PlayModeCallBack {
        void onModeChange(PlayMode newMode);
    }

    //song change
    public interface PlaySongCallback{
        void onPlaySongChange(EglSong eglSong);
    }

    public enum PlayMode {

        /**
         * Each mode pairs a string key, used by keyOf and getKey, with an int value that drives
         * the modulo cycle in switchPlayMode().
         */
        LOOP_LIST("REPEAT_ALL", 0), LOOP_SINGLE("REPEAT_ONE", 1), SHUFFLE("SHUFFLE", 2);
        private int value = 0;
        private String key;

        PlayMode(String key, int value) {
            this.value = value;
            this.key = key;
        }


        /**
         * Null or unrecognised keys fall back to LOOP_LIST.
         */
        public static PlayMode keyOf(String key) {
            if("REPEAT_ALL".equals(key)){
                return LOOP_LIST;
            }
            if("REPEAT_ONE".equals(key)){
                return LOOP_SINGLE;
            }
            if("SHUFFLE".equals(key)){
                return SHUFFLE;
            }

            return LOOP_LIST;
        }
        /**
         * Overloads the enum's built-in valueOf(String) with an int lookup. Any int other than 0,
         * 1 or 2 gives LOOP_LIST.
         */
        public static PlayMode valueOf(int value) {
            switch (value) {
                case 0:
                    return LOOP_LIST;
                case 1:
                    return LOOP_SINGLE;
                case 2:
                    return SHUFFLE;
                default:
                    return LOOP_LIST;
            }
        }

        public int getValue() {
            return this.value;
        }

        public String getKey() {
            return key;
        }
    }

}
