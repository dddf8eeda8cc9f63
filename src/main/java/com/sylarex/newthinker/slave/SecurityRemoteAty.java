/*
 * Shows and edits one security-remote sub-device held in GlobalData.editHost: its name, room, host
 * device, a safe-mode switch and four macro-key rows. initView builds the views, asks the native
 * library (GlobalData.soLib) for device state and panel key info, then reads the slave state; the
 * replies arrive as broadcasts handled in onMyReceive. A safe-mode change updates the local flag
 * and views first, sends the request, and posts a 3.5 s timeout that reverts them unless a set-ok
 * or set-fail broadcast cancels it. Rename, room change and delete are admin-only; finish empties
 * the shared panel list and announces any edit.
 */
package com.sylarex.newthinker.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decor.TopSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.PanelInfoAdapter;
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
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityRemoteAty extends BaseActivity {

    private ImageView deviceImage;
    private TextView hostNameView, roomNameView, deviceNameView;
    /**
     * Room currently shown; replaced when the user picks one in the room dialog, and compared by
     * id against list items to mark the selected row.
     */
    private RoomInfo room;
    /**
     * isAdmin gates the room, name and delete actions; infoChanged makes finish broadcast
     * deviceInfoChange.
     */
    private boolean isAdmin, infoChanged;
    /**
     * Always four entries, one per key row, seeded as CLEAN in initView and overwritten in place
     * by thinkerMacroPanelCheckOk results.
     */
    private List<MacroPanelInfo> panelInfos;
    /**
     * Latest slave state from the library; refreshSafeModeState replaces it, while safe-mode
     * requests and failures change its flags locally before the device confirms.
     */
    private SlaveStateInfo slaveState;
    private PanelInfoAdapter panelAdapter;
    private Switch safeModeSwitch;
    private RecyclerView panelInfoView;
    private LinearLayout remoteIconLayout;
    /**
     * Loaded on the first room click and reused afterwards, so room-list changes made while this
     * screen stays open are not picked up.
     */
    private List<RoomInfo> rooms;
    private CustomAlertDialog.Builder editNameDialog;

    /**
     * Posted 3.5 s after each safe-mode request; if no set-ok or set-fail broadcast removes it
     * first, it inverts the local flag, syncs views and switch to it, and shows a network-timeout
     * error.
     */
    private Runnable safeModeTimeout = new Runnable() {
        @Override
        public void run() {
            slaveState.mMacroPanelSafeMode = !slaveState.mMacroPanelSafeMode;
            updateSafeModeView(slaveState.mMacroPanelSafeMode);
            safeModeSwitch.setChecked(slaveState.mMacroPanelSafeMode);
            SimpleHUD.showErrorMessage(context, context.getResources().getString(R.string.text_net_out_time),
                    false);
        }
    };

    /**
     * 弹窗
     *
     * @param resId
     */
    private void showConfirmDialog(int resId, final boolean isSafeModeChange, final boolean enabled) {
        // Turning safe mode off sends the request at once with no confirmation; turning it on, or
        // deleting the device, goes through a confirm/cancel dialog.
        if (isSafeModeChange && !enabled) {
            requestSafeMode(enabled);
            safeModeSwitch.setChecked(enabled);
        } else {
            DialogUtils.showWarningOrTipDialog(context, resId, DialogType.Common,
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            super.onClick(dialog, which);
                            // Confirm either applies the safe-mode request or, for a delete, sends
                            // a DELETE for the sub-device built from editHost, broadcasts
                            // deviceDelete and closes the screen.
                            if (isSafeModeChange) {
                                requestSafeMode(enabled);
                            } else {
                                SubDevInfo info = new SubDevInfo(GlobalData.editHost.mSubId,
                                        GlobalData.editHost.mMainType, GlobalData.editHost.mSubType,
                                        0, 0, CarrierType.CARRIER_38,
                                        GlobalData.editHost.mName, new ArrayList<String>(),
                                        GlobalData.editHost.mMd5, 0);
                                GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId,
                                        GlobalData.editHost.mDeviceId, ActionFullType.DELETE, info);
                                sendBroadcast(new Intent("deviceDelete"));
                                finish();
                            }
                        }
                    }, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    super.onClick(dialog, which);
                    // The switch has already toggled by the time the dialog shows, so cancelling a
                    // safe-mode change sets it back to the opposite of the requested state.
                    if (isSafeModeChange) {
                        safeModeSwitch.setChecked(!enabled);
                    }
                }
            }, true, R.string.text_confirm, R.string.text_cancel);
        }
    }

    /**
     * Sets the local flag and views before the library call; the loading HUD and the timeout stay
     * until onMyReceive gets thinkerSafeRcSetOk or thinkerSafeRcSetFail.
     */
    private void requestSafeMode(boolean mode) {
        slaveState.mMacroPanelSafeMode = mode;
        updateSafeModeView(mode);
        GlobalData.soLib.slaveHandle.thinkerSafeRcSetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                slaveState.mMacroPanelSafeMode);
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting),
                false);
        // 3500 ms; onMyReceive removes it on either reply, otherwise safeModeTimeout reverts the
        // state.
        handler.postDelayed(safeModeTimeout, 3500);
    }

    /**
     * Exactly one of the two is visible: safe mode shows the remote icon and hides the key list,
     * otherwise the reverse.
     */
    private void updateSafeModeView(boolean isSafeMode) {
        if (isSafeMode) {
            remoteIconLayout.setVisibility(View.VISIBLE);
            panelInfoView.setVisibility(View.GONE);
        } else {
            remoteIconLayout.setVisibility(View.GONE);
            panelInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads a local copy of the slave state, not the field, and finds the host by matching its
     * mHostDeviceId against every device in the home; with no match the host name view keeps its
     * previous text.
     */
    private void showHostName() {
        // host
        SlaveStateInfo currentState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        List<DeviceInfo> deviceInfos = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo deviceInfo : deviceInfos) {
            if (deviceInfo.mDeviceId == currentState.mHostDeviceId) {
                hostNameView.setText(deviceInfo.mName);
                break;
            }
        }
    }

    /**
     * Re-reads the slave state into the field and drives switch and views from mSafeRCMode; when
     * that is off it also requests panel key info, answered by thinkerMacroPanelCheckOk.
     */
    private void refreshSafeModeState() {
        slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        if (!slaveState.mSafeRCMode) {
            GlobalData.soLib.slaveHandle.thinkerMacroPanelCheckReq(GlobalData.currentHome.mHomeId,
                    GlobalData.editHost.mDeviceId);
        }
        safeModeSwitch.setChecked(slaveState.mSafeRCMode);
        updateSafeModeView(slaveState.mSafeRCMode);
    }


    /**
     * Empties the shared GlobalData.panelInfoList on leaving, and if the room or name was changed
     * here, broadcasts deviceInfoChange.
     */
    @Override
    public void finish() {
        super.finish();
        if (GlobalData.panelInfoList != null) {
            GlobalData.panelInfoList.clear();
        }
        if (infoChanged) {
            sendBroadcast(new Intent("deviceInfoChange"));
        }
    }

    /**
     * Views are looked up before anything sets their text, and refreshSafeModeState runs last
     * because it needs safeModeSwitch, panelInfoView and remoteIconLayout.
     */
    @Override
    public void initView() {
        deviceImage = findViewById(R.id.dev_img);
        roomNameView = findViewById(R.id.room_name);
        hostNameView = findViewById(R.id.host_name);
        deviceNameView = findViewById(R.id.dev_name);
        remoteIconLayout = findViewById(R.id.ll_remote_icon);
        safeModeSwitch = findViewById(R.id.pannl_swicht_btn);
        panelInfoView = findViewById(R.id.pannel_info);

        deviceNameView.setText(GlobalData.editHost.mName);
        deviceImage.setImageResource(R.drawable.room_smartcontroller);
        showHostName();
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameView.setText(room.mName);

        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        safeModeSwitch.setOnClickListener(this);
        findViewById(R.id.rl_room).setOnClickListener(this);
        findViewById(R.id.rl_dev_name).setOnClickListener(this);
        // The delete button is shown and wired only for the home admin.
        if (isAdmin) {
            findViewById(R.id.btn_del_dev).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_del_dev).setOnClickListener(this);
        }

        panelInfos = new ArrayList<>();
        // Four placeholder rows for roads 1 to 4, so the list has content before the device
        // answers and each set(i) in onMyReceive has a slot.
        for (int i = 0; i < 4; i++) {
            MacroPanelInfo info = new MacroPanelInfo(i + 1, MacroPanelType.CLEAN, 0, "");
            panelInfos.add(info);
        }
        panelAdapter = new PanelInfoAdapter(context, panelInfos, false);
        panelInfoView.setNestedScrollingEnabled(false);
        panelInfoView.setLayoutManager(new LinearLayoutManager(context));
        TopSpacingDecoration decoration = new TopSpacingDecoration(2);
        panelInfoView.addItemDecoration(decoration);
        panelInfoView.setAdapter(panelAdapter);
        panelInfoView.addOnItemTouchListener(
                new RecyclerItemTouchListener(context, panelInfoView, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Passes the zero-based row position as road; SetMacroKeyChooseAty adds 1
                        // to it.
                        Intent intent = new Intent(context, SetMacroKeyChooseAty.class);
                        intent.putExtra("road", position);
                        startActivity(intent);
                    }
                }));

        // 获取各路按键信息
        GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        refreshSafeModeState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pannl_swicht_btn:
                // The switch has already toggled when this runs, so isChecked is the requested
                // state; with macro-panel safe mode off the change goes through showConfirmDialog,
                // otherwise it is sent directly.
                if (!slaveState.mMacroPanelSafeMode) {
                    showConfirmDialog(R.string.text_mode_change_tip, true, safeModeSwitch.isChecked());
                } else {
                    requestSafeMode(safeModeSwitch.isChecked());
                }
                break;

            // 设置房间
            case R.id.rl_room:
                if (!isAdmin) {
                    return;
                }
                // the room list is loaded only once and then reused
                if (rooms == null) {
                    rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    // When unassigned devices exist, a default room with id 0 is put first so the
                    // device can be moved there.
                    boolean hasUnassignedDevices = GatherUtil.hasUnassignedDevices(rooms);
                    if (hasUnassignedDevices) {
                        RoomInfo roomInfo = new RoomInfo(0,
                                getResources().getString(R.string.text_default_room), 1, "", 0);
                        rooms.add(0, roomInfo);
                    }
                }
                // With one room or none there is nothing to choose, so no dialog opens.
                if (rooms.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder dialog = new CustomItemDialog.Builder();
                dialog.create(context,
                        new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, rooms) {
                            @Override
                            public void convert(ViewHolder holder, RoomInfo item,
                                                int position) {
                                holder.setText(R.id.item_name, item.mName);

                                if (item.mRoomId == room.mRoomId) {
                                    holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                                } else {
                                    holder.getView(R.id.item_slected).setVisibility(View.GONE);
                                }
                            }
                        }, new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Picking a room updates the view and editHost at once and sends
                                // the room update; infoChanged lets finish announce it.
                                room = rooms.get(position);
                                roomNameView.setText(room.mName);
                                GlobalData.editHost.mRoomId = room.mRoomId;
                                infoChanged = true;
                                GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                            }
                        }).show();
                break;

            // 修改名称
            case R.id.rl_dev_name:
                if (!isAdmin) {
                    return;
                }
                showRenameDialog(GlobalData.editHost.mName);
                break;

            // 删除设备
            case R.id.btn_del_dev:
                if (!isAdmin) {
                    return;
                }
                // Deletion needs the host online: its state is looked up through the slave state's
                // mHostDeviceId, and an offline host gets a toast instead of the dialog.
                SlaveStateInfo slaveInfo = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId,
                        slaveInfo.mHostDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_host_offline);
                    return;
                }
                showConfirmDialog(R.string.text_delete_this_device, false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_remote_detail);
        // Registered before initView because the requests initView sends are answered through
        // these broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerMacroPanelCheckOk");
        filter.addAction("thinkerMacroPanelSetOk");
        filter.addAction("thinkerSafeRcSetOk");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("thinkerSafeRcSetFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerMacroPanelCheckOk":
                // Copies list entries into the first slots of panelInfos in order; e.g. a list of
                // 2 replaces rows 0 and 1 and leaves rows 2 and 3 as they were. An empty list
                // leaves all rows unchanged.
                if (GlobalData.panelInfoList.size() > 0) {
                    int i = 0;
                    for (MacroPanelInfo info : GlobalData.panelInfoList) {
                        panelInfos.set(i, info);
                        i++;
                        if (i >= GlobalData.panelInfoList.size()) {
                            break;
                        }
                    }
                    panelAdapter.refreshData(panelInfos);
                }
                // The sync toast is shown unless the broadcast carries needSync set to false.
                if (intent.getBooleanExtra("needSync", true)) {
                    ToastUtils.show(context, R.string.text_sync_macropanel);
                }
                break;
            case "thinkerMacroPanelSetOk":
                // A key set elsewhere triggers a fresh panel check so the rows show the new
                // assignment.
                GlobalData.soLib.slaveHandle.thinkerMacroPanelCheckReq(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                break;

            case "thinkerSubStateOk":
                refreshSafeModeState();
                break;
            case "thinkerSafeRcSetOk":
            case "thinkerSafeRcSetFail":
                // On failure mMacroPanelSafeMode, set by requestSafeMode, is inverted back and views
                // follow; both outcomes then dismiss the HUD, cancel the timeout and request device
                // state, whose thinkerSubStateOk reply runs refreshSafeModeState.
                if (intent.getAction().equals("thinkerSafeRcSetFail")) {
                    slaveState.mMacroPanelSafeMode = !slaveState.mMacroPanelSafeMode;
                    updateSafeModeView(slaveState.mMacroPanelSafeMode);
                    safeModeSwitch.setChecked(slaveState.mMacroPanelSafeMode);
                    ToastUtils.show(context, R.string.text_operate_fail);
                }
                if (!slaveState.mSafeRCMode) {
                    GlobalData.soLib.slaveHandle.thinkerMacroPanelCheckReq(GlobalData.currentHome.mHomeId,
                            GlobalData.editHost.mDeviceId);
                }
                SimpleHUD.dismiss();
                handler.removeCallbacks(safeModeTimeout);
                GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出更改名称的对话框,并赋值
     *
     * @param deviceName 设备名
     */
    private void showRenameDialog(String deviceName) {
        // Prefilled from deviceNameView's text, not from the deviceName argument.
        editNameDialog = DialogUtils.createInputDialog(context, R.string.text_input_new_name,
                deviceNameView.getText().toString(),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = editNameDialog.getEditString();
                        // Rejects empty names and names over 24 bytes in the platform default
                        // charset; e.g. eight 3-byte characters make exactly 24 and pass. Both
                        // rejections return before super.onClick.
                        if (TextUtils.isEmpty(newName)) {
                            ToastUtils.show(context, R.string.text_name_no_empty);
                            return;
                        }
                        if (newName.getBytes().length > 24) {
                            ToastUtils.show(context, R.string.text_number_limit);
                            return;
                        }
                        // editHost and the label change before the UPDATE request is sent, and
                        // infoChanged makes finish broadcast the change.
                        infoChanged = true;
                        GlobalData.editHost.mName = newName;
                        deviceNameView.setText(newName);
                        SubDevInfo info = new SubDevInfo(GlobalData.editHost.mSubId,
                                GlobalData.editHost.mMainType, GlobalData.editHost.mSubType,
                                0, 0, CarrierType.CARRIER_20, GlobalData.editHost.mName,
                                new ArrayList<String>(), GlobalData.editHost.mMd5, 0);
                        GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId
                                , GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, info);
                        super.onClick(dialog, which);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

}
