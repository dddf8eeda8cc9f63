/*
 * Shows and edits one host device of the current home: its name, room, connection state, IP, MAC
 * and firmware, read from GlobalData.editHost and the library's device state. initView loads the
 * room and calls updateDeviceInfo, which also sets isAdmin, so the admin-only click targets are
 * wired after that call. Renames, room moves and removal from the home go through GlobalData.soLib
 * handles and set dataChanged. finish then broadcasts deviceInfoChange carrying isDevDel. A
 * deviceHomeSetOk broadcast closes the screen once a removal is confirmed.
 */
package com.sylarex.newthinker.location;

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
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class LocationBaseDevInfo extends BaseActivity {

    private TextView hostNameView, firmwareView, onlineView, ipView, macView, timeView;
    private TextView roomNameView;
    private SwipeRefreshLayout refreshLayout;
    private GlDevStateInfo stateInfo;
    private RoomInfo room;
    /**
     * Room list for the picker, loaded on the first room tap and kept for the life of the screen;
     * it is a raw List, so the chosen item is cast to RoomInfo.
     */
    private List rooms;

    /**
     * Set by any rename, room change or removal; finish broadcasts only while it is true, and
     * devDeleted travels with that broadcast as isDevDel.
     */
    private boolean dataChanged;
    private boolean devDeleted;

    private CustomAlertDialog.Builder editDialog;

    /**
     * Assigned inside updateDeviceInfo from the home's admin check; it stays false until that call
     * runs.
     */
    private boolean isAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_dev_item_aty);
        // Listens for deviceHomeSetOk, the reply that ends the removal started from the delete
        // button.
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceHomeSetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if (intent.getAction().equals("deviceHomeSetOk")) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Clears the shared GlobalData.actInfo on every exit, whether or not anything changed.
        GlobalData.actInfo = null;
        if (dataChanged) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", devDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    @Override
    public void initView() {
        hostNameView = findViewById(R.id.text_host_name);
        firmwareView = findViewById(R.id.version);
        onlineView = findViewById(R.id.text_online);
        ipView = findViewById(R.id.ip_show);
        macView = findViewById(R.id.mac_show);
        timeView = findViewById(com.wx.wheelview.R.id.time);
        roomNameView = findViewById(R.id.room_name);
        refreshLayout = findViewById(R.id.pull_refresh);
        // The name row is clickable for every user; the admin block registers the same listener on
        // it again.
        findViewById(R.id.rl_host_name).setOnClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        // Pull to refresh reloads no data; it only stops the spinner after 3000 ms.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        // room must be set before updateDeviceInfo, which writes room.mName into its view.
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        updateDeviceInfo();
        //判断是不是管理员
        if (isAdmin) {
            findViewById(R.id.hostTime).setOnClickListener(this);
            findViewById(R.id.rl_host_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            Button delBtn = findViewById(R.id.btn_del_home);
            delBtn.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del_home:
                DialogUtils.showWarningOrTipDialog(context, R.string.detail_del_device_btn_tip,
                        DialogType.Common, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // Sends the removal request; the screen stays open until the
                                // deviceHomeSetOk broadcast arrives, and finish then reports
                                // isDevDel as true.
                                GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                                        "home");
                                dataChanged = true;
                                devDeleted = true;
                            }
                        }, null, true, R.string.text_confirm,
                        R.string.text_cancel);
                break;
            case R.id.hostTime:
                // 84 is the request code passed along with the timezone screen.
                startActivityForResult(new Intent(context, TimezoneAty.class), 84);
                break;
            case R.id.rl_host_name:
                initDialog();
                break;
            case R.id.rl_room:
                // Built once: the home's rooms, plus a default room with id 0 inserted at index 0
                // when GatherUtil reports unassigned devices.
                if (rooms == null) {
                    rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    if (GatherUtil.hasUnassignedDevices(rooms)) {
                        RoomInfo defaultRoom = new RoomInfo(0,
                                getResources().getString(R.string.text_default_room), 0, "", 0);
                        rooms.add(0, defaultRoom);
                    }
                }
                // With zero or one room there is nothing to choose between, so the tap does
                // nothing.
                if (rooms.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                CommonAdapter adapter =
                        new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, rooms) {
                            @Override
                            public void convert(ViewHolder holder, RoomInfo item, int position) {
                                holder.setText(R.id.item_name, item.mName);
                                // Ticks the room the device is in now, compared by id; after the
                                // default room is chosen, the entry with id 0 is ticked.
                                if (item.mRoomId == room.mRoomId) {
                                    holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                                } else {
                                    holder.getView(R.id.item_slected).setVisibility(View.GONE);
                                }
                            }
                        };
                builder.create(context, adapter, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Adapter positions match rooms one to one, including the inserted default
                        // room at 0. The chosen room is written to editHost and sent through
                        // roomDeviceSetUpdate.
                        room = (RoomInfo) rooms.get(position);
                        roomNameView.setText(room.mName);
                        GlobalData.editHost.mRoomId = room.mRoomId;
                        dataChanged = true;
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }
                }).show();
                break;
            default:
                break;
        }
    }


    private void initDialog() {
        // The input starts out holding the name currently shown.
        editDialog = DialogUtils.createInputDialog(context, R.string.text_change_name, hostNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = editDialog.getEditString();
                // An empty name is refused. So is one over 24 bytes in the platform default
                // charset, which is UTF-8 on Android. For example, 8 Chinese characters take 24
                // bytes and pass, while 9 take 27 and are refused.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                } else if (newName.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                } else {
                    dataChanged = true;
                    GlobalData.editHost.mName = newName;
                    hostNameView.setText(GlobalData.editHost.mName);
                    // The rename is sent as an UPDATE of a SubDevInfo built from editHost's sub
                    // id, types and md5 plus the new name, with the remaining numeric fields 0 and
                    // the carrier CARRIER_20.
                    SubDevInfo editSubDevInfo = new SubDevInfo(GlobalData.editHost.mSubId, GlobalData.editHost.mMainType, GlobalData.editHost.mSubType,
                            0, 0, CarrierType.CARRIER_20, GlobalData.editHost.mName, new ArrayList<>(), GlobalData.editHost.mMd5, 0);
                    GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, editSubDevInfo);
                    // The base click handler is reached only after a name is accepted.
                    super.onClick(dialog, which);
                }
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    private void updateDeviceInfo() {
        hostNameView.setText(GlobalData.editHost.mName);
        roomNameView.setText(room.mName);

        // Assigned here rather than in initView, so callers must run this method before checking
        // isAdmin.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        //获取当前设备信息
        stateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        ipView.setText(stateInfo.mIp);
        macView.setText(stateInfo.mMac);
        firmwareView.setText(stateInfo.mCurVer);

        // Local shows IP, MAC and firmware; remote hides only the IP row; offline and needing
        // rebind hide all three, leaving only the state text.
        switch (stateInfo.mState) {
            case LOCAL:
                onlineView.setText(R.string.text_local);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                break;
            case REMOTE:
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                onlineView.setText(R.string.text_remote);
                break;
            case OFFLINE:
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                onlineView.setText(R.string.text_offline);
                break;
            case NEED_BIND_AGAIN:
                onlineView.setText(R.string.text_need_bind_again);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
            default:
                break;
        }
    }
}
