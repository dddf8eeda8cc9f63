/*
 * Builds the list of preset scenes a user can add, and starts the matching editor when one is
 * tapped. onCreate sets GlobalData.isAddScene and calls initView. initView runs loadScenes before
 * handing sceneList to the adapter, so the list is filled before the first bind. loadScenes sorts
 * the home's devices into FB1-type outputs, door sensors, motion sensors and air conditioners. It
 * then enables each preset only when the devices it needs exist, keeping disabled presets aside
 * and appending them after the enabled ones. Tapping a disabled row shows its reason; tapping an
 * enabled one seeds GlobalData.macroFullInfo, opens the editor and closes this screen.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.action.Fb1ListChooseAty;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.DefaultSceneInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.SceneType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;
import com.queeclink.home.R;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加快捷场景界面
 */
public class AddDefaultSceneAty extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Device buckets filled by loadScenes. Only whether each one is empty is read afterwards, to
     * decide which presets can be used.
     */
    private List<DeviceInfo> fb1Devices = new ArrayList<>();
    private List<DeviceInfo> doorSensors = new ArrayList<>();
    private List<DeviceInfo> motionSensors = new ArrayList<>();
    private List<DeviceInfo> acDevices = new ArrayList<>();
    private CommonAdapter<DefaultSceneInfo> adapter;
    /**
     * Backs the adapter, so it must stay the same list object that loadScenes refills in place.
     * The click handler indexes it by adapter position.
     */
    private List<DefaultSceneInfo> sceneList = new ArrayList<>();
    /**
     * Scratch list of unusable presets. It is appended to sceneList at the end of loadScenes, so
     * greyed-out rows always sit below the usable ones.
     */
    private List<DefaultSceneInfo> disabledScenes = new ArrayList<>();

    /**
     * Clears every list first, so calling it again never duplicates rows. Presets are added in a
     * fixed order: custom, go home, leave home, then the device-dependent presets.
     */
    private void loadScenes() {
        fb1Devices.clear();
        doorSensors.clear();
        motionSensors.clear();
        acDevices.clear();
        sceneList.clear();
        disabledScenes.clear();
        // Reads every device of the current home through soLib. The loop below only sorts them
        // into buckets and keeps nothing else.
        List<DeviceInfo> deviceInfoList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo deviceInfo : deviceInfoList) {
            switch (deviceInfo.mMainType) {
                //从设备
                case SLAVE:
                    // Slave devices are classified by subtype through slaveUtil. Sensors and the
                    // FB1-family modules go into buckets, and any other slave type is ignored.
                    switch (GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType)) {
                        case DOOR_SENSOR:
                            //门点
                            doorSensors.add(deviceInfo);
                            break;
                        case MOTION_SENSOR:
                            //运动传感器
                            motionSensors.add(deviceInfo);
                            break;

                        case FB1_1:
                        case FB1_2:
                        case FB1_3:

                        case FEEDBACK_OUTLET:
                        case FB1_NEUTRAL_1:
                        case FB1_NEUTRAL_2:
                        case FB1_NEUTRAL_3:

                        // IO modules and card modules share the FB1 bucket, so one of them alone
                        // is enough to enable the light presets.
                        case IO_MODULAR:
                        case IO_MODULAR_NEUTRAL:
                        case CARD_MODULE:
                            //fb1类产品
                            fb1Devices.add(deviceInfo);
                            break;

                        default:
                            break;
                    }
                    break;

                case DATABASE:
                    // 数据库设备
                    DatabaseType databaseType = DatabaseType.values()[deviceInfo.mSubType];
                    switch (databaseType) {
                        case AC:
                            //空调
                            acDevices.add(deviceInfo);
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }

        // Names are taken from the default_scene_type array by fixed index, and that order differs
        // from the add order. Index 0 is custom, 3 is go home, 4 is leave home, 1 and 2 are the
        // light presets, and 5 to 8 are the sensor presets.
        String[] sceneType
                = getResources().getStringArray(R.array.default_scene_type);

        //自定义场景
        DefaultSceneInfo sceneInfo = new DefaultSceneInfo();
        // mIcon is carried into the new MacroFullInfo by launchSceneEditor, while mImgResId only
        // sets the row image.
        sceneInfo.mIcon = 0;
        sceneInfo.mName = sceneType[0];
        sceneInfo.mImgResId = R.drawable.scene_zidingyi_nor;
        sceneInfo.mType = SceneType.CUSTOM;
        // 设置是否可用
        sceneInfo.isEnable = true;
        sceneInfo.mDescription = "";
        // The first three presets need no devices and are always enabled.
        sceneList.add(sceneInfo);

        //回到家
        sceneInfo = new DefaultSceneInfo();
        sceneInfo.mIcon = 0;
        sceneInfo.mName = sceneType[3];
        sceneInfo.mImgResId = R.drawable.scene_gohome;
        sceneInfo.mType = SceneType.GO_HOME;
        // 设置是否可用
        sceneInfo.isEnable = true;
        sceneInfo.mDescription = "";
        sceneList.add(sceneInfo);

        //离开家
        sceneInfo = new DefaultSceneInfo();
        sceneInfo.mIcon = 1;
        sceneInfo.mName = sceneType[4];
        sceneInfo.mImgResId = R.drawable.scene_leavehome;
        sceneInfo.mType = SceneType.LEAVE_HOME;
        // 设置是否可用
        sceneInfo.isEnable = true;
        sceneInfo.mDescription = "";
        sceneList.add(sceneInfo);

        //一键开灯
        sceneInfo = new DefaultSceneInfo();
        sceneInfo.mIcon = 23;
        sceneInfo.mName = sceneType[1];
        sceneInfo.mImgResId = R.drawable.scene_lighton;
        sceneInfo.mType = SceneType.ONE_KEY_ON;
        // With no FB1-type device, the preset is parked in disabledScenes with the reason text
        // that the tap dialog shows.
        if (fb1Devices.size() == 0) {
            // 设置是否可用
            sceneInfo.isEnable = false;
            sceneInfo.mDescription = context.getString(R.string.text_none_fb);
            disabledScenes.add(sceneInfo);
        } else {
            // 设置是否可用
            sceneInfo.isEnable = true;
            sceneInfo.mDescription = "";
            sceneList.add(sceneInfo);
        }

        //一键关灯
        sceneInfo = new DefaultSceneInfo();
        sceneInfo.mIcon = 22;
        sceneInfo.mName = sceneType[2];
        sceneInfo.mImgResId = R.drawable.scene_lightoff;
        sceneInfo.mType = SceneType.ONE_KEY_OFF;
        // 设置是否可用
        sceneInfo.isEnable = true;
        if (fb1Devices.size() == 0) {
            // 设置是否可用
            sceneInfo.isEnable = false;
            sceneInfo.mDescription = context.getString(R.string.text_none_fb);
            disabledScenes.add(sceneInfo);
        } else {
            // 设置是否可用
            sceneInfo.isEnable = true;
            sceneInfo.mDescription = "";
            sceneList.add(sceneInfo);
        }

        //开门开灯
        sceneInfo = new DefaultSceneInfo();
        sceneInfo.mIcon = 24;
        sceneInfo.mName = sceneType[5];
        sceneInfo.mImgResId = R.drawable.scene_kaimenkaideng_nor;
        sceneInfo.mType = SceneType.DOOR_OPENED_LIGHT_ON;
        // Needs both an FB1-type device and a door sensor. The nested branches only choose which
        // missing part to name. Example: two FB1 devices and zero door sensors reach the second
        // branch and show text_none_door_sensor.
        if (fb1Devices.size() == 0 || doorSensors.size() == 0) {
            if (fb1Devices.size() == 0 && doorSensors.size() != 0) {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_fb);
                disabledScenes.add(sceneInfo);
            } else if (fb1Devices.size() != 0 && doorSensors.size() == 0) {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_door_sensor);
                disabledScenes.add(sceneInfo);
            } else {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_fb_and_door_sensor);
                disabledScenes.add(sceneInfo);
            }
        } else {
            // 设置是否可用
            sceneInfo.isEnable = true;
            sceneInfo.mDescription = "";
            sceneList.add(sceneInfo);
        }

        //人来开灯
        sceneInfo = new DefaultSceneInfo();
        sceneInfo.mIcon = 25;
        sceneInfo.mName = sceneType[6];
        sceneInfo.mImgResId = R.drawable.scene_renlaikaideng_nor;
        sceneInfo.mType = SceneType.PEOPLE_COME_LIGHT_ON;
        // Same two-part check, with a motion sensor in place of the door sensor. If both are
        // missing, the combined text_none_fb_and_ir_sensor message is used.
        if (fb1Devices.size() == 0 || motionSensors.size() == 0) {
            if (fb1Devices.size() == 0 && motionSensors.size() != 0) {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_fb);
                disabledScenes.add(sceneInfo);
            } else if (fb1Devices.size() != 0 && motionSensors.size() == 0) {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_ir_sensor);
                disabledScenes.add(sceneInfo);
            } else {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_fb_and_ir_sensor);
                disabledScenes.add(sceneInfo);
            }
        } else {
            // 设置是否可用
            sceneInfo.isEnable = true;
            sceneInfo.mDescription = "";
            sceneList.add(sceneInfo);
        }

        //人走关灯
        sceneInfo = new DefaultSceneInfo();
        sceneInfo.mIcon = 26;
        sceneInfo.mName = sceneType[7];
        sceneInfo.mImgResId = R.drawable.scene_renzouguandeng_nor;
        sceneInfo.mType = SceneType.PEOPLE_LEAVE_LIGHT_OFF;
        // Identical requirements and messages to the previous preset, since both depend on FB1
        // devices plus motion sensors.
        if (fb1Devices.size() == 0 || motionSensors.size() == 0) {
            if (fb1Devices.size() == 0 && motionSensors.size() != 0) {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_fb);
                disabledScenes.add(sceneInfo);
            } else if (fb1Devices.size() != 0 && motionSensors.size() == 0) {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_ir_sensor);
                disabledScenes.add(sceneInfo);
            } else {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_fb_and_ir_sensor);
                disabledScenes.add(sceneInfo);
            }
        } else {
            // 设置是否可用
            sceneInfo.isEnable = true;
            sceneInfo.mDescription = "";
            sceneList.add(sceneInfo);
        }

        //开门开空调
        sceneInfo = new DefaultSceneInfo();
        sceneInfo.mIcon = 27;
        sceneInfo.mName = sceneType[8];
        sceneInfo.mImgResId = R.drawable.scene_kaimenkaikongtiao_nor;
        sceneInfo.mType = SceneType.DOOR_OPENED_AC_OFF;
        // Same two-part check, with an air conditioner from the DATABASE bucket in place of the
        // FB1 device.
        if (acDevices.size() == 0 || doorSensors.size() == 0) {
            if (acDevices.size() == 0 && doorSensors.size() != 0) {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_ac);
                disabledScenes.add(sceneInfo);
            } else if (acDevices.size() != 0 && doorSensors.size() == 0) {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_door_sensor);
                disabledScenes.add(sceneInfo);
            } else {
                // 设置是否可用
                sceneInfo.isEnable = false;
                sceneInfo.mDescription = context.getString(R.string.text_none_ac_and_door_sensor);
                disabledScenes.add(sceneInfo);
            }
        } else {
            // 设置是否可用
            sceneInfo.isEnable = true;
            sceneInfo.mDescription = "";
            sceneList.add(sceneInfo);
        }

        // Appending the disabled presets last keeps usable presets in the top rows. Position in
        // sceneList is exactly what the click handler indexes.
        sceneList.addAll(disabledScenes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_action_choose_layout);
        // Global flag set on entry. Nothing in this class resets it.
        GlobalData.isAddScene = true;
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.security_title);
        recyclerView = findViewById(R.id.list_view);

        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(R.string.text_add_scene);
        toolbar.setRightTextVisible(false);

        // loadScenes must run before the adapter is built, since the adapter is constructed over
        // sceneList.
        loadScenes();
        adapter = new CommonAdapter<DefaultSceneInfo>(context, R.layout.scene_action_set_item, sceneList) {

            @Override
            public void convert(ViewHolder holder, DefaultSceneInfo sceneInfo, final int position) {
                holder.setBackgroundRes(R.id.item_icon, sceneInfo.mImgResId);
                holder.setText(R.id.item_name, sceneInfo.mName);
                holder.setText(R.id.item_hint, sceneInfo.mDescription);
                // Disabled rows get a grey name and show their reason text; enabled rows hide the
                // hint line.
                holder.setTextColorRes(R.id.item_name, sceneInfo.isEnable ? R.color.gl_black_80 : R.color.gray_text);
                holder.getView(R.id.item_hint).setVisibility(sceneInfo.isEnable ? View.GONE : View.VISIBLE);
            }

        };

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Clicks arrive through a touch listener on the whole RecyclerView, so position is the
        // adapter position into sceneList.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {

                //不可用时点击
                if (!sceneList.get(position).isEnable) {
                    DialogUtils.showTipDialog(context, sceneList.get(position).mDescription,
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                }
                            }, null
                            , false, R.string.text_confirm, R.string.text_cancel);

                    return;
                }

                // Each preset type opens its own editor. The slaveType extra is true only for the
                // two door-sensor presets and false for all others.
                switch (sceneList.get(position).mType) {
                    //自定义场景
                    case CUSTOM:
                        Intent intent = new Intent(context, AddAutoSceneActivity.class);
                        startActivity(intent);
                        break;
                    //开灯 关灯
                    case ONE_KEY_ON:
                    case ONE_KEY_OFF:
                        launchSceneEditor(position, false, Fb1ListChooseAty.class);
                        break;
                    //回家，离家
                    case GO_HOME:
                    case LEAVE_HOME:
                        launchSceneEditor(position, false, SceneActionListActivity.class);
                        break;
                    //人来开灯，人走关灯
                    case PEOPLE_COME_LIGHT_ON:
                    case PEOPLE_LEAVE_LIGHT_OFF:
                        launchSceneEditor(position, false, QuickConditionSetAty.class);
                        break;
                    //开门开灯，开门开关空调
                    case DOOR_OPENED_LIGHT_ON:
                    case DOOR_OPENED_AC_OFF:
                        launchSceneEditor(position, true, QuickConditionSetAty.class);
                        break;
                }
                // Runs after every enabled choice, so this screen closes once the next one has
                // been started.
                finish();
            }
        }));
    }

    /**
     * Replaces GlobalData.macroFullInfo with a fresh scene carrying only the chosen preset's name
     * and mIcon, then starts targetClass. Only slaveType and isEdit=false travel in the intent;
     * the new scene itself is left in GlobalData.
     */
    private void launchSceneEditor(int position, boolean slaveType, Class targetClass) {
        // Trigger, addition and action lists start empty, and the remaining literals are fixed
        // defaults for a new scene.
        GlobalData.macroFullInfo = new MacroFullInfo(0
                , sceneList.get(position).mName
                , sceneList.get(position).mIcon
                , false, true
                , ""
                , new ArrayList<>()
                , new ArrayList<>()
                , new ArrayList<>()
                , 0
                , SecurityModeType.NONE);

        Intent intent = new Intent(context, targetClass);
        intent.putExtra("slaveType", slaveType);
        intent.putExtra("isEdit", false);
        startActivity(intent);
    }
}
