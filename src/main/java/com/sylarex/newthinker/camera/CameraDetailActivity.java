/*
 * Shows and edits one camera device held in GlobalData.editHost: its name, room, host, connection
 * state, a settings entry and a delete action. initView reads the host device and the room, then
 * branches on mSubType. Subtype 0 attaches a listener to a local IotcCamera and connects it,
 * subtype 1 looks the device up through EZOpenSDK on a worker thread, and subtype 2 only shows
 * offline. Camera listener callbacks are forwarded as Messages to the handler, which updates the
 * state text. Rename, room change and delete write through the room handle and set dataChanged,
 * which finish turns into a "deviceInfoChange" broadcast.
 */
package com.sylarex.newthinker.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.gl.DeviceInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.queeclink.home.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.videogo.EzvizApplication;
import com.videogo.devicemgt.EZDeviceSettingActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

import app.fetch.EzDeviceListTask;
import iotc.IotcCamera;

public class CameraDetailActivity extends BaseActivity {
    private TextView devNameView;
    private TextView roomNameView;
    private TextView hostNameView;
    private TextView curtainStateView;
    private ImageView devImage;
    private Button deleteButton;
    private RoomInfo currentRoom;
    private List roomList;
    /**
     * Set by any rename, room move or delete; read in finish to decide whether a refresh broadcast
     * is sent.
     */
    private boolean dataChanged;
    /**
     * Whether the current user administers this home; it gates rename, room change, delete and the
     * settings row.
     */
    private boolean isAdmin;
    private com.videogo.openapi.bean.EZDeviceInfo ezDeviceInfo;
    private CommonToolbar toolbar;
    private LinearLayout settingLayout;
    private RegisterListener registerListener;
    private IotcCamera camera;
    private SlaveStateInfo slaveState;
    private CustomAlertDialog.Builder inputDialog;
    /**
     * Created during field setup, so it runs on the activity's creating thread, and listener
     * callbacks reach the views only through it. what 1 shows "connecting" only while the session
     * or channel 0 is still down, 2 shows connected, 3 shows disconnected, and any other code
     * changes nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!camera.isSessionConnected() || !camera.isChannelConnected(0))
                        curtainStateView.setText(R.string.connstus_connecting);
                    break;
                case 2:
                    curtainStateView.setText(R.string.connstus_connected);
                    break;
                case 3:
                    curtainStateView.setText(R.string.connstus_disconnect);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        curtainStateView = (TextView) findViewById(R.id.text_curtain_state);
        devImage = (ImageView) findViewById(R.id.dev_img);
        devNameView = (TextView) findViewById(R.id.dev_name);
        roomNameView = (TextView) findViewById(R.id.room_name);
        hostNameView = (TextView) findViewById(R.id.host_name);
        settingLayout = (LinearLayout) findViewById(R.id.text_setting);
        devImage.setImageResource(R.drawable.room_shexiangtou);
        // The host name comes from the slave state lookup before the rest of the view is filled.
        loadSlaveState();
        toolbar.setMainTitle(R.string.text_dev_attribute);
        devNameView.setText(GlobalData.editHost.mName);
        currentRoom = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameView.setText(currentRoom.mName);
        // Subtype 0 drives a local camera connection, 1 uses an online lookup, and 2 only shows
        // offline status; other values leave the state text as laid out.
        switch (GlobalData.editHost.mSubType) {
            case 0:
                camera = DeviceUtils.findCameraByUid(GlobalData.editHost.mCamUID);
                if (camera != null) {
                    // The listener is registered before connect, so session and channel results
                    // from the connect are caught; if the session is already up, no new connect or
                    // requests are sent.
                    camera.registerIOTCListener(registerListener);
                    if (!camera.isSessionConnected()) {
                        camera.connect(GlobalData.editHost.mCamUID);
                        camera.start(0, GlobalData.editHost.mCamAcc, GlobalData.editHost.mCamPwd);
                        // The three IO control requests go out on channel 0 right after start;
                        // their replies arrive through receiveIOCtrlData.
                        camera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                        camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                        camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                    }
                }
                break;
            case 1://萤石
                // Returning here skips the rest of initView: isAdmin keeps its default false and
                // no click listeners, delete button or setting row are set up.
                if (EZOpenSDK.getInstance().getEZAccessToken() == null) {
                    curtainStateView.setText(R.string.connstus_disconnect);
                    ToastUtils.show(context, R.string.text_request_fail);
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The lookup runs off the main thread; each outcome is posted back
                            // with runOnUiThread because views may only be touched there. Status 1
                            // shows connected, and anything else shows disconnected.
                            ezDeviceInfo = DeviceUtils.findEzDeviceBySerial(GlobalData.editHost.mCamUID);
                            if (ezDeviceInfo == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        curtainStateView.setText(R.string.connstus_disconnect);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ezDeviceInfo.getStatus() == 1) {
                                            curtainStateView.setText(R.string.connstus_connected);
                                        } else {
                                            curtainStateView.setText(R.string.connstus_disconnect);
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }
                break;
            case 2:
                curtainStateView.setText(R.string.camera_not_online);
                break;
        }
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        findViewById(R.id.rl_room).setOnClickListener(this);
        findViewById(R.id.rl_dev_name).setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.btn_del_dev);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        // The settings row appears for subtypes 0 and 1 only; a non-admin then loses both it and
        // the delete button whatever the subtype.
        if (GlobalData.editHost.mSubType != 2) {
            settingLayout.setVisibility(View.VISIBLE);
            settingLayout.setOnClickListener(this);
        } else {
            settingLayout.setVisibility(View.GONE);
        }
        if (!isAdmin) {
            deleteButton.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dev_name:
                // Clicks re-check isAdmin because the name and room rows stay visible and
                // clickable for every user.
                if (!isAdmin) {
                    break;
                }
                showRenameDialog(GlobalData.editHost.mName);
                break;
            case R.id.rl_room:
                if (!isAdmin) {
                    break;
                }
                // the room list is loaded once and then reused
                if (roomList == null) {
                    roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    if (GatherUtil.hasUnassignedDevices(roomList)) {
                        RoomInfo roomInfo = new RoomInfo(0, getResources().getString(R.string.text_default_room), 0, "", 0);
                        roomList.add(0, roomInfo);
                    }
                }
                // With one room or none there is nothing to choose, so no dialog opens. For
                // example, a home with a single room and no inserted default entry has size 1.
                if (roomList.size() <= 1) {
                    break;
                }
                new CustomItemDialog.Builder().create(context,
                        new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                            @Override
                            public void convert(ViewHolder holder, RoomInfo t, final int position) {
                                holder.setText(R.id.item_name, t.mName);
                                // Rows are matched by room id, so only the room the device is in
                                // now gets the check mark.
                                if (t.mRoomId == currentRoom.mRoomId) {
                                    holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                                } else {
                                    holder.getView(R.id.item_slected).setVisibility(View.GONE);
                                }
                            }
                        },
                        new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Choosing a room updates the label, stores the room id on
                                // editHost and pushes the whole editHost through
                                // roomDeviceSetUpdate at once, with no confirm step.
                                currentRoom = (RoomInfo) roomList.get(position);
                                roomNameView.setText(currentRoom.mName);
                                GlobalData.editHost.mRoomId = currentRoom.mRoomId;
                                dataChanged = true;
                                GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                            }
                        }).show();
                break;
            case R.id.text_setting:
                switch (GlobalData.editHost.mSubType) {
                    case 0:
                        // Subtype 0 opens advanced settings with editHost placed in
                        // GlobalData.editCameraDevInfo, using request code 1101.
                        GlobalData.editCameraDevInfo = GlobalData.editHost;
                        Intent intent = new Intent();
                        intent.setClass(context, AdvancedSettingActivity.class);
                        context.startActivityForResult(intent, 1101);
                        break;
                    case 1:
                        // Subtype 1 opens device settings only once the background lookup has
                        // filled ezDeviceInfo; before that the tap does nothing.
                        if(ezDeviceInfo != null){
                            Intent intentEzviz = new Intent(this, EZDeviceSettingActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                            intentEzviz.putExtra("Bundle", mBundle);
                            startActivity(intentEzviz);
                        }
                        break;
                }
                break;
            case R.id.btn_del_dev:
                if (!isAdmin) {
                    break;
                }
                showDeleteDialog(R.string.text_delete_this_device);
                break;
        }
    }

    private void showRenameDialog(String name) {
        inputDialog = DialogUtils.createInputDialog(context, R.string.text_input_new_name, devNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
            public void onClick(DialogInterface dialog, int id) {
                String newName = inputDialog.getEditString();
                // The limit counts encoded bytes, not characters: with Android's default UTF-8,
                // "Camera" is 6 bytes, while 9 characters of 3 bytes each make 27 bytes and are
                // rejected.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                } else if (newName.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                } else {
                    dataChanged = true;
                    // editHost is changed and saved through roomDeviceSetUpdate first; the online
                    // rename runs on a separate thread, and an exception there is only printed, so
                    // the local and remote names can differ.
                    GlobalData.editHost.mName = newName;
                    devNameView.setText(newName);
                    GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EzvizApplication.getOpenSDK().setDeviceName(GlobalData.editHost.mCamUID, GlobalData.editHost.mName);
                            } catch (BaseException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // super.onClick is reached only when the name is accepted; both error branches
                    // skip it.
                    super.onClick(dialog, id);
                }
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_info_aty);
        registerListener = new RegisterListener();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.unregisterIOTCListener(registerListener);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadSlaveState() {
        // getSlaveState supplies the host's device id; the home's device list is scanned for the
        // first entry with that id and its name is shown. If none matches, the host field is left
        // as laid out.
        slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        List<DeviceInfo> deviceList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo info : deviceList) {
            if (info.mDeviceId == slaveState.mHostDeviceId) {
                hostNameView.setText(info.mName);
                break;
            }
        }
    }

    @Override
    public void finish() {
        // Runs for every call to finish, including the one in the delete dialog, so a broadcast
        // follows any change made on this screen.
        super.finish();
        if (dataChanged) {
            sendBroadcast(new Intent("deviceInfoChange"));
            if (GlobalData.editHost.mSubType == 1) {
                // For subtype 1, a device list refresh task is started with this activity and no
                // callback.
                EzDeviceListTask deviceListTask = new EzDeviceListTask(CameraDetailActivity.this, null);
                deviceListTask.execute(new String[0]);
            }
        }
    }

    private void showDeleteDialog(int msg) {
        DialogUtils.showWarningOrTipDialog(context, msg, DialogType.Common, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Delete marks dataChanged before calling finish so that the change broadcast goes
                // out.
                super.onClick(dialog, id);
                dataChanged = true;
                GlobalData.soLib.roomHandle.roomDeviceSetDelete(GlobalData.currentHome.mHomeId, GlobalData.editHost.getDeviceId());
                finish();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Forwards session, channel and IO control callbacks to the handler as Messages; the frame
     * callbacks do nothing.
     */
    class RegisterListener implements IRegisterIOTCListener {
        @Override
        public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

        }

        @Override
        public void receiveSessionInfo(Camera camera, int resultCode) {
            Bundle bundle = new Bundle();
            Message msg = CameraDetailActivity.this.handler.obtainMessage();
            // The session result code becomes msg.what directly, so only the values 1, 2 and 3
            // change the state text.
            msg.what = resultCode;
            msg.setData(bundle);
            CameraDetailActivity.this.handler.sendMessage(msg);
        }

        @Override
        public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
            Bundle bundle = new Bundle();
            // Channel results also carry the channel index in the bundle, but the handler reads
            // only what.
            bundle.putInt("avChannel", avChannel);
            Message msg = CameraDetailActivity.this.handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            CameraDetailActivity.this.handler.sendMessage(msg);
        }

        @Override
        public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

        }

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            bundle.putByteArray("data", data);
            Message msg = CameraDetailActivity.this.handler.obtainMessage();
            // IO control replies use their message type as what and carry the raw bytes, which the
            // handler does not read.
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf, boolean isIframe, int codecId) {

        }
    }
}
