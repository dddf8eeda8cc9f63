/*
 * Shows and edits the attributes of the sub-device held in GlobalData.editHost: its online state,
 * its host's name, its room and its name, with a light-switch image and label instead of the
 * curtain image when the slave type is a dimmer switch. initView reads the slave state and the
 * room, then wires the click handlers. Changing the room, renaming and deleting are allowed only
 * when the current user is the home admin. Each edit writes to GlobalData.editHost, sends a
 * request through GlobalData.soLib and sets infoChanged, so finish broadcasts "deviceInfoChange"
 * once when the screen closes. The toolbar's right button opens AutoCurtainSetAty for the same
 * device.
 */
package com.sylarex.newthinker.slave;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class GLAutoCurtainDetail extends BaseActivity implements CommonToolbar.RightListener {

    /**
     * Set once in initView from the home handle; every edit branch in onClick checks it again, not
     * only the visibility of the delete button.
     */
    private boolean isAdmin;

    private TextView curtainStateView, devNameView, roomNameView, hostNameView;
    private ImageView devImageView;
    private CommonToolbar toolbar;
    /**
     * Kept as a field so the rename listener can read the typed text; the room picker in onClick
     * declares a local of the same name, so this field only ever holds the rename dialog.
     */
    private CustomAlertDialog.Builder nameDialog;

    private SlaveStateInfo slaveState;
    /**
     * Filled on the first room click and cached for the life of the screen; index 0 may be the
     * added default-room entry.
     */
    private List roomList;
    /**
     * The room currently shown; the room picker replaces it, and its mRoomId decides which list
     * row gets the check mark.
     */
    private RoomInfo room;
    /**
     * Set by a room change, a rename or a delete, and read only in finish.
     */
    private boolean infoChanged;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        curtainStateView = (TextView) findViewById(R.id.text_curtain_state);
        devImageView = findViewById(R.id.dev_img);
        devNameView = (TextView) findViewById(R.id.dev_name);
        roomNameView = (TextView) findViewById(R.id.room_name);
        hostNameView = (TextView) findViewById(R.id.host_name);

        // Dimmer switches hide the toolbar's right text and get the light-switch image and type
        // label; every other slave type keeps the curtain image and the default label.
        if (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.DIMMER_SWITCH) {
            toolbar.setRightTextVisible(false);
            devImageView.setImageResource(R.drawable.diaodengkaiguan_bg);
            TextView textDeviceType = (TextView) findViewById(R.id.text_slave_type);
            textDeviceType.setText(R.string.text_light_switch);
        } else {
            devImageView.setImageResource(R.drawable.room_curtain);
        }
        // Must run before the online-state checks below, which read slaveState, and after
        // hostNameView is found, because it writes the host name there.
        loadSlaveState();

        toolbar.setMainTitle(R.string.text_dev_attribute);
        devNameView.setText(GlobalData.editHost.mName);
        // room.mName is used directly, so getRoomInfo must return a room here.
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameView.setText(room.mName);
        // OFFLINE shows "disconnected" and NEED_BIND_AGAIN asks to bind the host again; any other
        // state counts as connected.
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            curtainStateView.setText(R.string.connstus_disconnect);
        } else if (slaveState.mOnline == DevConnectState.NEED_BIND_AGAIN) {
            curtainStateView.setText(R.string.text_need_bind_host_again);
        } else {
            curtainStateView.setText(R.string.connstus_connected);
        }
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        toolbar.setRightClick(this);
        findViewById(R.id.rl_room).setOnClickListener(this);
        findViewById(R.id.rl_dev_name).setOnClickListener(this);
        if (isAdmin) {
            Button delbtn = (Button) findViewById(R.id.btn_del_dev);
            delbtn.setVisibility(View.VISIBLE);
            delbtn.setOnClickListener(this);
        }
    }

    /**
     * Fetches the slave's state, then scans every device in the home for the one whose id equals
     * the slave's mHostDeviceId. The first match wins; if none matches, the host name keeps its
     * layout text.
     */
    private void loadSlaveState() {
        slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        for (DeviceInfo info : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
            if (info.mDeviceId == slaveState.mHostDeviceId) {
                hostNameView.setText(info.mName);
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish and only when something changed, so a screen closed without
        // edits sends no broadcast.
        if (infoChanged) {
            sendBroadcast(new Intent("deviceInfoChange"));
        }
    }

    @Override
    public void rightClick() {
        // The settings screen receives the device id under "editDevId".
        Intent intent = new Intent(context, AutoCurtainSetAty.class);
        intent.putExtra("editDevId", GlobalData.editHost.mDeviceId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_room:
                if (!isAdmin) {
                    return;
                }
                // On the first click the room list is loaded. If GatherUtil reports unassigned
                // devices, a default-room entry with id 0 is put in front, so rooms A and B become
                // [default, A, B].
                if (roomList == null) {
                    roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    if (GatherUtil.hasUnassignedDevices(roomList)) {
                        RoomInfo unassignedRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, unassignedRoom);
                    }
                }
                // With one room or none there is nothing to choose, so no dialog opens.
                if (roomList.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder nameDialog = new CustomItemDialog.Builder();
                nameDialog.create(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo t, int position) {
                        holder.setText(R.id.item_name, t.mName);
                        if (t.mRoomId == room.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Picking the default entry sets mRoomId to 0. The view, editHost and the
                        // flag are updated before the whole editHost is sent with
                        // roomDeviceSetUpdate.
                        room = (RoomInfo) roomList.get(position);
                        roomNameView.setText(room.mName);
                        GlobalData.editHost.mRoomId = room.mRoomId;
                        infoChanged = true;
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }
                }).show();

                break;
            case R.id.rl_dev_name:
                if (!isAdmin) {
                    return;
                }
                initDialog();
                break;
            case R.id.btn_del_dev:
                if (!isAdmin) {
                    return;
                }
                // Deletion is refused while the host device is offline; the check uses the host's
                // state, not the state of this slave.
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, slaveState.mHostDeviceId).mState
                        == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_host_offline);
                    return;
                }
                confirmDelete(R.string.text_delete_this_device);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_curtain_info_aty);
        initView();
    }

    /**
     * On confirm, sends a DELETE for this sub-device, built from editHost's sub id, types and name
     * with CARRIER_38. It then calls finish, which broadcasts because infoChanged has just been
     * set.
     */
    private void confirmDelete(int message) {
        DialogUtils.showWarningOrTipDialog(context, message, DialogType.Common, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                SubDevInfo subDev = new SubDevInfo(GlobalData.editHost.mSubId, GlobalData.editHost.mMainType, GlobalData.editHost.mSubType, 0, 0,
                        CarrierType.CARRIER_38, GlobalData.editHost.mName, new ArrayList<>(), "", 0);
                GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                        ActionFullType.DELETE, subDev);
                infoChanged = true;
                finish();
            }

        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * The input dialog starts with the name currently shown. Its listener validates the text and,
     * on success, sends an UPDATE built the same way as the delete but with CARRIER_20.
     */
    private void initDialog() {
        nameDialog = DialogUtils.createInputDialog(context, R.string.text_input_new_name, devNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = nameDialog.getEditString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                } else if (newName.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                } else {
                    infoChanged = true;
                    // editHost.mName is set first because the SubDevInfo below takes the name from
                    // it.
                    GlobalData.editHost.mName = newName;
                    devNameView.setText(newName);
                    SubDevInfo subDev = new SubDevInfo(GlobalData.editHost.mSubId, GlobalData.editHost.mMainType, GlobalData.editHost.mSubType, 0, 0,
                            CarrierType.CARRIER_20, GlobalData.editHost.mName, new ArrayList<>(), "", 0);
                    GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                            ActionFullType.UPDATE, subDev);
                    // The base handler is reached only after a valid name; for empty or too-long
                    // input it is not called.
                    super.onClick(dialog, which);
                }
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

}
