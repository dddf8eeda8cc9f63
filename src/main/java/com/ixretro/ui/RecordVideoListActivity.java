/*
 * Lists the video files under one camera's folder in external storage and plays the tapped one on
 * a SurfaceView with a MediaPlayer. It loads the list in a background task once storage read
 * permission is granted. The activity itself receives the player, surface, seek-bar and click
 * callbacks. A Handler drives two timed jobs: a 500 ms loop that moves the elapsed-time label and
 * seek bar, and a 5 s timer that slides the controls away. The flags paused and completed,
 * together with videoPath, decide whether a tap resumes the current video or prepares it again
 * from the start.
 */
package com.ixretro.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.SDCardUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;
import com.ixretro.entity.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All player, surface, click and seek-bar callbacks point at this one instance, so they all share
 * the fields below and run on the main thread.
 */
public class RecordVideoListActivity extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, View.OnClickListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {

	private RecyclerView recyclerView;
	private CommonToolbar toolbar;
	private ImageView backgroundView;
	private RelativeLayout rootLayout;
	private ImageView fullScreenButton;
	/**
	 * The adapter holds this same list object, so showVideos only empties and refills it and never
	 * replaces it.
	 */
	private List videoList = new ArrayList<>();
	private SurfaceView surfaceView;
	private MediaPlayer mediaPlayer;
	private ImageView playPauseButton;
	private SeekBar progressSeekBar;
	private TextView startTimeText;
	private TextView endTimeText;
	private LinearLayout controlLayout;
	private CommonAdapter adapter;
	/**
	 * Stays null until a list item is tapped, so the play button does nothing before then.
	 */
	private String videoPath;
	private LinearLayout searchingView;
	/**
	 * Set by onCompletion and cleared by onPrepared; while it is true, a play tap reloads the file
	 * instead of resuming it.
	 */
	private boolean completed;
	/**
	 * Message 1 refreshes the time and posts itself again every 500 ms until hideControl removes
	 * it; message 2 hides the controls.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					RecordVideoListActivity.refreshTime(RecordVideoListActivity.this);
					RecordVideoListActivity.getHandler(RecordVideoListActivity.this).sendEmptyMessageDelayed(1,500);
					break;
				case 2:
					RecordVideoListActivity.hideControlsFromHandler(RecordVideoListActivity.this);
					break;
			}
		}
	};
	/**
	 * Tracks whether the control bar is slid in; it is written by showControl and hideControl
	 * only.
	 */
	private boolean controlsVisible = false;
	/**
	 * Set both by a user pause and by surfaceDestroyed, so a later surfaceCreated or a play tap
	 * resumes from the current position.
	 */
	private boolean paused = false;

	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
	}

	/**
	 * The callback is registered here, so surfaceCreated and surfaceDestroyed can attach the
	 * player to the display and detach it again.
	 */
	private void initSurfaceView() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.setZOrderOnTop(false);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().addCallback(this);
	}

	private void pausePlayback() {
		paused = true;
		playPauseButton.setImageResource(android.R.drawable.ic_media_play);
		mediaPlayer.pause();
	}

	private void startPlayback() {
		if (videoPath == null) {
			return;
		}
		// Resuming from a pause keeps the prepared source and its position, and it restarts the
		// two timers that onPrepared would otherwise start.
		if (paused) {
			paused = false;
			mediaPlayer.start();
			handler.sendEmptyMessageDelayed(1,500);
			handler.sendEmptyMessageDelayed(2,5000);
			playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				Log.e("RecordVideoListActivity", "play: path = " + videoPath);
				// Whether the player was stopped or had completed, reset returns it to the idle
				// state that setDataSource needs.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				// Preparing happens off the main thread; playback and the UI timers begin only in
				// onPrepared.
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Turns milliseconds into a minutes:seconds label, for example 125000 → ss 125, mm 2 → "02:",
	 * then ss 5 → "05", giving "02:05".
	 */
	private String formatLongToTimeStr(int msec) {
		int ss = msec / 1000;
		int mm = ss / 60;
		String mmStr = "";
		// One-digit values get a leading zero so that both fields show two digits.
		if (String.valueOf(mm).length() == 2) {
			mmStr = mm + ":";
		} else {
			mmStr = "0" + mm + ":";
		}
		ss = ss % 60;
		String ssStr = "";
		if (String.valueOf(ss).length() == 2) {
			ssStr = ss + "";
		} else {
			ssStr = "0" + ss;
		}
		return mmStr + ssStr;
	}

	/**
	 * Adds or clears the fullscreen and no-limits window flags; the orientation itself is changed
	 * by the callers.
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

	private void hideControl() {
		controlsVisible = false;
		handler.removeMessages(1);
		// Sliding the bar down by its own height moves it out of view; the refresh loop is stopped
		// because the labels are hidden.
		controlLayout.animate().setDuration(300).translationY(controlLayout.getHeight());
	}

	private void initEvent() {
		playPauseButton.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		progressSeekBar.setOnSeekBarChangeListener(this);
	}

	private void showControl() {
		controlsVisible = true;
		// Cancels any pending hide first, so each tap restarts the full 5 s countdown.
		handler.removeMessages(2);
		// Refreshes the labels at once and restarts the 500 ms loop that hideControl stopped.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessageDelayed(2, 5000);
		controlLayout.animate().setDuration(300).translationY(0);
	}

	private void updateTime() {
		startTimeText.setText(formatLongToTimeStr(mediaPlayer.getCurrentPosition()));
		progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
	}

	/**
	 * Before API 23 the permission is granted at install time, so the task runs right away; after
	 * that, a denied permission leads either to a rationale dialog or to a request with code 1.
	 */
	public void loadVideos() {
		String[] mPermissions = new String[1];
		mPermissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, mPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
				// The rationale is shown only after an earlier refusal; this path sends the user
				// to the app settings and never asks again.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					showPermissionTip();
				} else {
					// The result comes back to onRequestPermissionsResult under request code 1.
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
				}
			} else {
				new VideoLoadTask().execute(new String[0]);
			}
		} else {
			new VideoLoadTask().execute(new String[0]);
		}
	}

	public void initView() {
		toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		searchingView = (LinearLayout) findViewById(R.id.searching_view);
		playPauseButton = (ImageView) findViewById(R.id.playOrPause);
		startTimeText = (TextView) findViewById(R.id.tv_start_time);
		endTimeText = (TextView) findViewById(R.id.tv_end_time);
		progressSeekBar = (SeekBar) findViewById(R.id.pb_progress);
		rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
		controlLayout = (LinearLayout) findViewById(R.id.control_ll);
		backgroundView = (ImageView) findViewById(R.id.backgrouneView);
		fullScreenButton = (ImageView) findViewById(R.id.fullScreen);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
		recyclerView.addItemDecoration(dividerItemDecoration);
		// Each row shows the fields that VideoLoadTask fills: summary holds the media title, date
		// holds the formatted file size, author holds the formatted duration, and the thumbnail
		// holds the micro bitmap.
		adapter = new CommonAdapter(this, R.layout.item_video_layout, videoList) {
			public void bindItem(ViewHolder holder, VideoInfo videoInfo, int position) {
				holder.setText(R.id.name, videoInfo.getSummary());
				holder.setText(R.id.size, videoInfo.getDate());
				holder.setText(R.id.duration, videoInfo.getAuthor());
				holder.setImageBitmap(R.id.img, videoInfo.getThumbnail());
			}

			@Override
			public void convert(ViewHolder holder, Object item, int position) {
				bindItem(holder, (VideoInfo) item, position);
			}
		};
		recyclerView.setAdapter(adapter);
		recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerView, new OnItemClickListenerImp() {
			@Override
			public void onItemClick(View view, int position) {
				// VideoLoadTask stores the file's DATA path in the title field, so that path is
				// what gets played.
				videoPath = ((VideoInfo) videoList.get(position)).getTitle();
				paused = false;
				startPlayback();
			}
		}));
		// The load runs asynchronously, so the player and surface set up after initView in
		// onCreate are ready before the results appear.
		loadVideos();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.root_rl:
				showControl();
				break;
			case R.id.playOrPause:
				if (mediaPlayer == null || videoPath == null) {
					return;
				}
				// After completion, paused is false, so startPlayback prepares the file again and
				// it plays from the start.
				if (paused || completed) {
					startPlayback();
				} else {
					pausePlayback();
				}
				break;

			case R.id.fullScreen:
				// In landscape the tap goes back to portrait, and onConfigurationChanged then
				// clears fullscreen; in portrait it enters fullscreen before turning to landscape.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					fullScreen(true);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player stays prepared at its end; only the icon and the completed flag change here.
		playPauseButton.setImageResource(android.R.drawable.ic_media_play);
		completed = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape makes the video area fill the screen and hides the toolbar; portrait gives it
		// a fixed height of 220 dp and shows the toolbar again.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rootLayout.setLayoutParams(param);
			fullScreenButton.setImageResource(R.drawable.icon_small_screen);
			toolbar.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			fullScreen(false);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 220));
			rootLayout.setLayoutParams(param);
			toolbar.setVisibility(View.VISIBLE);
			fullScreenButton.setImageResource(R.drawable.icon_full_screen);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_video_list);
		// Keeps the display awake while this screen is shown, including during playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
		initSurfaceView();
		initMediaPlayer();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are removed so that no queued refresh calls getCurrentPosition on the
		// released player.
		handler.removeMessages(1);
		handler.removeMessages(2);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion,
		// which shows the play icon and sets completed.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in landscape only returns to portrait; the activity finishes only from
			// portrait, and the key is consumed in every orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("RecordVideoListActivity", "onPrepared: ");
		// Called after prepareAsync, so this is where a newly chosen file starts playing.
		mp.start();
		paused = false;
		completed = false;
		// Hides the image covering the surface once a video is ready.
		backgroundView.setVisibility(View.GONE);
		startTimeText.setText(formatLongToTimeStr(mp.getCurrentPosition()));
		endTimeText.setText(formatLongToTimeStr(mp.getDuration()));
		// The seek bar works in milliseconds, so progress values can be passed straight to seekTo
		// and getCurrentPosition.
		progressSeekBar.setMax(mp.getDuration());
		progressSeekBar.setProgress(mp.getCurrentPosition());
		handler.sendEmptyMessageDelayed(1,500);
		handler.sendEmptyMessageDelayed(2,5000);
		playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				// An empty result array means the request was cancelled, and it is treated as a
				// denial, so nothing loads.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new VideoLoadTask().execute(new String[0]);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int type = getResources().getConfiguration().orientation;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only once the drag ends, because onProgressChanged ignores changes made by the
		// user.
		mediaPlayer.seekTo(seekBar.getProgress());
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			// A recreated surface needs the display set again; seeking to the current position
			// makes the player draw a frame there.
			mediaPlayer.setDisplay(holder);
			mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
			// The paused flag is set both here on surface loss and by the user, so in both cases
			// playback resumes when the surface returns.
			if (paused) {
				mediaPlayer.start();
				paused = false;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only a playing video is paused and flagged, so that surfaceCreated resumes it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
	}

	/**
	 * These static accessors give the Handler and VideoLoadTask reach to the activity's private
	 * fields and methods.
	 */
	static CommonAdapter getAdapter(RecordVideoListActivity activity) {
		return activity.adapter;
	}

	static Handler getHandler(RecordVideoListActivity activity) {
		return activity.handler;
	}

	static RecyclerView getRecyclerView(RecordVideoListActivity activity) {
		return activity.recyclerView;
	}

	static LinearLayout getSearchingView(RecordVideoListActivity activity) {
		return activity.searchingView;
	}

	static List getVideoList(RecordVideoListActivity activity) {
		return activity.videoList;
	}

	static void setVideoPath(RecordVideoListActivity activity, String path) {
		activity.videoPath = path;
	}

	static String formatDuration(RecordVideoListActivity activity, int millis) {
		return activity.formatLongToTimeStr(millis);
	}

	static String getVideoDirectory(RecordVideoListActivity activity) {
		return activity.buildVideoDirectory();
	}

	static void hideControlsFromHandler(RecordVideoListActivity activity) {
		activity.hideControl();
	}

	static void resumePlayback(RecordVideoListActivity activity) {
		activity.startPlayback();
	}

	static void refreshTime(RecordVideoListActivity activity) {
		activity.updateTime();
	}

	/**
	 * Runs the MediaStore query on a background thread in doInBackground and applies the list on
	 * the main thread in onPostExecute.
	 */
	private class VideoLoadTask extends AsyncTask {
		protected List loadVideos(String... params) {
			Log.e("RecordVideoListActivity", "doInBackground: ");
			List vList = new ArrayList<>();
			Cursor videoCursor;
			String[] videoColumns = new String[]{MediaStore.Video.Media.DATA,
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.SIZE};
			// Matches only files whose path begins with this camera's folder plus a separator,
			// newest first by modification date.
			videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					videoColumns, MediaStore.Video.Media.DATA + " like ?", new String[]{getVideoDirectory(RecordVideoListActivity.this) + File.separator + "%"}, MediaStore.Video.Media.DATE_MODIFIED + " DESC");

			// An empty cursor skips the loop, and the task still returns an empty list, which
			// hides the searching view.
			if (videoCursor.moveToFirst()) {
				do {
					VideoInfo videoInfo = new VideoInfo();
					// The fields hold other values than their names: title gets the path, filePath
					// the MIME type, summary the title, author the duration label, date the size
					// label, and size the row _ID.
					videoInfo.setTitle(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
					videoInfo.setFilePath(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
					videoInfo.setSummary(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
					videoInfo.setAuthor(RecordVideoListActivity.formatDuration(RecordVideoListActivity.this, videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
					videoInfo.setDate(SDCardUtils.formatSize(videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
					int videoID = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					videoInfo.setSize(videoID);
					// The _ID read above selects the micro thumbnail for each row, decoded with
					// these options.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					options.outHeight = DensityUtil.dip2px(RecordVideoListActivity.this, 45);
					options.outWidth = DensityUtil.dip2px(RecordVideoListActivity.this, 80);
					videoInfo.setThumbnail(MediaStore.Video.Thumbnails.getThumbnail(RecordVideoListActivity.this.getContentResolver(),
							videoID,
							MediaStore.Video.Thumbnails.MICRO_KIND,
							options));
					vList.add(videoInfo);
				} while (videoCursor.moveToNext());
			}
			// The cursor is closed only after the loop, once every row has been copied into
			// VideoInfo objects.
			videoCursor.close();
			Log.e("RecordVideoListActivity", "doInBackground: vList.size() = " + vList.size());
			return vList;
		}

		protected void showVideos(List list) {
			Log.e("RecordVideoListActivity", "onPostExecute:  list.size() = " + list.size());
			// Runs on the main thread, so the shared list can be changed and the adapter notified
			// here.
			getVideoList(RecordVideoListActivity.this).clear();
			getVideoList(RecordVideoListActivity.this).addAll(list);
			getAdapter(RecordVideoListActivity.this).notifyDataSetChanged();
			RecordVideoListActivity.getSearchingView(RecordVideoListActivity.this).setVisibility(View.GONE);
			RecordVideoListActivity.getRecyclerView(RecordVideoListActivity.this).setVisibility(View.VISIBLE);
			super.onPostExecute(list);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadVideos(Arrays.copyOf(params, params.length, String[].class));
		}

		@Override
		protected void onPostExecute(Object object) {
			showVideos((List) object);
		}
	}

	private String buildVideoDirectory() {
		// Builds the folder getExternalFilesDir/NewThinker/ToSEE/ followed by the current host's
		// mCamUID without its ":channel" suffix, as the live page saves; the query matches file paths that start with it.
		return getExternalFilesDir(null) + File.separator + "NewThinker" + File.separator + "ToSEE" + File.separator + GlobalData.editHost.mCamUID.split(":")[0];
	}

	/**
	 * Opens this app's system settings page when the user taps the go-to-settings button; cancel
	 * only closes the dialog.
	 */
	private void showPermissionTip() {
		DialogUtils.showWarningOrTipDialog(RecordVideoListActivity.this, R.string.text_set_permission_tip, DialogType.Common,
				new OnDialogBtnClickListenerImp() {
					@Override
					public void onClick(DialogInterface d, int which) {
						super.onClick(d, which);
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				}, null, true, R.string.text_go_setting, R.string.text_cancel);
	}
}
