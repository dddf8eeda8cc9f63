/*
 * Lets the user choose which gangs of the feedback switch in GlobalData.addActionDev a negation
 * action covers, then stores that action. onCreate reads the fromType, isEdit and edPosition
 * extras before initView, which depends on them. initView derives the gang count from the device
 * type and builds one Fb1NegationData row per gang, preselected from the stored action's control
 * flags when editing, and shows them with a footer tip. The toolbar save button requires at least
 * one choice, encodes the choices into a SwitchCtrlInfo value, and writes the ActionInfo to
 * GlobalData.editActions (fromType 0) or to the macro's actions, replacing the edited index or
 * appending, then returns result 12.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.Fb1NegationData;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.MacroActionType;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.touch.RecyclerItemTouchListener;

/**
 * 反馈开关否定条件选择界面
 */
public class Fb1NegationStateChoose extends BaseActivity {
    private CommonToolbar toolbar;
    private RecyclerView list;
    private CommonAdapter adapter;
    private HeaderAndFooterWrapper wrapper;
    private View footView;
    /**
     * Stays 1 when the device type matches no branch. It bounds both the rows built and the flags
     * read on save, and must not exceed 4 because drawables holds four icons.
     */
    private int switchCount = 1;
    /**
     * A value of 0 targets GlobalData.editActions; any other value targets
     * GlobalData.macroFullInfo.mActions.
     */
    private byte fromType;
    private boolean isEdit;
    /**
     * Only read when isEdit is true; it indexes the list chosen by fromType.
     */
    private int editPosition;

    /**
     * One icon per gang, indexed 0–3 for gangs A–D.
     */
    private int[] drawables = new int[]{R.drawable.scene_tiaojian_a_select, R.drawable.scene_tiaojian_b_select,
            R.drawable.scene_tiaojian_c_select, R.drawable.scene_tiaojian_d_select};

