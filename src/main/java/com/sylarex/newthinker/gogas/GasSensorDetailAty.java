/*
 * Shows and edits the detail page of the gas sensor held in GlobalData.editHost within the current
 * home. onCreate registers for two broadcasts and builds the view. initView binds the widgets and
 * enables the room, name and delete actions only when the current user is the home admin, then
 * calls initData. initData fills in the room, version, MAC, IP and connection state from the
 * device handle. Each edit is sent straight to the native handles and sets changed, and finish
 * then broadcasts deviceInfoChange so other screens can refresh, with isDevDel telling them
 * whether the device was removed.
 */
package com.sylarex.newthinker.gogas;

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
import com.gl.DevConnectState;
import com.gl.GlDevStateInfo;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

//气敏检测仪信息
public class GasSensorDetailAty extends BaseActivity {

    private CommonToolbar commonToolbar;
    private ImageView devImage;
    private TextView devNameView;
    private TextView roomNameView;
    private TextView stateText;
    private TextView versionText;
    private TextView macText;
    private TextView ipText;

    /**
     * Room the device currently sits in: initData loads it, a pick in the room dialog replaces it,
     * and the dialog's check mark compares against it.
     */
    private RoomInfo room;
    /**
     * Loaded on the first room tap and reused after that, so later taps show the same list,
     * including any default room inserted on that first load.
     */
    private List rooms;

    /**
     * Kept as a field so the confirm handler can read the typed text back with getEditString.
     */
    private CustomAlertDialog.Builder nameDialog;

