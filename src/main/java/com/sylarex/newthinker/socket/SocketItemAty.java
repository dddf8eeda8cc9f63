/*
 * Shows and edits one plug socket, GlobalData.editHost, in the current home: its name, room,
 * device time, firmware, MAC, IP, connection state and a push-message switch. initView wires the
 * click handlers, most of them for home admins only, then calls updateDeviceState. That method
 * fills fields from the device state and sends requests whose answers come back as broadcasts
 * handled in onMyReceive. Edits go out through the GlobalData.soLib handles and set homeChanged.
 * finish then broadcasts "deviceInfoChange" with deviceDeleted, and also stops the timezone clock
 * and clears GlobalData.actInfo.
 */
package com.sylarex.newthinker.socket;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fetch.TimeZoneClock;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.config.SocketConfig;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.TimezoneAty;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.CompanyType;
import com.gl.DevConnectState;
import com.gl.GlDevStateInfo;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SocketItemAty extends BaseActivity {

    private TextView ipText;
    private TextView macText;
    private TextView timeText;
    private TextView versionText;
    private TextView roomNameText;
    private TextView hostNameText;
    private TextView onlineText;
    private SwipeRefreshLayout refreshLayout;
    private ImageView switchView;
    private RoomInfo room;
    /**
     * Loaded on the first room tap and cached with a default room at index 0, so later taps reuse
     * the list without prepending again.
     */
    private List<RoomInfo> rooms;
    /**
     * Set by any rename, room move or delete. finish broadcasts "deviceInfoChange" only when this
     * is true.
     */
    private boolean homeChanged;
    /**
     * Sent as the isDevDel extra. It becomes true only after the delete dialog is confirmed.
     */
    private boolean deviceDeleted;
    /**
     * Created on the first timezone GET reply and then reused, so later replies restart the same
     * clock. finish stops it.
     */
    private TimeZoneClock timezoneHelper;
    /**
     * Snapshot taken once in updateDeviceState; nothing in this class refreshes it afterwards.
     */
    private GlDevStateInfo stateInfo;
    /**
     * Kept as a field so the confirm handler can read the typed text from the same builder that
     * showed the dialog.
     */
    private CustomAlertDialog.Builder nameDialog;
    /**
     * Changed only by the onPlugPushSwitchResponse broadcast, never by the tap itself, so the icon
     * shown right after a tap is provisional until the reply arrives.
     */
    private boolean plugOn = false; //推送开关状态
    /**
     * Read once in initView. It decides which click handlers are attached and whether the delete
     * button is shown.
     */
    private boolean isAdmin = false;//是否为管理员身份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socket_item_aty);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onDevTimezoneAction");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceHomeSetOk");
        filter.addAction("onPlugPushSwitchResponse");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void finish() {
        // Clears the shared timezone reply that onMyReceive reads, before the screen closes.
        GlobalData.actInfo = null;
        if (timezoneHelper != null) {
            timezoneHelper.stop();
        }
        // The broadcast goes out only after a change. isDevDel tells listeners whether the device
        // was removed rather than just edited.
        if (homeChanged) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", deviceDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    /**
     * 跳转到选择 配置插座类型page
     */
    private void showSocketTypeDialog() {
        // The order of this list fixes the position mapping below: position 0 is the CN socket and
        // position 4 is the wall socket.
        List<String> names = new ArrayList<>();
        names.add(getResources().getString(R.string.text_cn_socket));
        names.add(getResources().getString(R.string.text_us_socket));
        names.add(getResources().getString(R.string.text_eu_socket));
        names.add(getResources().getString(R.string.text_relay_socket));
        names.add(getResources().getString(R.string.text_wall_socket));
        DialogUtils.showItemListDialog(context, names, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, SocketConfig.class);
                // Each position maps to one AddDevType, passed as its ordinal under the devType
                // extra. For example, tapping the third row (position 2) sends
                // EUWiFiSocket.ordinal().
                switch (position) {
                    case 0:
                        intent.putExtra("devType", AddDevType.WiFiSocket.ordinal());
                        break;
                    case 1:
                        intent.putExtra("devType", AddDevType.USWiFiSocket.ordinal());
                        break;
                    case 2:
                        intent.putExtra("devType", AddDevType.EUWiFiSocket.ordinal());
                        break;
                    case 3:
                        intent.putExtra("devType", AddDevType.RelayWiFiSocket.ordinal());
                        break;
                    case 4:
                        intent.putExtra("devType", AddDevType.WallWiFiSocket.ordinal());
                        break;
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        {
            ipText = (TextView) findViewById(R.id.ip_show);
            macText = (TextView) findViewById(R.id.mac_show);
            timeText = (TextView) findViewById(com.wx.wheelview.R.id.time);
            versionText = (TextView) findViewById(R.id.version);
            roomNameText = (TextView) findViewById(R.id.room_name);
            hostNameText = (TextView) findViewById(R.id.text_host_name);
            onlineText = (TextView) findViewById(R.id.text_online);
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
            switchView = (ImageView) findViewById(R.id.iv_switch);
            refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
            // The switch listener is attached for every user. The admin block adds the rest, so
            // non-admins still see those rows but tapping them does nothing.
            switchView.setOnClickListener(this);
            isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
            if (isAdmin) {
                //以下是管理员权限
                findViewById(R.id.hostTime).setOnClickListener(this);
                findViewById(R.id.firmware_version).setOnClickListener(this);
                findViewById(R.id.text_host_name).setOnClickListener(this);
                findViewById(R.id.rl_host_name).setOnClickListener(this);
                findViewById(R.id.rl_room).setOnClickListener(this);
                findViewById(R.id.rl_re_config).setOnClickListener(this);
                Button delHomeButton = (Button) findViewById(R.id.btn_del_home);
                delHomeButton.setVisibility(View.VISIBLE);
                delHomeButton.setOnClickListener(this);
            }
        }

        // Pull-to-refresh reloads nothing; it only hides the spinner after 2000 ms.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // Called after all views are found, because it writes to them and may hide rows.
        updateDeviceState();

        //获取房间信息
        {
            // The room is looked up once here. The room dialog later compares row ids against it
            // to place the selection mark.
            room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
            roomNameText.setText(room.mName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 84 is the timezone screen started from onClick. Request 83 returning result 82
        // triggers a single state check of the device instead.
        super.onActivityResult(requestCode, resultCode, data);
        //修改时区
        if (84 == requestCode) {
            //重新请求时区
            TimezoneActionInfo info = new TimezoneActionInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
            // Coming back from the timezone screen re-sends a GET. The reply arrives as
            // "onDevTimezoneAction" and restarts the clock with the new zone.
            GlobalData.soLib.deviceHandle.devTimezoneAction(info);
        } else if ((82 == resultCode) && (83 == requestCode)) {
            //重新请求设备状态
            GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hostTime: {
                // Started for a result so that onActivityResult can re-read the timezone once the
                // user returns.
                startActivityForResult(new Intent(context, TimezoneAty.class), 84);
            }
            break;

            case R.id.iv_switch: {
                // The icon flips at once to the opposite of plugOn, while plugOn itself waits for
                // the reply. For example, with plugOn false the icon turns on and the request
                // carries 1 then 1. A second tap before the reply sends the same value again.
                switchView.setBackgroundResource(plugOn ? R.drawable.sence_kaiguan_off : R.drawable.sence_kaiguan_on);
                GlobalData.soLib.plugHandle.plugPushSwitch(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte) 1, (byte) (!plugOn ? 1 : 0));
            }
            break;
            case R.id.text_host_name:
            case R.id.rl_host_name: {
                initDialog();
            }
            break;

            case R.id.rl_re_config: {
                // For one company type, re-config goes straight to SocketConfig as a WiFiSocket.
                // Every other type first picks the socket kind from the dialog.
                if (OemUtils.getCompanyType() == CompanyType.ZHONG_HENG) {
                    Intent intent = new Intent();
                    intent.setClass(context, SocketConfig.class);
                    intent.putExtra("devType", AddDevType.WiFiSocket.ordinal());
                    context.startActivity(intent);
                } else {
                    showSocketTypeDialog();
                }
            }
            break;
            case R.id.rl_room: {
                // The default room, with id 0, is prepended only when the home has devices in no
                // room, and only on this first load because the list is then cached.
                if (rooms == null) {
                    rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    if (GatherUtil.hasUnassignedDevices(rooms)) {
                        RoomInfo noneInfo = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        rooms.add(0, noneInfo);
                    }
                }
                // An empty list stays at size 0, while any real room plus the default gives at
                // least two entries. So the dialog opens only when the home has rooms.
                if (rooms.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder roomBuilder = new CustomItemDialog.Builder();
                Dialog roomDialog = roomBuilder.create(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, rooms) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo r, int position) {
                        holder.setText(R.id.item_name, r.mName);
                        // The tick goes on the row whose id matches the current room, so the
                        // default row is ticked when the device's room id is 0.
                        if (r.mRoomId == room.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Choosing a row updates the label and editHost.mRoomId locally before
                        // roomDeviceSetUpdate is sent with the whole editHost.
                        room = rooms.get(position);
                        roomNameText.setText(room.mName);
                        GlobalData.editHost.mRoomId = room.mRoomId;
                        homeChanged = true;
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }
                });
                roomDialog.show();
            }
            break;
            case R.id.btn_del_home: {
                DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_device, DialogType.Common,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // Only the request is sent here. The screen closes when
                                // "deviceHomeSetOk" arrives, and these flags make finish report a
                                // deletion.
                                GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "home");
                                homeChanged = true;
                                deviceDeleted = true;
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 更新设备状态显示
     */
    private void updateDeviceState() {
        // Sends a push-switch request with both flags 0. The switch icon and plugOn are set only
        // when the onPlugPushSwitchResponse broadcast arrives.
        GlobalData.soLib.plugHandle.plugPushSwitch(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte) 0, (byte) 0);
        //数据部分
        stateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        hostNameText.setText(GlobalData.editHost.mName);
        //获取设备时间
        TimezoneActionInfo timezoneActionInfo = new TimezoneActionInfo(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId, TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
        // The device time is not read back here. The GET reply arrives as "onDevTimezoneAction"
        // and starts the clock in onMyReceive.
        GlobalData.soLib.deviceHandle.devTimezoneAction(timezoneActionInfo);
        //设备固件版本号
        versionText.setText(stateInfo.mCurVer);
        //MAC
        macText.setText(stateInfo.mMac);
        // An IP is shown only for a LOCAL connection; for any other state the whole IP row is
        // hidden.
        if (stateInfo.mState == DevConnectState.LOCAL) {
            ipText.setText(stateInfo.mIp);
        } else {
            findViewById(R.id.host_ip).setVisibility(View.GONE);
        }
        switch (stateInfo.mState) {
            case LOCAL:
                onlineText.setText(R.string.text_local);
                break;
            case REMOTE:
                onlineText.setText(R.string.text_remote);
                break;
            // The offline and needs-rebind states hide the rows that need a live device and show
            // the re-config row. That row's click handler exists only for admins.
            case OFFLINE:
                onlineText.setText(R.string.text_offline);
                ((View) macText.getParent()).setVisibility(View.GONE);
                findViewById(R.id.rl_push_message).setVisibility(View.GONE);
                findViewById(R.id.hostTime).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                //需要重配，并显示
                findViewById(R.id.rl_re_config).setVisibility(View.VISIBLE);
                break;
            case NEED_BIND_AGAIN:
                onlineText.setText(R.string.text_need_bind_again);
                ((View) macText.getParent()).setVisibility(View.GONE);
                findViewById(R.id.rl_push_message).setVisibility(View.GONE);
                findViewById(R.id.hostTime).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                //需要重配，并显示
                findViewById(R.id.rl_re_config).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "onDevTimezoneAction":
                // Only GET replies drive the clock; other timezone actions are ignored. This
                // relies on GlobalData.actInfo holding the reply when the broadcast arrives.
                if (GlobalData.actInfo.mAction == TimezoneAction.TIMEZONE_ACTION_GET) {
                    if (timezoneHelper == null) {
                        timezoneHelper = new TimeZoneClock(handler, timeText);
                    }
                    timezoneHelper.start(GlobalData.actInfo.mTimezone);
                }
                break;
            case "deviceHomeSetOk":
                // This is the reply to the delete request. finish then broadcasts deviceInfoChange
                // with isDevDel set to true.
                finish();
                break;
            case "onPlugPushSwitchResponse":
                int onOff = intent.getExtras().getInt("onOff", 0);
                // Any nonzero onOff counts as on, and a missing extra falls back to 0, which
                // counts as off.
                plugOn = onOff != 0;
                switchView.setBackgroundResource(onOff == 0 ? R.drawable.sence_kaiguan_off : R.drawable.sence_kaiguan_on);
                break;
        }
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        //对话框
        nameDialog = DialogUtils.createInputDialog(context, R.string.text_change_name,
                hostNameText.getText().toString(), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty or too-long names return before anything is saved, so
                        // super.onClick is reached only with a valid name.
                        String name = nameDialog.getEditString();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.show(context, R.string.text_name_no_empty);
                            return;
                        }
                        // The limit is 24 bytes in the platform charset, not 24 characters. Under
                        // Android's default UTF-8, eight CJK characters take 24 bytes and pass,
                        // while nine take 27 and are refused.
                        if (name.getBytes().length > 24) {
                            ToastUtils.show(context, R.string.text_number_limit);
                            return;
                        }
                        homeChanged = true;
                        GlobalData.editHost.mName = name;
                        hostNameText.setText(GlobalData.editHost.mName);
                        // The rename is sent as a SubDevInfo UPDATE built from editHost's ids,
                        // types and MD5 with the new name. The label and editHost change before
                        // any reply comes back.
                        SubDevInfo dev = new SubDevInfo(
                                GlobalData.editHost.mSubId, GlobalData.editHost.mMainType,
                                GlobalData.editHost.mSubType, 0, 0, CarrierType.CARRIER_20,
                                GlobalData.editHost.mName, new ArrayList<>(), GlobalData.editHost.mMd5, 0);
                        GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                                ActionFullType.UPDATE, dev);
                        super.onClick(dialog, which);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

}
