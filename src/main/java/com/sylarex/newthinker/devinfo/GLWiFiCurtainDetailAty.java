/*
 * Device properties screen for the Wi-Fi curtain in GlobalData.editHost: shows name, room,
 * connection state, firmware version, MAC and IP, and lets a home admin change the room, rename or
 * delete it. Each edit is sent straight to the native handles and sets needsRefresh, and finish()
 * then broadcasts deviceInfoChange with whether the device was deleted. Broadcasts drive the rest:
 * thinkerSubStateOk for this device re-reads state through initData, and deviceHomeSetOk closes
 * the screen. The toolbar's right button opens WiFiCurtainSetAty.
 */
package com.sylarex.newthinker.devinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.sylarex.newthinker.view.CommonToolbar;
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

public class GLWiFiCurtainDetailAty extends BaseActivity implements CommonToolbar.RightListener{

    private TextView roomNameText, devNameText, stateText;
    private TextView versionText, macText, ipText;
    private ImageView devImage;
    private CustomAlertDialog.Builder nameDialog;
    /**
     * Read once in initView; it decides which click listeners are attached and is checked again at
     * the top of onClick.
     */
    private boolean isAdmin;
    /**
     * Loaded on the first room tap and then reused, so rooms added elsewhere while this screen is
     * open don't appear.
     */
    private List roomList;

