/*
 * Shows and edits one sub-device of a home hub, the one held in GlobalData.editHost. onCreate
 * registers for the hub's reply broadcasts, and initView fires a single-state query. When
 * "thinkerSubStateOk" arrives, initData reads the cached SlaveStateInfo and picks a layout by main
 * type and sub type. That layout's ViewStub is inflated once, and its fields are refilled on every
 * later reply. Admins can move the device to another room, rename it or its switch channels,
 * delete it, or bind an air-conditioner panel, and macro panels can toggle a safe mode. Outgoing
 * requests show a loading HUD and post a timeout Runnable, which the matching reply broadcast
 * removes.
 */
package com.sylarex.newthinker.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.activity.DoorLockHistoryActivity;
import com.sylarex.newthinker.activity.SlaveHistoryActivity;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.PanelInfoAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.addslave.AddSlaveHostChoose;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.gogas.GasHelpActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.remotecontrol.AddRemoteControlActivity;
import com.sylarex.newthinker.utils.AddDevUtils;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.HomeUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.sylarex.newthinker.view.PannelSecurityView;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.TopSpacingDecoration;
import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

/**
 * Relies on the inherited context, handler and onMyReceive. Most view fields below stay null for a
 * given device, because only the init method for that device's type assigns them. Several init
 * methods point the same shared fields, such as onlineView and powerView, at their own layout's
 * views.
 */
public class GLSlaveDetail extends BaseActivity {
    private ImageView devIconView;
    private TextView doorStatusView;
    private TextView deviceNameView;
    private TextView roomNameView;
    private TextView hostNameView;
    private TextView onlineView;
    private TextView powerView;
    /**
     * Cached device state taken from thinkerHandle.getSlaveState, and fetched again on every
     * initData call. The macro panel code flips mMacroPanelSafeMode in place before the hub
     * answers. It flips it back on failure or timeout, so this object is the single source the
     * switch is drawn from.
     */
    private SlaveStateInfo slaveState;
    private TextView ioStateAView;
    private TextView ioStateBView;
    private TextView ioTypeView;
    private TextView smokeStatusView;
    private TextView smokeDurationView;
    private TextView switchNameAView;
    private TextView switchNameBView;
    private TextView switchNameCView;
    private TextView switchNameDView;
    private TextView durationAView;
    private TextView durationBView;
    /**
     * Set in initData from editHost.mSubType. It drives both the layout choice and the type labels
     * inside the init methods.
     */
    private SlaveType slaveType;
    /**
     * Computed once in initView. It gates the room, name and delete rows and macro key editing.
     * For switch-channel renames, the check inside onClick is the only gate, because those rows
     * get listeners for every user.
     */
    private boolean isAdmin;
    private Switch macroPanelSwitch;
    private LinearLayout securityIconLayout;
    private RecyclerView panelInfoRecycler;
    private PanelInfoAdapter panelAdapter;
    /**
     * Always holds exactly panelCount MacroPanelInfo entries, built as placeholders in
     * initMacroPanelView. They are overwritten in place from GlobalData.panelInfoList when a panel
     * check reply arrives, and panelAdapter displays this same list.
     */
    private List panelInfoList;
    private ArrayList titleList = new ArrayList<>();
    private RoomInfo room;
    /**
     * Loaded on the first room tap and kept for the life of the screen, so later taps reuse the
     * same list, including any default room entry added to it.
     */
    private List roomList;
    /**
     * Posted for 5 s after a rename request. Both "thinkerSubStateOk" and "thinkerSubSetOk" remove
     * it.
     */
    private TimeoutNotifier deviceStateTimeout;
    private CustomAlertDialog.Builder editDialog;
    /**
     * When true, finish broadcasts "deviceInfoChange". It is set by a room change, a device rename
     * and a deletion, but not by a switch-channel rename.
     */
    private boolean needRefresh;
    private TextView temperatureView;
    private TextView lockStatusView;
    private TextView humidityView;
    private TextView ioStateCView;
    private TextView ioStateDView;
    private TextView durationCView;
    private TextView durationDView;
    private TextView bindStateView;
    private RelativeLayout acBindLayout;
    private TextView ioStateEView;
    private TextView ioStateFView;
    private TextView ioStateGView;
    private TextView ioStateHView;
    private TextView waterLeakDurationView;
    private TextView waterLeakStatusView;
    private TextView doorDurationView;
    private TextView irDurationView;
    private TextView lightIntensityView;
    /**
     * Sent as the "isDevDel" extra from finish. It is set only after a confirmed deletion, just
     * before finish is called.
     */
    private boolean isDeviceDeleted;
    /**
     * Number of macro keys. initMacroPanelView uses it to size the placeholder list and the
     * security icon, and the panel check reply uses it to decide how many entries to copy.
     * initData sets it to 1 or 4 before initMacroPanelView runs, because that order is what makes
     * the sizes match.
     */
    private int panelCount = 4;

    /**
     * Each stub field stays null until its layout is inflated, so the null checks in the init
     * methods act as once-only guards. A ViewStub cannot be inflated a second time, because
     * inflating removes it from the view tree.
     */
    private ViewStub ioModelStub, lockStub, acPanelStub, macroPanelStub, smokeSensorStub, waterLeakSensorStub,
            doorSensorStub, irSensorStub, soundStub, rf315mStub, batteryStub,
            shakeSensorStub, fbSceneSwitchStub, thiSensorStub, connectModuleStub, manipulatorStub;

    /**
     * Runs when no mode reply arrived within 3.5 s. It undoes the optimistic flip made by
     * requestSafeMode and redraws without syncing. For example, the user turns safe mode on, the
     * flag becomes true, no reply arrives, and the flag goes back to false with a network timeout
     * error shown.
     */
    private Runnable macroPanelTimeout = new Runnable() {
        @Override
        public void run() {
            slaveState.mMacroPanelSafeMode = !slaveState.mMacroPanelSafeMode;
            refreshMacroPanelView(false);
            SimpleHUD.showErrorMessage(context, context.getResources().getString(R.string.text_net_out_time), false);
        }
    };

    /**
     * Sets only what does not depend on device state. The type-specific views wait for the state
     * reply, since initData is private and is called only from onActivityResult and onMyReceive.
     */
    @Override
    public void initView() {
        titleList.add(getResources().getString(R.string.text_rechristen));
        titleList.add(getResources().getString(R.string.text_delete));

        devIconView = (ImageView) findViewById(R.id.dev_icon);
        roomNameView = (TextView) findViewById(R.id.room_name);
        hostNameView = (TextView) findViewById(R.id.host_name);
        deviceNameView = (TextView) findViewById(R.id.dev_name);
        // The name comes straight from editHost, so it shows before any state reply arrives.
        deviceNameView.setText(GlobalData.editHost.mName);

        // Listeners for the room, name and delete rows are attached only for the home's admin, and
        // the delete button only becomes visible for the admin.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        if (isAdmin) {
            Button delDevBtn = (Button) findViewById(R.id.btn_del_dev);
            delDevBtn.setVisibility(View.VISIBLE);
            delDevBtn.setOnClickListener(this);

            findViewById(R.id.rl_room).setOnClickListener(this);

            findViewById(R.id.rl_dev_name).setOnClickListener(this);
        }

