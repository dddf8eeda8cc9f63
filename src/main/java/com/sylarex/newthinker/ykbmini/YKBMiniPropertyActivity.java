/*
 * Shows and edits the properties of the device in GlobalData.editHost within
 * GlobalData.currentHome: its name, room and state, its firmware, IP and MAC, and a running clock
 * in the device's time zone. onCreate registers the broadcasts, then initView fills the views and
 * sends a time-zone GET. The answer to that GET arrives later in onMyReceive and starts a
 * TimeZoneClock. Each edit is sent as a request at once and is recorded in infoChanged and
 * devDeleted, which finish reports in a single deviceInfoChange broadcast. Only a home admin gets
 * any reaction from a click.
 */
package com.sylarex.newthinker.ykbmini;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.TimezoneAty;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.GlDevStateInfo;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;
import com.queeclink.home.R;
import app.fetch.TimeZoneClock;

import java.util.ArrayList;
import java.util.List;

public class YKBMiniPropertyActivity extends BaseActivity {

    private TextView ipText;
    private TextView macText;
    private TextView timeText;
    private TextView versionText;
    private TextView roomNameText;
    private TextView hostNameText;
    private TextView onlineText;
    /**
     * Read once in updateInfo and copied into the text views; nothing refreshes it afterwards.
     */
    private GlDevStateInfo devStateInfo;
    /**
     * The room currently shown for the device; its mRoomId picks the ticked row in the room
     * dialog, and a pick in that dialog replaces it.
     */
    private RoomInfo room;
    /**
     * Kept as a field so the confirm listener built in initDialog can read the typed text back
     * through getEditString.
     */
    private CustomAlertDialog.Builder nameDialog;
    private boolean isAdmin = false;
    /**
     * Set by any rename, room change or delete; when true, finish sends deviceInfoChange.
     */
    private boolean infoChanged;
    /**
     * Becomes the isDevDel extra; it is true only after the delete dialog has been confirmed.
     */
    private boolean devDeleted;
    /**
     * Created on the first time-zone GET answer, then reused for later answers and stopped in
     * finish.
     */
    private TimeZoneClock timezoneHelper;
    /**
     * Stays null until the first room click loads it; a default room may be put at the front.
     */
    private List rooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ykb_mini_property);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onDevTimezoneAction");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceHomeSetOk");
        // Registration happens before initView, which sends the time-zone GET whose answer comes
        // back as onDevTimezoneAction.
        setBroadcastRegister(filter);
        initView();
    }

    /**
     * Reads the device state, fills the text rows and asks for the device time zone; the reply is
     * handled in onMyReceive, not here. Rows are only ever hidden, never shown again, because this
     * runs once from initView.
     */
    private void updateInfo() {
        devStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        hostNameText.setText(GlobalData.editHost.mName);
        TimezoneActionInfo timezoneActionInfo = new TimezoneActionInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, TimezoneAction.TIMEZONE_ACTION_GET,
                (short) 0, (short) 0);
        GlobalData.soLib.deviceHandle.devTimezoneAction(timezoneActionInfo);
        versionText.setText(devStateInfo.mCurVer);
        macText.setText(devStateInfo.mMac);
        ipText.setText(devStateInfo.mIp);
        // REMOTE hides only the IP row. OFFLINE and NEED_BIND_AGAIN also hide the time, firmware
        // and MAC rows, which leaves name, room and state. Any other state keeps every row.
        switch (devStateInfo.mState) {
            case LOCAL:
                onlineText.setText(R.string.text_local);
                break;
            case REMOTE:
                onlineText.setText(R.string.text_remote);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;
            case OFFLINE:
                onlineText.setText(R.string.text_offline);
                findViewById(R.id.hostTime).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                break;
            case NEED_BIND_AGAIN:
                onlineText.setText(R.string.text_need_bind_again);
                findViewById(R.id.hostTime).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        GlobalData.actInfo = null;
        if (timezoneHelper != null) {
            timezoneHelper.stop();
        }
        if (infoChanged) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", devDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 84 is the code used when TimezoneAty is opened. The result code is not checked, so any
        // return, a cancel included, sends a fresh GET, and the clock restarts from the answer.
        if (84 == requestCode) {
            TimezoneActionInfo timezoneActionInfo = new TimezoneActionInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                    TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
            GlobalData.soLib.deviceHandle.devTimezoneAction(timezoneActionInfo);
        }
    }

    @Override
    public void initView() {
        ipText = findViewById(R.id.ip_show);
        macText = findViewById(R.id.mac_show);
        timeText = findViewById(com.wx.wheelview.R.id.time);
        versionText = findViewById(R.id.version);
        roomNameText = findViewById(R.id.room_name);
        hostNameText = findViewById(R.id.text_host_name);
        onlineText = findViewById(R.id.text_online);
        findViewById(R.id.hostTime).setOnClickListener(this);
        findViewById(R.id.firmware_version).setOnClickListener(this);
        findViewById(R.id.text_host_name).setOnClickListener(this);
        findViewById(R.id.rl_host_name).setOnClickListener(this);
        findViewById(R.id.rl_room).setOnClickListener(this);
        // Admin status decides whether the delete button appears and, in onClick, whether any
        // click does anything.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        if (isAdmin) {
            Button deleteBtn = findViewById(R.id.btn_del_home);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(this);
        }
        // updateInfo writes into the text views bound just above, so it must run after them.
        updateInfo();
        // room must be set before any room click, because the dialog compares every row with
        // room.mRoomId.
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameText.setText(room.mName);
    }

    @Override
    public void onClick(View v) {
        // A non-admin gets no reaction from any clickable row, including rename and room change.
        if (!isAdmin) {
            return;
        }
        switch (v.getId()) {
            case R.id.hostTime:
                startActivityForResult(new Intent(context, TimezoneAty.class), 84);
                break;
            case R.id.btn_del_home:
                DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_device, DialogType.Common,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // Both flags are set as soon as the request goes out. The screen
                                // closes only when deviceHomeSetOk arrives, and finish then
                                // reports isDevDel true.
                                GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "home");
                                infoChanged = true;
                                devDeleted = true;
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.text_host_name:
            case R.id.rl_host_name:
                initDialog();
                break;
            case R.id.rl_room:
                // The room list is loaded only once and then reused
                if (rooms == null) {
                    rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    if (GatherUtil.hasUnassignedDevices(rooms)) {
                        // A placeholder with room id 0 goes first whenever hasUnassignedDevices
                        // reports true for the loaded list.
                        RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        rooms.add(0, defaultRoom);
                    }
                }
                // With one choice or none there is nothing to pick. For example, a home with a
                // single room and no placeholder gives size 1, so no dialog opens.
                if (rooms.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.create(context, new CommonAdapter(context, R.layout.home_edit_list_item, rooms) {
                    @Override
                    public void convert(ViewHolder holder, Object item, int position) {
                        RoomInfo info = (RoomInfo) item;
                        holder.setText(R.id.item_name, info.mName);
                        // Ticks the row whose id matches the room currently shown.
                        if (info.mRoomId == room.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes rooms directly, so the placeholder at index 0 gives
                        // room id 0. The new room is stored on editHost and sent with
                        // roomDeviceSetUpdate without waiting for a reply.
                        room = (RoomInfo) rooms.get(position);
                        roomNameText.setText(room.mName);
                        GlobalData.editHost.mRoomId = room.mRoomId;
                        infoChanged = true;
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onDevTimezoneAction":
                // GlobalData.actInfo is shared state filled before this broadcast arrives. Only
                // GET answers start the clock, and each one restarts it with the latest zone, for
                // example after returning from TimezoneAty.
                if (GlobalData.actInfo.mAction == TimezoneAction.TIMEZONE_ACTION_GET) {
                    if (timezoneHelper == null) {
                        timezoneHelper = new TimeZoneClock(handler, timeText);
                    }
                    timezoneHelper.start(GlobalData.actInfo.mTimezone);
                }
                break;
            case "deviceHomeSetOk":
                // Arrives after the delete request; finish then sends deviceInfoChange with
                // isDevDel true.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the rename dialog with the current label as its starting text. The confirm listener
     * checks the input, then updates editHost, the label and the device.
     */
    private void initDialog() {
        nameDialog = DialogUtils.createInputDialog(context, R.string.text_change_name, hostNameText.getText().toString(), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String editString = nameDialog.getEditString();
                // Empty input shows a toast and returns without reaching super.onClick.
                if (TextUtils.isEmpty(editString)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                    return;
                }
                // The limit counts encoded bytes, not characters. With Android's UTF-8 default, 24
                // ASCII letters pass, 8 CJK characters (3 bytes each, 24 bytes) pass, and 9 (27
                // bytes) are rejected.
                if (editString.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                    return;
                }
                infoChanged = true;
                GlobalData.editHost.mName = editString;
                hostNameText.setText(GlobalData.editHost.mName);
                // Only the name comes from the input. Ids, types and mMd5 are copied from
                // editHost, the other fields are fixed values, and the whole record is sent as an
                // UPDATE.
                SubDevInfo subDevInfo = new SubDevInfo(GlobalData.editHost.mSubId, GlobalData.editHost.mMainType, GlobalData.editHost.mSubType, 0x0000,
                        0x000000, CarrierType.CARRIER_20, GlobalData.editHost.mName, new ArrayList<>(), GlobalData.editHost.mMd5, 0x00);
                GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, subDevInfo);
                super.onClick(dialog, which);
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

}
