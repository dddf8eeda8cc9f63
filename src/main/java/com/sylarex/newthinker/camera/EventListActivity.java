/*
 * Lists recorded events from the camera whose UID is in GlobalData.editCameraDevInfo, and opens
 * playback for a chosen event. requestEvents clears the list, sends a list request over IOCtrl,
 * shows a loading footer, sets searching and arms a three-minute timeout. The camera callbacks
 * only pack their data into Messages for handler. messageDeal then does all list work: it swaps
 * footers on connection changes, parses reply packets into EventItems, and ends the search on the
 * end flag. A toolbar dialog picks a time range, a menu item opens SearchEventActivity, and a
 * playback result marks its event as seen.
 */
package com.sylarex.newthinker.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.CameraUtils;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import iotc.IotcCamera;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class EventListActivity extends BaseActivity implements IRegisterIOTCListener {
	private IotcCamera camera;
	/**
	 * Backs the adapter; cleared by requestEvents and by connection loss, and appended to only in
	 * messageDeal.
	 */
	private List<EventItem> events = Collections.synchronizedList(new ArrayList<EventItem>());

	private EventAdapter adapter;
	private CommonToolbar toolbar;
	// footer views
	private View loadingView = null, offlineView = null, noResultView = null;
	private ListView listView = null;

	private String logTag = " EventListActivity";

	/**
	 * True from requestEvents until an end flag or the timeout. While false, reply packets are
	 * dropped and no automatic search starts. While true, the search menu item does nothing.
	 */
	private Boolean searching = false;
	/**
	 * Order must match positions 0 to 3 in the dialog switch below.
	 */
	private List<String> searchRanges = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_view);

		searchRanges.add(getString(R.string.tips_search_within_an_hour));
		searchRanges.add(getString(R.string.tips_search_within_half_a_day));
		searchRanges.add(getString(R.string.tips_search_within_a_day));
		searchRanges.add(getString(R.string.tips_search_within_a_week));
		camera = DeviceUtils.findCameraByUid(GlobalData.editCameraDevInfo.mCamUID);

		if (camera != null) {
			camera.registerIOTCListener(this);
			camera.resetEventCount();
		}

		adapter = new EventAdapter(context);

		listView = (ListView) findViewById(R.id.lstEventList);
		listView.setOnItemClickListener(itemClickListener);
		
		toolbar = (CommonToolbar) findViewById(R.id.topbar);

		toolbar.setRightClick(new CommonToolbar.RightListener() {
			@Override
			public void rightClick() {
				DialogUtils.showItemListDialog(EventListActivity.this, searchRanges, new OnItemClickListenerImp() {
					@Override
					public void onItemClick(View v, int position) {
						super.onItemClick(v, position);
						// Offsets are minutes back from now: 60 is one hour, 720 is 12 hours, 1440
						// is a day, 10080 = 7 × 1440 is a week.
						switch (position) {
							case 0:
								searchFromDialog(EventListActivity.this, -60);
								break;

							case 1:
								searchFromDialog(EventListActivity.this, -720);
								break;

							case 2:
								searchFromDialog(EventListActivity.this, -1440);
								break;

							case 3:
								searchFromDialog(EventListActivity.this, -10080);
								break;

							default:
								break;
						}
					}
				});
			}
		});

		// footer views
		loadingView = getLayoutInflater().inflate(R.layout.loading_events, null);
		offlineView = getLayoutInflater().inflate(R.layout.camera_is_offline, null);
		noResultView = getLayoutInflater().inflate(R.layout.no_result, null);

		// With channel 0 up, the last 12 hours (-720 minutes) are searched at once. Otherwise the
		// camera is connected after 100 ms, and the search starts when the connected code arrives
		// in messageDeal.
		if (camera != null && camera.isChannelConnected(0)) {
			searchRecentEvents(-12 * 60);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (camera == null) {
						return;
					}
					Log.e(logTag, " isConnect____________________" + "uid" + camera.getUid());
					CameraUtils.getInstance(context.getApplication()).connect(camera);

				}
			}, 100);
		}
	}

	// The views are set up in onCreate.
	@Override
	public void initView() {
	}

	/**
	 * The window runs from now plus offset up to now, for event type 0. For example, offset -60 at
	 * 10:00 searches 09:00 to 10:00.
	 */
	private void searchRecentEvents(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.MINUTE, offset);

		requestEvents(calendar.getTimeInMillis(), System.currentTimeMillis(), 0);
	}

	/**
	 * Maps a numeric event type to its label, and returns an empty string for unknown types. Type
	 * 0 has two labels selected by isOuter; the list rows pass false.
	 */
	public final String getEventTypeName(Context context, int eventType, boolean isOuter) {
		String result = "";

		switch (eventType) {
		case 0:
			if (isOuter) {
				result = context.getText(R.string.evttype_all).toString();
			} else {
				result = context.getText(R.string.evttype_fulltime_recording).toString();
			}
			break;

		case 16:
			result = context.getText(R.string.evttype_expt_reboot).toString();
			break;

		case 6:
			result = context.getText(R.string.evttype_io_alarm_pass).toString();
			break;

		case 3:
			result = context.getText(R.string.evttype_io_alarm).toString();
			break;

		case 4:
			result = context.getText(R.string.evttype_motion_pass).toString();
			break;

		case 1:
			result = context.getText(R.string.evttype_motion_detection).toString();
			break;

		case 17:
			result = context.getText(R.string.evttype_sd_fault).toString();
			break;

		case 2:
			result = context.getText(R.string.evttype_video_lost).toString();
			break;

		case 5:
			result = context.getText(R.string.evttype_video_resume).toString();
			break;

		default:
			break;
		}

		return result;
	}

	/**
	 * One event parsed from a reply. Its random uuid identifies it across the PlaybackActivity
	 * round trip. Status 0 is drawn bold, status 2 cannot be played, and status 1 is set after
	 * playback.
	 */
	public class EventItem {
		public int type;
		public int status;
		public AVIOCTRLDEFs.STimeDay day;
		private UUID uuid;
		public long startTime;

		public EventItem(int type, AVIOCTRLDEFs.STimeDay day, int status) {
			this.uuid = UUID.randomUUID();
			this.type = type;
			this.day = day;
			this.status = status;
		}
		
		public String getUuid() {
			return this.uuid.toString();
		}
	}

	private final class ViewHolder2 {
		public TextView eventText;
		public TextView timeText;
		public FrameLayout eventLayout;
	}

	public class EventAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public EventAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public boolean isEnabled(int position) {
			// With no events, no row can be clicked.
			if (events.size() == 0) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EventItem eventItem = (EventItem) getItem(position);
			ViewHolder2 holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.event_list, null);
				holder = new ViewHolder2();

				holder.eventText = (TextView) convertView.findViewById(R.id.event);
				holder.timeText = (TextView) convertView.findViewById(com.wx.wheelview.R.id.time);
				holder.eventLayout = (FrameLayout) convertView.findViewById(R.id.eventLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			holder.eventText.setText(getEventTypeName(EventListActivity.this, eventItem.type, false));
			holder.timeText.setText(eventItem.day.getLocalTime());
			holder.eventLayout.setVisibility(camera.supportsPlayback(0)&(eventItem.status != 2)? View.VISIBLE : View.GONE);

			if (eventItem.status == 0) {
				holder.eventText.setTypeface(null, Typeface.BOLD);
				holder.eventText.setTextColor(Color.BLACK);
			} else {
				holder.eventText.setTypeface(null, Typeface.NORMAL);
				holder.eventText.setTextColor(0xff999999);
			}

			return convertView;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is corrected by the header count and range-checked before indexing, and
			// events with status 2 are ignored. The bundle carries identity, credentials, event
			// type, uuid and the raw STimeDay bytes, and request code 0 routes the reply to
			// onActivityResult.
			if (events.size() == 0 || events.size() < position || !camera.supportsPlayback(0)) {
				return;
			}
			position = position - listView.getHeaderViewsCount();
			if(position < 0 || position >= events.size())
				return;
			EventItem eventItem = (EventItem) events.get(position);
			if(eventItem.status == 2){
				return;
			}

			Bundle bundle = new Bundle();

			bundle.putString("dev_uid", camera.uid);
			bundle.putString("dev_nickname", camera.getNickName());
			bundle.putInt("camera_channel", 0);
			bundle.putInt("event_type", eventItem.type);
			bundle.putLong("event_time", eventItem.startTime);
			bundle.putString("event_uuid", eventItem.getUuid());
			bundle.putString("view_acc", camera.account);
			bundle.putString("view_pwd", camera.password);
			bundle.putByteArray("event_time2", eventItem.day.toByteArray());
			Intent intent = new Intent();

			intent.putExtras(bundle);
			intent.setClass(EventListActivity.this, PlaybackActivity.class);
			startActivityForResult(intent,0);
		}
	};

	@Override
	public void finish() {
		super.finish();

		this.unregisterCamera();
	}

	@Override
	protected void onDestroy() {
		this.unregisterCamera();
		super.onDestroy();
	}

	private void unregisterCamera() {
		if (camera != null) {
			camera.unregisterIOTCListener(this);
			camera = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item 0 opens SearchEventActivity with request code 1 unless a search is running;
		// its result starts a custom search.
		if (item.getItemId() == 0 && !searching) {
			Bundle bundle = new Bundle();
			bundle.putString("dev_uid", camera.uid);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, SearchEventActivity.class);
			startActivityForResult(intent, 1);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		if (this.camera == camera) {
			Bundle data = new Bundle();

			data.putInt("sessionChannel", avChannel);

			Message msg = handler.obtainMessage();

			msg.what = resultCode;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		switch(requestCode){
		case 0:
				Bundle bd = i.getExtras();
				String playUUID = bd.getString("event_uuid");
				for (EventItem eventItem : events) {
					if(eventItem.getUuid().equalsIgnoreCase(playUUID)){
						eventItem.status = 1;
						adapter.notifyDataSetChanged();
						break;
					}
				}
				break;
		case 1:
				if(resultCode == RESULT_OK){
					Bundle bundle = i.getExtras();
					requestEvents(bundle.getLong("start_time"), 
	                        bundle.getLong("stop_time"), 
	                        bundle.getInt("event_type"));
				}
				break;
		}
	}

	@Override
	public void messageDeal(Message msg) {
		// sessionChannel reads 0 when a message carries no channel, which is the case for session
		// callbacks.
		final Bundle data = msg.getData();
		final byte[] respData = data.getByteArray("data");
		final int sessionChannel = data.getInt("sessionChannel");

		Log.e(logTag, " messageDeal:" + msg.what);

		switch (msg.what) {
		// connected
		case 2:
			// Only a channel 0 connection removes the offline footer and may start the default
			// 12-hour search.
			if (sessionChannel == 0) {
				listView.removeFooterView(offlineView);
				adapter.notifyDataSetChanged();
			}
			Log.e(logTag, " handler:" + camera.isChannelConnected(0) + " sessionChannel:" + sessionChannel);
			if (sessionChannel == 0 && !searching && camera.isChannelConnected(0)) {
				searchRecentEvents(-12 * 60);
			}

			break;

		// connection lost or failed
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
			// The offline footer is added only when no footer is present, so repeated failures do
			// not stack copies. setAdapter is called again after adding a footer, which older
			// ListView versions require.
			if (listView.getFooterViewsCount() == 0) {
				events.clear();
				listView.addFooterView(offlineView);
				listView.setAdapter(adapter);
			}
			break;

		// event list response
		case 793:
			// A reply needs its 12-byte header. Byte 9 is the end flag and byte 10 the record
			// count.
			if (respData.length < 12 || !searching) {
				return;
			}
			final byte endFlag = respData[9];
			final byte count = respData[10];

			if (count > 0) {
				int pkgSize = AVIOCTRLDEFs.SAvEvent.getTotalSize();

				for (int i = 0; i < count; i++) {
					byte[] time = new byte[8];
					// Record i starts at 12 + i × pkgSize: 8 time bytes, then a type byte and a
					// status byte. Parsing stops if those 10 bytes would run past the array.
					int offset = i * pkgSize + 12;
					//数据包头 12个字节
					//索引偏置大小
					if (offset < 0 || offset + time.length + 2 > respData.length) {
						break;
					}
					System.arraycopy(respData, offset, time, 0, time.length);					
					AVIOCTRLDEFs.STimeDay eventTime = new AVIOCTRLDEFs.STimeDay(time);
					//log类型
					byte eventType = respData[offset + time.length];
					//事件状态
					byte status = respData[offset + time.length + 1];

					events.add(new EventItem(eventType, eventTime, status));
				}
				adapter.notifyDataSetChanged();
			}

			// A search may span several packets, each appending records. Only the end flag 1 ends
			// it and removes the loading and no-result footers.
			if (endFlag == 1) {
				searching = false;
				listView.removeFooterView(loadingView);
				listView.removeFooterView(noResultView);
				if (events.size() == 0) {
					ToastUtils.showText(context, getText(R.string.txtNoResultFound));
				}
			}

			break;
		}
	}

	/**
	 * Does nothing without a camera. It sends type 792 on channel 0 with the request built by
	 * SMsgAVIoctrlListEventReq; the reply comes back as 793 in messageDeal. The event type is
	 * narrowed to a byte.
	 */
	private void requestEvents(long startTime, long stopTime, int eventType) {
		if (camera != null) {
			events.clear();
			adapter.notifyDataSetChanged();

			camera.sendIOCtrl(0, 792, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(0, startTime, stopTime, (byte) eventType, (byte) 0));

			listView.removeFooterView(noResultView);
			listView.addFooterView(loadingView);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			searching = true;
			scheduleSearchTimeout();
		}
	}
	
	/**
	 * Static entry point used by the dialog listener in onCreate.
	 */
	protected static void searchFromDialog(EventListActivity eventListActivity, int offset) {
		eventListActivity.searchRecentEvents(offset);
	}
	
	private Runnable searchTimeout = null;

	private void scheduleSearchTimeout() {
        // If no end flag arrived within three minutes, the search ends and the loading footer is
        // swapped for the no-result footer.
        if (searchTimeout != null) {
            handler.removeCallbacks(searchTimeout);
        }
        searchTimeout = new Runnable() {
            @Override
            public void run() {
                if (isSearching()) {
                	setSearching(false);
                	getListView().removeFooterView(getLoadingView());
                	getListView().addFooterView(getNoResultView());
                    getAdapter().notifyDataSetChanged();
                }
            }
        };
        handler.postDelayed(searchTimeout, 3 * 60 * 1000); // 3 minutes timeout
    }

	/**
	 * These accessors are read by the timeout Runnable.
	 */
	private Boolean isSearching() {
		return searching;
	}

	private EventAdapter getAdapter() {
		return adapter;
	}

	private View getLoadingView() {
		return loadingView;
	}

	private ListView getListView() {
		return listView;
	}

	private View getNoResultView() {
		return noResultView;
	}

	private void setSearching(Boolean searching) {
		this.searching = searching;
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
			byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf,
			boolean isKeyFrame, int codecId) {
		
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNum, int frameCount,
			int incompleteFrameCount) {
		
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		if (this.camera == camera) {
			Bundle bundle = new Bundle();

			Message msg = handler.obtainMessage();

			msg.what = resultCode;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (this.camera == camera) {
			Bundle bundle = new Bundle();

			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);

			Message msg = new Message();

			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
