/*
 * Shows and edits the device held in GlobalData.editHost within the current home: its name, room,
 * connection state, firmware version, IP and MAC. Renames, room moves and deletion go straight to
 * the handles on GlobalData.soLib and set infoChanged. finish then broadcasts deviceInfoChange
 * with an isDevDel flag. Editing controls are wired only when the current user administers the
 * home. The state rows reload whenever a thinkerSubStateOk broadcast arrives.
 */
package com.sylarex.newthinker.hotel.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.gl.GlDevStateInfo;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import java.util.List;

public class HotelMusicPanelPropertyActivity extends BaseActivity {
    /**
     * The room currently shown. It is replaced on selection, and its mRoomId is compared with each
     * entry to tick the current one in the picker.
     */
    private RoomInfo room;
    /**
     * Loaded on the first room tap and reused afterwards, so rooms added later appear only after
     * the screen is reopened.
     */
    private List roomList;
    /**
     * infoChanged makes finish send the deviceInfoChange broadcast; devDeleted is set only
     * together with it, on delete.
     */
    private boolean infoChanged, devDeleted;
    private TextView devNameText, roomNameText, stateText, firmwareVersionText, ipText, macText;
    private Button deleteButton;
    private GlDevStateInfo stateInfo;
    /**
     * Kept in a field so the confirm listener can read the typed text back from the same builder.
     */
    private CustomAlertDialog.Builder nameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_music_panel_property);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubStateOk");
        intentFilter.addAction("deviceHomeSetOk");
        setBroadcastRegister(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                updateDeviceStatus();
                break;
            default:
                break;
        }
    }


    @Override
    public void finish() {
        // The broadcast is sent before super.finish and only when something changed; a screen
        // closed without edits sends nothing.
        if (infoChanged) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", devDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    @Override
    public void initView() {
        devNameText = (TextView) findViewById(R.id.dev_name);
        roomNameText = (TextView) findViewById(R.id.room_name);
        stateText = (TextView) findViewById(R.id.dev_state);
        firmwareVersionText = context.findViewById(R.id.version);
        ipText = context.findViewById(R.id.ip_show);
        macText = context.findViewById(R.id.mac_show);
        deleteButton = (Button) findViewById(R.id.btn_del_dev);
        devNameText.setText(GlobalData.editHost.mName);
        // Non-admins get no click listeners on the name, room, upgrade or delete controls, so
        // those rows are read-only and the delete button is hidden.
        if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
            findViewById(R.id.dev_name).setOnClickListener(this);
            findViewById(R.id.rl_dev_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            findViewById(R.id.rl_ota).setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        // room must be set before the picker opens, because the adapter compares every entry
        // against it.
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameText.setText(room.mName);
        updateDeviceStatus();
    }

    private void updateDeviceStatus() {
        Log.e("HotelMusicPanelProperty", "setDeviceStatus: ");
        // The state is queried again on every call rather than reused, so each state broadcast
        // shows current values.
        stateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId);
        // Version and MAC are written for every state, even when the rows holding them are hidden
        // below.
        firmwareVersionText.setText(stateInfo.mCurVer);
        macText.setText(stateInfo.mMac);
        // 设备状态
        switch (stateInfo.mState) {
            // Only the local state fills in and shows the IP. A REMOTE device, for example, keeps
            // the MAC and version rows but hides the IP row, and ipText keeps whatever it last
            // held.
            case LOCAL:
                stateText.setText(R.string.text_local);
                ipText.setText(stateInfo.mIp);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                break;
            case REMOTE:
                stateText.setText(R.string.text_remote);
                findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                break;
            case OFFLINE:
                stateText.setText(R.string.text_offline);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                break;
            case NEED_BIND_AGAIN:
                stateText.setText(R.string.text_need_bind_again);
                findViewById(R.id.host_mac).setVisibility(View.GONE);
                findViewById(R.id.host_ip).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                break;
            // Any other state leaves the text and row visibility as they were.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dev_name:
            case R.id.rl_dev_name:
                initDialog();
                break;
            case R.id.rl_room:
                // Repeats the admin check from initView, because this path changes which room the
                // device is in.
                if (!GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                    break;
                }
                if (roomList == null) {
                    roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    // When some devices have no room, a default-room entry is inserted first. For
                    // example, [Kitchen, Bedroom] becomes [default, Kitchen, Bedroom], so the
                    // device can be moved back there.
                    if (GatherUtil.hasUnassignedDevices(roomList)) {
                        RoomInfo none = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, none);
                    }
                }
                // With one entry or none there is nothing to choose, so no picker opens.
                if (roomList.size() <= 1) {
                    break;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.create(context, new CommonAdapter(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, Object object, int position) {
                        // The adapter passes items as Object; this casts each one and forwards it
                        // to the RoomInfo overload.
                        convert(holder, (RoomInfo) object, position);
                    }

                    public void convert(ViewHolder holder, RoomInfo info, int position) {
                        holder.setText(R.id.item_name, info.mName);
                        if (info.mRoomId == room.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {

                    @Override
                    public void onItemClick(View v, int position) {
                        // position indexes the same roomList the adapter shows, so the inserted
                        // default entry at 0 maps correctly.
                        room = (RoomInfo) roomList.get(position);
                        roomNameText.setText(room.mName);
                        GlobalData.editHost.mRoomId = room.mRoomId;
                        infoChanged = true;
                        // The room change is sent at once; infoChanged only decides whether finish
                        // broadcasts it.
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }
                }).show();
                break;
            case R.id.btn_del_dev:
                DialogUtils.showTipDialog(context, context.getString(R.string.delete_confirm), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // Two requests are sent: one to the server with the upper-cased md5, and
                        // one to detach the device from the home. finish follows at once without
                        // waiting on either.
                        GlobalData.soLib.deviceHandle.toServerDeleteOfflineSylarex(GlobalData.currentHome.mHomeId, GlobalData.editHost.mMd5.toUpperCase());
                        GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "home");
                        infoChanged = true;
                        devDeleted = true;
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.rl_ota:
                // Opens the BLE upgrade screen, which finds the panel by scanning rather than
                // through editHost.
                startActivity(new Intent(context, HotelMusicPanelFirmwareUpgradeActivity.class));
                break;
            default:
                break;
        }
    }

    private void initDialog() {
        nameDialog = DialogUtils.createInputDialog(context, R.string.text_change_name, devNameText.getText().toString(),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both checks return early on bad input, so nothing is saved and
                        // super.onClick is not reached.
                        String name = nameDialog.getEditString();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.show(context, R.string.text_name_no_empty);
                            return;
                        }
                        // The limit counts bytes, not characters. Under Android's default UTF-8,
                        // 24 ASCII letters pass, but 9 Chinese characters (27 bytes) are rejected.
                        if (name.getBytes().length > 24) {
                            ToastUtils.show(context, R.string.text_number_limit);
                            return;
                        }
                        infoChanged = true;
                        // editHost is updated before the request below, which sends the whole
                        // object with its new name.
                        GlobalData.editHost.mName = name;
                        devNameText.setText(GlobalData.editHost.mName);
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                        super.onClick(dialog, which);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
