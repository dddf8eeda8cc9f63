/*
 * Shows the devices and condition kinds that can become a linkage condition, and turns a tap on a
 * row into either a condition added straight to the macro or a detail page opened for one. The
 * "trigger" extra chooses between trigger mode and limit mode. Trigger conditions go to
 * GlobalData.macroFullInfo.mTriggers and limit conditions go to mAdditions. One list instance is
 * shared by the adapter and both item decorations, and it is refreshed through
 * SceneUtils.loadConditionDevices, either directly or after the "fromDeviceCenterLinkGetOk"
 * broadcast arrives. Every exit that adds a condition ends with result 11, and detail pages return
 * 11 on request code 10, so the whole chain of pages closes back to the caller.
 */
package com.sylarex.newthinker.scene;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decor.ConditionDividerDecoration;
import app.ui.decor.ConditionHeaderDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.ConditionDevListAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.base.SuperBaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ConditionDevType;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.SylarexType;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动--条件选择
 */
public class ConitionDevListActivity extends BaseActivity {

    /**
     * True for trigger conditions and false for limit conditions. It is read once in onCreate, and
     * when the extra is missing it defaults to true.
     */
    private boolean triggerMode;
    private ConditionDevListAdapter adapter;
    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * The same instance is handed to the adapter and to both decorations. It must be changed in
     * place and never reassigned, or those views would keep drawing the old list.
     */
    private List<ConditionDevInfo> devInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        triggerMode = getIntent().getBooleanExtra("trigger", true);
        setContentView(R.layout.condition_dev_list);
        IntentFilter getFilter = new IntentFilter();
        getFilter.addAction("fromDeviceCenterLinkGetOk");
        // The filter lists the single action that onMyReceive switches on.
        setBroadcastRegister(getFilter);
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        recyclerView = findViewById(R.id.dev_list);

