/*
 * Shows and edits one Wi-Fi feedback switch, the device held in GlobalData.editHost within
 * GlobalData.currentHome. It covers connection state, firmware, MAC and IP, room, device name, up
 * to four gang names, the on/off button and the device clock. initView, initData and initIoModel
 * read snapshots from the soLib handles and send requests. Replies arrive as broadcasts in
 * onMyReceive, which then reloads through initData, updates the switch image, starts the clock or
 * closes the screen after a delete. Room and name edits change GlobalData.editHost in place, and
 * finish reports them with a deviceInfoChange broadcast.
 */
package com.sylarex.newthinker.devinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.activity.SlaveHistoryActivity;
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
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DevConnectState;
import com.gl.FeedbackSwitchState;
import com.gl.SylarexType;
import com.gl.GlDevStateInfo;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.fetch.TimeZoneClock;
import app.fetch.TimeoutNotifier;

public class GLWifiFbSwitchDetail extends BaseActivity {
  /**
   * Not read anywhere in the code shown; the number of visible gangs comes from feedbackType
   * instead.
   */
  private int maxSwitchCount = 4;
  private boolean isAdmin;
  private boolean infoChanged;
  private boolean devDeleted;
  /**
   * Derived from editHost.mSubType in initData; initIoModel uses it to hide the gang rows this
   * model lacks.
   */
  private SylarexType feedbackType;
  /**
   * Snapshot of connection state, version, MAC and IP. initData refetches it on every call, and
   * initIoModel reads mState from it, so it must be assigned before initIoModel runs.
   */
  private GlDevStateInfo devStateInfo;
  private ImageView devIcon;
  private TextView roomNameText, devNameText;
  private TextView timeText, versionText, macText, ipText, typeText;
  private ArrayList dialogItems = new ArrayList();
  /**
   * Room currently assigned to the device. It starts from DeviceUtils.getRoomInfo, is replaced
   * when the user picks a room, and decides which list entry shows the check mark.
   */
  private RoomInfo room;
  /**
   * Filled on the first room tap and reused after that, so a default room inserted at index 0 is
   * added only once.
   */
  private List roomList;
  /**
   * Null until initIoModel inflates the stub; a non-null value means the gang views and
   * connectStateText already exist.
   */
  private ViewStub ioModelStub;
  private ImageView switchImage;
  private TextView switchANameText, switchBNameText, switchCNameText, switchDNameText;
  private TextView switchADurationText, switchBDurationText, switchCDurationText, switchDDurationText;
  private TextView connectStateText;
  /**
   * Kept in a field so the confirm listener built inside showRenameDialog can read the typed text;
   * each new dialog replaces it.
   */
  private CustomAlertDialog.Builder inputDialogBuilder;
  /**
   * Posted on the handler for 5000 ms after each sub-device update request. Either success
   * broadcast removes it, so it runs only if no reply comes in time.
   */
  private TimeoutNotifier subSetTimeoutTask;
  private boolean subSetPending;
  /**
   * Last state the device reported through onPlugPushSwitchResponse. A tap flips only the image
   * and sends a request; this flag changes only when the reply arrives.
   */
  private boolean switchOn = false;
  /**
   * Created on the first GET timezone reply and reused for later ones; finish stops it.
   */
  private TimeZoneClock timezoneHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before initView looks up views.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wifi_fbswitch_info);
    IntentFilter filter = new IntentFilter();
    filter.addAction("thinkerSubStateOk");
    filter.addAction("thinkerSubSetOk");
    filter.addAction("deviceHomeSetOk");
    filter.addAction("onDevTimezoneAction");
    filter.addAction("onPlugPushSwitchResponse");
    // Registered before initView runs, because initView and initData send the state, timezone and
    // switch requests whose replies arrive as these actions.
    setBroadcastRegister(filter);
    // Built before initView so that a rename issued from the screen always has a timeout task to
    // post.
    subSetTimeoutTask = new TimeoutNotifier(context);
    initView();
  }

  @Override
  public void initView() {
    dialogItems.add(getResources().getString(R.string.text_rechristen));
    dialogItems.add(getResources().getString(R.string.text_delete));

    devIcon = (ImageView) findViewById(R.id.dev_icon);
    roomNameText = (TextView) findViewById(R.id.room_name);
    devNameText = (TextView) findViewById(R.id.dev_name);
    ipText = (TextView) findViewById(R.id.ip_show);
    macText = (TextView) findViewById(R.id.mac_show);
    versionText = (TextView) findViewById(R.id.version);
    switchImage = (ImageView) findViewById(R.id.iv_switch);
    timeText = (TextView) findViewById(com.wx.wheelview.R.id.time);
    switchImage.setOnClickListener(this);

    devNameText.setText(GlobalData.editHost.mName);
    // Non-admins get no listeners on delete, room, name or time, and the delete button keeps its
    // layout visibility. onClick checks isAdmin again for most of these cases.
    isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
    if (isAdmin) {
      Button deleteBtn = (Button) findViewById(R.id.btn_del_dev);
      deleteBtn.setVisibility(View.VISIBLE);
      deleteBtn.setOnClickListener(this);
      findViewById(R.id.rl_room).setOnClickListener(this);
      findViewById(R.id.rl_dev_name).setOnClickListener(this);
      findViewById(R.id.hostTime).setOnClickListener(this);

    }
    // Runs before the room lookup. initData also builds the I/O panel, and the panel must exist
    // before anything touches connectStateText.
    initData();
    room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
    roomNameText.setText(room.mName);
    // Asks for a fresh state of this single device after the local snapshot has been shown.
    GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
  }

  private void initData() {
    // Called again from the success broadcasts, so any failed lookup returns here before the soLib
    // calls.
    if (GlobalData.editHost == null) {
      return;
    }
    // Sends plugPushSwitch with both byte arguments 0, whereas a tap sends 1 plus the target
    // state. The onPlugPushSwitchResponse branch in onMyReceive sets switchOn and the image.
    GlobalData.soLib.plugHandle.plugPushSwitch(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte) 0, (byte) 0);
    feedbackType = DeviceUtils.getSylarexType(GlobalData.editHost.mSubType);
    devStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    // GET request with zero values; the reply is handled under onDevTimezoneAction, which starts
    // the clock in timeText.
    TimezoneActionInfo tzaInfo = new TimezoneActionInfo(GlobalData.currentHome.mHomeId,
            GlobalData.editHost.mDeviceId, TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
    GlobalData.soLib.deviceHandle.devTimezoneAction(tzaInfo);

    devIcon.setBackgroundResource(R.drawable.room_fb2);
    // Must come before the switch below, because initIoModel creates connectStateText on its first
    // call; a null view here would throw.
    initIoModel();
    versionText.setText(devStateInfo.mCurVer);
    macText.setText(devStateInfo.mMac);
    // Overwrites the connected or disconnected text that initIoModel just wrote, and shows only
    // the rows that make sense for each state. IP appears only for LOCAL; OFFLINE and
    // NEED_BIND_AGAIN hide IP, MAC and version.
    switch (devStateInfo.mState) {
      case LOCAL: //本地
        connectStateText.setText(R.string.text_local);
        ipText.setText(devStateInfo.mIp);
        findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
        findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
        findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
        break;

      case REMOTE: //远程
        connectStateText.setText(R.string.text_remote);
        findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
        findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
        findViewById(R.id.host_ip).setVisibility(View.GONE);
        break;

      case OFFLINE: //离线
        connectStateText.setText(R.string.text_offline);
        findViewById(R.id.host_mac).setVisibility(View.GONE);
        findViewById(R.id.firmware_version).setVisibility(View.GONE);
        findViewById(R.id.host_ip).setVisibility(View.GONE);
        break;

      case NEED_BIND_AGAIN:
        connectStateText.setText(R.string.text_need_bind_again);
        findViewById(R.id.host_mac).setVisibility(View.GONE);
        findViewById(R.id.firmware_version).setVisibility(View.GONE);
        findViewById(R.id.host_ip).setVisibility(View.GONE);
        break;
      default:
        break;
    }

  }

  private void initIoModel() {
    // Inflation happens once; a later call from a broadcast skips to the refresh code after this
    // block.
    if (ioModelStub == null) {
      ioModelStub = (ViewStub) findViewById(R.id.io_model);
      ioModelStub.inflate();
      switchANameText = (TextView) findViewById(R.id.fb_a_name);
      switchBNameText = (TextView) findViewById(R.id.fb_b_name);
      switchCNameText = (TextView) findViewById(R.id.fb_c_name);
      switchDNameText = (TextView) findViewById(R.id.fb_d_name);
      switchADurationText = (TextView) findViewById(R.id.a_duration);
      switchBDurationText = (TextView) findViewById(R.id.b_duration);
      switchCDurationText = (TextView) findViewById(R.id.c_duration);
      switchDDurationText = (TextView) findViewById(R.id.d_duration);
      connectStateText = (TextView) findViewById(R.id.item_io_online);
      typeText = (TextView) findViewById(R.id.item_io_type);
      findViewById(R.id.ll_a_name).setOnClickListener(this);
      findViewById(R.id.ll_b_name).setOnClickListener(this);
      findViewById(R.id.ll_c_name).setOnClickListener(this);
      findViewById(R.id.ll_d_name).setOnClickListener(this);
      // Every time row and duration label starts hidden, so the setDurationText calls below write
      // to views that stay hidden.
      findViewById(R.id.ll_a_time).setVisibility(View.GONE);
      findViewById(R.id.ll_b_time).setVisibility(View.GONE);
      findViewById(R.id.ll_c_time).setVisibility(View.GONE);
      findViewById(R.id.ll_d_time).setVisibility(View.GONE);
      switchADurationText.setVisibility(View.GONE);
      switchBDurationText.setVisibility(View.GONE);
      switchCDurationText.setVisibility(View.GONE);
      switchDDurationText.setVisibility(View.GONE);

      // Gang numbers are 1 to 4. An empty note name shows the not-set text, and the rename dialog
      // later opens with that text as the old name.
      String switchNameA = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
              GlobalData.editHost.mDeviceId, 1);
      String switchNameB = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
              GlobalData.editHost.mDeviceId, 2);
      String switchNameC = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
              GlobalData.editHost.mDeviceId, 3);
      String switchNameD = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
              GlobalData.editHost.mDeviceId, 4);
      if (TextUtils.isEmpty(switchNameA)) {
        switchANameText.setText(R.string.text_no_setting);
      } else {
        switchANameText.setText(switchNameA);
      }
      if (TextUtils.isEmpty(switchNameB)) {
        switchBNameText.setText(R.string.text_no_setting);
      } else {
        switchBNameText.setText(switchNameB);
      }
      if (TextUtils.isEmpty(switchNameC)) {
        switchCNameText.setText(R.string.text_no_setting);
      } else {
        switchCNameText.setText(switchNameC);
      }
      if (TextUtils.isEmpty(switchNameD)) {
        switchDNameText.setText(R.string.text_no_setting);
      } else {
        switchDNameText.setText(switchNameD);
      }
    }
    // The generic type label; only the single-gang case below replaces it.
    typeText.setText(R.string.text_wifi_fb_switch);
    if (devStateInfo.mState == DevConnectState.OFFLINE) {
      connectStateText.setText(R.string.connstus_disconnect);
    } else {
      connectStateText.setText(R.string.connstus_connected);
      // Read only when the device is not OFFLINE. Each gang's on/off flag becomes a label with
      // duration 0, so the "just now" text is shown.
      FeedbackSwitchState state = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
      setDurationText(0, switchADurationText, state.mSwitchA, false);
      setDurationText(0, switchBDurationText, state.mSwitchB, false);
      setDurationText(0, switchCDurationText, state.mSwitchC, false);
      setDurationText(0, switchDDurationText, state.mSwitchD, false);
    }

    // FEEDBACK_SWITCH_1 keeps row A only, FEEDBACK_SWITCH_2 keeps A and B, and FEEDBACK_SWITCH_3
    // keeps A to C. Any other type leaves all four rows.
    switch (feedbackType) {
      case FEEDBACK_SWITCH_1:
        typeText.setText(R.string.text_fb_neutral_1);
        findViewById(R.id.ll_b_name).setVisibility(View.GONE);
        findViewById(R.id.ll_c_name).setVisibility(View.GONE);
        findViewById(R.id.ll_d_name).setVisibility(View.GONE);
        findViewById(R.id.ll_b_time).setVisibility(View.GONE);
        findViewById(R.id.ll_c_time).setVisibility(View.GONE);
        findViewById(R.id.ll_d_time).setVisibility(View.GONE);
        break;
      case FEEDBACK_SWITCH_2:
        findViewById(R.id.ll_c_name).setVisibility(View.GONE);
        findViewById(R.id.ll_d_name).setVisibility(View.GONE);
        findViewById(R.id.ll_c_time).setVisibility(View.GONE);
        findViewById(R.id.ll_d_time).setVisibility(View.GONE);
        break;
      case FEEDBACK_SWITCH_3:
        findViewById(R.id.ll_d_name).setVisibility(View.GONE);
        findViewById(R.id.ll_d_time).setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  /**
   * Builds the label as a state word followed by a duration in brackets. hasInfrared switches
   * between the person and no-person words and plain ON and OFF; every call shown passes false and
   * 0.
   */
  private void setDurationText(int duration, TextView durationTv, boolean isOn, boolean hasInfrared) {
    Log.e("GLWifiFbSwitchDetail", "setFbDurations: ");
    // 秒数到文字转化
    StringBuilder stringBuilder = new StringBuilder();
    if (isOn) {
      if (hasInfrared) {
        stringBuilder.append(getString(R.string.text_slave_status_has_person));
      } else {
        stringBuilder.append(getString(R.string.text_ON));
      }
    } else {
      if (hasInfrared) {
        stringBuilder.append(getString(R.string.text_slave_status_no_person));
      } else {
        stringBuilder.append(getString(R.string.text_OFF));
      }
    }
    // Zero means the state just changed, so no unit breakdown is built.
    if (duration == 0) {
      stringBuilder.append("(").append(getString(R.string.text_just_now)).append(")");
    } else {
      // Breaks the seconds into days, hours and minutes by integer division. For example, 90061
      // gives day 1 with 3661 left, hour 1 with 61 left, then minute 1 and second 1. Zero units
      // are skipped, but seconds always print, so 3600 becomes 1 hour 0 seconds.
      int total = duration;
      int day = total / (24 * 60 * 60);
      total = total - day * 24 * 60 * 60;
      int hour = total / (60 * 60);
      total = total - hour * 60 * 60;
      int minute = total / 60;
      int second = total - minute * 60;
      stringBuilder.append("(");
      if (day != 0) {
        stringBuilder.append(day).append(getString(R.string.text_day));
      }
      if (hour != 0) {
        stringBuilder.append(hour).append(getString(R.string.text_hour));
      }
      if (minute != 0) {
        stringBuilder.append(minute).append(getString(R.string.text_minute));
      }
      stringBuilder.append(second).append(getString(R.string.text_second));
      stringBuilder.append(")");
    }
    durationTv.setText(stringBuilder.toString());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_del_dev:
        if (!isAdmin) {
          break;
        }
        // The request is sent only after the user confirms. The deviceHomeSetOk reply closes the
        // screen in onMyReceive, and devDeleted becomes the isDevDel extra in finish.
        DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_device, DialogType.Common,
                new OnDialogBtnClickListenerImp() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId,
                            GlobalData.editHost.mDeviceId, "home");
                    subSetPending = true;
                    devDeleted = true;
                  }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
        break;

      case R.id.rl_room:
        if (!isAdmin) {
          break;
        }
        if (roomList == null) {
          roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
          // When unassigned devices exist, a default room with id 0 is put at the top so the
          // device can be moved there.
          if (GatherUtil.hasUnassignedDevices(roomList)) {
            RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
            roomList.add(0, defaultRoom);
          }
        }
        // With a single room there is nothing to choose, so no dialog opens.
        if (roomList.size() > 1) {
          CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
          builder.create(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
            @Override
            public void convert(ViewHolder holder, RoomInfo room, int position) {
              //设置名称
              holder.setText(R.id.item_name, room.mName);
              // Compares against the field of the outer activity, because the adapter's own
              // parameter is also named room.
              if (room.mRoomId == GLWifiFbSwitchDetail.this.room.mRoomId) {
                holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
              } else {
                holder.getView(R.id.item_slected).setVisibility(View.GONE);
              }
            }
          }, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
              // The change is applied right away: it updates the label,
              // GlobalData.editHost.mRoomId and infoChanged, then sends roomDeviceSetUpdate
              // without waiting for a reply.
              room = (RoomInfo) roomList.get(position);
              roomNameText.setText(room.mName);
              GlobalData.editHost.mRoomId = room.mRoomId;
              infoChanged = true;
              GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
            }
          }).show();
        }
        break;

      case R.id.rl_dev_name:
        if (!isAdmin) {
          break;
        }
        // Device rename: false picks the editHost.mName branch in showRenameDialog; the index 0
        // and null view are unused there.
        showRenameDialog(GlobalData.editHost.mName, false, (byte) 0, null);
        break;

      case R.id.rl_history:
        startActivity(new Intent(context, SlaveHistoryActivity.class));
        break;

      case R.id.hostTime:
        // Request code 84 must match the check in onActivityResult.
        startActivityForResult(new Intent(context, TimezoneAty.class), 84);
        break;

      case R.id.ll_a_name:  //修改名称
        if (!isAdmin) {
          break;
        }
        // Gangs are numbered 1 to 4; showRenameDialog turns the number into list index 0 to 3 and
        // writes the confirmed name into the given label.
        showRenameDialog(switchANameText.getText().toString(), true, (byte) 1, switchANameText);
        break;

      case R.id.ll_b_name: //修改名称
        if (!isAdmin) {
          break;
        }
        showRenameDialog(switchBNameText.getText().toString(), true, (byte) 2, switchBNameText);
        break;

      case R.id.ll_c_name: //修改名称
        if (!isAdmin) {
          break;
        }
        showRenameDialog(switchCNameText.getText().toString(), true, (byte) 3, switchCNameText);
        break;

      case R.id.ll_d_name: //修改名称
        if (!isAdmin) {
          break;
        }
        showRenameDialog(switchDNameText.getText().toString(), true, (byte) 4, switchDNameText);
        break;

      case R.id.iv_switch:
        // Shows the opposite of the last reported state and asks for that state. With switchOn
        // false the on image is shown and (1, 1) is sent; the reply then sets switchOn and may
        // reset the image.
        switchImage.setBackgroundResource(switchOn ? R.drawable.sence_kaiguan_off : R.drawable.sence_kaiguan_on);
        GlobalData.soLib.plugHandle.plugPushSwitch(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                (byte) 1, (byte) (!switchOn ? 1 : 0));
        break;

      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Refreshes the clock with a new GET after the timezone screen returns, whatever the result
    // code.
    if (84 == requestCode) {
      TimezoneActionInfo tzaInfo = new TimezoneActionInfo(GlobalData.currentHome.mHomeId,
              GlobalData.editHost.mDeviceId, TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
      GlobalData.soLib.deviceHandle.devTimezoneAction(tzaInfo);
    }
  }

  private void showRenameDialog(String oldName, final boolean isSwitchName, final byte switchIndex, final TextView targetView) {
    // Validation failures only show a toast and never reach super.onClick, so the base listener
    // behaviour runs only for an accepted name.
    inputDialogBuilder = DialogUtils.createInputDialog(context, R.string.text_input_new_name, oldName, new OnDialogBtnClickListenerImp() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        String newName = inputDialogBuilder.getEditString();
        if (TextUtils.isEmpty(newName)) {
          ToastUtils.show(GLWifiFbSwitchDetail.this.context, R.string.text_name_no_empty);
        } else if (newName.getBytes().length > 24) {
          ToastUtils.show(GLWifiFbSwitchDetail.this.context, R.string.text_number_limit);
        } else {
          // The whole list of gang names is fetched and sent back, so one rename rewrites every
          // note name in a single update.
          ArrayList<String> switchNames = GlobalData.soLib.roomHandle.getSwitchNoteList(GlobalData.currentHome.mHomeId,
                  GlobalData.editHost.mDeviceId);
          if (isSwitchName) {
            targetView.setText(newName);
            // The range check protects the set call. If the list is shorter than the gang number,
            // the label still shows the new name, but the list is sent unchanged.
            if (switchIndex > 0 && switchIndex <= switchNames.size()) {
              switchNames.set(switchIndex - 1, newName);
            }
          } else {
            // Device rename: infoChanged makes finish broadcast the change, and the new mName goes
            // into the SubDevInfo below.
            infoChanged = true;
            GlobalData.editHost.mName = newName;
            devNameText.setText(newName);
          }
          subSetPending = true;
          SubDevInfo subDevInfo = new SubDevInfo(GlobalData.editHost.mSubId, GlobalData.editHost.mMainType,
                  GlobalData.editHost.mSubType, 0, 0, CarrierType.CARRIER_20,
                  GlobalData.editHost.mName, switchNames, GlobalData.editHost.mMd5, 0);
          GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId,
                  GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, subDevInfo);
          // A success broadcast cancels this; otherwise subSetTimeoutTask fires after five seconds
          // while the loading HUD is still up.
          handler.postDelayed(subSetTimeoutTask, 5000L);
          SimpleHUD.showLoadingMessage(GLWifiFbSwitchDetail.this.context, getString(R.string.text_operating), true);
          super.onClick(dialog, which);
        }
      }
    }, null, true, R.string.text_confirm, R.string.text_cancel);
  }

  @Override
  public void onMyReceive(Intent intent) {

    switch (intent.getAction()) {

      case "onDevTimezoneAction":
        // Reacts only to GET replies read from the shared GlobalData.actInfo; any other action is
        // ignored here.
        if (GlobalData.actInfo.mAction == TimezoneAction.TIMEZONE_ACTION_GET) {
          if (timezoneHelper == null) {
            timezoneHelper = new TimeZoneClock(handler, timeText);
          }
          timezoneHelper.start(GlobalData.actInfo.mTimezone);
        }
        break;

      case "onPlugPushSwitchResponse":
        // A missing onOff extra reads as 0, so it counts as off.
        int onOff = intent.getExtras().getInt("onOff", 0);
        switchOn = (onOff != 0);
        switchImage.setBackgroundResource(onOff == 0 ? R.drawable.sence_kaiguan_off : R.drawable.sence_kaiguan_on);
        break;

      case "deviceHomeSetOk":
        // Reply to the delete request; finish then sends isDevDel with the change broadcast.
        finish();
        break;

      case "thinkerSubSetOk":
        SimpleHUD.dismiss();
        handler.removeCallbacks(subSetTimeoutTask);
        // After an update succeeds, it requests fresh state and redraws from local data.
        // initIoModel does not inflate again, so only labels change.
        GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        initData();
        break;

      case "thinkerSubStateOk":
        int devId = intent.getIntExtra("deviceId", 0);
        // The state broadcast may concern another device; only a matching id stops the HUD and
        // timeout.
        if (devId == GlobalData.editHost.mDeviceId) {
          SimpleHUD.dismiss();
          handler.removeCallbacks(subSetTimeoutTask);
          initData();
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void finish() {
    // Cleanup runs after super.finish, so it also happens when the delete reply closes the screen.
    super.finish();
    // Clears the shared timezone reply so another screen does not read this device's data.
    GlobalData.actInfo = null;
    if (timezoneHelper != null) {
      timezoneHelper.stop();
    }
    // Room and name changes set infoChanged; a delete also triggers the broadcast and adds the
    // extra.
    if (infoChanged || devDeleted) {
      Intent intent = new Intent("deviceInfoChange");
      intent.putExtra("isDevDel", devDeleted);
      sendBroadcast(intent);
    }
  }
}
