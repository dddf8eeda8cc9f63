/*
 * Lets the user pick a room from a scaled carousel and then a device in that room from a
 * three-column grid, to add or edit one device action for a linkage or a macro. Tapping a device
 * either opens a dedicated action screen or shows a short choice dialog that builds the action
 * right here. A built action goes into GlobalData.editActions when fromType is 0, or into
 * GlobalData.macroFullInfo.mActions otherwise. Sub-screens get the chosen device through
 * GlobalData.addActionDev and are started with request code 10. When one returns result 12, this
 * screen also returns 12 and finishes, so the whole chain closes back to the caller.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevel.DiscreteScrollView;
import com.belmevel.transform.ScaleTransformer;
import com.sylarex.newthinker.adapter.AddActionDevAdapter;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.RoomChooseAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.gl.ActionInfo;
import com.gl.DeviceInfo;
import com.gl.MacroActionType;
import com.gl.RoomInfo;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.GridSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

/**
 * 联动, 宏 选择房间设备activity
 */
public class ChooseRoomDevActivity extends BaseActivity
        implements DiscreteScrollView.ScrollStateChangeListener<ViewHolder>,
        DiscreteScrollView.OnItemChangedListener<ViewHolder> {

    private RoomChooseAdapter roomAdapter;
    private DiscreteScrollView roomPicker;
    /**
     * Rooms of the current home from the library, with a default room inserted at index 0 when
     * some devices have no room; loadDevices indexes it by roomPosition.
     */
    private List rooms;
    /**
     * Index into rooms of the room the carousel last settled on; it starts at 0, so the first
     * room's devices show on open.
     */
    private int roomPosition;

    private List<DeviceInfo> devices = new ArrayList<>();
    private RecyclerView deviceList;
    private AddActionDevAdapter deviceAdapter;
    // 从联动还是宏进入
    private byte fromType;

    private boolean isEdit = false;
    // 编辑动作时的位置
    private int editPosition;

    @Override
    public void initView() {
        roomPicker = findViewById(R.id.room_picker);
        deviceList = findViewById(R.id.remote_btn_list);

        if (GlobalData.currentHome != null) {
            rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
        }
        // Devices without a room would otherwise appear nowhere, so a room with id 0 is put first
        // to hold them, shifting every real room one position right.
        if (GatherUtil.hasUnassignedDevices(rooms)) {
            RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 0, "", 0);
            rooms.add(0, defaultRoom);
        }

        roomAdapter = new RoomChooseAdapter(context, rooms);
        roomPicker.setAdapter(roomAdapter);
        roomPicker.setItemTransformer(
                new ScaleTransformer.Builder()
                        .setMinScale(0.7f)
                        .build());
        roomPicker.addOnItemChangedListener(this);
        roomPicker.addScrollStateChangeListener(this);

        // Must run after roomAdapter is set, because loadDevices calls
        // roomAdapter.notifyDataSetChanged; the devices list it fills is then wrapped by the
        // adapter created below.
        loadDevices();
        // The decoration's 3 matches the grid's span count of 3, and 30 is the spacing passed to
        // it.
        deviceList.addItemDecoration(new GridSpacingDecoration(3, 30, true));
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        deviceList.setLayoutManager(layoutManager);
        deviceAdapter = new AddActionDevAdapter(context, devices);
        deviceList.setAdapter(deviceAdapter);
        deviceList.addOnItemTouchListener(new RecyclerItemTouchListener(context, deviceList,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Chooses the action UI from the device's main type, and for SYLAREX
                        // devices also from the subtype that DeviceUtils maps.
                        final DeviceInfo info = devices.get(position);
                        switch (info.mMainType) {
                            case SLAVE:
                                onSlaveDeviceClick(info);
                                break;
                            case SYLAREX:
                                switch (DeviceUtils.getSylarexType(info.mSubType)) {
                                    case PLUG:
                                    case PLUG_FOUR:
                                    case PLUG_POWER:
                                        List<String> list = new ArrayList<>();
                                        list.add(getResources().getString(R.string.text_on));
                                        list.add(getResources().getString(R.string.text_off));
                                        // ctrType 2 makes showChoiceDialog build a WiFi socket on
                                        // or off value instead of opening a sub-screen.
                                        showChoiceDialog(list, 2, info);
                                        break;
                                    case RGBW_BULB:
                                    case RGBW_LIGHT_STRIP:
                                        launchActionActivity(AddSmartBulbActionActivity.class, info, 0);
                                        break;
                                    case WIFI_CURTAIN:
                                        launchActionActivity(AddFbCurtianActionAty.class, info, 0);
                                        break;
                                    case FEEDBACK_SWITCH_1://wifi面板
                                    case FEEDBACK_SWITCH_2:
                                    case FEEDBACK_SWITCH_3:
                                    case FEEDBACK_SWITCH_4:
                                        List<String> fbChoics = new ArrayList<>();
                                        fbChoics.add(getResources().getString(R.string.text_state_ontrol));
                                        fbChoics.add(getResources().getString(R.string.text_negation_state));
                                        // ctrType 1 makes both dialog items open a further screen,
                                        // state control or negation, rather than building the
                                        // action here.
                                        showChoiceDialog(fbChoics, 1, info);
                                        break;
                                    case AC_MANAGE: //空调伴侣
                                        showAcSelectDialog(info);
                                        break;
                                    case THINKER_PRO:
                                    case THINKER_MINI:
                                        launchActionActivity(AddSirenActionAty.class, info, editPosition);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case DATABASE:
                            case CUSTOM:
                                // 添加遥控器动作
                                launchActionActivity(AddRemotekeyActionAty.class, info, 0);
                                break;
                            case BGM:
                                // 添加jd音响动作
                                launchActionActivity(AddJdPlayActionAty.class, info, editPosition);
                                break;
                            case MT:
                                launchActionActivity(AddMtAitSwitchActionAty.class, info, editPosition);
                                break;
                            default:
                                break;
                        }
                    }
                })
        );
    }

    private void showAcSelectDialog(DeviceInfo info) {
        // The index picked in the air-control dialog is passed on as the ctrType extra of the next
        // screen.
        DialogUtils.showAirControlDialog(context, info.mName, true, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                launchActionActivity(CenterAirSlaveActionCtrAty.class, info, position);
            }
        });
    }

    private void loadDevices() {
        devices.clear();
        // Without a current home, a center in that home, or any rooms, the list is left empty by
        // the clear above. Otherwise it holds the linkable devices of the room at roomPosition,
        // looked up by that room's id (0 for the default room).
        if (GlobalData.currentHome != null && GlobalData.soLib.roomHandle.isHomeHaveCenter(GlobalData.currentHome.mHomeId) && rooms.size() != 0) {
            devices.addAll(DeviceUtils.getLinkableDevices(context, GlobalData.currentHome.mHomeId, ((RoomInfo) rooms.get(roomPosition)).mRoomId, false, GlobalData.linkInfos));
        }
        // Only the room adapter is notified here; onScrollEnd notifies the device adapter itself,
        // and in initView the device adapter is created after this call.
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollEnd(ViewHolder currentItemHolder, int adapterPosition) {
        // Reloads only when the carousel settles on a different room; a scroll that ends on the
        // same room changes nothing.
        if (roomPosition != adapterPosition) {
            roomPosition = adapterPosition;
            loadDevices();
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStart(ViewHolder currentItemHolder, int adapterPosition) {
    }

    @Override
    public void onCurrentItemChanged(ViewHolder viewHolder, int adapterPosition) {

    }

    @Override
    public void onScroll(float scrollPosition, ViewHolder currentHolder, ViewHolder newCurrent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_btn_action_choose_layout);
        Intent intent = getIntent();
        // A missing extra defaults to 1, so the macro path is taken unless the caller passes 0.
        fromType = intent.getByteExtra("fromType", (byte) 1);

        isEdit = intent.getBooleanExtra("isEdit", false);
        if(isEdit){
            editPosition = intent.getIntExtra( "edPosition", 0);
        }
        // initView runs after the extras are read because the click handlers it installs use
        // fromType, isEdit and editPosition.
        initView();
    }

    /**
     * 跳转到不同的动作页面
     */
    private void launchActionActivity(Class cls, DeviceInfo info,int position){
        // The device is handed over through shared global state, not the intent, so the target
        // screen reads GlobalData.addActionDev.
        GlobalData.addActionDev = info;
        Intent actionIntent = new Intent(context, cls);
        actionIntent.putExtra("fromType", fromType);
        actionIntent.putExtra("isEdit", isEdit);
        actionIntent.putExtra("edPosition", editPosition);
        // The position argument becomes the "ctrType" extra; callers pass 0, editPosition, or the
        // index chosen in the air-control dialog.
        actionIntent.putExtra("ctrType", position);
        // Request code 10 is the one onActivityResult checks to pass a result 12 back up.
        startActivityForResult(actionIntent, 10);
    }

    /**
     * 对从设备分类
     */
    private void onSlaveDeviceClick(DeviceInfo info){
        // Slave devices are sorted by the type GlobalData.slaveUtil maps from the subtype; any
        // type not listed falls to the state-control or negation dialog.
        switch (GlobalData.slaveUtil.getSlaveType(info.mSubType)) {
            case CURTAIN:
                launchActionActivity(AddFbCurtianActionAty.class, info, editPosition);
                break;
            case DIMMER_SWITCH://灯光开关
                launchActionActivity(AddLightSwitchActionAty.class, info, editPosition);
                break;
            case AIR_CON_PANEL://空调面板
            case AIR_CON_PANEL_2:
                launchActionActivity(AddRemotekeyActionAty.class, info, editPosition);
                break;
            case SIREN://声光报警器
                launchActionActivity(AddSirenActionAty.class, info, editPosition);
                break;
            case MANIPULATOR://机械手
                List<String> manipulatorChoices = new ArrayList<>();
                manipulatorChoices.add(getResources().getString(R.string.text_turn_on));
                manipulatorChoices.add(getResources().getString(R.string.text_turn_off));
                // ctrType 3 makes showChoiceDialog build a manipulator value with true for the
                // first item and false for the second.
                showChoiceDialog(manipulatorChoices, 3, info);
                break;
            default:               //其他
                List<String> comDeviceFbChoices = new ArrayList<>();
                comDeviceFbChoices.add(getResources().getString(R.string.text_state_ontrol));
                comDeviceFbChoices.add(getResources().getString(R.string.text_negation_state));
                showChoiceDialog(comDeviceFbChoices, 1, info);
                break;
        }
    }

    /**
     * 显示动作选择对话框
     */
    private void showChoiceDialog(List<String> itemStr, final int ctrType, final DeviceInfo currentDev) {
        // Each item row reuses the home edit list layout with its selection mark hidden, so the
        // rows show only the text.
        new CustomItemDialog.Builder().create(context,
                new CommonAdapter<String>(context, R.layout.home_edit_list_item, itemStr) {
                    @Override
                    public void convert(ViewHolder holder, String s, int position) {
                        holder.setText(R.id.item_name, s);
                        holder.getView(R.id.item_slected).setVisibility(View.GONE);
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String value = null;
                        // Position 0 is the first item listed (on, or state control) and position
                        // 1 the second (off, or negation).
                        switch (position) {
                            case 0:
                                // For ctrType 1 the action is built on the next screen, so this
                                // returns early without adding anything or finishing.
                                if(ctrType == 1){
                                    launchActionActivity(FbSwitchActionAty.class, currentDev, editPosition);
                                    return;
                                }
                                else if (ctrType == 2) {//智能插座 有动作选择
                                    // The on and off socket controls differ only in the sixth
                                    // constructor argument, true here and false for the second
                                    // item.
                                    SwitchCtrlInfo ctrl = new SwitchCtrlInfo(false, true, false,
                                            false, false, true, false, false, false);
                                    value = GlobalData.soLib.actionUtil.getWiFiSocketActionValue(ctrl);
                                } else {
                                    value = GlobalData.soLib.actionUtil.getManipulatorActionValue(true);
                                }

                                break;
                            case 1:
                                // 对于智能插座有 动作选择
                                if(ctrType == 1){
                                    launchActionActivity(Fb1NegationStateChoose.class, currentDev, editPosition);
                                    return;
                                }
                                else if (ctrType == 2) {
                                    SwitchCtrlInfo ctrl = new SwitchCtrlInfo(false, true, false,
                                            false, false, false, false, false, false);
                                    value = GlobalData.soLib.actionUtil.getWiFiSocketActionValue(ctrl);
                                } else{
                                    value = GlobalData.soLib.actionUtil.getManipulatorActionValue(false);
                                }
                                break;
                            default:
                                break;
                        }
                        Log.e("SocketAction", "value  = " + value);
                        // The action points at the device by its md5 and sub id and carries the
                        // value built above, with type DEVICE and empty text and list fields.
                        ActionInfo actionInfo = new ActionInfo(currentDev.mMd5, currentDev.mSubId, value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
                        // Appends to, or when editing replaces at editPosition in, whichever list
                        // fromType chose; with fromType 1 that is GlobalData.macroFullInfo.mActions.
                        List<ActionInfo> actions = fromType == 0 ? GlobalData.editActions : GlobalData.macroFullInfo.mActions;
                        if (isEdit) {
                            actions.set(editPosition, actionInfo);
                        } else {
                            actions.add(actionInfo);
                        }
                        // Result 12 is the same code sub-screens return, so the caller treats an
                        // action built here like one built on a further screen.
                        setResult(12);
                        finish();

                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a sub-screen started by launchActionActivity that added an action returns 12; any
        // other result leaves this screen open so another device can be picked.
        if (requestCode == 10 && resultCode == 12) {
           setResult(12);
            finish();
        }
    }
}
