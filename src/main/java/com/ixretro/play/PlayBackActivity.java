/*
 * Lists a camera's recorded videos grouped by folder and plays the chosen one onto a SurfaceView
 * through the native TOCOPlayer handle. onCreate builds the views, creates the player handle, then
 * starts GetVideoTask, which connects to the device and fetches folders and files off the main
 * thread before filling the shared videoGroups list the adapter draws from. Tapping a file stops
 * any current playback and starts the new one; gotIFrameCallback then sets up the progress bar and
 * starts a one-second tick on mHandler that counts up to the file's duration. A handler message
 * also hides the control bar five seconds after it is shown, and the full-screen button switches
 * orientation, with layout applied in onConfigurationChanged.
 */
package com.ixretro.play;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;
import com.timehop.stickyheadersrecyclerview.widget.StickyHeaderLayout;
import com.ixretro.entity.VideoChildEntity;
import com.ixretro.entity.VideoGroupEntity;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import groupadapter.ParentListItem;
import groupholder.ChildViewHolder;
import videoadapter.VideoGroupAdapter;

public class PlayBackActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private static final String TAG = "PlayBackActivity";
    /**
     * Message code for the once-per-second progress tick handled by updateTime.
     */
    public static final int UPDATE_TIME = 1;
    /**
     * Message code that slides the control bar out of view, posted with a 5000 ms delay by
     * showControl and gotIFrameCallback.
     */
    public static final int HIDE_CONTROL = 2;
    private SurfaceHolder mHolder = null;
    /**
     * Native player handle from TOCOPlayer.newPlayer; every TOCOPlayer call in this class passes
     * it.
     */
    private long mPlayerHandler;
    private LinearLayout searchingLayout;
    private StickyHeaderLayout stickyLayout;
    private ImageView playOrPauseIv;
    private TextView startTime;
    private TextView endTime;
    private SeekBar mProgressBar;
    private String did = "";
    private ImageView backgroundView;
    private VideoGroupAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so GetVideoTask refills it in place rather
     * than replacing it.
     */
    private List<VideoGroupEntity> videoGroups = new ArrayList<>();
    private boolean isPlaying = false;
    private boolean isShowControl = false;
    private RelativeLayout rootViewRl;
    private LinearLayout controlLl;
    /**
     * Length of the selected file in seconds; it is the progress bar maximum and the count at
     * which updateTime stops ticking.
     */
    private int duration = 0;
    /**
     * Seconds counted since playback showed its first frame, advanced by one per UPDATE_TIME
     * message.
     */
    private int countUpTime = 0;
    /**
     * The folder and file of the last tapped video, kept so the play button can restart it after a
     * stop.
     */
    private String selectedVideoDate = "";
    private String selectedVideoTime = "";
    private ImageView fullScreen;
    private CommonToolbar toolbar;
    private GetVideoTask getVideoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");
        setContentView(R.layout.activity_playback_video_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        did = getIntent().getStringExtra("did");
        initView();
        initEvent();
        // The handle must exist before the task runs, because doInBackground connects with it.
        mPlayerHandler = TOCOPlayer.newPlayer(this);
        getVideoTask = new GetVideoTask();
        getVideoTask.execute();
    }

    private void initEvent() {
        playOrPauseIv.setOnClickListener(this);
        rootViewRl.setOnClickListener(this);
        fullScreen.setOnClickListener(this);
    }

    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        searchingLayout = (LinearLayout) findViewById(R.id.searching_view);
        playOrPauseIv = (ImageView) findViewById(R.id.playOrPause);
        startTime = (TextView) findViewById(R.id.tv_start_time);
        endTime = (TextView) findViewById(R.id.tv_end_time);
        mProgressBar = (SeekBar) findViewById(R.id.pb_progress);
        rootViewRl = (RelativeLayout) findViewById(R.id.root_rl);
        controlLl = (LinearLayout) findViewById(R.id.control_ll);
        backgroundView = (ImageView) findViewById(R.id.backgrouneView);
        fullScreen = (ImageView) findViewById(R.id.fullScreen);
        stickyLayout = (StickyHeaderLayout) findViewById(R.id.sticky_layout);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);
        itemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new VideoGroupAdapter(this, videoGroups);
        adapter.setOnChildClickListener(new ParentListItem.OnChildClickListener() {
            @Override
            public void onChildClick(ParentListItem parent, ChildViewHolder childHolder, int parentItemIndex, int childItemIndex) {
                // Only one recording plays at a time, so the current one is stopped before another
                // starts.
                if (isPlaying) {
                    TOCOPlayer.stopPlayRecord(mPlayerHandler);
                }
                // The duration string must hold a whole number of seconds; Integer.valueOf throws
                // on anything else.
                duration = Integer.valueOf(videoGroups.get(parentItemIndex).videos.get(childItemIndex).last);
                selectedVideoDate = videoGroups.get(parentItemIndex).groupName;
                selectedVideoTime = videoGroups.get(parentItemIndex).videos.get(childItemIndex).file;
                Log.e(TAG, "onChildClick: duration = " + duration);
                int videoRet = TOCOPlayer.startPlayRecord(mPlayerHandler, videoGroups.get(parentItemIndex).groupName, videoGroups.get(parentItemIndex).videos.get(childItemIndex).file);
                if (videoRet == 0) {
                    isPlaying = true;
                    // Dropping the pending tick ends the previous file's count; gotIFrameCallback
                    // starts a fresh one when the new stream's first frame arrives.
                    mHandler.removeMessages(UPDATE_TIME);
                    showControl();
                }else {
                    Log.e(TAG, "onChildClick: 播放失败 videoRet = " + videoRet);
                    // A return of 3 is logged but shows no toast; every other non-zero code shows
                    // the play error message.
                    if (videoRet != 3) {
                        ToastUtils.show(PlayBackActivity.this, R.string.video_monitor_record_play_error);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    updateTime();
                    break;
                case HIDE_CONTROL:
                    hideControl();
                    break;
            }
        }
    };

    /**
     * Shows the control bar and pushes its auto-hide back: any pending hide is cancelled and a new
     * one is queued for 5000 ms later, then the bar animates to translationY 0 over 300 ms.
     */
    private void showControl() {
        isShowControl = true;
        mHandler.removeMessages(HIDE_CONTROL);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5000);
        controlLl.animate().setDuration(300).translationY(0);
    }

    private void hideControl() {
        isShowControl = false;
        // Sliding down by the bar's own height moves it just below its resting place.
        controlLl.animate().setDuration(300).translationY(controlLl.getHeight());
    }

    /**
     * Runs once per second while playing: it advances the count, updates the label and the seek
     * bar, and queues the next tick until the count reaches duration. For example, with duration 3
     * the ticks show 00:01 and 00:02, and the third tick shows 00:03, sets the play icon and stops
     * queuing.
     */
    private void updateTime() {
        countUpTime++;
        startTime.setText(formatLongToTimeStr(countUpTime * 1000));
        mProgressBar.setProgress(countUpTime);
        if (countUpTime >= duration) {
            mHandler.removeMessages(UPDATE_TIME);
            playOrPauseIv.setImageResource(android.R.drawable.ic_media_play);
            isPlaying = false;
        } else {
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
        }
    }

    /**
     * Turns milliseconds into "mm:ss", padding a one-digit minute or second with a leading zero.
     * For example, 75000 gives 75 seconds, minute 1 becomes "01:", the remaining 15 seconds give
     * "01:15", and 5000 gives "00:05".
     */
    private String formatLongToTimeStr(int millis) {
        String timeText = "";
        int second = millis / 1000;
        int minute = second / 60;
        if (String.valueOf(minute).length() == 2) {
            timeText = minute + ":";
        } else {
            timeText = "0" + minute + ":";
        }
        second %= 60;

        if (String.valueOf(second).length() == 2) {
            timeText += second + "";
        } else {
            timeText += ("0" + second);
        }

        return timeText;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both message codes stops the tick and auto-hide from touching views after the
        // activity is gone.
        mHandler.removeMessages(UPDATE_TIME);
        mHandler.removeMessages(HIDE_CONTROL);
        TOCOPlayer.stopPlayRecord(mPlayerHandler);
        // While GetVideoTask still uses the player, onPostExecute frees it instead.
        if (getVideoTask.getStatus() == AsyncTask.Status.FINISHED) {
            TOCOPlayer.disconnect(mPlayerHandler);
            TOCOPlayer.destroy(mPlayerHandler);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The player is given the surface again on every size or format change, so it always draws
        // into the current one.
        TOCOPlayer.setDisplaySurface(mPlayerHandler, mHolder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Marks the first frame of a started recording: playback counts as running, and the UI work is
     * posted to mHandler so the views are changed on the thread that created the activity. The
     * post hides the placeholder image, shows the full length as the end time, resets the count
     * and starts both the one-second tick and the five-second auto-hide.
     */
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: ");
        isPlaying = true;
        mHandler.post(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                backgroundView.setVisibility(View.GONE);
                endTime.setText(formatLongToTimeStr(duration * 1000));
                startTime.setText("00:00");
                mProgressBar.setMax(duration);
                countUpTime = 0;
                playOrPauseIv.setImageResource(android.R.drawable.ic_media_pause);
                mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5000);
            }
        });
    }

    public void recPlayOverCallback() {
    }

    public void playAbnormalCallback() {
    }

    /**
     * Loads the recording list in the background: connect, fetch the folder list, then fetch the
     * files of each folder, each reply read from a 4096 * 15 = 61440 byte buffer that is trimmed
     * and parsed as a JSON array.
     */
    class GetVideoTask extends AsyncTask<String, Integer, List<VideoGroupEntity>> {
        @Override
        protected List<VideoGroupEntity> doInBackground(String... strings) {
            Log.e(TAG, "doInBackground: ");
            List<VideoGroupEntity> tempGroups = new ArrayList<>();
            // Any non-zero result from connecting, or from the folder request, skips the rest and
            // returns an empty list.
            int conRet = TOCOPlayer.connectDevice(mPlayerHandler, did, null, GlobalData.editHost.getCamAcc(), "1.0.0", null, null);
            if (conRet == 0) {
                byte[] resp = new byte[4096 * 15];
                int rec = TOCOPlayer.getRecordDates(mPlayerHandler, resp);
                if (rec == 0) {
                    String result = new String(resp).trim();
                    Log.e(TAG, "initData: result = " + result);
                    try {
                        JSONArray datesArray = new JSONArray(result);
                        final int length = datesArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = datesArray.getJSONObject(i);
                            // Each folder object supplies only its "folder" name, which becomes a
                            // group heading and is later passed back as the date argument to play
                            // a file.
                            String folder = object.getString("folder");
                            VideoGroupEntity videoGroupEntity = new VideoGroupEntity();
                            videoGroupEntity.setGroupName(folder);
                            tempGroups.add(videoGroupEntity);
                        }
                        for (int i = 0; i < tempGroups.size(); i++) {
                            byte[] folderResp = new byte[4096 * 15];
                            Log.e(TAG, "doInBackground: folder = " + tempGroups.get(i).groupName);
                            // A folder whose file request fails keeps its heading but gets no
                            // video list set.
                            int folderRec = TOCOPlayer.getRecordDays(mPlayerHandler, tempGroups.get(i).groupName, folderResp);
                            if (folderRec == 0) {
                                String dResult = new String(folderResp).trim();
                                Log.e(TAG, "resp: dResult = " + dResult);
                                JSONArray dArray = new JSONArray(dResult);
                                final int videosCount = dArray.length();
                                List<VideoChildEntity> childEntities = new ArrayList<>();
                                for (int j = 0; j < videosCount; j++) {
                                    JSONObject videos = dArray.getJSONObject(j);
                                    VideoChildEntity videoChildEntity = new VideoChildEntity();
                                    videoChildEntity.setFile(videos.getString("file"));
                                    videoChildEntity.setType(videos.getString("type"));
                                    videoChildEntity.setLast(videos.getString("last"));
                                    childEntities.add(videoChildEntity);
                                }
                                tempGroups.get(i).setVideos(childEntities);
                            }
                        }
                        // On a JSONException the catch falls through to the final return, so the
                        // groups built before the bad reply are still shown.
                        return tempGroups;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e(TAG, "doInBackground: rec =" + rec);
                }
            } else {
                Log.e(TAG, "doInBackground: conRet =" + conRet);
            }

            return tempGroups;
        }

        @Override
        protected void onPostExecute(List<VideoGroupEntity> videoGroupEntities) {
            super.onPostExecute(videoGroupEntities);
            // Runs on the main thread: the spinner is replaced by the list, and the shared list's
            // contents are swapped before the adapter is told to redraw.
            searchingLayout.setVisibility(View.GONE);
            stickyLayout.setVisibility(View.VISIBLE);
            videoGroups.clear();
            videoGroups.addAll(videoGroupEntities);
            adapter.notifyDataChanged();
            // The page was closed while the list loaded, so onDestroy left the player to be freed here.
            if (isDestroyed()) {
                TOCOPlayer.disconnect(mPlayerHandler);
                TOCOPlayer.destroy(mPlayerHandler);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullScreen:
                // Only the orientation is requested here; the layout for the new orientation is
                // applied in onConfigurationChanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏时切回竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    //设置全屏
                    fullScreen(true);
                    //竖屏时切换为横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.playOrPause:
                // The icon and isPlaying change only when the stop call returns 0, so a failed
                // stop leaves the UI showing playback.
                if (isPlaying) {
                    int res = TOCOPlayer.stopPlayRecord(mPlayerHandler);
                    if (res == 0) {
                        mHandler.removeMessages(UPDATE_TIME);
                        isPlaying = false;
                        playOrPauseIv.setImageResource(android.R.drawable.ic_media_play);
                    }
                } else {
                    // Nothing restarts until a file has been tapped at least once, since that is
                    // what fills the date and file.
                    if (TextUtils.isEmpty(selectedVideoDate) || TextUtils.isEmpty(selectedVideoTime)) {
                        return;
                    }
                    int videoRet = TOCOPlayer.startPlayRecord(mPlayerHandler, selectedVideoDate, selectedVideoTime);
                    if (videoRet == 0) {
                        mHandler.removeMessages(UPDATE_TIME);
                        showControl();
                        isPlaying = true;
                    } else {
                        Log.e(TAG, "onChildClick: 播放失败 videoRet = " + videoRet);
                        if (videoRet != 3) {
                            ToastUtils.show(this, R.string.video_monitor_record_play_error);
                        }
                    }
                }
                break;
            case R.id.root_rl:
                showControl();
                break;
        }
    }

    /**
     * Sets or clears both the full-screen flag and the no-limits layout flag together, so the
     * window can extend under the system bars in landscape and return to normal in portrait.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The current configuration decides the layout: landscape stretches the video area to fill
        // the parent and hides the toolbar, while portrait clears the full-screen flags and
        // restores a 220 dp video height with the toolbar.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootViewRl.setLayoutParams(params);
            fullScreen.setImageResource(R.drawable.icon_small_screen);
            toolbar.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏
            fullScreen(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 220));
            rootViewRl.setLayoutParams(params);
            toolbar.setVisibility(View.VISIBLE);
            fullScreen.setImageResource(R.drawable.icon_full_screen);
        }
        super.onConfigurationChanged(newConfig);
    }

    //重写onKeyDown，当物理键盘按下时触发
    //keyCode按键值，event按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: in landscape it only returns to portrait, and in portrait it
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断屏幕方向，
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏时，返回竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏时，退出
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int orientation = getResources().getConfiguration().orientation;
    }
}
