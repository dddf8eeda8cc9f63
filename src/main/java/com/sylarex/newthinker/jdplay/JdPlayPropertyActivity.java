/*
 * Shows and edits one speaker held in GlobalData.editHost: its name, room, online state, software
 * versions and next power-on and power-off alarms, plus admin-only settings screens. onCreate
 * reads admin rights and binds views. setupView then asks JdDeviceDetailsPresenter for device
 * info. When the device is online, its versions are shown and alarms are loaded through a
 * JdAlarmPresenter whose callbacks land in this class. Alarm edits, pull-to-refresh and results
 * from the timing screens each rebuild that presenter and reload, ending in classifyAlarms and
 * refreshAlarmViews. Name, room and delete changes set infoChanged, which makes finish broadcast
 * them.
 */
package com.sylarex.newthinker.jdplay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.RoomInfo;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.sdk.JdAlarmContract;
import com.garrafen.support.jdplay.sdk.JdAlarmPresenter;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsContract;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsPresenter;
import com.garrafen.support.jdplay.sdk.manager.DeviceUpdateManager;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the alarm view, the swipe refresh listener and the firmware update
 * callback, so all three write into the same fields and views.
 */
public class JdPlayPropertyActivity extends BaseActivity implements JdAlarmContract.View, SwipeRefreshLayout.OnRefreshListener, DeviceUpdateManager.UpdateCallBack {

	private RelativeLayout  playModeLayout;
	private TextView roomNameView, devVersionView, osVersionView, firmwareVersionView, hostNameView, onlineView;
	private TextView powerOnTimeView, powerOffTimeView;
	/**
	 * firmwareLayout through timingShutDownLayout are hidden together by setDeviceControlsVisible
	 * while the device is offline. ledLayout and bluetoothLayout are bound but never hidden there.
	 */
	private RelativeLayout firmwareLayout, osLayout, devVersionLayout, upgradeLayout, ledLayout, bluetoothLayout, alarmLayout, timingStartLayout, timingShutDownLayout;

	private RoomInfo currentRoom;
	/**
	 * Filled on the first room click and reused after that, including any default room inserted at
	 * index 0.
	 */
	private List roomList;
	/**
	 * isAdmin is set once in onCreate, before setupView reads it. infoChanged and deviceDeleted
	 * decide what finish broadcasts. deviceOnline holds the last status reported by the device
	 * presenter.
	 */
	private boolean infoChanged = false, isAdmin = false, deviceDeleted = false, deviceOnline = false;
	private CustomAlertDialog.Builder nameDialogBuilder;

	/**
	 * Holds the whole list from the last successful load. classifyAlarms clears the three lists
	 * below before splitting it, so reloads never duplicate entries.
	 */
	private List<AlarmEntity> allAlarms = new ArrayList<>();
	private List<AlarmEntity> powerOnAlarms = new ArrayList<>();
	private List<AlarmEntity> powerOffAlarms = new ArrayList<>();
	private List<AlarmEntity> restAlarms = new ArrayList<>();
	private SwipeRefreshLayout refreshLayout;