    /**
     * Cached once in initView, and onClick checks it again before each admin-only action.
     */
    private boolean isAdmin;
    /**
     * Snapshot from the last initData call; the delete check reads its connection state, and since
     * initView always calls initData it is set before any click can arrive.
     */
    private GlDevStateInfo devState;
    /**
     * Set by any rename, room change or delete request; finish reads it to decide whether to
     * broadcast deviceInfoChange at all.
     */
    private boolean changed;
    /**
     * Sent as isDevDel so listeners can tell a deletion from an ordinary edit.
     */
    private boolean devDeleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_gas_sensor_info_aty);
        // thinkerSubStateOk reloads the shown state, and deviceHomeSetOk closes the page once the
        // removal from the home has gone through.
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
                // Refresh only when the broadcast concerns the device on screen; a missing extra
                // reads as 0.
                int devId = intent.getIntExtra("deviceId", 0);
                if (devId == GlobalData.editHost.mDeviceId) {
                    initData();
                }
                break;
            case "deviceHomeSetOk":
                // Closing goes through finish, which sends deviceInfoChange because the delete
                // handler has already set changed and devDeleted.
                finish();
                break;
        }
    }

    private void initData() {
        // Rereads everything on each call, so the same method serves both the first fill and later
        // state broadcasts.
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameView.setText(room.mName);
        devState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        versionText.setText(devState.mCurVer);
        macText.setText(devState.mMac);
        // The rows shown follow the connection state: LOCAL shows version, MAC and IP, REMOTE
        // hides only IP, and OFFLINE and NEED_BIND_AGAIN hide all three. The IP text is written
        // only in the LOCAL case.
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
        // The broadcast is sent after super.finish, so listeners get it as this page closes; when
        // nothing was edited, nothing is sent.
        super.finish();
        if (changed) {
            // 通知刷新
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", devDeleted);
            sendBroadcast(intent);
        }
    }

    //初始化视图
    @Override
    public void initView() {
        commonToolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        stateText = (TextView) findViewById(R.id.text_curtain_state);
        devImage = (ImageView) findViewById(R.id.dev_img);
        devNameView = (TextView) findViewById(R.id.dev_name);
        roomNameView = (TextView) findViewById(R.id.room_name);
        ipText = (TextView) findViewById(R.id.ip_show);
        macText = (TextView) findViewById(R.id.mac_show);
        versionText = (TextView) findViewById(R.id.version);

        // Help stays reachable for every user, while the other rows get their listeners only
        // below, for admins.
        findViewById(R.id.rl_help).setOnClickListener(this);
        devImage.setImageResource(R.drawable.icon_gogas);
        commonToolbar.setMainTitle(R.string.text_dev_attribute);

        //设置之前的设备名称
        devNameView.setText(GlobalData.editHost.mName);

        //如果时管理员，设备可更改
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        // For non-admins the room and name rows get no listener, and the delete button is not made
        // visible here.
        if (isAdmin) {
            findViewById(R.id.rl_room).setOnClickListener(this);
            findViewById(R.id.rl_dev_name).setOnClickListener(this);

            //设置删除监听器
            Button delDevBtn = (Button) findViewById(R.id.btn_del_dev);
            delDevBtn.setVisibility(View.VISIBLE);
            delDevBtn.setOnClickListener(this);
        }

        // initData must run after the views above are bound, since it writes into them.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del_dev:
                //检错是否为管理员
                if (!isAdmin) {
                    return;
                }

                //点前设备是否为远程，如果为远程则不能删除
                if (devState.mState == DevConnectState.REMOTE) {
                    ToastUtils.show(context, R.string.text_socket_remote);
                    break;
                }

                //弹窗提示是否删除
                DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_device, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);

                        //从家庭中删除设备
                        GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "home");
                        changed = true;
                        devDeleted = true;
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.rl_dev_name:
                //检错是否为管理员
                if (!isAdmin) {
                    return;
                }

                //弹出重命名窗口
                showRenameDialog(GlobalData.editHost.mName);
                break;
            case R.id.rl_help:
                startActivity(new Intent(context, GasHelpActivity.class));
                break;
            case R.id.rl_room:
                //检错是否为管理员
                if (!isAdmin) {
                    return;
                }

                //修改房间信息
                if (rooms == null) {
                    rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    if (GatherUtil.hasUnassignedDevices(rooms)) {
                        final RoomInfo room = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        rooms.add(0, room);
                    }
                }
                // With a single room there is nothing to choose, so no dialog opens.
                if (rooms.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.create(context, new CommonAdapter(context, R.layout.home_edit_list_item, rooms) {
                    @Override
                    public void convert(ViewHolder helper, Object item, int position) {
                        convert(helper, (RoomInfo) item, position);
                    }

                    public void convert(ViewHolder helper, RoomInfo item, int position) {
                        helper.setText(R.id.item_name, item.mName);
                        // room here is the activity field, not the local declared in the if block
                        // above, whose scope has ended; the check mark therefore marks the
                        // device's current room.
                        if (item.mRoomId == room.mRoomId) {
                            helper.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The choice is applied on screen first, then sent with
                        // roomDeviceSetUpdate using the edited host, whose mRoomId has just been
                        // changed.
                        room = (RoomInfo) rooms.get(position);
                        roomNameView.setText(room.mName);
                        GlobalData.editHost.mRoomId = room.mRoomId;
                        changed = true;
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    }
                }).show();
                break;
            default:
        }

    }

    private void showRenameDialog(String oldName) {
        // oldName is not read: the field is prefilled from the name view, which tracks
        // editHost.mName.
        nameDialog = DialogUtils.createInputDialog(context, R.string.text_input_new_name, devNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = nameDialog.getEditString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                } else {
                    // The limit counts encoded bytes, not characters. getBytes uses the platform
                    // charset, which is UTF-8 on Android, so eight Chinese characters at three
                    // bytes each give 24 and pass, while nine give 27 and are refused.
                    byte[] strBytes = newName.getBytes();
                    if (strBytes.length > 24) {
                        ToastUtils.show(context, R.string.text_number_limit);
                    } else {
                        // The name is updated locally before the request goes out, so the page
                        // shows the new name without waiting for a reply.
                        changed = true;
                        GlobalData.editHost.mName = newName;
                        devNameView.setText(newName);
                        // Only the new name comes from the dialog; the sub id and types are copied
                        // from editHost, and the request goes out as an UPDATE for that sub
                        // device.
                        SubDevInfo info = new SubDevInfo(GlobalData.editHost.mSubId, GlobalData.editHost.mMainType, GlobalData.editHost.mSubType, 0, 0, CarrierType.CARRIER_20, GlobalData.editHost.mName, new ArrayList<>(), "", 0);
                        GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, info);
                        // super.onClick is reached only for an accepted name; empty or too long
                        // input only shows a toast.
                        super.onClick(dialog, which);
                    }
                }
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