    /**
     * Rows in gang order: index i stands for gang A+i, both when preselecting and when saving.
     */
    private List choices = new ArrayList();

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        list = findViewById(R.id.list);
        // SYLAREX devices map the 2-, 3- and 4-gang subtypes to their counts and keep 1
        // otherwise. SLAVE devices are tested with the slaveUtil predicates from one gang up to
        // four.
        switch (GlobalData.addActionDev.mMainType) {
            case SYLAREX:
                switch (DeviceUtils.getSylarexType(GlobalData.addActionDev.mSubType)) {
                    case FEEDBACK_SWITCH_2:
                        switchCount = 2;
                        break;
                    case FEEDBACK_SWITCH_3:
                        switchCount = 3;
                        break;
                    case FEEDBACK_SWITCH_4:
                        switchCount = 4;
                        break;

                }
                break;
            case SLAVE:
                SlaveType type = GlobalData.slaveUtil.getSlaveType(GlobalData.addActionDev.mSubType);
                if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(type)) {
                    switchCount = 1;
                } else if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(type)) {
                    switchCount = 2;
                } else if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(type)) {
                    switchCount = 3;
                } else if (GlobalData.slaveUtil.isFourGangFeedbackSwitch(type)) {
                    switchCount = 4;
                }
                break;
            default:
                break;

        }

        // This default is only used when adding. When editing, it is replaced by decoding the
        // stored action value at editPosition in the list picked by fromType.
        SwitchCtrlInfo switchCtrlInfo = new SwitchCtrlInfo(true, false, false, false, false, false, false, false, false);
        if (isEdit) {
            if (fromType == 0) {//编辑editActions中的动作
                switchCtrlInfo = GlobalData.soLib.actionUtil.getFeedbackSwicthActionInfo(GlobalData.editActions.get(editPosition).mValue);
            }else {//编辑宏中的动作
                switchCtrlInfo = GlobalData.soLib.actionUtil.getFeedbackSwicthActionInfo(
                        GlobalData.macroFullInfo.mActions.get(editPosition).mValue);
            }
        }
        for (int i = 0; i < switchCount; i++) {
            Fb1NegationData data = new Fb1NegationData();
            data.setDrawable(drawables[i]);
            data.setChoose(false);
            // Preselects from the stored control flags; e.g. a 3-gang action with mACtrl and
            // mCCtrl true checks rows 0 and 2.
            if (isEdit) {
                switch (i) {
                    case 0:
                        data.setChoose(switchCtrlInfo.mACtrl);
                        break;
                    case 1:
                        data.setChoose(switchCtrlInfo.mBCtrl);
                        break;
                    case 2:
                        data.setChoose(switchCtrlInfo.mCCtrl);
                        break;
                    case 3:
                        data.setChoose(switchCtrlInfo.mDCtrl);
                        break;
                    default:
                        break;

                }
            }
            // The note name is looked up with the 1-based road number i+1.
            data.setName(GlobalData.soLib.roomHandle.getSwitchNoteName(
                    GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId, i + 1));
            choices.add(data);
        }
        footView = LayoutInflater.from(context).inflate(R.layout.negation_tip_layout, null);

        adapter = new CommonAdapter(context, R.layout.fb1_negation_choose_item, choices) {
            public void bindItem(ViewHolder holder, Fb1NegationData item, int position) {
                holder.setBackgroundRes(R.id.icon, item.getDrawable());
                final CheckBox chk = (CheckBox) holder.getView(R.id.selected_icon);
                if (item.isChoose()) {
                    chk.setChecked(true);
                } else {
                    chk.setChecked(false);
                }
                // An empty name leaves key_name unset rather than writing an empty string.
                if (!TextUtils.isEmpty(item.getName())) {
                    holder.setText(R.id.key_name, item.getName());
                }
            }

            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                bindItem(holder, (Fb1NegationData) o, position);
            }
        };
        // The wrapper appends the footer after the adapter's rows, so refreshes go through the
        // wrapper instead of the adapter.
        wrapper = new HeaderAndFooterWrapper<>(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(itemDecoration);
        list.setAdapter(wrapper);
        wrapper.addFootView(footView);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Saving is refused with a dialog until at least one row is chosen.
                boolean hasChoose = false;
                for (Object row : choices) {
                    Fb1NegationData choice = (Fb1NegationData) row;
                    if (choice.isChoose()) {
                        hasChoose = true;
                        break;
                    }
                }
                if (!hasChoose) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_has_no_choose_tip, DialogType.Common,
                            new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                // Row 0's choice fills the second constructor argument; gangs B–D are then filled
                // only up to switchCount. Example: on a 3-gang switch with rows 1 and 2 chosen,
                // mBCtrl and mCCtrl become true while mDCtrl stays false.
                SwitchCtrlInfo switchCtrlInfo = new SwitchCtrlInfo(true, ((Fb1NegationData) choices.get(0)).isChoose(),
                        false, false, false, false, false, false, false);
                switch (switchCount) {
                    case 2:
                        switchCtrlInfo.mBCtrl = ((Fb1NegationData) choices.get(1)).isChoose();
                        break;
                    case 3:
                        switchCtrlInfo.mBCtrl = ((Fb1NegationData) choices.get(1)).isChoose();
                        switchCtrlInfo.mCCtrl = ((Fb1NegationData) choices.get(2)).isChoose();
                        break;
                    case 4:
                        switchCtrlInfo.mBCtrl = ((Fb1NegationData) choices.get(1)).isChoose();
                        switchCtrlInfo.mCCtrl = ((Fb1NegationData) choices.get(2)).isChoose();
                        switchCtrlInfo.mDCtrl = ((Fb1NegationData) choices.get(3)).isChoose();
                        break;
                    default:
                        break;

                }
                // The library encodes the flags into the string stored as the action's value, the
                // same string initView decodes when editing.
                String pmValue = GlobalData.soLib.actionUtil.getFeedbackSwicthActionValue(switchCtrlInfo);
                ActionInfo action = new ActionInfo(GlobalData.addActionDev.mMd5, GlobalData.addActionDev.mSubId, pmValue,
                        0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
                // Editing replaces the entry at editPosition; adding appends at the end of the
                // chosen list.
                if (fromType == 0) {//保存到editActions
                    if (isEdit) {
                        GlobalData.editActions.set(editPosition, action);
                    } else {
                        GlobalData.editActions.add(action);
                    }
                }else {
                    if (isEdit) {
                        GlobalData.macroFullInfo.mActions.set(editPosition, action);
                    } else {
                        GlobalData.macroFullInfo.mActions.add(action);
                    }
                }
                // Returns result code 12 to the launching screen before closing.
                setResult(12);
                finish();
            }
        });
        list.addOnItemTouchListener(new RecyclerItemTouchListener(context, list, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows toggle freely with no upper limit; the at-least-one rule is only checked on
                // save.
                if (position < 0 || position >= choices.size()) {
                    return;
                }
                if (((Fb1NegationData) choices.get(position)).isChoose()) {
                    ((Fb1NegationData) choices.get(position)).setChoose(false);
                } else {
                    ((Fb1NegationData) choices.get(position)).setChoose(true);
                }

                wrapper.notifyDataSetChanged();
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb1_negation_state_choose_layout);
        Intent intent = getIntent();
        // A missing extra defaults to 1, which makes the macro's action list the target.
        fromType = intent.getByteExtra("fromType", (byte) 1);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if(isEdit){
            // The index is read from the "edPosition" extra and defaults to 0.
            editPosition = intent.getIntExtra("edPosition", 0);
        }
        // initView runs last because it reads isEdit, fromType and editPosition.
        initView();
    }
}