        // The room found here is also compared against in the room picker, to tick the current
        // entry.
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameView.setText(room.mName);
        // 发送初始化状态查询
        GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    /**
     * Reacts only to request code 83, started by openHumitureCalibration, when it returns result
     * code 82. It then redraws from the cached state and asks the hub for fresh state, so the
     * calibrated values arrive through "thinkerSubStateOk". All other results are ignored,
     * including request 10 from bindAcPanel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (82 == resultCode) {
            if (requestCode == 83) {
                initData();
                GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            }
        }
    }

    /**
     * Single click handler for every listener set in this activity, dispatched by view id. Rows
     * that change the device re-check isAdmin here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_room:
                if (!isAdmin) {
                    break;
                }
                // 房间选择
                if (roomList == null) {
                    // The list comes from roomHandle only on the first tap and then stays cached
                    // in roomList.
                    roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    // When GatherUtil reports devices in no room, a default room with id 0 is put
                    // at the front. The picker then also offers that default room.
                    if (GatherUtil.hasUnassignedDevices(roomList)) {
                        RoomInfo room = new RoomInfo(0, getResources()
                                .getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, room);
                    }
                }
                // With one room or none there is nothing to choose, so no dialog opens.
                if (roomList.size() <= 1) {
                    break;
                }
                CustomItemDialog.Builder roomdialog = new CustomItemDialog.Builder();
                roomdialog.create(context, new CommonAdapter(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, Object o, int position) {
                        // Bridges the untyped adapter callback to the typed overload below.
                        convert(holder, (RoomInfo) o, position);
                    }

                    public void convert(ViewHolder holder, RoomInfo room, final int position) {
                        holder.setText(R.id.item_name, room.mName);
                        // Compares against the activity's room field, not the local parameter of
                        // the same name, to mark the current room.
                        if (room.mRoomId == GLSlaveDetail.this.room.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Updates the local room, its label and editHost.mRoomId, then sends the
                        // whole editHost through roomDeviceSetUpdate. No HUD or timeout is used
                        // here. Picking the current room still sends the update.
                        room = (RoomInfo) roomList.get(position);
                        roomNameView.setText(room.mName);
                        GlobalData.editHost.mRoomId = room.mRoomId;
                        needRefresh = true;
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }
                }).show();

                break;
            case R.id.btn_del_dev:
                if (!isAdmin) {
                    break;
                }
                // 主机在线询问删除
                if (GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mOnline
                        != DevConnectState.OFFLINE) {
                    // Any connect state other than OFFLINE counts as reachable. Passing false for
                    // isSafeMode routes the confirmation to deletion instead of a mode change.
                    showOperationConfirm(R.string.text_delete_this_device, false, false);
                } else {
                    ToastUtils.show(context, R.string.text_host_offline);
                }
                break;
            case R.id.rl_dev_name:
                if (!isAdmin) {
                    break;
                }
                // Device rename uses road 0 and no TextView. showRenameDialog then updates the
                // device name and sends the channel notes unchanged.
                showRenameDialog(GlobalData.editHost.mName, false, (byte) 0, null);
                break;
            case R.id.pannl_swicht_btn:
                // 宏按键安全模式切换
                if (slaveState.mMacroPanelSafeMode) {
                    // By the time onClick runs, the Switch has already toggled itself, so
                    // isChecked is the mode the user wants. Leaving safe mode is sent at once.
                    // Entering it first asks for confirmation, and on cancel the switch is set
                    // back.
                    requestSafeMode(macroPanelSwitch.isChecked());
                } else { // 安全模式关闭
                    showOperationConfirm(R.string.text_panel_switch_mode_change_tip, true, macroPanelSwitch.isChecked());
                }
                break;
            case R.id.ll_a_name:
                if (!isAdmin) {
                    break;
                }
                // Roads 1 to 4 stand for channels A to D. They match the indexes given to
                // getSwitchNoteName and become index road - 1 in the note list.
                showRenameDialog(switchNameAView.getText().toString(), true, (byte) 1, switchNameAView);
                break;
            case R.id.ll_b_name:
                if (!isAdmin) {
                    break;
                }
                showRenameDialog(switchNameBView.getText().toString(), true, (byte) 2, switchNameBView);
                break;
            case R.id.ll_c_name:
                if (!isAdmin) {
                    break;
                }
                showRenameDialog(switchNameCView.getText().toString(), true, (byte) 3, switchNameCView);
                break;
            case R.id.ll_d_name:
                if (!isAdmin) {
                    break;
                }
                showRenameDialog(switchNameDView.getText().toString(), true, (byte) 4, switchNameDView);
                break;
            case R.id.rl_notify:
                // Starts the notification settings with no extras.
                Intent notifyIntent = new Intent(context, SlaveNotificationSetActivity.class);
                startActivity(notifyIntent);
                break;
            case R.id.rl_history:
                // DOOR_LOCK_V2 devices get their own history screen; every other type shares
                // SlaveHistoryActivity.
                if (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.DOOR_LOCK_V2) {
                    startActivity(new Intent(context, DoorLockHistoryActivity.class));
                } else {
                    Intent historyIntent = new Intent(context, SlaveHistoryActivity.class);
                    startActivity(historyIntent);
                }
                break;
            case R.id.rl_tem_battery: //校准温度
                // The same calibration screen is used for both values; the "humiture" extra, false
                // here, selects temperature.
                openHumitureCalibration(false);
                break;
            case R.id.rl_hum_battery: //校准湿度
                openHumitureCalibration(true);
                break;
            case R.id.item_bell_layout: //铃声
                openSongChooser(true);
                break;
            case R.id.item_siren_layout: //警报音
                openSongChooser(false);
                break;
            case R.id.rl_help:
                startActivity(new Intent(context, GasHelpActivity.class));
                break;
            case R.id.rl_ac_bind:
                // An mFileId of 0 means no air conditioner is bound, which is the same test
                // initAcPanelView uses for its bound label.
                if (slaveState.mFileId == 0) {
                    bindAcPanel(); //绑定
                } else {
                    showAcBindOptions();//修改绑定
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes bellType as the "bellType" extra: true from the ringtone row, false from the siren
     * row.
     */
    private void openSongChooser(boolean bellType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bellType", bellType);
        Intent playSongIntent = new Intent();
        playSongIntent.putExtras(bundle);
        playSongIntent.setClass(context, ChooseSongAty.class);
        startActivity(playSongIntent);
    }

