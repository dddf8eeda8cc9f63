/*
 * Shows and edits the properties of the infrared remote held in GlobalData.editHost: its name,
 * room, carrier frequency and the relay device that sends its codes. onCreate registers for three
 * broadcast actions and then calls initView, which reads the remote's state into rcState and
 * resolves host and sendCodeDev from the home's device list. Only admins get click handlers. Edits
 * go out as thinkerHandle or roomHandle requests; carrier and send-code edits go through
 * sendSubDevInfo, which shows a loading HUD and arms a 3-second timeout. onMyReceive clears both,
 * re-reads rcState and refreshes the views, and finish broadcasts a change notice when changed is
 * set.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.annotation.SuppressLint;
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
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.AirConSubType;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;
import com.gl.RcStateInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.fetch.TimeoutNotifier;

@SuppressLint("WrongViewCast")
public class RCPropertiesAty extends BaseActivity {

    private CommonToolbar toolbar;
    private TextView fileIdView;
    private TextView devNameView;
    private TextView devTypeView;
    private TextView carrierView;
    private TextView roomNameView;
    private TextView hostNameView;
    private TextView stateView;
    private TextView sendCodeDevNameView;
    private Button deleteDevButton;
    /**
     * Room the remote belongs to, first from DeviceUtils.getRoomInfo and later from the room
     * picker; its id is sent with every sendSubDevInfo request.
     */
    private RoomInfo room;
    /**
     * Device whose id equals rcState.mHostDeviceId, found by setCtrlHost; it stays null when no
     * device matches, and then the state view and send-code list are never filled.
     */
    private DeviceInfo host;
    /**
     * Device that sends the remote's codes, picked from sendCodeDevList by matching its mSubId to
     * rcState.mCtrlId, or the host when the ctrl id is 0 or nothing matches.
     */
    private DeviceInfo sendCodeDev;
    /**
     * Library state of the remote, read again on every set-ok or state-ok broadcast, so the
     * carrier, file id and ctrl id used for new requests come from the latest read.
     */
    private RcStateInfo rcState;
    /**
     * Label last shown by setCarrier, used to mark the selected carrier row; a label outside the
     * four options, such as "36k", leaves no row marked.
     */
    private String carrierText;
    private boolean isAdmin;
    /**
     * Set only after a confirmed delete and sent as the isDevDel extra in finish.
     */
    private boolean isDevDeleted;
    /**
     * Set by name, room and delete edits; carrier and send-code edits leave it unchanged, so they
     * alone trigger no broadcast in finish.
     */
    private boolean changed;

    /**
     * Built on first use; its order must match carrierTypes, since the picker position indexes
     * both.
     */
    private List carrierOptions;
    /**
     * Loaded once per activity and reused; index 0 may be the added unassigned room, so picker
     * positions index this list and not the library's.
     */
    private List roomList;
    /**
     * Host first, then relay slaves whose mMd5 equals the host's; filled by fillSendCodeDevList.
     */
    private List sendCodeDevList = new ArrayList<DeviceInfo>();
    /**
     * Created on first send and posted for 3000 ms; any of the three broadcasts removes it, so its
     * run happens only when no reply comes in time.
     */
    private TimeoutNotifier hostSetTimeout;

    /**
     * Kept in a field so the confirm listener can read the typed text through getEditString.
     */
    private CustomAlertDialog.Builder nameDialog;

    /**
     * Index i matches carrierOptions index i, for example position 2 gives "54k" and CARRIER_54.
     */
    private CarrierType[] carrierTypes = {
            CarrierType.CARRIER_38,
            CarrierType.CARRIER_42,
            CarrierType.CARRIER_54,
            CarrierType.CARRIER_64
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_rc_property);
        // The three actions are delivered to onMyReceive; the filter is registered before initView
        // sends its state request.
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("thinkerSubSetOk");
        myFilter.addAction("thinkerSubSetFail");
        myFilter.addAction("thinkerSubStateOk");
        setBroadcastRegister(myFilter);
        initView();
    }

    @Override
    public void initView() {
        fileIdView = findViewById(R.id.fildIdTv);
        devNameView = findViewById(R.id.dev_name);
        devTypeView = findViewById(R.id.text_dev_type);
        carrierView = findViewById(R.id.dev_carrier);
        roomNameView = findViewById(R.id.room_name);
        hostNameView = findViewById(R.id.host_name);
        stateView = findViewById(R.id.text_state);
        sendCodeDevNameView = findViewById(R.id.send_code_dev_name);
        toolbar = (CommonToolbar) findViewById(R.id.title);
        deleteDevButton = (Button) findViewById(R.id.btn_del_dev);

        // Decides at the end of initView whether rows become clickable and the delete button
        // shows.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        // name
        devNameView.setText(GlobalData.editHost.mName);
        room = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomNameView.setText(room.mName);
        setDeviceType();
        // rcState is read right after this request without waiting for it; onMyReceive reads it
        // again when a state broadcast arrives.
        GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(
                GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId
        );
        rcState = GlobalData.soLib.rcHandle
                .getRcState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        fileIdView.setText(String.valueOf(rcState.mFileId));
        // carry
        if (GlobalData.editHost.mMainType == DeviceMainType.CUSTOM) {
            setCarrier(rcState);
        }

        Log.e("RCPropertiesAty", "initView: " + GlobalData.soLib.roomHandle.isHomeHaveCenter(GlobalData.currentHome.mHomeId));
        // Must run before the host check below, since it is the only place host is assigned.
        setCtrlHost(rcState);
        if (host != null) {
            setDeviceState(host);
            // The list is filled before setSendCodeDev, which searches it for the device matching
            // the ctrl id.
            fillSendCodeDevList(host);
            setSendCodeDev(rcState);
        } else {
            hostNameView.setText("");
        }

        // For non-admins no listener is set, so the rows only display values and the delete button
        // is never made visible here.
        if (isAdmin) {
            deleteDevButton.setVisibility(View.VISIBLE);
            deleteDevButton.setOnClickListener(this);
            findViewById(R.id.rl_dev_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            findViewById(R.id.rl_carrier).setOnClickListener(this);
            findViewById(R.id.rl_send_code_dev).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del_dev:
                // Repeats the admin check so delete cannot run for non-admins even if the click
                // reaches here.
                if (!isAdmin) {

                    return;
                }
                if (GlobalData.currentHome == null) {

                    return;
                }
                // Deletion is refused while the host reads OFFLINE, using the device state of
                // host.mDeviceId.
                if (host != null && GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, host.mDeviceId).mState
                        == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_host_offline);
                    return;
                }
                showDeleteDialog();
                break;
            case R.id.rl_dev_name:
                // The input dialog starts with the name shown now; the listener runs on confirm.
                nameDialog = DialogUtils.createInputDialog(
                        context, R.string.text_input_new_name, devNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                String newName = nameDialog.getEditString();
                                if (TextUtils.isEmpty(newName)) {
                                    ToastUtils.show(context, R.string.text_name_no_empty);
                                    return;
                                }

                                // The limit is on encoded bytes, not characters: with Android's
                                // UTF-8 default, 24 ASCII letters pass, and 8 three-byte
                                // characters make 24 bytes and pass, but 9 make 27 and are
                                // rejected.
                                if (newName.getBytes().length > 24) {
                                    ToastUtils.show(context, R.string.text_number_limit);
                                    return;
                                }
                                // The name is applied to editHost and the view before the request,
                                // and this path shows no HUD and arms no timeout, unlike
                                // sendSubDevInfo.
                                changed = true;
                                GlobalData.editHost.mName = newName;
                                devNameView.setText(newName);
                                // Ctrl id, file id and carrier are copied from rcState so that
                                // only the name differs from the current settings.
                                SubDevInfo subDevInfo = new SubDevInfo(
                                        GlobalData.editHost.mSubId,
                                        GlobalData.editHost.mMainType,
                                        GlobalData.editHost.mSubType,
                                        rcState.mCtrlId,
                                        rcState.mFileId,
                                        rcState.mCarrier,
                                        GlobalData.editHost.mName, new ArrayList<>(),
                                        GlobalData.editHost.mMd5,
                                        0
                                );
                                GlobalData.soLib.slaveHandle
                                        .thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, subDevInfo);
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel
                );
                break;
            case R.id.rl_room:
                // On first use the room list is loaded; when GatherUtil finds unassigned devices,
                // a room with id 0 and the default-room label is put at the front.
                if (roomList == null) {
                    roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    if (GatherUtil.hasUnassignedDevices(roomList)) {
                        RoomInfo unassignedRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, unassignedRoom);
                    }
                }

                // With one room or none there is nothing to choose, so the picker is not shown;
                // for example one room and no unassigned devices returns here.
                if (roomList.size() <= 1) {
                    return;
                }
                CommonAdapter roomAdapter = new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {

                    @Override
                    public void convert(ViewHolder holder, RoomInfo roomInfo, int position) {
                        holder.setText(R.id.item_name, roomInfo.mName);
                        // The row whose id equals the current room's id gets the check mark.
                        if (roomInfo.mRoomId == room.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }

                };

                showItemPicker(roomAdapter, 1);
                break;
            case R.id.rl_carrier:
                if (carrierOptions == null) {
                    carrierOptions = new ArrayList<String>();
                    carrierOptions.add("38k");
                    carrierOptions.add("42k");
                    carrierOptions.add("54k");
                    carrierOptions.add("64k");
                }
                CommonAdapter carrierAdapter = new CommonAdapter<String>(context, R.layout.home_edit_list_item, carrierOptions) {

                    @Override
                    public void convert(ViewHolder holder, String s, int position) {
                        holder.setText(R.id.item_name, s);
                        // Marks the option whose label equals carrierText, the label from the last
                        // setCarrier.
                        if (s.equals(carrierText)) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }

                };
                showItemPicker(carrierAdapter, 2);
                break;
            case R.id.rl_send_code_dev:
                // At least the host and one relay are needed for a choice; with the host alone the
                // click does nothing.
                if (sendCodeDevList.size() < 2) {

                    return;
                }
                CommonAdapter sendCodeDevAdapter = new CommonAdapter<DeviceInfo>(context, R.layout.home_edit_list_item, sendCodeDevList) {

                    @Override
                    public void convert(ViewHolder holder, DeviceInfo device, int position) {
                        holder.setText(R.id.item_name, device.mName);
                        // Marks the current sender by device id.
                        if (device.mDeviceId == sendCodeDev.mDeviceId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }

                };
                showItemPicker(sendCodeDevAdapter, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every action dismisses the HUD and cancels the pending timeout, including state
        // broadcasts that no request from this screen started.
        SimpleHUD.dismiss();
        handler.removeCallbacks(hostSetTimeout);
        switch (intent.getAction()) {
            // On success the state check is sent again and rcState is re-read, so the carrier
            // label and sender shown follow the library's values rather than the ones picked.
            case "thinkerSubSetOk":
                Log.e(
                        "RCProoerties", "------------------------------thinkerSubSetOk+++++++++++++++SET++++++++++++++++++++++"
                );
                GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                rcState = GlobalData.soLib.rcHandle
                        .getRcState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                if (GlobalData.editHost.mMainType == DeviceMainType.CUSTOM) {
                    setCarrier(rcState);
                }
                if (host != null) {
                    setSendCodeDev(rcState);
                }
                break;
            // Failure only shows a toast; rcState keeps its last read value.
            case "thinkerSubSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            // Refreshes carrier and sender from the updated state; the sender is updated only when
            // a host exists, because setSendCodeDev falls back to it.
            case "thinkerSubStateOk":
                Log.e(
                        "RCProoerties", "------------------------------thinkerSubStateOk+++++++++++++++++++++++++++++++++++++"
                );
                rcState = GlobalData.soLib.rcHandle
                        .getRcState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                Log.e("RCProoerties", "+++++++++++++++stateInfo.mCtrlId  = " + rcState.mCtrlId);
                if (GlobalData.editHost.mMainType == DeviceMainType.CUSTOM) {
                    setCarrier(rcState);
                }
                if (host != null) {
                    setSendCodeDev(rcState);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Receivers learn of edits only when changed is set; isDevDel tells them whether the
        // device was deleted.
        if (changed) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", isDevDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    /**
     * Shared by the carrier and send-code pickers: the timeout is created once and reused, and is
     * removed in onMyReceive.
     */
    private void sendSubDevInfo(SubDevInfo subDevInfo) {
        if (hostSetTimeout == null) {
            hostSetTimeout = new TimeoutNotifier(context);
        }
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_adding), true);
        // The timeout runs 3000 ms after posting unless a broadcast removes it first.
        handler.postDelayed(hostSetTimeout, 3000);
        // The request targets the host in rcState.mHostDeviceId with the current room id and
        // UPDATE.
        GlobalData.soLib.slaveHandle
                .thinkerSubSetReqHost(
                        GlobalData.currentHome.mHomeId, rcState.mHostDeviceId, room.mRoomId,
                        ActionFullType.UPDATE, subDevInfo, false
                );
    }

    /**
     * pickerType 1 is room, 2 is carrier and 3 is send-code device; position indexes the same list
     * the adapter was built from.
     */
    private void showItemPicker(final CommonAdapter adapter, final int pickerType) {
        CustomItemDialog.Builder listDialog = new CustomItemDialog.Builder();
        listDialog.create(context, adapter, new OnItemClickListenerImp() {

            @Override
            public void onItemClick(View view, int position) {
                switch (pickerType) {
                    case 1:
                        // room
                        room = (RoomInfo) roomList.get(position);
                        roomNameView.setText(room.mName);
                        GlobalData.editHost.mRoomId = room.mRoomId;
                        changed = true;
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                        break;
                    case 2:
                        // carrier
                        if (carrierTypes[position] != rcState.mCarrier) {
                            Log.e("Carry", "onItemClick: carrierTypes[position] = " + carrierTypes[position]);
                            SubDevInfo subDevInfo = new SubDevInfo(
                                    GlobalData.editHost.mSubId,
                                    GlobalData.editHost.mMainType,
                                    GlobalData.editHost.mSubType,
                                    rcState.mCtrlId,
                                    rcState.mFileId,
                                    carrierTypes[position],
                                    GlobalData.editHost.mName, new ArrayList<>(),
                                    GlobalData.editHost.mMd5,
                                    0
                            );
                            sendSubDevInfo(subDevInfo);
                        }
                        break;
                    case 3:
                        // send code dev
                        if (((DeviceInfo) sendCodeDevList.get(position)).mDeviceId != sendCodeDev.mDeviceId) {
                            DeviceInfo pickedDev = (DeviceInfo) sendCodeDevList.get(position);
                            SubDevInfo subDevInfo = new SubDevInfo(
                                    GlobalData.editHost.mSubId,
                                    GlobalData.editHost.mMainType,
                                    GlobalData.editHost.mSubType,
                                    pickedDev.mSubId,
                                    rcState.mFileId,
                                    rcState.mCarrier,
                                    GlobalData.editHost.mName,
                                    new ArrayList<>(),
                                    GlobalData.editHost.mMd5,
                                    0
                            );
                            sendSubDevInfo(subDevInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        ).show();
    }

    private void showDeleteDialog() {
        DialogUtils.showWarningOrTipDialog(
                context, R.string.text_delete_this_device, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // The delete request names the remote by editHost's sub id, types, name
                        // and md5; ctrl id and file id are 0 and the carrier is CARRIER_38.
                        SubDevInfo subDevInfo = new SubDevInfo(
                                GlobalData.editHost.mSubId,
                                GlobalData.editHost.mMainType,
                                GlobalData.editHost.mSubType,
                                0,
                                0,
                                CarrierType.CARRIER_38,
                                GlobalData.editHost.mName, new ArrayList<>(),
                                GlobalData.editHost.mMd5,
                                0
                        );
                        GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                                ActionFullType.DELETE, subDevInfo
                        );

                        // Only DATABASE remotes that are not AC and have a file id of at least
                        // 10000 have stored file data removed; the key ends in the file id
                        // zero-padded to six digits, so 12345 gives "012345".
                        if ((GlobalData.editHost.mMainType == DeviceMainType.DATABASE) && (GlobalData.editHost.mSubType != DatabaseType.AC.ordinal()
                                && (rcState.mFileId >= 10000))) {

                            String key = "DB_IR_2019_FILE_DATA_" + String.format(Locale.ENGLISH, "%06d", rcState.mFileId);
                            SharePrefUtil.remove(context, key);
                        }
                        // The screen closes without waiting for a reply; finish then broadcasts
                        // with isDevDel true.
                        changed = true;
                        isDevDeleted = true;
                        RCPropertiesAty.this.finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel
        );
    }

    private void fillSendCodeDevList(DeviceInfo host) {
        if (host == null)
            return;
        // Cleared first so repeated calls do not duplicate entries; the host always stays at index
        // 0.
        sendCodeDevList.clear();
        sendCodeDevList.add(host);
        List<DeviceInfo> allDevices = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo dev : allDevices) {
            // Only SLAVE devices of relay type whose mMd5 equals the host's join the list; a relay
            // with a different mMd5 is skipped.
            if (dev.mMainType == DeviceMainType.SLAVE) {
                switch (GlobalData.slaveUtil.getSlaveType(dev.mSubType)) {
                    case RELAY:
                    case RELAY_BETTER:
                        if (dev.mMd5.equals(host.mMd5) && dev.mDeviceId != host.mDeviceId) {
                            sendCodeDevList.add(dev);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void setCtrlHost(RcStateInfo stateInfo) {
        Log.e(
                "RCProoerties", "+++++++++++++++setCtrlHost+++++++++++++++++++++++++++++++++++++");
        // Scans every device in the home, and the first one whose id equals mHostDeviceId, either
        // of the first main type or a relay slave, becomes host and ends the search.
        List<DeviceInfo> allDevices = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo device : allDevices) {
            switch (device.mMainType) {
                case SYLAREX:
                    if (device.mDeviceId == stateInfo.mHostDeviceId) {
                        host = device;
                        hostNameView.setText(host.mName);
                        return;
                    }
                    break;
                case SLAVE:
                    switch (GlobalData.slaveUtil.getSlaveType(device.mSubType)) {
                        case RELAY:
                        case RELAY_BETTER:
                            if (device.mDeviceId == stateInfo.mHostDeviceId) {
                                host = device;
                                hostNameView.setText(host.mName);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setCarrier(RcStateInfo stateInfo) {
        Log.e("Carry", "setCarry: " + stateInfo.mCarrier);
        // Maps the carrier enum to its label; CARRIER_RESERVE is shown as 38k, and any other
        // unlisted value leaves the label and carrierText unchanged.
        switch (stateInfo.mCarrier) {
            case CARRIER_20:
                carrierView.setText(
                        "20k");
                carrierText = "20k";
                break;
            case CARRIER_26:
                carrierView.setText(
                        "26k");
                carrierText = "26k";
                break;
            case CARRIER_28:
                carrierView.setText(
                        "28k");
                carrierText = "28k";
                break;
            case CARRIER_31:
                carrierView.setText(
                        "31k");
                carrierText = "31k";
                break;
            case CARRIER_33:
                carrierView.setText(
                        "33k");
                carrierText = "33k";
                break;
            case CARRIER_36:
                carrierView.setText(
                        "36k");
                carrierText = "36k";
                break;
            case CARRIER_38:
                carrierView.setText(
                        "38k");
                carrierText = "38k";
                break;
            case CARRIER_40:
                carrierView.setText(
                        "40k");
                carrierText = "40k";
                break;
            case CARRIER_42:
                carrierView.setText(
                        "42k");
                carrierText = "42k";
                break;
            case CARRIER_54:
                carrierView.setText(
                        "54k");
                carrierText = "54k";
                break;
            case CARRIER_56:
                carrierView.setText(
                        "56k");
                carrierText = "56k";
                break;
            case CARRIER_64:
                carrierView.setText(
                        "64k");
                carrierText = "64k";
                break;
            case CARRIER_RESERVE:
                carrierView.setText(
                        "38k");
                carrierText = "38k";
                break;
            default:
                break;
        }
    }

    private void setDeviceState(DeviceInfo device) {
        if (device == null) {

            return;
        }
        // Connection state comes from the device handle for the first main type and from the slave
        // state for SLAVE; other types leave stateView as it is.
        switch (device.mMainType) {
            case SYLAREX: {
                GlDevStateInfo glDevStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, device.mDeviceId);
                switch (glDevStateInfo.mState) {
                    case OFFLINE:
                        stateView.setText(R.string.text_offline);
                        break;
                    case NEED_BIND_AGAIN:
                        stateView.setText(R.string.text_need_bind_host_again);
                        break;
                    case LOCAL:
                        stateView.setText(R.string.text_local);
                        break;
                    case REMOTE:
                        stateView.setText(R.string.text_remote);
                        break;
                    default:
                        break;
                }
                break;
            }
            case SLAVE: {
                SlaveStateInfo slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, device.mDeviceId);
                switch (slaveState.mOnline) {
                    case OFFLINE:
                        stateView.setText(R.string.text_offline);
                        break;
                    case NEED_BIND_AGAIN:
                        stateView.setText(R.string.text_need_bind_host_again);
                        break;
                    case LOCAL:
                        stateView.setText(R.string.text_local);
                        break;
                    case REMOTE:
                        stateView.setText(R.string.text_remote);
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    private void setDeviceType() {
        // Sub types are read as ordinals into each type's enum, and the carrier row is visible
        // only for CUSTOM; main types not listed leave the type label and carrier row as the
        // layout sets them.
        switch (GlobalData.editHost.mMainType) {
            case DATABASE:
                findViewById(R.id.rl_carrier).setVisibility(View.GONE);
                switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
                    case AC:
                        devTypeView.setText(R.string.text_ac);
                        break;
                    case TV:
                        devTypeView.setText(R.string.text_tv);
                        break;
                    case STB:
                        devTypeView.setText(R.string.text_stb);
                        break;
                    case IPTV:
                        devTypeView.setText(R.string.text_iptv);
                        break;
                    case FAN:
                        devTypeView.setText(R.string.text_fan);
                        break;
                    case PROJECTOR:
                        devTypeView.setText(R.string.text_projector);
                        break;
                    case AIR_PURIFIER:
                        devTypeView.setText(R.string.text_air_purifier);
                        break;
                    default:
                        break;
                }
                break;
            case CUSTOM:
                findViewById(R.id.rl_carrier).setVisibility(View.VISIBLE);
                switch (CustomType.values()[GlobalData.editHost.mSubType]) {
                    case AC:
                        devTypeView.setText(R.string.text_ac);
                        break;
                    case TV:
                        devTypeView.setText(R.string.text_tv);
                        break;
                    case STB:
                        devTypeView.setText(R.string.text_stb);
                        break;
                    case IPTV:
                        devTypeView.setText(R.string.text_iptv);
                        break;
                    case CURTAIN:
                        devTypeView.setText(R.string.text_curtain);
                        break;
                    case FAN:
                        devTypeView.setText(R.string.text_fan);
                        break;
                    case SOUNDBOX:
                        devTypeView.setText(R.string.text_sound_box);
                        break;
                    case RC_LIGHT:
                        devTypeView.setText(R.string.text_rc_light);
                        break;
                    case AC_FAN:
                        devTypeView.setText(R.string.text_ac_fan);
                        break;
                    case PROJECTOR:
                        devTypeView.setText(R.string.text_projector);
                        break;
                    case AIR_PURIFIER:
                        devTypeView.setText(R.string.text_air_purifier);
                        break;
                    case ONE_KEY:
                        devTypeView.setText(R.string.text_one_key);
                        break;
                    case CUSTOM:
                        devTypeView.setText(R.string.text_custom);
                        break;
                    default:
                        break;
                }
                break;
            case SYLAREX:
                findViewById(R.id.rl_carrier).setVisibility(View.GONE);
                devTypeView.setText(R.string.text_cen_air_control);
                break;
            case AIR_CON:
                findViewById(R.id.rl_carrier).setVisibility(View.GONE);
                // Any air-con sub type other than AC and FRESH_AIR is labelled as heat.
                switch (AirConSubType.values()[GlobalData.editHost.mSubType]) {
                    case AC:
                        devTypeView.setText(R.string.text_center_slave_air);
                        break;
                    case FRESH_AIR:
                        devTypeView.setText(R.string.text_center_slave_fresh);
                        break;
                    default:
                        devTypeView.setText(R.string.text_center_slave_heat);
                        break;
                }
                break;
        }
    }

    private void setSendCodeDev(RcStateInfo stateInfo) {
        Log.e("RCPropertiesAty", "setSendCodeDev: ");
        // A ctrl id of 0 means the host sends the codes; otherwise the device with the same mSubId
        // is used, for example ctrl id 3 picks a relay whose mSubId is 3.
        if (stateInfo.mCtrlId != 0) {
            for (Iterator it = sendCodeDevList.iterator(); it.hasNext(); ) {
                DeviceInfo device = (DeviceInfo) it.next();
                Log.e("RCPropertiesAty", "getSendCodeDevList: stateInfo.mCtrlId = " + stateInfo.mCtrlId + " ; dev.mSubId = " + device.mSubId + " ; dev.mDeviceId = " + device.mDeviceId);
                // The first match wins; when none matches, sendCodeDev keeps the value it already
                // had.
                if (device.mSubId == stateInfo.mCtrlId) {
                    sendCodeDev = device;
                    break;
                }
            }
        } else {
            Log.e("RCPropertiesAty", "setSendCodeDev: " + (int) stateInfo.mCtrlId);
            sendCodeDev = host;
        }

        // no matching device keeps the previous choice, falling back to the host
        if (sendCodeDev == null) {
            sendCodeDev = host;
        }
        // The name view always shows the resolved sender, whichever branch set it.
        sendCodeDevNameView.setText(sendCodeDev.mName);
    }
}
