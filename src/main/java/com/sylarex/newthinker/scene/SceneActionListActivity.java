/*
 * Shows and edits the ordered action list of either a scene (macro) or a security mode, chosen by
 * the "fromSecurity" extra. The shared list in GlobalData is the source of truth: editActions for
 * security and macroFullInfo.mActions for scenes. Every add, edit, delete, delay change or drag
 * writes to that shared list first, then getData rebuilds the display copy and redraws it. Adding
 * or editing opens a per-device editor with request code 10, and a result code 12 from it reloads
 * the list. Saving sends the whole scene or mode through GlobalData.soLib, shows a loading HUD
 * with a 5-second timeout, and the reply arrives as a broadcast that onMyReceive handles.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.action.AddFbCurtianActionAty;
import com.sylarex.newthinker.action.AddJdPlayActionAty;
import com.sylarex.newthinker.action.AddLightSwitchActionAty;
import com.sylarex.newthinker.action.AddMtAitSwitchActionAty;
import com.sylarex.newthinker.action.AddRemotekeyActionAty;
import com.sylarex.newthinker.action.AddSirenActionAty;
import com.sylarex.newthinker.action.AddSmartBulbActionActivity;
import com.sylarex.newthinker.action.CenterAirSlaveActionCtrAty;
import com.sylarex.newthinker.action.ChooseRoomDevActivity;
import com.sylarex.newthinker.action.Fb1NegationStateChoose;
import com.sylarex.newthinker.action.FbSwitchActionAty;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.SceneActionDragableListAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.MarcoActionInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.AcManageCtrlInfo;
import com.gl.ActionFullType;
import com.gl.ActionInfo;
import com.gl.DeviceInfo;
import com.gl.SylarexType;
import com.gl.MacroActionType;
import com.gl.SecurityModeInfo;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.decor.TopSpacingDecoration;
import listener.TimeSelectListener;
import app.fetch.TimeoutNotifier;

public class SceneActionListActivity extends BaseActivity implements TimeSelectListener,
        SceneActionDragableListAdapter.OnItemClickedListener, OnItemClickListener,
        OnItemMoveListener, OnItemStateChangedListener {

    private CommonToolbar toolbar;
    private SwipeRecyclerView actionListView;
    private SceneActionDragableListAdapter adapter;
    /**
     * Display copy rebuilt by getData; its indexes line up one-to-one with the shared global
     * action list, so edits, deletes and swaps can use the same position on both.
     */
    private List<MarcoActionInfo> actionItems = new ArrayList<>();
    /**
     * Row index of the last tap. Dialog callbacks, the delay picker and the center-link broadcast
     * read it later, so it must be set before any of them opens.
     */
    private int editPosition;
    private boolean fromSecurity;
    /**
     * Starts from the "isEdit" extra, but onItemClick resets it to false when the trailing add row
     * is tapped; the center-link broadcast then passes this field on.
     */
    private boolean isEdit;
    /**
     * Set by any change to the list. For security or "slaveType" callers it decides whether back
     * asks before discarding, and a successful security save clears it.
     */
    private boolean modified = false;
    /**
     * onItemMove writes these on every swap step, so they describe only the most recent step;
     * onSelectedChanged compares them when the drag is released.
     */
    private int dragFromPosition, dragToPosition;
    /**
     * Posted on the handler 5000 ms after a save request and removed as soon as any registered
     * broadcast arrives.
     */
    private TimeoutNotifier operationTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_list_layout);
        Intent intent = getIntent();
        fromSecurity = intent.getBooleanExtra("fromSecurity", false);
        isEdit = intent.getBooleanExtra("isEdit", false);
        // These seven actions are the only ones onMyReceive switches on; both save results and
        // center-link results arrive here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("macroSetOk");
        filter.addAction("macroSetFail");
        filter.addAction("macroSetFull");
        filter.addAction("securityModeInfoRespOk");
        filter.addAction("securityModeInfoRespFail");
        filter.addAction("fromDeviceCenterLinkGetOk");
        filter.addAction("fromDeviceCenterLinkGetFail");
        setBroadcastRegister(filter);
        // initView ends by calling getData, so the global action lists must already be filled
        // before this activity starts.
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child editors are all started with request code 10. Only their result code 12 counts as
        // a change: it marks the list modified and rebuilds it from the global list the child
        // edited.
        if (requestCode == 10 && resultCode == 12) {
            modified = true;
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void initView() {
        toolbar = findViewById(R.id.security_title);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(R.string.text_execute_task);
        // For scenes the save button is hidden when the macro is auto-on or the screen was opened
        // for editing; in security mode it is always kept.
        if (!fromSecurity) {
            if (GlobalData.macroFullInfo.mAutoOn || isEdit) {
                toolbar.setRightTextVisible(false);
            }
        }

        actionListView = findViewById(R.id.list_view);
        actionListView.setLayoutManager(new LinearLayoutManager(context));
        TopSpacingDecoration topSpacingDecoration = new TopSpacingDecoration(12);
        actionListView.addItemDecoration(topSpacingDecoration);
        actionListView.setOnItemClickListener(this);
        actionListView.setOnItemStateChangedListener(this);
        actionListView.setOnItemMoveListener(this);

        // The adapter holds this same actionItems instance, so clearing and refilling it in
        // getData, then calling notifyDataSetChanged, is enough to redraw.
        adapter = new SceneActionDragableListAdapter(context, actionItems);
        adapter.setOnItemClickedListener(this);
        actionListView.setAdapter(adapter);


        actionListView.setLongPressDragEnabled(true); // 开启长按拖拽

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                // Only security-mode callers and callers passing "slaveType" get the discard
                // prompt after a change. Every other exit returns result 12 at once, even when
                // nothing changed.
                if (modified && (fromSecurity || getIntent().hasExtra("slaveType"))) {
                    DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip), new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            setResult(12);
                            finish();
                        }
                    }, null, true, R.string.text_confirm, R.string.text_cancel);
                } else {
                    setResult(12);
                    finish();
                }
            }
        });


        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Saving needs a control center in the current home, and that center must be
                // online. If either check fails, a toast is shown and no request is sent.
                if (!GlobalData.soLib.roomHandle.isHomeHaveCenter(GlobalData.currentHome.mHomeId)) {
                    ToastUtils.showToast(context, R.string.text_need_control_center);
                    return;
                }
                if (!DeviceUtils.isDeviceOnline(GlobalData.controlCenter)) {
                    ToastUtils.showToast(context, R.string.text_control_center_offline);
                    return;
                }
                if (fromSecurity) {
                    if (null != GlobalData.currentHome) {
                        // The security mode is sent whole: the mode type, the device list and the
                        // edited actions from GlobalData. The casts require these globals to be
                        // ArrayList instances at run time.
                        SecurityModeInfo item = new SecurityModeInfo(GlobalData.editSecurityModeType, (ArrayList) GlobalData.securityDevInfoList, (ArrayList<ActionInfo>) GlobalData.editActions, true, true, true, false);
                        GlobalData.soLib.securityHandle.securityModeInfoSetReq(GlobalData.currentHome.mHomeId, item);
                        SimpleHUD.showLoadingMessage(context, getString(R.string.text_operating), true);
                        operationTimeout = new TimeoutNotifier(context);
                        // If no broadcast arrives within 5000 ms the notifier runs. onMyReceive
                        // removes it on any reply.
                        handler.postDelayed(operationTimeout, 5000);
                    }
                } else {
                    // A scene is saved by sending an INSERT of the whole GlobalData.macroFullInfo.
                    // On success, onMyReceive finishes this screen with result 12.
                    GlobalData.soLib.macroHandle.macroSetReq(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, GlobalData.macroFullInfo);
                    SimpleHUD.showLoadingMessage(context, getString(R.string.text_operating), true);
                    operationTimeout = new TimeoutNotifier(context);
                    handler.postDelayed(operationTimeout, 5000);
                }
            }
        });
        getData();
    }

    /**
     * Offers two kinds of new action for the position in editPosition, which equals the list size
     * when adding. Index 0 adds a device action through editOrAddAction; any other index adds a
     * macro action through SceneAutoExecuteSettingArty.
     */
    private void showAddActionTypeDialog() {
        List<String> strings = new ArrayList<>();
        strings.add(context.getString(R.string.text_action_type_dev_ctrl));
        strings.add(context.getString(R.string.text_action_type_macro_ctrl));
        DialogUtils.showItemListDialog(context, strings, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                if (position == 0) {
                    editOrAddAction(false, editPosition);
                } else {
                    startAutoExecuteActivity(false, editPosition);
                }
            }
        });
    }

    /**
     * In edit mode the editor is chosen from the main type and sub type of the row's device. In
     * add mode the path goes through device selection, and which path depends on the control
     * center's sub type.
     */
    private void editOrAddAction(boolean isEdit, int editPosition) {
        if (isEdit) {
            DeviceInfo devInfo = actionItems.get(editPosition).deviceInfo;
            // The row carries no bound device here. The toast reports the device as missing, and
            // such rows cannot be edited.
            if (devInfo == null) {
                ToastUtils.showToast(context, R.string.text_enable_edit_device_not_exist);
                return;
            }

            switch (devInfo.mMainType) {
                case SYLAREX:
                    switch (DeviceUtils.getSylarexType(devInfo.mSubType)) {
                        case FEEDBACK_SWITCH_1:
                        case FEEDBACK_SWITCH_2:
                        case FEEDBACK_SWITCH_3:
                        case FEEDBACK_SWITCH_4:
                            // The stored action value is decoded, and its mRockBack flag decides
                            // between the negation-state chooser and the normal switch editor.
                            SwitchCtrlInfo info = GlobalData.soLib.actionUtil.getFeedbackSwicthActionInfo(actionItems.get(editPosition).actionInfo.mValue);
                            if (info.mRockBack) {
                                startActionActivity(Fb1NegationStateChoose.class, devInfo, true, editPosition, 3);
                            } else {
                                startActionActivity(FbSwitchActionAty.class, devInfo, true, editPosition, 3);
                            }
                            break;

                        case AC_MANAGE:
                            //根据控制类型决定 ctrType
                            AcManageCtrlInfo ctrInfo = GlobalData.soLib.actionUtil.getAcManageActionInfo(actionItems.get(editPosition).actionInfo.mValue);
                            // The control type saved in the action picks the ctrType extra: the
                            // three FRESH types give 1, the three HEATING types give 2, and all
                            // others give 0. The editor therefore receives which group the action
                            // belongs to.
                            switch (ctrInfo.mCtrlType) {
                                case FRESH_MODE:
                                case FRESH_POWER:
                                case FRESH_SPEED:
                                    startActionActivity(CenterAirSlaveActionCtrAty.class, devInfo, true, editPosition, 1);
                                    break;

                                case HEATING_FROST_PROTECTION:
                                case HEATING_POWER:
                                case HEATING_TEMPERATURE:

                                    startActionActivity(CenterAirSlaveActionCtrAty.class, devInfo, true, editPosition, 2);
                                    break;

                                default:
                                    startActionActivity(CenterAirSlaveActionCtrAty.class, devInfo, true, editPosition, 0);
                                    break;

                            }
                            break;

                        case WIFI_CURTAIN:
                            startActionActivity(AddFbCurtianActionAty.class, devInfo, true, editPosition, 3);
                            break;


                        case RGBW_BULB:
                            // Color bulbs need a confirmation before the editor opens. The
                            // callback reads the editPosition field, which equals this argument
                            // because onInnerItemClick set both to the same row.
                            DialogUtils.showWarningOrTipDialog(context, R.string.text_color_bulb_same_net_working_confirm_tip, DialogType.Common, new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    startActionActivity(AddSmartBulbActionActivity.class, devInfo, true, SceneActionListActivity.this.editPosition, 3);
                                }
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                            break;

                        case THINKER_PRO:
                        case THINKER_MINI:
                            startActionActivity(AddSirenActionAty.class, devInfo, true, editPosition, 3);
                            break;

                        case RGBW_LIGHT_STRIP:
                            // Light strips follow the same confirm-then-open path as color bulbs,
                            // with their own tip text.
                            DialogUtils.showWarningOrTipDialog(context, R.string.text_light_strip_same_net_working_confirm_tip, DialogType.Common, new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    startActionActivity(AddSmartBulbActionActivity.class, devInfo, true, SceneActionListActivity.this.editPosition, 3);
                                }
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                            break;

                        // Any other Sylarex sub type gets an on/off dialog handled inline as type
                        // 2, so no editor activity is started and the action is written directly.
                        default:
                            List<String> strings = new ArrayList<>();
                            strings.add(getResources().getString(R.string.text_on));
                            strings.add(getResources().getString(R.string.text_off));
                            showSwitchValueDialog(strings, 2, true, devInfo);
                            break;

                    }
                    break;
                case BGM:
                    startActionActivity(AddJdPlayActionAty.class, devInfo, true, editPosition, 3);
                    break;

                case MT:
                    startActionActivity(AddMtAitSwitchActionAty.class, devInfo, true, editPosition, 3);
                    break;

                case SLAVE:
                    // Slave devices are split by the slave type that GlobalData.slaveUtil resolves
                    // from the sub type, not by the Sylarex type table used above.
                    switch (GlobalData.slaveUtil.getSlaveType(devInfo.mSubType)) {
                        case CURTAIN:
                            startActionActivity(AddFbCurtianActionAty.class, devInfo, true, editPosition, 3);
                            break;

                        case DIMMER_SWITCH:
                            startActionActivity(AddLightSwitchActionAty.class, devInfo, true, editPosition, 3);
                            break;

                        case AIR_CON_PANEL:
                        case AIR_CON_PANEL_2:
                            startActionActivity(AddRemotekeyActionAty.class, devInfo, true, editPosition, 3);
                            break;

                        case SIREN:
                            startActionActivity(AddSirenActionAty.class, devInfo, true, editPosition, 3);
                            break;
                        // Manipulators also skip the editor: a turn-on/turn-off dialog of type 3
                        // builds the value inline.
                        case MANIPULATOR:
                            List<String> actionNames = new ArrayList<>();
                            actionNames.add(getResources().getString(R.string.text_turn_on));
                            actionNames.add(getResources().getString(R.string.text_turn_off));
                            showSwitchValueDialog(actionNames, 3, true, devInfo);
                            break;

                        // Remaining slave types are treated as feedback switches and decoded the
                        // same way as the Sylarex switch case above.
                        default:
                            SwitchCtrlInfo switchInfo = GlobalData.soLib.actionUtil.getFeedbackSwicthActionInfo(actionItems.get(editPosition).actionInfo.mValue);
                            if (switchInfo.mRockBack) {
                                startActionActivity(Fb1NegationStateChoose.class, devInfo, true, editPosition, 3);
                            } else {
                                startActionActivity(FbSwitchActionAty.class, devInfo, true, editPosition, 3);
                            }
                            break;
                    }
                    break;
                case CUSTOM:
                case DATABASE:
                    startActionActivity(AddRemotekeyActionAty.class, devInfo, true, editPosition, 3);
                    break;

                // Main types not listed here make the tap do nothing.
                default:
                    break;
            }
        } else {
            // Adding does nothing without a control center. For THINKER_MINI or THINKER_MINI_86
            // centers the device chooser opens at once. Other centers first request their link
            // list, and the chooser opens only when fromDeviceCenterLinkGetOk arrives.
            if (GlobalData.controlCenter != null) {
                if (GlobalData.controlCenter.mSubType == SylarexType.THINKER_MINI.ordinal()
                        || GlobalData.controlCenter.mSubType == SylarexType.THINKER_MINI_86.ordinal()) {
                    startActionActivity(ChooseRoomDevActivity.class, null, isEdit, editPosition, 3);
                } else {
                    Log.e("SceneActionListActivity", "startChooseDevAty: eeeee");
                    // No timeout is posted for this request, so the HUD stays up until one of the
                    // two link broadcasts is received.
                    SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);
                    GlobalData.soLib.centerHandle.toDeviceCenterLinkGet(GlobalData.currentHome.mHomeId, GlobalData.controlCenter.mDeviceId);
                }
            }
        }
    }

    /**
     * The type argument decides what the two rows mean. Type 1 opens the switch or negation
     * editor, type 2 builds a Wi-Fi socket value and type 3 a manipulator value; row 0 is on and
     * row 1 is off. Types 2 and 3 write the action straight into the global list here.
     */
    private void showSwitchValueDialog(List<String> datas, int type, final boolean isEdit, final DeviceInfo dev) {
        CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
        builder.create(context, new CommonAdapter<String>(context, R.layout.home_edit_list_item, datas) {
            @Override
            public void convert(ViewHolder holder, String o, int position) {
                holder.setText(R.id.item_name, o);
                holder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        }, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                String value = null;
                switch (position) {
                    case 0:
                        if (type == 1) {
                            startActionActivity(FbSwitchActionAty.class, dev, isEdit, editPosition, 3);
                            return;
                        } else if (type == 2) {
                            // The on and off SwitchCtrlInfo values differ only in the sixth
                            // argument, which is true for row 0 and false for row 1.
                            SwitchCtrlInfo info = new SwitchCtrlInfo(false, true, false, false, false, true, false, false, false);
                            value = GlobalData.soLib.actionUtil.getWiFiSocketActionValue(info);
                        } else {
                            value = GlobalData.soLib.actionUtil.getManipulatorActionValue(true);
                        }
                        break;
                    case 1:
                        if (type == 1) {
                            startActionActivity(Fb1NegationStateChoose.class, dev, isEdit, editPosition, 3);
                            return;
                        } else if (type == 2) {
                            SwitchCtrlInfo info = new SwitchCtrlInfo(false, true, false, false, false, false, false, false, false);
                            value = GlobalData.soLib.actionUtil.getWiFiSocketActionValue(info);
                        } else {
                            value = GlobalData.soLib.actionUtil.getManipulatorActionValue(false);
                        }
                        break;

                    default:
                        break;
                }
                Log.e("SocketAction", "value  = " + value);
                // The new device action is built from the chosen device's md5 and sub id, the
                // computed value and type DEVICE.
                ActionInfo info = new ActionInfo(dev.mMd5, dev.mSubId, value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
                // Edit mode replaces the entry at editPosition; otherwise the action is appended,
                // so a new action always lands at the index the add row had.
                if (fromSecurity) {
                    if (isEdit) {
                        GlobalData.editActions.set(editPosition, info);
                    } else {
                        GlobalData.editActions.add(info);
                    }
                } else {
                    if (isEdit) {
                        GlobalData.macroFullInfo.mActions.set(editPosition, info);
                    } else {
                        GlobalData.macroFullInfo.mActions.add(info);
                    }
                }
                modified = true;
                getData();
            }
        }).show();
    }

    /**
     * The chosen device goes through GlobalData.addActionDev rather than the intent; it is null in
     * add mode, so the chooser picks one. "fromType" is byte 0 for security and 1 for scenes, and
     * "edPosition" is the row the editor writes to. Request code 10 routes the result to
     * onActivityResult.
     */
    private void startActionActivity(Class act, DeviceInfo dev, boolean isEdit, int editPosition, int ctrType) {
        GlobalData.addActionDev = dev;
        Intent intent = new Intent(context, act);
        intent.putExtra("fromType", fromSecurity ? (byte) 0 : (byte) 1);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("edPosition", editPosition);
        intent.putExtra("ctrType", ctrType);
        startActivityForResult(intent, 10);
    }

    /**
     * Sends the same extras as startActionActivity, minus ctrType, and leaves
     * GlobalData.addActionDev unchanged.
     */
    private void startAutoExecuteActivity(boolean isEdit, int editPosition) {
        Intent intent = new Intent(context, SceneAutoExecuteSettingArty.class);
        intent.putExtra("fromType", fromSecurity ? (byte) 0 : (byte) 1);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("edPosition", editPosition);
        startActivityForResult(intent, 10);
    }


    /**
     * Rebuilds the list from scratch. Security actions pass through buildMacroActionInfos with the
     * context, and scene actions through bindDeviceInfo. The rest of the class relies on getting
     * one entry per action, in the same order.
     */
    private void getData() {
        actionItems.clear();
        if (fromSecurity) {
            actionItems.addAll(GatherUtil.buildMacroActionInfos(context, GlobalData.editActions));
        } else {
            actionItems.addAll(GatherUtil.bindDeviceInfo(GlobalData.macroFullInfo.mActions));
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onInnerItemClick(View view, int position) {
        // The row is stored first so the time callback and the edit dialogs, which run later, act
        // on it.
        editPosition = position;
        switch (view.getId()) {
            case R.id.delay_layout:
                Log.e("SceneActionListActivity", "onInnerItemClick: R.id.delay_layout");
                CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
                // The picker reports back through onTimeSelected, because this activity is passed
                // as its listener.
                builder.create(context, false, this, true, context.getString(R.string.text_set_delay));
                int time;
                if (fromSecurity) {
                    // Security reads the current delay from the global action, while scenes read
                    // it from the display row's actionInfo; the picker opens preset to that value.
                    time = GlobalData.editActions.get(editPosition).mDelay;
                } else {
                    time = actionItems.get(editPosition).actionInfo.mDelay;
                }
                builder.setTime(time);
                break;
            case R.id.btn_del:
                Log.e("SceneActionListActivity", "onInnerItemClick: R.id.btn_del");
                confirmDeleteAction(position);
                break;
            case R.id.action_layout:
                Log.e("SceneActionListActivity", "onInnerItemClick: R.id.action_layout");
                // Rows whose action type is MACRO reopen the macro setting screen in edit mode.
                // All others, including rows without actionInfo, go to the device editor.
                if (actionItems.get(position).actionInfo != null && actionItems.get(position).actionInfo.mType == MacroActionType.MACRO){
                    startAutoExecuteActivity(true, position);
                }else {
                    editOrAddAction(true, position);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onTimeSelected(String timeOne, String timeTwo, String timeThree) {
        if (fromSecurity) {
            // The three strings are hours, minutes and seconds, combined into seconds. For
            // example, "1", "30" and "15" give 3600 + 1800 + 15 = 5415. Integer.valueOf throws
            // NumberFormatException on text that is not a number.
            GlobalData.editActions.get(editPosition).mDelay = Integer.valueOf(timeOne) * 3600 + Integer.valueOf(timeTwo) * 60 + Integer.valueOf(timeThree);
            actionItems.get(editPosition).actionInfo.mDelay = Integer.valueOf(timeOne) * 3600 + Integer.valueOf(timeTwo) * 60 + Integer.valueOf(timeThree);
            modified = true;
        } else {
            // The scene path writes only the row's actionInfo and leaves modified unchanged.
            actionItems.get(editPosition).actionInfo.mDelay = Integer.valueOf(timeOne) * 3600 + Integer.valueOf(timeTwo) * 60 + Integer.valueOf(timeThree);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTimeSelected(String valueOne, String valueTwo, String valueThree, String valueFour) {

    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every registered broadcast, including the center-link replies, first dismisses the HUD
        // and cancels the pending timeout.
        SimpleHUD.dismiss();
        handler.removeCallbacks(operationTimeout);
        String action = intent.getAction();
        switch (action) {
            // A successful scene save closes the screen with result 12, matching what the back
            // button returns.
            case "macroSetOk":
                setResult(12);
                finish();
                break;
            case "macroSetFail":
                ToastUtils.showToast(context, R.string.text_adding_extension_notok);
                break;
            case "macroSetFull":
                ToastUtils.showToast(context, R.string.text_scene_full);
                break;
            // A successful security save keeps the screen open and only clears modified, so back
            // no longer asks before leaving.
            case "securityModeInfoRespOk":
                modified = false;
                ToastUtils.showToast(context, R.string.text_save_success);
                break;
            case "securityModeInfoRespFail":
                ToastUtils.showToast(context, R.string.text_save_fail);
                break;

            case "fromDeviceCenterLinkGetOk":
                SimpleHUD.dismiss();
                Log.e("SceneActionListActivity", "onMyReceive: fromDeviceCenterLinkGetOk");
                // The chooser opens with the isEdit field, which is false after the add row was
                // tapped, and with editPosition equal to the list size at that time.
                startActionActivity(ChooseRoomDevActivity.class, null, isEdit, editPosition, 3);
                break;

            case "fromDeviceCenterLinkGetFail":
                SimpleHUD.dismiss();
                ToastUtils.showToast(context, R.string.text_operate_fail);
                break;
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
        // State 0 is the idle state reached when a dragged row is released. The list is marked
        // modified only if the last swap step moved between different positions, and the full
        // redraw refreshes the row contents after the swaps.
        if (actionState == 0){
            if (dragFromPosition != dragToPosition){
                modified = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder vh) {

    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // A position equal to actionItems.size() is the trailing add row. Refusing any move that
        // involves it keeps that row last and out of the swaps.
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        if (fromPosition == actionItems.size() || toPosition == actionItems.size()){
            return false;
        }
        dragFromPosition = fromPosition;
        dragToPosition = toPosition;
        // Each callback swaps one pair, and the same swap is applied to the global list so the
        // indexes stay aligned. For example, dragging row 0 past row 1 swaps indexes 0 and 1 in
        // both lists.
        Collections.swap(actionItems, fromPosition, toPosition); //交换两个位置的数据
        if (fromSecurity){
            Collections.swap(GlobalData.editActions, fromPosition, toPosition);
        }else{
            Collections.swap(GlobalData.macroFullInfo.mActions, fromPosition, toPosition);
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    //点击末尾的添加项，弹出动作类型选择
    @Override
    public void onItemClick(View view, int position) {

        editPosition = position;
        // Only the trailing add row, at position == size, reacts here; taps on parts of an action
        // row arrive through onInnerItemClick.
        if (position == actionItems.size()) {
            isEdit = false;
            if (null != GlobalData.controlCenter) {
                // When the control center's sub type is 1, adding stops at 16 actions. Every
                // center then stops when the list holds exactly 50.
                if (GlobalData.controlCenter.mSubType == 1 && actionItems.size() >= 16) {
                    ToastUtils.showToast(context, R.string.text_action_mini_limit);
                    return;
                }
            }
            if (actionItems.size() == 50) {
                ToastUtils.showToast(context, R.string.text_actions_max_count);
                return;
            }
            showAddActionTypeDialog();

        }
    }


    /**
     * The position is captured when the dialog opens and removed only on confirm, then getData
     * rebuilds the rows. Only the security path marks the list modified.
     */
    private void confirmDeleteAction(final int position) {
        //点击删除按钮，需要弹框提示是否确认删除
        DialogUtils.showWarningOrTipDialog(context, R.string.text_comfirn_del_action, DialogType.Common, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                //点击确定，才走这
                if (fromSecurity) {
                    GlobalData.editActions.remove(position);
                    modified = true;
                } else {
                    GlobalData.macroFullInfo.mActions.remove(position);
                }
                getData();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