    /**
     * Puts fixed "slaveType" and "slave" extras plus the "humiture" flag. It starts the screen for
     * result with request code 83, which onActivityResult matches.
     */
    private void openHumitureCalibration(boolean isHumi) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("slaveType", true);
        bundle.putString("slave", "slave");
        bundle.putBoolean("humiture", isHumi);
        Intent playSongIntent = new Intent();
        playSongIntent.putExtras(bundle);
        playSongIntent.setClass(context, HumitureCalibrationAty.class);
        startActivityForResult(playSongIntent, 83);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_item_info_aty);
        // The actions listed here are exactly the ones onMyReceive handles. Registering them
        // before initView sends the state query gives the reply a receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("thinkerMacroPanelCheckOk");
        filter.addAction("thinkerMacroPanelSetOk");
        filter.addAction("thinkerSubSetOk");
        filter.addAction("fromDeviceMacroPanelModeOk");
        filter.addAction("fromDeviceMacroPanelModeFail");
        setBroadcastRegister(filter);
        // Created here so that showRenameDialog can post it and the reply handlers can remove it.
        deviceStateTimeout = new TimeoutNotifier(context);
        initView();
    }

    /**
     * Clears the shared GlobalData.panelInfoList so that stale key data from this panel does not
     * remain for the next screen. When needRefresh is set, it then tells listeners whether the
     * device changed or was deleted.
     */
    @Override
    public void finish() {
        super.finish();
        if (GlobalData.panelInfoList != null) {
            GlobalData.panelInfoList.clear();
        }
        if (needRefresh) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", isDeviceDeleted);
            sendBroadcast(intent);
        }
    }

    /**
     * Central redraw. It does nothing if editHost is null. Otherwise it re-reads the sub type and
     * cached state and runs the matching init method, so every state reply refreshes the visible
     * values.
     */
    private void initData() {
        if (GlobalData.editHost == null) {
            return;
        }
        slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
        // Every init method and refreshHostName read the state taken here, so this must run before
        // them.
        slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        refreshHostName();

        // An RF315M main type takes precedence over the sub type and gets a generic layout with no
        // device icon.
        if (GlobalData.editHost.mMainType == DeviceMainType.RF315M) {
            devIconView.setVisibility(View.GONE);
            initRf315mView();
        } else {
            // Several sub types share one layout, and the init method then picks labels and hides
            // rows by slaveType. Sub types without a case show only the common header.
            switch (slaveType) {
                case RELAY:
                    devIconView.setVisibility(View.GONE);
                    initBatteryView(true);
                    break;
                case RELAY_BETTER:
                    devIconView.setImageResource(R.drawable.room_extension);
                    initBatteryView(false);
                    break;
                case MOTION_SENSOR:
                    devIconView.setImageResource(R.drawable.room_motionsensor);
                    initIrSensorView();
                    break;
                case DOOR_LOCK:
                    devIconView.setImageResource(R.drawable.room_doorlock);
                    initLockView();
                    break;
                case DOOR_LOCK_V2:
                    devIconView.setImageResource(R.drawable.room_doorlock);
                    initDoorLockV2View();
                    break;
                case DOOR_SENSOR:
                    devIconView.setImageResource(R.drawable.room_doorsensor);
                    initDoorSensorView();
                    break;
                case FEEDBACK_OUTLET:
                    devIconView.setImageResource(R.drawable.room_sankongchazuo);
                    initIoModelView();
                    break;
                case FB1_1:
                case FB1_2:
                case FB1_3:
                case IO_MODULAR:
                case FB1_NEUTRAL_1:
                case FB1_NEUTRAL_2:
                case FB1_NEUTRAL_3:
                case IO_MODULAR_NEUTRAL:
                    devIconView.setImageResource(R.drawable.room_fb2);
                    initIoModelView();
                    break;
                // panelCount is set before initMacroPanelView because that method sizes the key
                // list and icon from it on first inflation. The macro panel icon is set inside
                // that method.
                case MACRO_KEY_1:
                    panelCount = 1;
                    initMacroPanelView();
                    break;
                case MACRO_KEY_4:
                    panelCount = 4;
                    initMacroPanelView();
                    break;
                case SIREN:
                    devIconView.setImageResource(R.drawable.room_soundlightsiren);
                    initSoundView();
                    break;
                case SMOKE_SENSOR:
                    devIconView.setImageResource(R.drawable.icon_smoke_sensor);
                    initSmokeSensorView();
                    break;
                case WATER_LEAK_SENSOR:
                    devIconView.setImageResource(R.drawable.icon_waterleak_sensor);
                    initWaterLeakSensorView();
                    break;
                case SHAKE_SENSOR:
                    devIconView.setImageResource(R.drawable.icon_shake_sensor);
                    initShakeSensorView();
                    break;
                case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                case FBE_LIVE_1:
                    devIconView.setImageResource(R.drawable.icon_fb_switch_with_scene_1);
                    initFbSceneSwitchView();
                    break;
                case FEEDBACK_SWITCH_WITH_SCENARIO_2:
                case FBE_LIVE_2:
                    devIconView.setImageResource(R.drawable.icon_fb_switch_with_scene_2);
                    initFbSceneSwitchView();
                    break;
                case FEEDBACK_SWITCH_WITH_SCENARIO_3:
                case FEEDBACK_SWITCH_4_SCENARIO_2:
                case FBE_LIVE_3:
                    devIconView.setImageResource(R.drawable.icon_fb_switch_with_scene_3);
                    initFbSceneSwitchView();
                    break;
                case AIR_CON_PANEL:
                case AIR_CON_PANEL_2:
                    devIconView.setImageResource(R.drawable.room_acpanel);
                    initAcPanelView();
                    break;
                case THI_SENSOR:
                    devIconView.setImageResource(R.drawable.icon_thi_sensor);
                    initThiSensorView();
                    break;
                case CONNECT_MODULE:
                    devIconView.setImageResource(R.drawable.icon_connect_module);
                    initConnectModuleView();
                    break;
                case MANIPULATOR:
                    devIconView.setImageResource(R.drawable.icon_manipulator);
                    initManipulatorView();
                    break;
                case CARD_MODULE:
                    devIconView.setImageResource(R.drawable.slave_module_card);
                    initIoModelView();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Inflated once, showing a fixed "other device" label and the history row. It has no state
     * fields to refresh.
     */
    private void initRf315mView() {
        if (rf315mStub == null) {
            rf315mStub = (ViewStub) findViewById(R.id.item_rf315m);
            rf315mStub.inflate();
            TextView typeView = (TextView) findViewById(R.id.item_macropanel_type);
            typeView.setText(R.string.text_other_dev);
            RelativeLayout historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
            historyLayout.setVisibility(View.VISIBLE);
            historyLayout.setOnClickListener(this);
        }
    }

    /**
     * isRealBattery is true for RELAY. In that case the power row is hidden and powerView is never
     * assigned, so the percentage below is written only for RELAY_BETTER.
     */
    private void initBatteryView(final boolean isRealBattery) {
        if (batteryStub == null) {
            batteryStub = (ViewStub) findViewById(R.id.item_battery);
            batteryStub.inflate();
            onlineView = (TextView) findViewById(R.id.item_battery_online);
            if (isRealBattery) {
                findViewById(R.id.rl_power_battery).setVisibility(View.GONE);
            } else {
                powerView = (TextView) findViewById(R.id.item_battery_power);
            }
            temperatureView = (TextView) findViewById(R.id.item_battery_temperature);
            humidityView = (TextView) findViewById(R.id.item_battery_humidity);
            findViewById(R.id.rl_hum_battery).setOnClickListener(this);
            findViewById(R.id.rl_tem_battery).setOnClickListener(this);
        }
        // When offline, only the online text changes, and the other fields keep whatever they last
        // showed.
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            // The hub reports temperature in tenths of a degree; for example, 235 becomes 23.5.
            float temp = slaveState.mRelayTemperatureTen / 10f;
            if (!isRealBattery) {
                // The battery value is scaled by 10; for example, 7 shows as "70%".
                powerView.setText((slaveState.mRelayBattery * 10) + "%");
            }

            // A TEM_UNIT preference of 0, which is also the default, means Celsius. Any other
            // value converts through HomeUtils.celsiusToFahrenheit.
            if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
                temperatureView.setText(temp + "℃");
            } else {
                temperatureView.setText(HomeUtils.celsiusToFahrenheit(temp) + "℉");
            }

            humidityView.setText(slaveState.mRelayHumidity + "%");
        }
    }

    /**
     * Reads the four channel note names from roomHandle. An empty or null note shows the "not set"
     * text. Channel rows beyond the switch's gang count are hidden in the switch at the end.
     */
    private void initFbSceneSwitchView() {
        if (fbSceneSwitchStub == null) {
            fbSceneSwitchStub = (ViewStub) findViewById(R.id.fb_scene_switch);
            fbSceneSwitchStub.inflate();
            switchNameAView = (TextView) findViewById(R.id.fb_a_name);
            switchNameBView = (TextView) findViewById(R.id.fb_b_name);
            switchNameCView = (TextView) findViewById(R.id.fb_c_name);
            switchNameDView = (TextView) findViewById(R.id.fb_d_name);
            durationAView = (TextView) findViewById(R.id.a_duration);
            durationBView = (TextView) findViewById(R.id.b_duration);
            durationCView = (TextView) findViewById(R.id.c_duration);
            durationDView = (TextView) findViewById(R.id.d_duration);
            onlineView = (TextView) findViewById(R.id.item_io_online);
            ioTypeView = (TextView) findViewById(R.id.item_io_type);
            findViewById(R.id.ll_a_name).setOnClickListener(this);
            findViewById(R.id.ll_b_name).setOnClickListener(this);
            findViewById(R.id.ll_c_name).setOnClickListener(this);
            findViewById(R.id.ll_d_name).setOnClickListener(this);

            String switchNoteA = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 1);
            String switchNoteB = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 2);
            String switchNoteC = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 3);
            String switchNoteD = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 4);
            if (TextUtils.isEmpty(switchNoteA)) {
                switchNameAView.setText(R.string.text_no_setting);
            } else {
                switchNameAView.setText(switchNoteA);
            }
            if (TextUtils.isEmpty(switchNoteB)) {
                switchNameBView.setText(R.string.text_no_setting);
            } else {
                switchNameBView.setText(switchNoteB);
            }
            if (TextUtils.isEmpty(switchNoteC)) {
                switchNameCView.setText(R.string.text_no_setting);
            } else {
                switchNameCView.setText(switchNoteC);
            }
            if (TextUtils.isEmpty(switchNoteD)) {
                switchNameDView.setText(R.string.text_no_setting);
            } else {
                switchNameDView.setText(switchNoteD);
            }
            RelativeLayout notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
            notifyLayout.setVisibility(View.VISIBLE);
            notifyLayout.setOnClickListener(this);
            // Hides rows beyond the number of gangs; for example, a one-gang switch hides rows B,
            // C and D. FEEDBACK_SWITCH_4_SCENARIO_2 keeps all four rows.
            switch (slaveType) {
                case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                case FBE_LIVE_1:
                    panelCount = 1;
                    ioTypeView.setText(R.string.text_slave_type_fb_scene_switch_1);
                    findViewById(R.id.ll_b_name).setVisibility(View.GONE);
                    findViewById(R.id.ll_c_name).setVisibility(View.GONE);
                    findViewById(R.id.ll_b_time).setVisibility(View.GONE);
                    findViewById(R.id.ll_c_time).setVisibility(View.GONE);
                    findViewById(R.id.ll_d_name).setVisibility(View.GONE);
                    findViewById(R.id.ll_d_time).setVisibility(View.GONE);
                    break;
                case FEEDBACK_SWITCH_WITH_SCENARIO_2:
                case FBE_LIVE_2:
                    panelCount = 2;
                    ioTypeView.setText(R.string.text_slave_type_fb_scene_switch_2);
                    findViewById(R.id.ll_c_name).setVisibility(View.GONE);
                    findViewById(R.id.ll_c_time).setVisibility(View.GONE);
                    findViewById(R.id.ll_d_name).setVisibility(View.GONE);
                    findViewById(R.id.ll_d_time).setVisibility(View.GONE);
                    break;
                case FEEDBACK_SWITCH_WITH_SCENARIO_3:
                case FBE_LIVE_3:
                    panelCount = 3;
                    ioTypeView.setText(R.string.text_slave_type_fb_scene_switch_3);
                    findViewById(R.id.ll_d_name).setVisibility(View.GONE);
                    findViewById(R.id.ll_d_time).setVisibility(View.GONE);
                    break;
                case FEEDBACK_SWITCH_4_SCENARIO_2:
                    panelCount = 2;
                    ioTypeView.setText(R.string.text_slave_type_fb_scene_switch_4);
                    break;
                default:
                    break;
            }
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            // Durations are matched to channels by position: index 0 to A, up to index 3 to D.
            // Extra entries are ignored, and an empty list shows every channel as changed
            // "just now".
            if (slaveState.mDurations.size() > 0) {
                for (int i = 0; i < slaveState.mDurations.size(); i++) {
                    switch (i) {
                        case 0:
                            setDurationText(slaveState.mDurations.get(i), durationAView, slaveState.mSwitchA, false);
                            break;
                        case 1:
                            setDurationText(slaveState.mDurations.get(i), durationBView, slaveState.mSwitchB, false);
                            break;
                        case 2:
                            setDurationText(slaveState.mDurations.get(i), durationCView, slaveState.mSwitchC, false);
                            break;
                        case 3:
                            setDurationText(slaveState.mDurations.get(i), durationDView, slaveState.mSwitchD, false);
                            break;
                    }
                }
            } else {
                setDurationText(0, durationAView, slaveState.mSwitchA, false);
                setDurationText(0, durationBView, slaveState.mSwitchB, false);
                setDurationText(0, durationCView, slaveState.mSwitchC, false);
                setDurationText(0, durationDView, slaveState.mSwitchD, false);
            }
        }
    }

    /**
     * Among the sensors, only the smoke sensor distinguishes NEED_BIND_AGAIN from plain offline.
     * In that state, battery and smoke status are left untouched.
     */
    private void initSmokeSensorView() {
        if (smokeSensorStub == null) {
            smokeSensorStub = (ViewStub) findViewById(R.id.item_smokesensor);
            smokeSensorStub.inflate();
            onlineView = (TextView) findViewById(R.id.item_smokesensor_online);
            smokeDurationView = (TextView) findViewById(R.id.text_duration);
            smokeStatusView = (TextView) findViewById(R.id.item_smokesensor_status);
            powerView = (TextView) findViewById(R.id.item_smokesensor_power);
            TextView typeView = (TextView) findViewById(R.id.item_smokesensor_type);
            typeView.setText(R.string.text_slave_type_smoke_sensor);
            RelativeLayout historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
            historyLayout.setVisibility(View.VISIBLE);
            historyLayout.setOnClickListener(this);

            RelativeLayout notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
            notifyLayout.setVisibility(View.VISIBLE);
            notifyLayout.setOnClickListener(this);
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else if (slaveState.mOnline == DevConnectState.NEED_BIND_AGAIN) {
            onlineView.setText(R.string.text_need_bind_host_again);
        } else {
            onlineView.setText(R.string.connstus_connected);
            // The sensor battery value is scaled by 20; for example, 4 shows as "80%".
            powerView.setText((slaveState.mSensorBattery * 20) + "%");
            if (slaveState.mSensorState) {
                smokeStatusView.setText(R.string.text_slave_status_has_smoke);
            } else {
                smokeStatusView.setText(R.string.text_slave_status_no_smoke);
            }
        }
    }

    /**
     * mSensorState true means open. Only the first duration entry is used, and it is paired with
     * the same open or closed state.
     */
    private void initDoorSensorView() {
        if (doorSensorStub == null) {
            doorSensorStub = (ViewStub) findViewById(R.id.item_doorsensor);
            doorSensorStub.inflate();
            onlineView = (TextView) findViewById(R.id.item_doorsensor_online);
            doorDurationView = (TextView) findViewById(R.id.text_duration);
            doorStatusView = (TextView) findViewById(R.id.item_doorsensor_status);
            powerView = (TextView) findViewById(R.id.item_doorsensor_power);
            TextView typeView = (TextView) findViewById(R.id.item_doorsensor_type);
            typeView.setText(R.string.text_slave_type_door_sensor);
            RelativeLayout notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
            notifyLayout.setVisibility(View.VISIBLE);
            notifyLayout.setOnClickListener(this);

            RelativeLayout historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
            historyLayout.setVisibility(View.VISIBLE);
            historyLayout.setOnClickListener(this);
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            powerView.setText((slaveState.mSensorBattery * 20) + "%");
            if (slaveState.mSensorState) {
                doorStatusView.setText(R.string.text_door_open);
            } else {
                doorStatusView.setText(R.string.text_door_close);
            }
            if (slaveState.mDurations.size() > 0) {
                setDurationText(slaveState.mDurations.get(0), doorDurationView, slaveState.mSensorState, false);
            } else {
                setDurationText(0, doorDurationView, slaveState.mSensorState, false);
            }
        }
    }

    /**
     * The lock's power row shows mDoorLockV2Battery as a bare number with no percent sign.
     */
    private void initLockView() {
        if (lockStub == null) {
            lockStub = (ViewStub) findViewById(R.id.item_lock);
            lockStub.inflate();
            onlineView = (TextView) findViewById(R.id.item_lock_online);
            powerView = (TextView) findViewById(R.id.item_lock_power);
            RelativeLayout historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
            historyLayout.setVisibility(View.VISIBLE);
            historyLayout.setOnClickListener(this);
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            powerView.setText(String.valueOf(slaveState.mDoorLockV2Battery));
        }
    }

    /**
     * The power row is hidden. The status row appears only while the lock is online, and a
     * mDoorLockV2State of 0 shows closed while any other value shows open.
     */
    private void initDoorLockV2View() {
        if (lockStub == null) {
            lockStub = (ViewStub) findViewById(R.id.item_lock);
            lockStub.inflate();
            onlineView = (TextView) findViewById(R.id.item_lock_online);
            powerView = (TextView) findViewById(R.id.item_lock_power);
            lockStatusView = (TextView) findViewById(R.id.item_lock_status);
            RelativeLayout powerLayout = (RelativeLayout) findViewById(R.id.rl_power_doorlock);
            powerLayout.setVisibility(View.GONE);
            powerLayout.setOnClickListener(this);

        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            powerView.setText(String.valueOf(slaveState.mDoorLockV2Battery));
            RelativeLayout statusLayout = (RelativeLayout) findViewById(R.id.rl_doorlock_status);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setOnClickListener(this);
            lockStatusView.setText(slaveState.mDoorLockV2State == 0 ?
                    R.string.text_new_door_close_status : R.string.text_new_door_open_status);
        }
    }

    /**
     * The water leak layout uses the same view ids as the door sensor layout, so the same lookups
     * serve both.
     */
    private void initWaterLeakSensorView() {
        if (waterLeakSensorStub == null) {
            waterLeakSensorStub = (ViewStub) findViewById(R.id.item_waterleaksensor);
            waterLeakSensorStub.inflate();
            onlineView = (TextView) findViewById(R.id.item_doorsensor_online);
            waterLeakDurationView = (TextView) findViewById(R.id.text_duration);
            waterLeakStatusView = (TextView) findViewById(R.id.item_doorsensor_status);
            powerView = (TextView) findViewById(R.id.item_doorsensor_power);
            TextView typeView = (TextView) findViewById(R.id.item_doorsensor_type);
            typeView.setText(R.string.text_slave_type_waterleak_sensor);
            RelativeLayout historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
            historyLayout.setVisibility(View.VISIBLE);
            historyLayout.setOnClickListener(this);

            RelativeLayout notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
            notifyLayout.setVisibility(View.VISIBLE);
            notifyLayout.setOnClickListener(this);
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            powerView.setText((slaveState.mSensorBattery * 20) + "%");
            if (slaveState.mSensorState) {
                waterLeakStatusView.setText(R.string.text_slave_status_has_waterleak);
            } else {
                waterLeakStatusView.setText(R.string.text_slave_status_no_waterleak);
            }
        }
    }


    /**
     * Uses the person-present wording, so the duration reads as time since someone was last
     * detected or last left. That wording comes from passing isPeople true to setDurationText.
     */
    private void initIrSensorView() {
        if (irSensorStub == null) {
            irSensorStub = (ViewStub) findViewById(R.id.item_irsensor);
            irSensorStub.inflate();
            onlineView = (TextView) findViewById(R.id.item_irsensor_online);
            irDurationView = (TextView) findViewById(R.id.text_ir_duration);
            powerView = (TextView) findViewById(R.id.item_irsensor_power);
            doorStatusView = (TextView) findViewById(R.id.item_irsensor_status);
            TextView typeView = (TextView) findViewById(R.id.item_irsensor_type);
            typeView.setText(R.string.text_slave_type_ir_sensor);
            RelativeLayout notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
            notifyLayout.setVisibility(View.VISIBLE);
            notifyLayout.setOnClickListener(this);

            RelativeLayout historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
            historyLayout.setVisibility(View.VISIBLE);
            historyLayout.setOnClickListener(this);
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            powerView.setText((slaveState.mSensorBattery * 20) + "%");
            if (slaveState.mSensorState) {
                doorStatusView.setText(R.string.text_slave_status_has_person);
            } else {
                doorStatusView.setText(R.string.text_slave_status_no_person);
            }
            if (slaveState.mDurations.size() > 0) {
                setDurationText(slaveState.mDurations.get(0), irDurationView, slaveState.mSensorState, true);
            } else {
                setDurationText(0, irDurationView, slaveState.mSensorState, true);
            }
        }
    }

    /**
     * Only the type label and online state are shown, plus a help row that opens GasHelpActivity.
     */
    private void initManipulatorView() {
        if (manipulatorStub == null) {
            manipulatorStub = findViewById(R.id.manipulator_view);
            manipulatorStub.inflate();
            findViewById(R.id.rl_help).setOnClickListener(this);
            ioTypeView = (TextView) findViewById(R.id.item_manipulator_type);
            onlineView = (TextView) findViewById(R.id.item_manipulator_online);
        }
        ioTypeView.setText(R.string.text_manipulator);
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
        }
    }

    /**
     * The ringtone and siren rows both open ChooseSongAty, told apart by the bellType flag.
     */
    private void initSoundView() {
        if (soundStub == null) {
            soundStub = (ViewStub) findViewById(R.id.item_sound);
            soundStub.inflate();
            TextView typeView = (TextView) findViewById(R.id.item_sound_type);
            typeView.setText(R.string.text_slave_type_sound);
            onlineView = (TextView) findViewById(R.id.item_sound_online);
            findViewById(R.id.item_bell_layout).setOnClickListener(this);
            findViewById(R.id.item_siren_layout).setOnClickListener(this);
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
        }
    }

    private void initShakeSensorView() {
        if (shakeSensorStub == null) {
            shakeSensorStub = (ViewStub) findViewById(R.id.item_shakesensor);
            shakeSensorStub.inflate();
            onlineView = (TextView) findViewById(R.id.item_doorsensor_online);
            doorStatusView = (TextView) findViewById(R.id.item_doorsensor_status);
            powerView = (TextView) findViewById(R.id.item_doorsensor_power);
            TextView typeView = (TextView) findViewById(R.id.item_doorsensor_type);
            typeView.setText(R.string.text_slave_type_shake_sensor);
            RelativeLayout historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
            historyLayout.setVisibility(View.VISIBLE);
            historyLayout.setOnClickListener(this);

            RelativeLayout notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
            notifyLayout.setVisibility(View.VISIBLE);
            notifyLayout.setOnClickListener(this);
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            powerView.setText((slaveState.mSensorBattery * 20) + "%");
            if (slaveState.mSensorState) {
                doorStatusView.setText(R.string.text_has_shaked);
            } else {
                doorStatusView.setText(R.string.text_none_shaked);
            }
        }
    }

    /**
     * Temperature follows the same tenths and unit rules as the battery view. Illuminance is shown
     * as the raw value with "LUX" appended.
     */
    private void initThiSensorView() {
        if (thiSensorStub == null) {
            thiSensorStub = (ViewStub) findViewById(R.id.item_thi_sensor);
            thiSensorStub.inflate();
            temperatureView = (TextView) findViewById(R.id.tem);
            humidityView = (TextView) findViewById(R.id.hum);
            lightIntensityView = (TextView) findViewById(R.id.lightIntensity);
            findViewById(R.id.hostHum).setOnClickListener(this);
            findViewById(R.id.hostTem).setOnClickListener(this);
            findViewById(R.id.hostLightIntensity).setOnClickListener(this);
            TextView typeView = (TextView) findViewById(R.id.item_thi_sensor_type);
            typeView.setText(R.string.text_thi_sensor);
            onlineView = (TextView) findViewById(R.id.item_thi_sensor_online);
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
                temperatureView.setText((slaveState.mRelayTemperatureTen / 10f) + "℃");
            } else {
                temperatureView.setText(HomeUtils.celsiusToFahrenheit(slaveState.mRelayTemperatureTen / 10f) + "℉");
            }
            humidityView.setText(slaveState.mRelayHumidity + "%");
            lightIntensityView.setText(slaveState.mIlluminance + "LUX");
        }
    }

    /**
     * Channel names are filled only on first inflation, because renames update the TextView
     * directly. The notification row, online status, durations and row visibility are refreshed on
     * every call.
     */
    private void initIoModelView() {
        if (ioModelStub == null) {
            ioModelStub = findViewById(R.id.io_model);
            ioModelStub.inflate();

            switchNameAView = findViewById(R.id.fb_a_name);
            switchNameBView = findViewById(R.id.fb_b_name);
            switchNameCView = findViewById(R.id.fb_c_name);
            switchNameDView = findViewById(R.id.fb_d_name);
            durationAView = findViewById(R.id.a_duration);
            durationBView = findViewById(R.id.b_duration);
            durationCView = findViewById(R.id.c_duration);
            durationDView = findViewById(R.id.d_duration);
            onlineView = findViewById(R.id.item_io_online);
            ioTypeView = findViewById(R.id.item_io_type);
            findViewById(R.id.ll_a_name).setOnClickListener(this);
            findViewById(R.id.ll_b_name).setOnClickListener(this);
            findViewById(R.id.ll_c_name).setOnClickListener(this);
            findViewById(R.id.ll_d_name).setOnClickListener(this);

            String switchNoteA = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 1);
            String switchNoteB = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 2);
            String switchNoteC = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 3);
            String switchNoteD = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 4);
            if (TextUtils.isEmpty(switchNoteA)) {
                switchNameAView.setText(R.string.text_no_setting);
            } else {
                switchNameAView.setText(switchNoteA);
            }
            if (TextUtils.isEmpty(switchNoteB)) {
                switchNameBView.setText(R.string.text_no_setting);
            } else {
                switchNameBView.setText(switchNoteB);
            }
            if (TextUtils.isEmpty(switchNoteC)) {
                switchNameCView.setText(R.string.text_no_setting);
            } else {
                switchNameCView.setText(switchNoteC);
            }
            if (TextUtils.isEmpty(switchNoteD)) {
                switchNameDView.setText(R.string.text_no_setting);
            } else {
                switchNameDView.setText(switchNoteD);
            }
        }
        RelativeLayout notifyLayout = findViewById(R.id.rl_notify);
        notifyLayout.setVisibility(View.VISIBLE);
        notifyLayout.setOnClickListener(this);
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            // Same position-to-channel mapping as the scene switch view: index 0 to A through
            // index 3 to D, with "just now" for every channel when the list is empty.
            if (slaveState.mDurations.size() > 0) {
                for (int i = 0; i < slaveState.mDurations.size(); i++) {
                    switch (i) {
                        case 0:
                            setDurationText(slaveState.mDurations.get(i), durationAView, slaveState.mSwitchA, false);
                            break;
                        case 1:
                            setDurationText(slaveState.mDurations.get(i), durationBView, slaveState.mSwitchB, false);
                            break;
                        case 2:
                            setDurationText(slaveState.mDurations.get(i), durationCView, slaveState.mSwitchC, false);
                            break;
                        case 3:
                            setDurationText(slaveState.mDurations.get(i), durationDView, slaveState.mSwitchD, false);
                            break;
                    }
                }
            } else {
                setDurationText(0, durationAView, slaveState.mSwitchA, false);
                setDurationText(0, durationBView, slaveState.mSwitchB, false);
                setDurationText(0, durationCView, slaveState.mSwitchC, false);
                setDurationText(0, durationDView, slaveState.mSwitchD, false);
            }
        }
        // Sets the type label. Sub types not listed, such as IO_MODULAR, fall back to the generic
        // IO control text.
        switch (slaveType) {
            case CARD_MODULE:
                ioTypeView.setText(R.string.text_slave_type_card_module);
                break;
            case FEEDBACK_OUTLET:
                ioTypeView.setText(R.string.text_feedback_socket);
                break;
            case FB1_1:
                ioTypeView.setText(R.string.text_fb_1);
                break;
            case FB1_2:
                ioTypeView.setText(R.string.text_fb_2);
                break;
            case FB1_3:
                ioTypeView.setText(R.string.text_fb_3);
                break;
            case FB1_NEUTRAL_1:
                ioTypeView.setText(R.string.text_fb_neutral_1);
                break;
            case FB1_NEUTRAL_2:
                ioTypeView.setText(R.string.text_fb_neutral_2);
                break;
            case FB1_NEUTRAL_3:
                ioTypeView.setText(R.string.text_fb_neutral_3);
                break;
            default:
                ioTypeView.setText(R.string.text_io_control);
                break;
        }
        // Hides rows beyond the channel count. Single-channel types keep only row A, and two- and
        // three-channel types drop the rows after B or C.
        switch (slaveType) {
            case CARD_MODULE:
            case FEEDBACK_OUTLET:
            case FB1_1:
            case FB1_NEUTRAL_1:
                findViewById(R.id.ll_b_name).setVisibility(View.GONE);
                findViewById(R.id.ll_c_name).setVisibility(View.GONE);
                findViewById(R.id.ll_d_name).setVisibility(View.GONE);

                findViewById(R.id.ll_b_time).setVisibility(View.GONE);
                findViewById(R.id.ll_c_time).setVisibility(View.GONE);
                findViewById(R.id.ll_d_time).setVisibility(View.GONE);
                break;
            case FB1_2:
            case FB1_NEUTRAL_2:
                findViewById(R.id.ll_c_name).setVisibility(View.GONE);
                findViewById(R.id.ll_d_name).setVisibility(View.GONE);
                findViewById(R.id.ll_c_time).setVisibility(View.GONE);
                findViewById(R.id.ll_d_time).setVisibility(View.GONE);
                break;
            case FB1_3:
            case FB1_NEUTRAL_3:
                findViewById(R.id.ll_d_name).setVisibility(View.GONE);
                findViewById(R.id.ll_d_time).setVisibility(View.GONE);
                break;
            default:
                ioTypeView.setText(R.string.text_io_control);
                break;
        }
    }

    /**
     * Shows eight channels, A to H, each as on or off, filled only while the module is online.
     */
    private void initConnectModuleView() {
        if (connectModuleStub == null) {
            connectModuleStub = findViewById(R.id.connect_module);
            connectModuleStub.inflate();
            ioTypeView = (TextView) findViewById(R.id.item_io_type);
            onlineView = (TextView) findViewById(R.id.item_io_online);
            ioStateAView = (TextView) findViewById(R.id.a_state);
            ioStateBView = (TextView) findViewById(R.id.b_state);
            ioStateCView = (TextView) findViewById(R.id.c_state);
            ioStateDView = (TextView) findViewById(R.id.d_state);
            ioStateEView = (TextView) findViewById(R.id.e_state);
            ioStateFView = (TextView) findViewById(R.id.f_state);
            ioStateGView = (TextView) findViewById(R.id.g_state);
            ioStateHView = (TextView) findViewById(R.id.h_state);
        }
        ioTypeView.setText(R.string.text_slave_type_connect_module);
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
            ioStateAView.setText(slaveState.mSwitchA ? R.string.text_on : R.string.text_off);
            ioStateBView.setText(slaveState.mSwitchB ? R.string.text_on : R.string.text_off);
            ioStateCView.setText(slaveState.mSwitchC ? R.string.text_on : R.string.text_off);
            ioStateDView.setText(slaveState.mSwitchD ? R.string.text_on : R.string.text_off);
            ioStateEView.setText(slaveState.mSwitchE ? R.string.text_on : R.string.text_off);
            ioStateFView.setText(slaveState.mSwitchF ? R.string.text_on : R.string.text_off);
            ioStateGView.setText(slaveState.mSwitchG ? R.string.text_on : R.string.text_off);
            ioStateHView.setText(slaveState.mSwitchH ? R.string.text_on : R.string.text_off);
        }
    }

    /**
     * Builds the macro panel once. It creates placeholder keys numbered 1 to panelCount of type
     * CLEAN until the hub's panel data arrives, then sets up the list, type label and switch
     * listener. Tapping a key lets an admin open SetMacroKeyChooseAty with the zero-based row
     * position as "road".
     */
    private void initMacroPanelView() {
        if (macroPanelStub == null) {
            devIconView.setImageResource(R.drawable.room_macropane);
            macroPanelStub = (ViewStub) findViewById(R.id.item_macropanel);
            macroPanelStub.inflate();
            macroPanelSwitch = (Switch) findViewById(R.id.pannl_swicht_btn);
            securityIconLayout = (LinearLayout) findViewById(R.id.ll_security_icon);
            panelInfoRecycler = (RecyclerView) findViewById(R.id.pannel_info);

            PannelSecurityView pannelSecurityView = (PannelSecurityView) findViewById(R.id.security_icon);
            // The security icon is drawn for the same key count as the list, 1 or 4.
            pannelSecurityView.setImgAndRoad((byte) panelCount);

            panelInfoList = new ArrayList<>();
            for (int i = 0; i < panelCount; i++) {
                MacroPanelInfo panelInfo = new MacroPanelInfo(i + 1, MacroPanelType.CLEAN, 0, "");
                panelInfoList.add(panelInfo);
            }
            panelAdapter = new PanelInfoAdapter(context, panelInfoList, true);
            panelInfoRecycler.setLayoutManager(new LinearLayoutManager(context));
            TopSpacingDecoration itemDecoration = new TopSpacingDecoration(2);
            panelInfoRecycler.addItemDecoration(itemDecoration);
            panelInfoRecycler.setAdapter(panelAdapter);

            TextView typeView = (TextView) findViewById(R.id.item_macropanel_type);
            if (slaveType == SlaveType.MACRO_KEY_1) {
                typeView.setText(R.string.text_slave_type_macro_panel_1);
            } else {
                typeView.setText(R.string.text_slave_type_macro_panel_4);
            }
            macroPanelSwitch.setOnClickListener(this);

            panelInfoRecycler.addOnItemTouchListener(
                    new RecyclerItemTouchListener(context, panelInfoRecycler, new OnItemClickListenerImp() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (!isAdmin) { // 仅管理员可设置
                                return;
                            }
                            Intent setKey = new Intent(context, SetMacroKeyChooseAty.class);
                            setKey.putExtra("road", position);
                            startActivity(setKey);
                        }
                    }));
        }
        // Runs on every call with syncing on. Each state reply while safe mode is off therefore
        // also sends a panel check request.
        refreshMacroPanelView(true);
    }

    /**
     * The type label tests editHost.mSlaveType, while the bound label depends only on whether
     * mFileId is zero.
     */
    private void initAcPanelView() {
        if (acPanelStub == null) {
            acPanelStub = (ViewStub) findViewById(R.id.ac_panel);
            acPanelStub.inflate();

            TextView typeView = (TextView) findViewById(R.id.item_ac_panel_type);
            if (GlobalData.editHost.mSlaveType == SlaveType.AIR_CON_PANEL_2) {
                typeView.setText(R.string.text_slave_acpanel2);
            } else {
                typeView.setText(R.string.text_slave_acpanel);
            }
            onlineView = (TextView) findViewById(R.id.item_ac_panel_online);
            bindStateView = findViewById(R.id.bind_state_tv);
            acBindLayout = findViewById(R.id.rl_ac_bind);
            acBindLayout.setOnClickListener(this);
        }
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            onlineView.setText(R.string.connstus_disconnect);
        } else {
            onlineView.setText(R.string.connstus_connected);
        }
        if (slaveState.mFileId == 0) {
            bindStateView.setText(R.string.text_unbound);
        } else {
            bindStateView.setText(R.string.text_bound);
        }

    }

    /**
     * Returns silently if editHost, its md5 or the control centre is missing. It continues only
     * when the device's md5 equals the control centre's md5.
     */
    private void bindAcPanel() {
        // 前提 是否有绑定中枢
        if (GlobalData.editHost == null) {
            return;
        }
        if (GlobalData.editHost.mMd5 == null) {
            return;
        }
        if (GlobalData.controlCenter == null) {
            return;
        }
        // 前提是是中枢主机
        if (!TextUtils.equals(GlobalData.editHost.mMd5, GlobalData.controlCenter.mMd5)) {
            // On an md5 mismatch it only shows a notice dialog whose button does nothing more, and
            // binding stops.
            DialogUtils.showWarningOrTipDialog(context, R.string.text_only_local_net_can_bound, DialogType.Common,
                    new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }
        // Stores the panel globally, so the remote-control flow started below knows which panel
        // the new air conditioner belongs to.
        GlobalData.boundAcPanel = GlobalData.editHost;
        // 跳转到 绑定空调面板的遥控器  有若干个选择处理
        AddDevType devType = AddDevType.AirCondition;
        // With more than one candidate host, the user picks one in AddSlaveHostChoose. Otherwise
        // the only host is stored as both addDevThinker and addSlaveHost, and the screen goes
        // straight to AddRemoteControlActivity.
        List hostList = AddDevUtils.getHostList(devType.ordinal());
        Intent intentToBind = new Intent();
        if (hostList.size() > 1) {
            intentToBind.setClass(context, AddSlaveHostChoose.class);
        } else {
            intentToBind.setClass(context, AddRemoteControlActivity.class);
            GlobalData.addDevThinker = GlobalData.addSlaveHost = (DeviceInfo) hostList.get(0);
        }
        // Both targets get the device type ordinal and the "isAcPanel2BindAc" flag. Request code
        // 10 is not matched in onActivityResult.
        intentToBind.putExtra("devType", devType.ordinal());
        intentToBind.putExtra("isAcPanel2BindAc", true);
        startActivityForResult(intentToBind, 10);
    }

    /**
     * Item 0 unbinds after confirmation; any other item runs the bind flow again.
     */
    private void showAcBindOptions() {
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.text_unbind_ac));
        items.add(context.getString(R.string.text_rebind_ac));
        DialogUtils.showItemListDialog(context, items, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                if (position == 0) {
                    confirmUnbindAc();
                } else {
                    bindAcPanel();
                }
            }
        });

    }

    private void confirmUnbindAc() {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.text_unbind_ac),
                context.getString(R.string.text_unbind_ac_confirm_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // After confirmation it shows a loading HUD and posts a 3.5 s timeout. It
                        // then sends an UPDATE built from editHost with CARRIER_38 and an empty
                        // note list, and the "thinkerSubSetOk" handler clears the HUD.
                        SimpleHUD.showLoadingMessage(context,
                                getResources().getString(R.string.text_operating), false);
                        handler.postDelayed(deviceStateTimeout, 3500);
                        SubDevInfo subDevInfo = new SubDevInfo(GlobalData.editHost.mSubId,
                                GlobalData.editHost.mMainType, GlobalData.editHost.mSubType, 0, 0,
                                CarrierType.CARRIER_38, GlobalData.editHost.mName,
                                new ArrayList<String>(), GlobalData.editHost.mMd5, 0);
                        GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, subDevInfo);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Builds text such as "ON(1h2m5s)" from a duration in seconds. For example, 3725 gives 0 days,
     * 1 hour, a remainder of 125, then 2 minutes and 5 seconds. Zero parts are skipped except
     * seconds, so 3600 gives "1h0s".
     */
    private void setDurationText(int duration, TextView textView, boolean isOn, boolean isPeople) {
        StringBuilder builder = new StringBuilder();
        if (isOn) {
            if (isPeople) {
                builder.append(getString(R.string.text_slave_status_has_person));
            } else {
                builder.append(getString(R.string.text_ON));
            }
        } else {
            if (isPeople) {
                builder.append(getString(R.string.text_slave_status_no_person));
            } else {
                builder.append(getString(R.string.text_OFF));
            }
        }
        // A duration of 0, also used when the hub sent no durations, shows "just now" instead of a
        // time.
        if (duration == 0) {
            builder.append("(").append(getString(R.string.text_just_now)).append(")");
        } else {
            int day = duration / 86400;
            duration -= day * 86400;
            int h = duration / 3600;
            duration -= h * 3600;
            int m = duration / 60;
            int s = duration - m * 60;
            builder.append("(");
            if (day != 0) {
                builder.append(day).append(getString(R.string.text_day));
            }
            if (h != 0) {
                builder.append(h).append(getString(R.string.text_hour));
            }
            if (m != 0) {
                builder.append(m).append(getString(R.string.text_minute));
            }
            builder.append(s).append(getString(R.string.text_second));
            builder.append(")");
        }
        textView.setText(builder.toString());
    }

    /**
     * Scans every device of the home for the id in slaveState.mHostDeviceId. If none matches, the
     * host label keeps its previous text.
     */
    private void refreshHostName() {
        List<DeviceInfo> hosts = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo host : hosts) {
            if (host.mDeviceId == slaveState.mHostDeviceId) {
                hostNameView.setText(host.mName);
                break;
            }
        }
    }

    /**
     * Does nothing unless the macro panel layout exists. In safe mode it shows the security icon
     * instead of the key list. Outside safe mode with isSync true, it also asks the hub for the
     * panel's key settings.
     */
    private void refreshMacroPanelView(boolean isSync) {
        if (macroPanelStub == null) {
            return;
        }
        macroPanelSwitch.setChecked(slaveState.mMacroPanelSafeMode);
        if (slaveState.mMacroPanelSafeMode) {
            securityIconLayout.setVisibility(View.VISIBLE);
            panelInfoRecycler.setVisibility(View.GONE);
        } else {
            securityIconLayout.setVisibility(View.GONE);
            panelInfoRecycler.setVisibility(View.VISIBLE);
            if (isSync) {
                GlobalData.soLib.slaveHandle.thinkerMacroPanelCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            }
        }
    }

    /**
     * Sets the new mode before the hub confirms and redraws without syncing, then sends it and
     * starts the 3.5 s timeout. A reply broadcast or macroPanelTimeout then settles the final
     * state.
     */
    private void requestSafeMode(boolean isChecked) {
        slaveState.mMacroPanelSafeMode = isChecked;
        refreshMacroPanelView(false);
        GlobalData.soLib.slaveHandle.toDeviceMacroPanelMode(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId, slaveState.mMacroPanelSafeMode);
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), false);
        handler.postDelayed(macroPanelTimeout, 3500);
    }

    /**
     * isSwitch picks between renaming one channel, with road 1 to 4 and its TextView, and renaming
     * the device itself. Both paths send the device name and the full note list together in one
     * UPDATE.
     */
    private void showRenameDialog(String name, final boolean isSwitch, final byte road, final TextView textView) {
        editDialog = DialogUtils.createInputDialog(context, R.string.text_input_new_name, name, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = editDialog.getEditString();
                if (!TextUtils.isEmpty(newName)) {
                    // The limit counts encoded bytes, not characters, under Android's default
                    // UTF-8. For example, 8 Chinese characters take 24 bytes and pass, while 9
                    // take 27 and are refused.
                    if (newName.getBytes().length <= 24) {

                        // The note list is fetched fresh for every rename, so a device rename
                        // resends the existing channel names unchanged.
                        ArrayList<String> apNoteList = GlobalData.soLib.roomHandle.getSwitchNoteList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                        if (isSwitch) {
                            textView.setText(newName);
                            // Writes into the note list only if it is long enough for that
                            // channel. The label is changed either way.
                            if (road > 0 && road <= apNoteList.size()) {
                                apNoteList.set(road - 1, newName);
                            }
                        } else {
                            needRefresh = true;
                            GlobalData.editHost.mName = newName;
                            deviceNameView.setText(newName);
                        }
                        SubDevInfo subDevInfo = new SubDevInfo(GlobalData.editHost.mSubId,
                                GlobalData.editHost.mMainType, GlobalData.editHost.mSubType,
                                0, 0, CarrierType.CARRIER_20, GlobalData.editHost.mName, apNoteList, GlobalData.editHost.mMd5, 0);
                        GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, subDevInfo);
                        // Starts the 5 s device-state timeout and a loading HUD, which
                        // "thinkerSubSetOk" or "thinkerSubStateOk" will clear. super.onClick is
                        // reached only for an accepted name.
                        handler.postDelayed(deviceStateTimeout, 5000);
                        SimpleHUD.showLoadingMessage(context, getString(R.string.text_operating), true);
                        super.onClick(dialog, which);

                    } else {
                        ToastUtils.show(context, R.string.text_number_limit);
                    }

                } else {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                }
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    // 确认切换安全模式或删除子设备
    private void showOperationConfirm(int title, final boolean isSafeMode, final boolean isLinkage) {
        // isSafeMode selects between a safe mode change and deletion, and isLinkage is the mode
        // the user switched to. On cancel during a mode change, the switch is set back to the
        // opposite of isLinkage.
        DialogUtils.showWarningOrTipDialog(context, title, DialogType.Common, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                if (isSafeMode) {
                    requestSafeMode(isLinkage);
                } else {
                    // Sends a DELETE for this sub-device and broadcasts "deviceDelete". It sets
                    // both flags before finish, because finish reads them to build the
                    // "deviceInfoChange" broadcast.
                    SubDevInfo subDevInfo = new SubDevInfo(GlobalData.editHost.mSubId,
                            GlobalData.editHost.mMainType, GlobalData.editHost.mSubType,
                            0, 0, CarrierType.CARRIER_38, GlobalData.editHost.mName, new ArrayList<String>(), GlobalData.editHost.mMd5, 0);
                    GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId,
                            GlobalData.editHost.mDeviceId, ActionFullType.DELETE, subDevInfo);
                    sendBroadcast(new Intent("deviceDelete"));

                    needRefresh = true;
                    isDeviceDeleted = true;
                    finish();
                }
            }
        }, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                if (isSafeMode) {
                    macroPanelSwitch.setChecked(!isLinkage);
                }
            }
        }, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Handles the hub replies registered in onCreate. Each reply dismisses the HUD and removes the
     * timeout it belongs to, so that a late timeout does not undo a confirmed change.
     */
    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                SimpleHUD.dismiss();
                handler.removeCallbacks(deviceStateTimeout);
                initData();
                break;
            case "thinkerMacroPanelCheckOk":
                // Copies the first panelCount entries from the shared list into the adapter's
                // list. The shared list must then hold at least panelCount entries. An empty
                // shared list leaves the placeholders in place.
                if (GlobalData.panelInfoList.size() > 0) {
                    for (int i = 0; i < panelCount; i++) {
                        panelInfoList.set(i, GlobalData.panelInfoList.get(i));
                    }
                    panelAdapter.refreshData(panelInfoList);
                }
                // Shows the sync toast unless the sender set "needSync" to false; a missing extra
                // counts as true.
                if (intent.getBooleanExtra("needSync", true)) {
                    ToastUtils.show(context, R.string.text_sync_macropanel);
                }
                break;
            case "thinkerMacroPanelSetOk": // 宏按键设置成功后同步
                // After a key is changed elsewhere, it asks for the panel's keys again so the list
                // shows the new setting.
                GlobalData.soLib.slaveHandle.thinkerMacroPanelCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "thinkerSubSetOk":
                SimpleHUD.dismiss();
                handler.removeCallbacks(deviceStateTimeout);
                // A deleted device has no state left to ask for or draw.
                if (isDeviceDeleted) {
                    break;
                }
                // After a set request succeeds, it asks for fresh state and redraws from the
                // cached state right away. The fresh values arrive later through
                // "thinkerSubStateOk".
                GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                initData();
                break;
            case "fromDeviceMacroPanelModeOk": // 模式切换成功
                SimpleHUD.dismiss();
                handler.removeCallbacks(macroPanelTimeout);
                // The mode was already changed in requestSafeMode, so success only cancels the
                // timeout and redraws.
                refreshMacroPanelView(false);
                break;
            case "fromDeviceMacroPanelModeFail": // 模式切换失败
                // Undoes the optimistic change from requestSafeMode, so the switch and panels
                // return to the previous mode.
                slaveState.mMacroPanelSafeMode = !slaveState.mMacroPanelSafeMode;
                ToastUtils.show(context, R.string.text_operate_fail);
                SimpleHUD.dismiss();
                handler.removeCallbacks(macroPanelTimeout);
                refreshMacroPanelView(false);
                break;
            default:
                break;
        }
    }

}