	/**
	 * Shows the locally stored name and room at once, wires click listeners, then starts the
	 * asynchronous device info request whose callbacks fill in online state and versions.
	 */
	private void setupView() {

		hostNameView.setText(GlobalData.editHost.mName);
		currentRoom = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
		roomNameView.setText(currentRoom.mName);
		// Name, room and delete rows get listeners only for the home admin, so for other users
		// tapping them does nothing.
		if (isAdmin) {
			findViewById(R.id.rl_host_name).setOnClickListener(this);
			findViewById(R.id.text_host_name).setOnClickListener(this);
			findViewById(R.id.rl_room).setOnClickListener(this);
			Button delHomeBtn = findViewById(R.id.btn_del_home);
			delHomeBtn.setVisibility(View.VISIBLE);
			delHomeBtn.setOnClickListener(this);
		}
		// These rows always get listeners, and onClick checks isAdmin itself, showing a
		// no-authority toast for other users.
		findViewById(R.id.device_upgrade).setOnClickListener(this);
		findViewById(R.id.play_mode_switch).setOnClickListener(this);
		findViewById(R.id.bluetooth_setting).setOnClickListener(this);
		findViewById(R.id.led_setting).setOnClickListener(this);
		findViewById(R.id.alarm_setting).setOnClickListener(this);
		findViewById(R.id.timing_start).setOnClickListener(this);
		findViewById(R.id.timing_shut_down).setOnClickListener(this);
		devicePresenter = new JdDeviceDetailsPresenter(this, new JdDeviceDetailsContract.View() {
			@Override
			public void onGetJdDeviceInfoSuccess(final JdDeviceInfo jdDeviceInfo) {
				// The presenter callback may arrive off the main thread, so all view changes are
				// posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (jdDeviceInfo != null) {
							Log.d("test", "jdDeviceInfo.getSoftwareInfo():" + jdDeviceInfo.getSoftwareInfo());
							String nickName;
							// Falls back to the device name when no nickname is set, so the title
							// is never left blank by an empty nickname.
							if (TextUtils.isEmpty(jdDeviceInfo.getNickName())) {
								nickName = jdDeviceInfo.getName();
							} else {
								nickName = jdDeviceInfo.getNickName();
							}
							hostNameView.setText(nickName);
							// Only a status of exactly 1 counts as online; any other value is
							// shown as offline.
							deviceOnline = (jdDeviceInfo.getOnlineStatus() == 1);
							onlineView.setText(deviceOnline ? getString(R.string.text_online) : getString(R.string.text_offline));
							// This local broadcast is sent whenever info arrives, whether or not
							// the device is online.
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("JdPlaySubStateOk"));
							// Versions and alarms are only fetched for an online device; when it
							// is offline, the version views keep their earlier text and the rows
							// are hidden below.
							if (deviceOnline) {
								osVersionView.setText(jdDeviceInfo.getSoftwareInfo().getOs());
								firmwareVersionView.setText(jdDeviceInfo.getSoftwareInfo().getRelease());
								devVersionView.setText(jdDeviceInfo.getSoftwareInfo().getJdplay());

								selectDeviceAndLoadAlarms();
							}
							setDeviceControlsVisible(deviceOnline);
						}
					}
				});


			}

			@Override
			public void onOperationFail(int errCode, String errMsg) {
				Log.e("BgmSpeakerDetailActivit", errMsg + "errCode:" + errCode);
				onlineView.setText(R.string.offline);
				setDeviceControlsVisible(false);
			}

			@Override
			public void onSetDeviceNameSuccess() {
				ToastUtils.show(context, R.string.text_operate_success);
			}
		});
		devicePresenter.getJdDeviceInfo();
		// Registers this activity for update results, which the upgrade row triggers later through
		// checkUpdate.
		DeviceUpdateManager.getInstance().setUpdateCallBack(this);
	}


	/**
	 * 闹钟分类
	 */
	private void classifyAlarms() {
		if (allAlarms != null) {
			powerOnAlarms.clear();
			restAlarms.clear();
			powerOffAlarms.clear();
			for (AlarmEntity item : allAlarms) {
				// Type 2 goes to powerOnAlarms and type 3 to powerOffAlarms; every other type goes
				// to restAlarms, which no view shows.
				switch (item.getAlarmType()) {
					case 2:
						powerOnAlarms.add(item);
						break;
					case 3:
						powerOffAlarms.add(item);
						break;
					default:
						restAlarms.add(item);
						break;
				}
			}
		}
		refreshAlarmViews();
	}

	private void selectDeviceAndLoadAlarms() {
		// Selects the speaker by editHost.mCamUID, then builds a fresh alarm presenter and loads;
		// the result arrives in onLoadAlarmsSuccess.
		JdDeviceManager.getInstance(context.getApplication()).selectDevice(GlobalData.editHost.mCamUID);
		alarmPresenter = new JdAlarmPresenter(this, this);
		alarmPresenter.loadAlarms();
	}

	/**
	 * 刷新闹钟显示
	 */
	private void refreshAlarmViews() {
		// Only the first alarm in each category is displayed; an empty category shows text_none.
		if (powerOnAlarms.size() == 0) {
			powerOnTimeView.setText(R.string.text_none);
		} else {
			bindAlarmToView(powerOnAlarms.get(0), powerOnTimeView);
		}
		if (powerOffAlarms.size() == 0) {
			powerOffTimeView.setText(R.string.text_none);
		} else {
			bindAlarmToView(powerOffAlarms.get(0), powerOffTimeView);
		}
	}

	/**
	 * 绑定闹钟数据到显示上
	 */
	private void bindAlarmToView(AlarmEntity alarm, TextView textView) {
		String repeat = alarm.getRepeat();
		// An empty repeat string leaves all seven days false, which formatAlarmText renders as the
		// today/tomorrow label.
		boolean[] repeatArray = new boolean[7];
		Log.e("BgmSpeakerDetailActivit", "setRepeat: " + repeat);
		if (!TextUtils.isEmpty(repeat)) {
			// The repeat string is read as binary. For example "1111100" parses to 124, giving
			// Monday to Friday. A non-binary character makes parseInt throw NumberFormatException.
			repeatArray = parseRepeatMask(Integer.parseInt(repeat, 2));
		}
		formatAlarmText(textView, repeatArray, alarm);

	}


	/**
	 * 提醒时间排列
	 *
	 * @param text 需要显示文字的textView
	 * @param week 一位一天
	 */
	private void formatAlarmText(TextView text, boolean[] week, AlarmEntity jdAlarm) {
		StringBuffer buffer = new StringBuffer();
		// Keeps the first five characters of the alarm time; a time string shorter than five
		// characters throws StringIndexOutOfBoundsException.
		buffer.append(jdAlarm.getTime().substring(0, 5));
		buffer.append("(");
		// Branches are tested in order, and the first match wins: no day set, every day, Monday to
		// Friday, Saturday plus Sunday, then an explicit day list.
		if (!week[0] && !week[1] && !week[2]
				&& !week[3] && !week[4] && !week[5]
				&& !week[6]) {
			buffer.append(context.getString(R.string.timer_today_tomorrow));
			//全部
		} else if (week[0] && week[1] && week[2]
				&& week[3] && week[4] && week[5]
				&& week[6]) {
			buffer.append(context.getString(R.string.text_every_day));
			//周一至周五
		} else if (week[0] && week[1] && week[2]
				&& week[3] && week[4] && !week[5]
				&& !week[6]) {
			buffer.append(context.getString(R.string.text_work_day));
			//周末
		} else if (!week[0] && !week[1] && !week[2]
				&& !week[3] && !week[4] && week[5]
				&& week[6]) {
			buffer.append(context.getString(R.string.text_weekend));
			//只有一次
		} else if (!week[0] && !week[1] && !week[2]
				&& !week[3] && !week[4] && !week[5]
				&& !week[6]) {
			buffer.append(context.getString(R.string.text_one_time));
		} else {
			// Lists each set day, separated by commas. For example, mask "1000001" (65) sets
			// week[0] and week[6] and yields "Mon,Sun" in the localized short forms.
			if (week[0]) {
				buffer.append(context.getResources().getString(R.string.text_dot_mon));
				buffer.append(",");
			}
			if (week[1]) {
				buffer.append(context.getResources().getString(R.string.text_dot_tues));
				buffer.append(",");
			}
			if (week[2]) {
				buffer.append(context.getResources().getString(R.string.text_dot_wed));
				buffer.append(",");
			}
			if (week[3]) {
				buffer.append(context.getResources().getString(R.string.text_dot_thur));
				buffer.append(",");
			}
			if (week[4]) {
				buffer.append(context.getResources().getString(R.string.text_dot_fri));
				buffer.append(",");
			}
			if (week[5]) {
				buffer.append(context.getResources().getString(R.string.text_dot_sat));
				buffer.append(",");
			}
			if (week[6]) {
				buffer.append(context.getResources().getString(R.string.text_dot_sun));
			}
			if (buffer.charAt(buffer.length() - 1) == ',') {
				buffer.setLength(buffer.length() - 1);
			}
		}
		buffer.append(")");
		text.setText(buffer.toString());
	}

	/**
	 * Takes one flag and applies it to every row that needs a live device, so an offline device
	 * shows only name, room, state, LED and Bluetooth rows.
	 */
	private void setDeviceControlsVisible(boolean visible) {
		firmwareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		osLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		devVersionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		upgradeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		playModeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		alarmLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		timingStartLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		timingShutDownLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initView() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		hostNameView = (TextView) findViewById(R.id.text_host_name);
		roomNameView = (TextView) findViewById(R.id.room_name);
		onlineView = (TextView) findViewById(R.id.text_online);
		firmwareVersionView = (TextView) findViewById(R.id.firmware_version);
		osVersionView = (TextView) findViewById(R.id.os_version_show);
		devVersionView = (TextView) findViewById(R.id.dev_version_show);
		powerOnTimeView = (TextView) findViewById(R.id.power_on_time);
		powerOffTimeView = (TextView) findViewById(R.id.power_off_time);
		firmwareLayout = (RelativeLayout) findViewById(R.id.rl_firmware_version);
		osLayout = (RelativeLayout) findViewById(R.id.rl_os_version);
		devVersionLayout = (RelativeLayout) findViewById(R.id.rl_device_version);
		upgradeLayout = (RelativeLayout) findViewById(R.id.device_upgrade);
		playModeLayout = (RelativeLayout) findViewById(R.id.play_mode_switch);
		bluetoothLayout = (RelativeLayout) findViewById(R.id.bluetooth_setting);
		ledLayout = (RelativeLayout) findViewById(R.id.led_setting);
		alarmLayout = (RelativeLayout) findViewById(R.id.alarm_setting);
		timingStartLayout = (RelativeLayout) findViewById(R.id.timing_start);
		timingShutDownLayout = (RelativeLayout) findViewById(R.id.timing_shut_down);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and isAdmin must be known before
		// setupView decides which listeners to attach.
		setContentView(R.layout.activity_bgm_speaker_detail);
		isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
		initView();
		setupView();
	}

	@Override
	protected void onDestroy() {
		DeviceUpdateManager.getInstance().setUpdateCallBack(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so an OK result from either timing screen, 1101 or 1102,
		// triggers the same full alarm reload.
		if (resultCode == Activity.RESULT_OK) {
			alarmPresenter = null;
			alarmPresenter = new JdAlarmPresenter(this, this);
			alarmPresenter.loadAlarms();
		}

	}

	private JdDeviceDetailsPresenter devicePresenter;
	private JdAlarmContract.Presenter alarmPresenter;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.play_mode_switch:
				if (!isAdmin) {
					ToastUtils.show(context, R.string.text_no_authority);
					return;
				}
				startActivity(new Intent(this, JdPlaySettingModeActivity.class));
				break;
			case R.id.rl_room:
				// Loads rooms only on the first tap. When some devices have no room, a default
				// entry with id 0 is put first so it can be chosen too.
				if (roomList == null) {
					roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
					if (GatherUtil.hasUnassignedDevices(roomList)) {
						RoomInfo defaultRoomInfo = new RoomInfo(
								0, getResources().getString(R.string.text_default_room), 1, "", 0);
						roomList.add(0, defaultRoomInfo);
					}
				}
				// With zero or one room there is nothing to pick, so the tap is ignored silently.
				if (roomList.size() <= 1) {
					return;
				}
				new CustomItemDialog.Builder().create(context,
						new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {

							@Override
							public void convert(ViewHolder holder, RoomInfo info, int position) {
								holder.setText(R.id.item_name, info.mName);

								// Marks the row whose id matches currentRoom, including id 0 for
								// the default entry.
								if (info.mRoomId == currentRoom.mRoomId) {
									holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
								} else {
									holder.getView(R.id.item_slected).setVisibility(View.GONE);
								}
							}
						}, new OnItemClickListenerImp() {
							@Override
							public void onItemClick(View view, int position) {
								// position indexes the same roomList the adapter displays, so the
								// default entry at index 0 maps correctly. The choice is saved
								// right away and flagged for the finish broadcast.
								currentRoom = (RoomInfo) roomList.get(position);
								roomNameView.setText(currentRoom.mName);
								GlobalData.editHost.mRoomId = currentRoom.mRoomId;
								infoChanged = true;
								GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
							}
						}).show();
				break;
			case R.id.rl_host_name:
				initDialog();
				break;
			case R.id.text_host_name:
				initDialog();
				break;
			case R.id.alarm_setting:
				if (!isAdmin) {
					ToastUtils.show(context, R.string.text_no_authority);
					return;
				}
				startActivity(new Intent(context, JdPlayAlarmListActivity.class));
				break;
			case R.id.btn_del_home:
				DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_device,
						DialogType.Common, new OnDialogBtnClickListenerImp() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								super.onClick(dialog, which);
								// Deletes first, then sets both flags before finish, so finish
								// broadcasts deviceInfoChange with isDevDel true.
								GlobalData.soLib.roomHandle.roomDeviceSetDelete(GlobalData.currentHome.mHomeId, GlobalData.editHost.getDeviceId());
								deviceDeleted = true;
								infoChanged = true;
								JdPlayPropertyActivity.this.finish();
							}
						}, null, true, R.string.text_confirm, R.string.text_cancel);
				break;
			case R.id.bluetooth_setting:
				if (!isAdmin) {
					ToastUtils.show(context, R.string.text_no_authority);
					return;
				}
				startActivity(new Intent(this, JdPlaySetBluetoothActivity.class));
				break;
			case R.id.device_upgrade:
				if (!isAdmin) {
					ToastUtils.show(context, R.string.text_no_authority);
					return;
				}
				DeviceUpdateManager.getInstance().checkUpdate();
				break;
			case R.id.led_setting:
				if (!isAdmin) {
					ToastUtils.show(context, R.string.text_no_authority);
					return;
				}
				startActivity(new Intent(this, JdLedSetActivity.class));
				break;
			// Braces give each timing case its own intent variable. The isPowerOn extra tells the
			// shared screen which direction it edits, and the result returns to onActivityResult.
			case R.id.timing_start: {
				if (!isAdmin) {
					ToastUtils.show(context, R.string.text_no_authority);
					return;
				}
				Intent intent = new Intent(context, JdTimmingPowerSwitchActivity.class);
				intent.putExtra("isPowerOn", true);
				startActivityForResult(intent, 1101);
			}
			break;
			case R.id.timing_shut_down: {
				if (!isAdmin) {
					ToastUtils.show(context, R.string.text_no_authority);
					return;
				}
				Intent intent = new Intent(context, JdTimmingPowerSwitchActivity.class);
				intent.putExtra("isPowerOn", false);
				startActivityForResult(intent, 1102);
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		// The broadcast goes out only when name, room or deletion changed; otherwise closing is
		// silent.
		if (infoChanged) {
			Intent intent = new Intent("deviceInfoChange");
			intent.putExtra("isDevDel", deviceDeleted);
			sendBroadcast(intent);
		}
		super.finish();
	}

	@Override
	public void onLoadAlarmsSuccess(List alarms) {
		Log.e("BgmSpeakerDetailActivit", "onLoadAlarmsSuccess: ");
		SimpleHUD.dismiss();
		// Stops the refresh spinner as soon as data arrives, before the three-second timeout set
		// in onRefresh.
		refreshLayout.setRefreshing(false);
		allAlarms.clear();
		allAlarms.addAll(alarms);
		classifyAlarms();
	}

	@Override
	public void onSetAlarmSuccess(AlarmEntity alarm) {
		// A new presenter is built and the full list reloaded, rather than merging the single
		// changed alarm.
		alarmPresenter = null;
		alarmPresenter = new JdAlarmPresenter(this, this);
		alarmPresenter.loadAlarms();
	}

	@Override
	public void onUpdateAlarmSuccess(AlarmEntity alarm) {
		alarmPresenter = null;
		alarmPresenter = new JdAlarmPresenter(this, this);
		alarmPresenter.loadAlarms();
	}

	@Override
	public void onDeleteAlarmSuccess(String alarmId) {
		Log.d("BgmSpeakerDetailActivit", "alarmId:" + alarmId);
		alarmPresenter = null;
		alarmPresenter = new JdAlarmPresenter(this, this);
		alarmPresenter.loadAlarms();
	}

	@Override
	public void onRefresh() {
		// Ensures the spinner stops after three seconds even if the load fails or never returns,
		// since onOperationFail does not stop it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		}, 3000);
		alarmPresenter = null;
		alarmPresenter = new JdAlarmPresenter(this, this);
		alarmPresenter.loadAlarms();
	}


	/**
	 * Alarm presenter failures are only logged; the views keep their previous values.
	 */
	@Override
	public void onOperationFail(int errCode, String errMsg) {
		Log.d("BgmSpeakerDetailActivit", "onOperationFail errCode:" + errCode + "     erroMsg:" + errMsg);
	}

	// Bit 6 is Monday, bit 0 is Sunday; the result runs Monday to Sunday.
	private boolean[] parseRepeatMask(int mask) {
		// Each of the low seven bits is tested on its own, and higher bits are ignored. For
		// example 124 (binary 1111100) sets indexes 0 to 4, Monday to Friday.
		boolean[] repeatArray = new boolean[7];
		if ((mask & 64) > 0) {
			repeatArray[0] = true;
		}
		if ((mask & 32) > 0) {
			repeatArray[1] = true;
		}
		if ((mask & 16) > 0) {
			repeatArray[2] = true;
		}
		if ((mask & 8) > 0) {
			repeatArray[3] = true;
		}
		if ((mask & 4) > 0) {
			repeatArray[4] = true;
		}
		if ((mask & 2) > 0) {
			repeatArray[5] = true;
		}
		if ((mask & 1) > 0) {
			repeatArray[6] = true;
		}
		return repeatArray;
	}


	/**
	 * The builder is kept in a field so the confirm listener can read the typed text from it
	 * later.
	 */
	private void initDialog() {
		nameDialogBuilder = DialogUtils.createInputDialog(
				context, R.string.text_change_name, hostNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameDialogBuilder.getEditString();
						// An empty name shows a toast and returns before super.onClick, leaving
						// nothing changed.
						if (TextUtils.isEmpty(name)) {
							ToastUtils.show(context, R.string.text_name_no_empty);
							return;
						}
						// Counts encoded bytes rather than characters. With Android's default
						// UTF-8, eight CJK characters use 24 bytes and pass, while nine use 27 and
						// are rejected.
						int byteCount = name.getBytes().length;
						if (byteCount > 24) {
							ToastUtils.show(context, R.string.text_number_limit);
							return;
						}
						// Updates the local copy and the home's device record first, then renames
						// the speaker itself; success is shown by onSetDeviceNameSuccess.
						infoChanged = true;
						GlobalData.editHost.mName = name;
						hostNameView.setText(GlobalData.editHost.mName);
						GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
						devicePresenter.setDeviceName(name);
						super.onClick(dialog, which);
					}
				}, null, true, R.string.text_confirm, R.string.text_cancel);
	}

	/**
	 * DeviceUpdateManager callbacks may arrive off the main thread, so each one posts its toast or
	 * dialog to the UI thread.
	 */
	@Override
	public void onUpdateMsg(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showText(context, msg);
			}
		});
	}

	/**
	 * The update dialog shows the reported url as its message, and confirming starts the update
	 * through the shared manager.
	 */
	@Override
	public void onHasUpdate(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showTipDialog(context, url, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeviceUpdateManager.getInstance().startUpdate();
					}
				}, null, true, R.string.text_go_update, R.string.text_cancel);
			}
		});

	}

	@Override
	public void onNoUpdate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(context, R.string.text_no_update_avalible);
			}
		});
	}

	/**
	 * Shown when the update manager reports no device to check against.
	 */
	@Override
	public void onNoDevice() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(context, R.string.text_no_device);
			}
		});
	}
}
