/*
 * Edits the device held in GlobalData.editHost: its name, its room, its node address, or its
 * deletion. Name and room edits change editHost and push it at once with
 * roomHandle.roomDeviceSetUpdate. Every edit sets the changed flag, and finish() reports this in a
 * "deviceInfoChange" broadcast with an "isDevDel" extra. Only the home admin gets the click
 * handlers and the delete button. Node addressing goes straight to NodeAddressReadySettingActivity
 * when the switch is discovered locally. Otherwise a discovery screen is started for result 10,
 * and onActivityResult then opens the same ready screen.
 */
package com.sylarex.newthinker.mt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.mt.ui.wireless.MtAirSwitchDiscoverActivity;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import java.util.List;

public class MtAirSwitchPropertyActivity extends BaseActivity {

    private TextView devNameView, roomNameView;
    private Button delButton;
    private RoomInfo room;
    /**
     * Set by a rename, a room move or a delete; finish() reads it to decide whether to broadcast.
     */
    private boolean changed;
    /**
     * Becomes true only after the delete is confirmed, and is sent as "isDevDel".
     */
    private boolean devDeleted;
    private CustomAlertDialog.Builder editDialog;
    /**
     * Loaded on the first room click and then reused, so the default room is prepended only once
     * per screen.
     */
    private List roomList;

    @Override
    public void finish() {
        // The broadcast is sent only when something changed, so simply viewing the device notifies
        // no one.
        if (changed) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", devDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    @Override
    public void initView() {
        devNameView = findViewById(R.id.dev_name);
        roomNameView = findViewById(R.id.room_name);
        delButton = findViewById(R.id.btn_del_dev);
        devNameView.setText(GlobalData.editHost.mName);
        // Non-admins get no listeners on the name, room or node-address rows, the node-address row
        // stays in its layout state, and delete is hidden, so the screen is read-only for them.
        if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
            findViewById(R.id.dev_name).setOnClickListener(this);
            findViewById(R.id.rl_dev_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            findViewById(R.id.rl_node_address).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_node_address).setOnClickListener(this);
            delButton.setOnClickListener(this);
            delButton.setVisibility(View.VISIBLE);
        } else {
            delButton.setVisibility(View.GONE);
        }
        // The room's mRoomId is what the picker compares rows against to show the current
        // selection.
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameView.setText(room.mName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the discovery screen from openNodeAddress; its success leads to the same
        // ready screen as the local case.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(context, NodeAddressReadySettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_dev_name:
            case R.id.dev_name:
                initDialog();
                break;
            case R.id.rl_room:
                // The admin check is repeated here even though only admins get this listener.
                if (!GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                    return;
                }

                if (roomList == null) {
                    roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    // When unassigned devices exist, a room with id 0 is inserted at index 0, so
                    // it shows first and dialog positions still match roomList indexes.
                    if (GatherUtil.hasUnassignedDevices(roomList)) {
                        RoomInfo defaultRoom = new RoomInfo(0, getResources()
                                .getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, defaultRoom);
                    }
                }
                // With zero or one room there is nothing to switch to, so no dialog opens. For
                // example, one real room plus the default room gives size 2, and the dialog is
                // shown.
                if (roomList.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.create(context, new CommonAdapter<RoomInfo>(context,
                        R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo t, int position) {
                        holder.setText(R.id.item_name, t.mName);
                        // The check mark goes on the row whose id equals the current room's id.
                        if (t.mRoomId == room.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes roomList directly; picking position 0 when the default room
                        // was added sets mRoomId to 0.
                        room = (RoomInfo) roomList.get(position);
                        roomNameView.setText(room.mName);
                        GlobalData.editHost.mRoomId = room.mRoomId;
                        changed = true;
                        // The move is sent to the library immediately rather than on exit.
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }

                }).show();
                break;
            case R.id.rl_node_address:
                openNodeAddress();
                break;
            case R.id.btn_del_dev:
                DialogUtils.showTipDialog(context, context.getString(R.string.delete_confirm),
                        new OnDialogBtnClickListenerImp() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // The delete makes two requests: one to the server using the
                                // uppercased mMd5, and one to clear the device's home using
                                // "home". The flags are then set before finish() so its broadcast
                                // reports the deletion.
                                GlobalData.soLib.deviceHandle.toServerDeleteOfflineSylarex(GlobalData.currentHome.mHomeId,
                                        GlobalData.editHost.mMd5.toUpperCase());
                                GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId,
                                        GlobalData.editHost.mDeviceId, "home");
                                changed = true;
                                devDeleted = true;
                                finish();
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_air_switch_property);
        initView();
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        editDialog = DialogUtils.createInputDialog(context, R.string.text_change_name, devNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = editDialog.getEditString();
                // An empty name or one over 24 bytes only shows a toast; the name is not changed
                // and nothing is sent.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                    return;
                }
                // The limit counts bytes in the default charset, not characters. In UTF-8, 8
                // three-byte characters make 24 bytes and pass, while 9 make 27 and are rejected.
                if (code.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                    return;
                }
                changed = true;
                GlobalData.editHost.mName = code;
                devNameView.setText(GlobalData.editHost.mName);
                GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                // The base click handling runs only after a valid name has been saved.
                super.onClick(dialog, which);
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    private void openNodeAddress() {
        // mCamUID serves as the MAC for the local-discovery check and is passed on as "Mac".
        boolean isLocal = GlobalData.soLib.mtHandle.checkIsLocalDiscover(GlobalData.editHost.mCamUID);
        if (isLocal) {
            Intent intent = new Intent(context, NodeAddressReadySettingActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, MtAirSwitchDiscoverActivity.class);
            intent.putExtra("Mac", GlobalData.editHost.mCamUID);
            intent.putExtra("isCheckLocalDiscover", true);
            startActivityForResult(intent, 10);
        }
    }

}