    /**
     * Set by a room change, an accepted rename or a delete confirmation; finish() sends
     * deviceInfoChange only when it is true.
     */
    private boolean needsRefresh;
    private GlDevStateInfo devState;
    /**
     * Sent as the isDevDel extra so listeners can tell removal apart from an edit.
     */
    private boolean devDeleted;
    /**
     * Room shown in the room field; its id marks the checked row in the room picker.
     */
    private RoomInfo selectedRoom;
    private CommonToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_curtain_info_aty);
        IntentFilter filter = new IntentFilter();
        // thinkerSubStateOk refreshes the displayed state, and deviceHomeSetOk ends the screen
        // after a delete.
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceHomeSetOk");
        this.setBroadcastRegister(filter);
        this.initView();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        roomNameText = findViewById(R.id.room_name);
        devNameText = findViewById(R.id.dev_name);
        devImage = findViewById(R.id.dev_img);
        stateText = findViewById(R.id.text_curtain_state);
        macText = findViewById(R.id.mac_show);
        ipText = findViewById(R.id.ip_show);
        versionText = findViewById(R.id.version);

        devImage.setImageResource(R.drawable.room_curtain);
        toolbar.setMainTitle(R.string.text_dev_attribute);
        devNameText.setText(GlobalData.editHost.mName);
        toolbar.setRightClick(this);

        // 局部隐私  管理员权限检测  普通用户只能查看，无编辑删除权
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        // Non-admins get no listeners on the room, name or delete views, and the delete button
        // keeps the visibility set in the layout, so the page is read-only for them.
        if (isAdmin) {
            findViewById(R.id.rl_room).setOnClickListener(this);
            findViewById(R.id.rl_dev_name).setOnClickListener(this);

            Button delDevBtn = findViewById(R.id.btn_del_dev);
            delDevBtn.setVisibility(View.VISIBLE);
            delDevBtn.setOnClickListener(this);
        }

        initData();
    }

    /**
     * 刷新界面
     */
    private void initData() {
        // initData reads everything again from the native handle on each call, which lets it run
        // again whenever a matching state broadcast arrives.
        selectedRoom = DeviceUtils.getRoomInfo(this.context, GlobalData.currentHome.mHomeId);
        roomNameText.setText(selectedRoom.mName);
        devState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        versionText.setText(devState.mCurVer);
        macText.setText(devState.mMac);
        // LOCAL shows version, MAC and IP; REMOTE hides only IP; OFFLINE and NEED_BIND_AGAIN hide
        // all three. Any other state leaves the text and row visibility unchanged.
        switch (devState.mState) {
            case LOCAL:
                stateText.setText(R.string.connstus_connected);
                ipText.setText(devState.mIp);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
                break;
            case REMOTE:
                stateText.setText(R.string.text_remote);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;
            case OFFLINE:
                stateText.setText(R.string.connstus_disconnect);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;
            case NEED_BIND_AGAIN:
                stateText.setText(R.string.text_need_bind_again);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The broadcast goes out after super.finish(), and only when something was changed or
        // deleted.
        super.finish();

        // 通知设备信息变更
        if (needsRefresh) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", devDeleted);
            this.sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Whatever view triggers the click, a non-admin can change nothing here.
        if (!isAdmin) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_room:
                if (roomList == null) {
                    roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    // When unassigned devices exist, a room with id 0 named as the default room is
                    // put at index 0; for example rooms [A, B] become [Default, A, B].
                    if (GatherUtil.hasUnassignedDevices(roomList)) {
                        RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, defaultRoom);
                    }
                }
                // With one room or none there is nothing to choose, so no dialog opens; a home
                // with just one room and no unassigned devices stops here.
                if (roomList.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.create(context, new CommonAdapter<RoomInfo>(this.context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo item, int position) {
                        holder.setText(R.id.item_name, item.mName);
                        // Only the row whose id matches selectedRoom shows the check mark.
                        if (item.mRoomId == selectedRoom.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // The position indexes roomList directly, so the dialog rows must stay in
                        // the same order as roomList, including the prepended default room.
                        selectedRoom = (RoomInfo) roomList.get(position);
                        roomNameText.setText(selectedRoom.mName);
                        // The shared editHost is changed before the update request so the request
                        // carries the new room id, and other code reading GlobalData sees it too.
                        GlobalData.editHost.mRoomId = selectedRoom.mRoomId;
                        needsRefresh = true;
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }
                }).show();
                break;
            case R.id.rl_dev_name:
                showRenameDialog(GlobalData.editHost.mName);
                break;
            case R.id.btn_del_dev:
                DialogUtils.showWarningOrTipDialog(this.context, R.string.text_delete_this_device, DialogType.Common, new OnDialogBtnClickListenerImp() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // The screen stays open after this request; the deviceHomeSetOk reply
                        // calls finish(), which then broadcasts with isDevDel true.
                        GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "home");
                        needsRefresh = true;
                        devDeleted = true;
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);

                break;
        }
    }

    private void showRenameDialog(String name) {
        nameDialog = DialogUtils.createInputDialog(this.context, R.string.text_input_new_name,
                devNameText.getText().toString(), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String renameText = nameDialog.getEditString();
                        // Empty names are rejected, and so are names over 24 bytes in the default
                        // encoding; in UTF-8, 8 Chinese characters take 24 bytes and pass, while 9
                        // take 27 and fail.
                        if (TextUtils.isEmpty(renameText)) {
                            ToastUtils.show(context, R.string.text_name_no_empty);
                        } else if (renameText.getBytes().length > 24) {
                            ToastUtils.show(context, R.string.text_number_limit);
                        } else {
                            // The shared name and the label change at once, without waiting for
                            // the device to confirm.
                            needsRefresh = true;
                            GlobalData.editHost.mName = renameText;
                            devNameText.setText(renameText);
                            // Only the sub id, main and sub types and the new name come from
                            // editHost; every other field is a fixed value.
                            SubDevInfo subInfo = new SubDevInfo(GlobalData.editHost.mSubId,
                                    GlobalData.editHost.mMainType,
                                    GlobalData.editHost.mSubType,
                                    0,
                                    0,
                                    CarrierType.CARRIER_20, GlobalData.editHost.mName,
                                    new ArrayList<>(), "", 0);
                            GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, subInfo);
                            // Only the accepted branch calls super.onClick, so an empty or
                            // too-long name skips whatever the base listener does.
                            super.onClick(dialog, which);
                        }
                    }
                }, null, true, R.string.text_confirm,
                R.string.text_cancel);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // A missing deviceId reads as 0, and broadcasts about other devices are ignored.
                int devId = intent.getIntExtra("deviceId", 0);
                if (devId == GlobalData.editHost.mDeviceId) {
                    initData();
                }
                break;
            case "deviceHomeSetOk":
                // Any deviceHomeSetOk closes this screen, and finish() then reports the change to
                // listeners.
                finish();
                break;
        }
    }

    @Override
    public void rightClick() {
        // Starts WiFiCurtainSetAty with no extras.
        startActivity(new Intent(context,WiFiCurtainSetAty.class));
    }
}
