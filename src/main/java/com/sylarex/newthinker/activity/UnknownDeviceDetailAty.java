/*
 * Shows and edits the details of the device held in GlobalData.editHost within the current home:
 * its name, room, connection state, IP, MAC and firmware version. Opening the screen requests a
 * fresh state check and draws the state already held at once; each "thinkerSubStateOk" broadcast
 * for this device redraws it. Only the home admin gets the rename, room and delete actions. Each
 * edit sets changed, and a delete also sets devDeleted. finish reports these to other screens in a
 * single "deviceInfoChange" broadcast, and a delete closes the screen once "deviceHomeSetOk"
 * arrives.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.GlDevStateInfo;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备详情界面
 *
 */
public class UnknownDeviceDetailAty extends BaseActivity {

    private TextView ipView, macView, versionView, roomNameView, hostNameView, onlineView;

    /**
     * Latest state read from deviceHandle; it is replaced on every refreshDeviceState call.
     */
    private GlDevStateInfo devState;

    /**
     * Kept in a field so the confirm listener can read the typed text from the same builder that
     * built the dialog.
     */
    private CustomAlertDialog.Builder nameDialogBuilder;
    /**
     * The room currently shown and marked in the room picker; it is updated when the user picks
     * another room.
     */
    private RoomInfo room;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Null until the room row is first clicked.
     */
    private List rooms;

    /**
     * Read only in finish: changed decides whether the broadcast is sent, and devDeleted is sent
     * in it as isDevDel.
     */
    private boolean changed;
    private boolean devDeleted;

    private boolean isAdmin = false;

    //刷新设备信息
    private void refreshDeviceState() {
        // Reads the state by home and device id, then shows more rows the better the link is.
        // LOCAL shows IP, MAC and version, REMOTE hides the IP, and OFFLINE and NEED_BIND_AGAIN
        // hide all three. Any other state leaves the rows and the status text as they were.
        devState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId);
        hostNameView.setText(GlobalData.editHost.mName);
        versionView.setText(devState.mCurVer);
        macView.setText(devState.mMac);
        switch (devState.mState) {
            case LOCAL:
                onlineView.setText(R.string.text_local);
                ipView.setText(devState.mIp);
                findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                break;

            case REMOTE:
                onlineView.setText(R.string.text_remote);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;

            case OFFLINE:
                onlineView.setText(R.string.text_offline);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;

            case NEED_BIND_AGAIN:
                onlineView.setText(R.string.text_need_bind_again);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Runs on every exit path, including the finish triggered by deviceHomeSetOk, so a
        // confirmed delete is reported with isDevDel set to true.
        GlobalData.actInfo = null;
        if (changed) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", devDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unknown_device_property);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceHomeSetOk");
        setBroadcastRegister(filter);
        initView();
    }


    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // Every device can send this broadcast, so only a deviceId that matches editHost
                // triggers a redraw.
                if (intent.getIntExtra("deviceId", 0) == GlobalData.editHost.mDeviceId) {
                    refreshDeviceState();
                }
                break;
            case "deviceHomeSetOk":
                // Closes the screen; after a confirmed delete, changed and devDeleted are already
                // set, so finish reports the deletion.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        ipView = (TextView) findViewById(R.id.ip_show);
        macView = (TextView) findViewById(R.id.mac_show);
        versionView = (TextView) findViewById(R.id.version);
        roomNameView = (TextView) findViewById(R.id.room_name);
        hostNameView = (TextView) findViewById(R.id.text_host_name);
        onlineView = (TextView) findViewById(R.id.text_online);
        refreshLayout = findViewById(R.id.refresh_view);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        // Non-admins get no click listeners and the delete button stays hidden, so the rows are
        // read-only for them.
        if (isAdmin) {
            findViewById(R.id.rl_host_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            Button deleteHomeBtn = (Button) findViewById(R.id.btn_del_home);
            deleteHomeBtn.setVisibility(View.VISIBLE);
            deleteHomeBtn.setOnClickListener(this);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sends no request here; it only stops the spinner after 2000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // The check result arrives later as thinkerSubStateOk, so refreshDeviceState right after
        // this draws the state already held until then.
        GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        refreshDeviceState();
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameView.setText(room.mName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del_home:
                DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_device, DialogType.Common,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // Both flags are set right after sending the request, without
                                // waiting for its result; the screen closes when deviceHomeSetOk
                                // arrives.
                                GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "home");
                                changed = true;
                                devDeleted = true;
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);

                break;
            case R.id.rl_host_name:
            case R.id.text_host_name:
                initDialog();
                break;
            case R.id.rl_room:
                // the room list is loaded once and kept for later clicks
                if (rooms == null) {
                    rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    // When GatherUtil reports unassigned devices, a default room with id 0 is put
                    // first in the list.
                    if (GatherUtil.hasUnassignedDevices(rooms)) {
                        RoomInfo roomInfo = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        rooms.add(0, roomInfo);
                    }
                }
                // With one room or none there is nothing to switch to, so no picker is shown.
                if (rooms.size() > 1) {
                    new CustomItemDialog.Builder().create(
                            context,
                            new CommonAdapter<RoomInfo>(context,
                                    R.layout.home_edit_list_item,
                                    rooms) {
                                @Override
                                public void convert(ViewHolder holder, RoomInfo roomInfo, int position) {
                                    holder.setText(R.id.item_name, roomInfo.mName);
                                    // Marks the row whose room id matches the room currently
                                    // shown.
                                    if (roomInfo.mRoomId == room.mRoomId) {
                                        holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                                    } else {
                                        holder.getView(R.id.item_slected).setVisibility(View.GONE);
                                    }
                                }
                            },
                            new OnItemClickListenerImp() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    // Updates the shown room and editHost's room id, then sends
                                    // the whole editHost to roomHandle.
                                    room = (RoomInfo) rooms.get(pos);
                                    roomNameView.setText(room.mName);
                                    GlobalData.editHost.mRoomId = room.mRoomId;
                                    changed = true;
                                    GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                                }
                            }
                    ).show();
                }
                break;
        }
    }

    /**
     * Opens an input dialog prefilled with the current name. An empty entry only shows a toast,
     * and super.onClick is not reached. Otherwise the name is stored in editHost and shown. It is
     * then sent as an UPDATE through thinkerHandle, inside a new SubDevInfo built from editHost's
     * sub id, main and sub types, name and md5.
     */
    private void initDialog() {
        nameDialogBuilder = DialogUtils.createInputDialog(context, R.string.text_change_name,
                hostNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameDialogBuilder.getEditString();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.show(context, R.string.text_name_no_empty);
                        } else {
                            changed = true;
                            GlobalData.editHost.mName = name;
                            hostNameView.setText(GlobalData.editHost.mName);
                            SubDevInfo host = new SubDevInfo(GlobalData.editHost.mSubId,
                                    GlobalData.editHost.mMainType, GlobalData.editHost.mSubType, 0, 0, CarrierType.CARRIER_20,
                                    GlobalData.editHost.mName, new ArrayList<String>(), GlobalData.editHost.mMd5, 0);
                            GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, host);
                            super.onClick(dialog, which);
                        }
                    }
                }, null,
                true, R.string.text_confirm, R.string.text_cancel);
    }

}