        toolbar.setRightTextVisible(false);
        // In trigger mode the title from the layout is kept, and only limit mode swaps in the
        // limit title.
        if (!triggerMode) {
            toolbar.setMainTitle(R.string.text_limit_con);
        }
        devInfoList = new ArrayList<>();
        adapter = new ConditionDevListAdapter(context, devInfoList, triggerMode);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ConditionHeaderDecoration(context, devInfoList));
        recyclerView.addItemDecoration(new ConditionDividerDecoration(context, DividerItemDecoration.VERTICAL, devInfoList));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                final ConditionDevInfo info = devInfoList.get(position);
                switch (info.type) {
                    case RF315:
                        if (info.hasAdd) {
                            return;
                        }
                        // RF315 and the sensors below need no detail page. A device not yet added
                        // becomes a condition at once with a fixed value string, and once added, a
                        // tap does nothing.
                        addConditionInfo(info, "01");
                        break;
                    case SHAKE_SENSOR:// 力感
                    case GAS_GUARD:// 可燃气体
                        if (info.hasAdd) {
                            return;
                        }
                        addConditionInfo(info, "0101");
                        break;
                    case LOCATION:// 位置
                        if (info.hasAdd) {
                            return;
                        }
                        // No device info is passed here, so the "conDev" extra is null for the
                        // location page.
                        startConditionSetActivity(new Intent(context, LinkPartConditionDev.class), null);
                        break;
                    case SWITCH:// 开关
                        // An added switch is blocked only for the four slave types listed. For
                        // example, in limit mode with isTriggerAdd true and isLimitAdd false, none
                        // of the three clauses holds, so the switch page still opens so that a
                        // limit can be added.
                        if (info.hasAdd) {
                            switch (GlobalData.slaveUtil.getSlaveType(info.subType)) {
                                case FEEDBACK_OUTLET:
                                case CARD_MODULE:
                                case FB1_1:
                                case FB1_NEUTRAL_1:
                                    if ((info.isTriggerAdd && triggerMode) || (info.isLimitAdd && !triggerMode) || (info.isTriggerAdd && info.isLimitAdd)) {
                                        return;
                                    }
                                    break;
                            }
                        }
                        startConditionSetActivity(new Intent(context, SwitchConditionSetActivity.class), info);
                        break;
                    case DOOR_LOCK_V2:// 门锁
                        startConditionSetActivity(new Intent(context, DoorLockConditionSetAty.class), info);
                        break;
                    case THI_SENSOR:// 温湿度
                        startConditionSetActivity(new Intent(context, ThiConditionSetAty.class), info);
                        break;
                    case CONNECT_MODILE:// 联网模块
                        startConditionSetActivity(new Intent(context, ConnectModuleConditionSetAty.class), info);
                        break;
                    case SWITCH_PANNEL:// 面板开关
                        chooseConditionSetPage(context, info);
                        break;
                    case SECURITY_MODE:// 布防模式
                        // Security mode can be added only once. This page is opened without the
                        // "trigger" and "conDev" extras that startConditionSetActivity would add.
                        if (info.hasAdd) {
                            ToastUtils.showToast(context, R.string.text_condition_has_add);
                            return;
                        }
                        Intent securityModeIntent = new Intent(context, SecurityModeConditionSetActivity.class);
                        securityModeIntent.putExtra("isAddNew", true);
                        startActivityForResult(securityModeIntent, 10);
                        break;
                    case TIMER:// 定时
                    case VALID_TIME:// 时间段
                        // A timer can be added any number of times, while a time period is refused
                        // once it has been added.
                        if (info.type == ConditionDevType.VALID_TIME && info.hasAdd) {
                            return;
                        }
                        Intent timeIntent = new Intent(context, TimeConditionSetActivity.class);
                        timeIntent.putExtra("isAddNew", true);
                        timeIntent.putExtra("conDev", info);
                        startActivityForResult(timeIntent, 10);
                        break;
                    default:
                        // Types reaching default are filtered by their added state first. An added
                        // temperature sensor is always refused, and an added scene panel is
                        // refused unless its slave type is MACRO_KEY_4. An added quick-control
                        // remote is refused only in RC mode, and the four sensors are refused only
                        // when a limit exists and this is limit mode.
                        if (info.hasAdd) {
                            switch (info.type) {
                                case HUMANDTEM:// 温感
                                    return;
                                case SCENE_PANNEL:// 情景面板
                                    if (GlobalData.slaveUtil.getSlaveType(info.subType) != SlaveType.MACRO_KEY_4) {
                                        return;
                                    }
                                    break;
                                case RC_REMOTE:// 快速控制
                                    if (info.isRcMode) {
                                        return;
                                    }
                                    break;
                                case IR_SINER:// 人感
                                case DOOR_SINER:// 门磁
                                case SMOKE_SINER:// 烟感
                                case WATERLEAK_SINER:// 水浸
                                    if (info.isLimitAdd) {
                                        if (!triggerMode) {
                                            return;
                                        }
                                    }
                                    break;
                            }
                        }
                        // In RC mode only an RC_REMOTE row does anything. It adds a device trigger
                        // straight away, always to mTriggers whatever triggerMode is, and then
                        // closes with 11. Any other row in RC mode is ignored.
                        if (info.isRcMode) {// 是快速控制模式
                            if (info.type == ConditionDevType.RC_REMOTE) {
                                ConditionInfo conditionInfo = new ConditionInfo(ConditionType.DEVICE, info.md5, info.mSubId,
                                        GlobalData.soLib.conditionUtil.getMacroBoradValueString((byte) 3), 0, 0, 0, 0, 0, 0,
                                        SecurityModeType.NONE);
                                GlobalData.macroFullInfo.mTriggers.add(conditionInfo);
                                setResult(11);
                                finish();
                            }
                            return;
                        }
                        startConditionSetActivity(new Intent(context, ConditonSetActivity.class), info);
                }
            }
        }));
        // When there is no control center, nothing is loaded and the list stays empty. The two
        // THINKER_MINI subtypes call SceneUtils.loadConditionDevices at once. Other centers send a
        // request first, and the list is filled when the ok broadcast arrives in onMyReceive.
        if (GlobalData.controlCenter != null) {
            if ((GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal()) && (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal())) {
                GlobalData.soLib.centerHandle.toDeviceCenterLinkGet(GlobalData.currentHome.mHomeId, GlobalData.controlCenter.mDeviceId);
            } else {
                SceneUtils.loadConditionDevices(context, triggerMode, devInfoList, handler);
            }
        }
    }

    /**
     * 打开条件设置页面
     *
     * @param intent 目标页面的Intent
     * @param info   条件设备
     */
    private void startConditionSetActivity(Intent intent, ConditionDevInfo info) {
        // The flag is copied from triggerMode so that the detail page knows which list its
        // condition belongs to, and "isEdit" false marks it as a new condition. Request code 10 is
        // what onActivityResult checks for.
        intent.putExtra("conDev", info);
        if (triggerMode) {
            intent.putExtra("trigger", true);
        } else {
            intent.putExtra("trigger", false);
        }
        intent.putExtra("isEdit", false);
        startActivityForResult(intent, 10);
    }

    /**
     * 面板开关: 触发条件时让用户选择按反馈还是按情景面板设置
     *
     * @param activity  该activity
     * @param info      条件设备
     */
    private void chooseConditionSetPage(final SuperBaseActivity activity, final ConditionDevInfo info) {
        // Only trigger mode lets the user choose. Dialog position 0 opens the switch page and any
        // other position opens the generic condition page. Limit mode always goes to the switch
        // page.
        if (triggerMode) {
            List<String> typeList = new ArrayList<>();
            typeList.add(activity.getString(R.string.text_fackback_fb));
            typeList.add(activity.getString(R.string.text_scene_pannel));
            DialogUtils.showItemListDialog(activity, typeList, new OnItemClickListenerImp() {
                @Override
                public void onItemClick(View v, int position) {
                    super.onItemClick(v, position);
                    if (position == 0) {
                        startConditionSetActivity(new Intent(activity, SwitchConditionSetActivity.class), info);
                    } else {
                        startConditionSetActivity(new Intent(activity, ConditonSetActivity.class), info);
                    }
                }
            });
        } else {
            startConditionSetActivity(new Intent(activity, SwitchConditionSetActivity.class), info);
        }
    }

    /**
     * 根据触发/限制模式将条件加进列表
     *
     * @param macroItem 条件设备
     * @param bitEnum   条件值
     */
    private void addConditionInfo(ConditionDevInfo macroItem, String bitEnum) {
        // Builds a DEVICE condition from the device's md5 and sub id, with the given value string
        // and all numeric fields zero. It is stored by mode, and then the page closes with 11 so
        // that the caller can read the updated macro.
        ConditionInfo conditionInfo = new ConditionInfo(ConditionType.DEVICE, macroItem.md5,
                macroItem.mSubId, bitEnum, 0, 0, 0, 0, 0, 0, SecurityModeType.NONE);
        if (triggerMode) {
            GlobalData.macroFullInfo.mTriggers.add(conditionInfo);
        } else {
            GlobalData.macroFullInfo.mAdditions.add(conditionInfo);
        }
        setResult(11);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail page that returns 11 means a condition was stored. Passing 11 up and finishing
        // unwinds this page as well. Any other result, such as a cancel, leaves the list open for
        // another choice.
        if (requestCode == 10) {
            if (resultCode == 11) {
                setResult(11);
                finish();
            }
        }
    }

    @Override
    public void messageDeal(Message msg) {
        switch (msg.what) {
            // A what value of 1 redraws the rows. Because the list is shared, the decorations pick
            // up the same new contents on that redraw.
            case 1:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "fromDeviceCenterLinkGetOk":
                // This reply to the toDeviceCenterLinkGet request sent in initView repeats the
                // same SceneUtils.loadConditionDevices call that mini centers make directly.
                SceneUtils.loadConditionDevices(context, triggerMode, devInfoList, handler);
                break;
        }
    }

}
