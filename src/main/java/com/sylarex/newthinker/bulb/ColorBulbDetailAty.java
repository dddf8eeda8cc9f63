/*
 * Screen for the device in GlobalData.editHost that shows its name, room, MAC, IP, firmware
 * version and online state. Only a home admin can rename the device, move it to another room or
 * remove it from the home. onCreate registers two broadcast actions and then calls initView, which
 * requests a fresh state check and shows the cached state at once. onMyReceive redraws the screen
 * when this device's state arrives and closes it when the home-set reply arrives. Every edit sets
 * infoChanged, and finish reads it to decide whether to broadcast "deviceInfoChange".
 */
package com.sylarex.newthinker.bulb;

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
import com.gl.SylarexType;
import com.gl.GlDevStateInfo;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class ColorBulbDetailAty extends BaseActivity {

    /**
     * Set once in initView; when false, the edit rows get no listeners and the delete button stays
     * hidden.
     */
    private boolean isHomeAdmin = false;
    private TextView ipText, macText, versionText;
    private TextView roomNameText, hostNameText, onlineText;
    private RoomInfo room;
    private SwipeRefreshLayout refreshLayout;
    private CustomAlertDialog.Builder nameDialogBuilder;
    /**
     * Loaded on the first room tap and then reused, so rooms added while this screen is open do
     * not appear.
     */
    private List roomList;
    private GlDevStateInfo deviceState;
    /**
     * infoChanged is set by a rename, a room move or a delete; devDeleted is set only by a delete.
     * Both are read only in finish.
     */
    private boolean infoChanged, devDeleted;

    @Override
    public void finish() {
        GlobalData.actInfo = null;
        //产品的信息有变更时，再发送广播
        if (infoChanged) {
            // Sent only when an edit happened; the isDevDel extra tells receivers whether the
            // device was removed or just edited.
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", devDeleted);
            sendBroadcast(intent);
        }

        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del_home:// 删除子设备
                DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_device, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);

                        // The screen is not closed here; it closes when "deviceHomeSetOk" reaches
                        // onMyReceive, and the flags set next make that finish report a deletion.
                        GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "home");
                        infoChanged = true;
                        devDeleted = true;
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.rl_host_name:
            case R.id.text_host_name:
                initDialog();
                break;
            case R.id.rl_room:
                //初次初始化房间列表数据
                if (roomList == null) {
                    // The list comes from the native library for the current home and has
                    // unassigned devices prepended below.
                    roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    if (GatherUtil.hasUnassignedDevices(roomList)) {
                        // A room with id 0 and the default-room name goes first, which makes id 0
                        // a choice the user can pick.
                        RoomInfo info = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, info);
                    }
                }
                // With one room or none there is nothing to move to; for example, a home with a
                // single room and no unassigned devices gives size 1, so no dialog opens.
                if (roomList.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder itemBuilder = new CustomItemDialog.Builder();
                itemBuilder.create(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo roomInfo, int position) {
                    holder.setText(R.id.item_name, roomInfo.mName);
                    // The tick marks whichever entry has the same id as the current room.
                    if (roomInfo.mRoomId == room.mRoomId) {
                        holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.item_slected).setVisibility(View.GONE);
                    }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Picking the room the device is already in still sends an update and sets
                        // infoChanged.
                        room = (RoomInfo) roomList.get(position);
                    roomNameText.setText(room.mName);
                    GlobalData.editHost.mRoomId = room.mRoomId;
                    infoChanged = true;
                    // editHost.mRoomId is changed before the update call, so the call carries the
                    // new room.
                    GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        ipText = (TextView) findViewById(R.id.ip_show);
        macText = (TextView) findViewById(R.id.mac_show);
        versionText = (TextView) findViewById(R.id.version);
        roomNameText = (TextView) findViewById(R.id.room_name);
        hostNameText = (TextView) findViewById(R.id.text_host_name);
        onlineText = (TextView) findViewById(R.id.text_online);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        // Admin status is read for the current home.
        isHomeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);

        if (isHomeAdmin) {
            findViewById(R.id.rl_host_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            Button delBtn = (Button) findViewById(R.id.btn_del_home);
            delBtn.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(this);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only shows the spinner for 2000 ms; it sends no request, and new
                // state still arrives only through "thinkerSubStateOk".
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // The check request goes out first and the cached state is drawn right after it; the reply
        // later triggers refreshState again through onMyReceive.
        GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        refreshState();
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameText.setText(room.mName);

        // Only the RGBW light strip subtype changes the type label and logo; every other subtype
        // keeps the layout's defaults.
        if (GlobalData.editHost.mSubType == SylarexType.RGBW_LIGHT_STRIP.ordinal()) {
            ImageView logoImage = (ImageView) findViewById(R.id.host_logo);
            TextView typeText = (TextView) findViewById(R.id.text_type);
            typeText.setText(R.string.text_light_strip);
            logoImage.setBackgroundResource(R.drawable.light_trip_detail_icon);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_bulb_property);
        // These are the only two actions onMyReceive handles.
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
                // A missing extra reads as 0; state reports for other devices are ignored.
                int deviceId = intent.getIntExtra("deviceId", 0);
                if (deviceId == GlobalData.editHost.mDeviceId) {
                    refreshState();
                }
                break;
            case "deviceHomeSetOk":
                // finish then sends "deviceInfoChange" if any edit was made.
                finish();
                break;
            default:
                break;
        }
    }

    private void refreshState() {
        // State is fetched again on every call, and the name is also redrawn from editHost, so a
        // rename shows up here.
        deviceState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        hostNameText.setText(GlobalData.editHost.mName);
        versionText.setText(deviceState.mCurVer);
        macText.setText(deviceState.mMac);
        // LOCAL shows IP, MAC and version; REMOTE hides only the IP; OFFLINE and NEED_BIND_AGAIN
        // hide all three. Any other state leaves visibility as it was.
        switch (deviceState.mState) {
            case LOCAL:
                onlineText.setText(R.string.text_local);
                ipText.setText(deviceState.mIp);
                findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                break;
            case REMOTE:
                onlineText.setText(R.string.text_remote);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;
            case OFFLINE:
                onlineText.setText(R.string.text_offline);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;
            case NEED_BIND_AGAIN:
                onlineText.setText(R.string.text_need_bind_again);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 编辑设备名称
     */
    private void initDialog() {
        // The input starts with the name currently shown on screen.
        nameDialogBuilder = DialogUtils.createInputDialog(context, R.string.text_change_name, hostNameText.getText().toString(), new OnDialogBtnClickListenerImp() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = nameDialogBuilder.getEditString();
                // Returning here skips super.onClick, so an invalid name leaves the listener's
                // base handling undone.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                    return;
                } else if (newName.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                    return;
                }
                infoChanged = true;
                // The local name and text change before the request is sent, so they show the new
                // name whatever the reply.
                GlobalData.editHost.mName = newName;
                hostNameText.setText(GlobalData.editHost.mName);
                // Only the sub id, main type, sub type, md5 and new name come from editHost; the
                // remaining fields are fixed at 0, CARRIER_20 and an empty list.
                SubDevInfo info = new SubDevInfo(GlobalData.editHost.mSubId, GlobalData.editHost.mMainType, GlobalData.editHost.mSubType, 0, 0,
                        CarrierType.CARRIER_20,
                        GlobalData.editHost.mName, new ArrayList<>(),
                        GlobalData.editHost.mMd5,
                        0);
                //修改设备列表的名称
                GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, info);
                // Reached only with a valid name, after the rename request has gone out.
                super.onClick(dialog, which);
            }

        }, null, true, R.string.text_confirm, R.string.text_cancel);

    }

}
