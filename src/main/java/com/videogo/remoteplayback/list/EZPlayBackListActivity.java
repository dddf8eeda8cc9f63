/*
 * Recordings of one Ezviz channel ("com.videogo.EXTRA_CAMERA_INFO") on its device's storage, one
 * day at a time starting at "queryDate" (a Calendar); the arrows step a day back or on. The day's
 * list loads off the main thread; tapping a recording plays it in the picture above through a new
 * EZPlayer, with the verification code DataManager holds for the device. The player reports 205
 * playing, 206 failed and 201 finished to this screen's Handler.
 */
package com.videogo.remoteplayback.list;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.queeclink.home.R;
import com.videogo.EzvizApplication;
import com.videogo.RootActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.ui.util.DataManager;
import com.videogo.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.ui.touch.RecyclerItemTouchListener;

/**
 * The day shown is the mutable queryDate. The arrows move it, and each search() derives a fresh
 * midnight-to-midnight range from it.
 */
public class EZPlayBackListActivity extends RootActivity implements View.OnClickListener {
    /**
     * Only these three player codes are handled; every other message falls to the default branch.
     */
    private static final int MSG_PLAY_FINISH = 201;
    private static final int MSG_PLAY_SUCCESS = 205;
    private static final int MSG_PLAY_FAIL = 206;

    /**
     * Both formats are used only on the main thread (search and row binding), which matters
     * because SimpleDateFormat is not thread-safe.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * The adapter holds this same list. It is changed only in SearchTask.onPostExecute on the main
     * thread, followed by notifyDataSetChanged.
     */
    private final List<EZDeviceRecordFile> records = new ArrayList<>();
    private EZCameraInfo cameraInfo;
    private Calendar queryDate;
    private EZPlayer player;
    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private TextView dateText;
    private TextView emptyText;
    private CommonAdapter<EZDeviceRecordFile> adapter;
    /**
     * The latest day search, kept so a newer search or onDestroy can cancel it.
     */
    private SearchTask searchTask;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    break;
                case MSG_PLAY_FAIL:
                    progressBar.setVisibility(View.GONE);
                    showToast(R.string.text_ez_playback_failed);
                    break;
                // Finishing leaves the progress bar as it is; it was already hidden by the earlier
                // 205.
                case MSG_PLAY_FINISH:
                    showToast(R.string.text_camera_playback_end);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_playback_list_activity);
        cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        // Both extras are required: search() at the end of onCreate dereferences queryDate
        // straight away.
        queryDate = (Calendar) getIntent().getSerializableExtra("queryDate");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.dialog_Playback);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        dateText = (TextView) findViewById(R.id.tv_query_date);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        findViewById(R.id.iv_prev_day).setOnClickListener(this);
        findViewById(R.id.iv_next_day).setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.record_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<EZDeviceRecordFile>(this, R.layout.item_ez_record, records) {
            @Override
            public void convert(ViewHolder holder, EZDeviceRecordFile file, int position) {
                holder.setText(R.id.tv_record_time, timeFormat.format(file.getStartTime().getTime())
                        + " - " + timeFormat.format(file.getStopTime().getTime()));
            }
        };
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerItemTouchListener(this, list, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes records directly, since the adapter shows that list in
                // order.
                play(records.get(position));
            }
        }));
        search();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prev_day:
                // Calendar.add rolls across month and year ends; for example, the first of a month
                // minus one day gives the previous month's last day.
                queryDate.add(Calendar.DAY_OF_MONTH, -1);
                search();
                break;
            case R.id.iv_next_day:
                queryDate.add(Calendar.DAY_OF_MONTH, 1);
                search();
                break;
            default:
                break;
        }
    }

    private void search() {
        dateText.setText(dayFormat.format(queryDate.getTime()));
        if (searchTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slower result
            // for an older day can't overwrite the list for the newly chosen day.
            searchTask.cancel(false);
        }
        // Works on a copy so queryDate keeps its own time of day for later arrow steps.
        Calendar start = (Calendar) queryDate.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        // Next midnight minus 1 ms closes the range. For a query time of 14:30 this gives
        // 00:00:00.000 to 23:59:59.999 of the same day.
        end.add(Calendar.MILLISECOND, -1);
        searchTask = new SearchTask();
        searchTask.execute(start, end);
    }

    private void play(EZDeviceRecordFile file) {
        // Releases any previous player first, so only one player ever draws to the surface.
        stopPlayer();
        player = EzvizApplication.getOpenSDK().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
        player.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(cameraInfo.getDeviceSerial()));
        // The handler and surface are attached before startPlayback, so the first status message
        // and frame are not lost.
        player.setHandler(handler);
        player.setSurfaceHold(surfaceView.getHolder());
        // Shown until the player reports 205 or 206.
        progressBar.setVisibility(View.VISIBLE);
        player.startPlayback(file);
    }

    private void stopPlayer() {
        if (player != null) {
            player.stopPlayback();
            player.release();
            // Cleared so the next play() creates a new player and a second stopPlayer() call does
            // nothing.
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and cancels the search, so neither the player nor onPostExecute touches
        // views after destroy.
        stopPlayer();
        if (searchTask != null) {
            searchTask.cancel(false);
        }
        super.onDestroy();
    }

    private class SearchTask extends AsyncTask<Calendar, Void, List<EZDeviceRecordFile>> {
        @Override
        protected List<EZDeviceRecordFile> doInBackground(Calendar... range) {
            try {
                // range[0] and range[1] are the start and end calendars built in search().
                return EzvizApplication.getOpenSDK().searchRecordFileFromDevice(cameraInfo.getDeviceSerial(),
                        cameraInfo.getCameraNo(), range[0], range[1]);
            } catch (BaseException e) {
                e.printStackTrace();
                // Null marks a failed search, distinct from an empty list, which means a day
                // without recordings.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<EZDeviceRecordFile> result) {
            // Cleared in both cases, so the previous day's rows never stay under the new date
            // label.
            records.clear();
            if (result == null) {
                showToast(R.string.text_ez_playback_search_failed);
            } else {
                records.addAll(result);
            }
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
