/*
 * Lets the user set a feedback-switch device's action, per switch channel, to On, Off or Not
 * control, and saves it as an ActionInfo in a shared action list held in GlobalData. onCreate
 * reads the launch extras and then initView. initView builds one FbActionState row per channel
 * and, when editing, fills the rows from the stored action. A row tap opens showOptionDialog,
 * which changes that row in place. The toolbar's save button packs all rows into a SwitchCtrlInfo,
 * encodes it and writes it back. The caller must set GlobalData.addActionDev before launch, and
 * finish clears it.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.been.FbActionState;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ConditionDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.AddDevUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.gl.ActionInfo;
import com.gl.DeviceMainType;
import com.gl.MacroActionType;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class FbSwitchActionAty extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView devList;
    private TextView tipText;
    /**
     * One FbActionState per switch channel, in channel order; index i maps to channel letter A, B,
     * C, D for i = 0..3 when reading or saving.
     */
    private List states;
    private CommonAdapter adapter;

    private boolean isEdit;
    /**
     * Index into the target action list to overwrite; only read when isEdit is true.
     */
    private int editPosition;
    /**
     * 0 makes this screen read and write GlobalData.editActions; any other value uses
     * GlobalData.macroFullInfo.mActions. The default when the extra is missing is 1.
     */
    private byte fromType;//进入的类型，来源于智能联动还是情景模式

    /**
     * Only row 0 is used here: its length sets the number of channel rows, and its entries are the
     * row icons.
     */
    private int[][] switchIds;
    /**
     * Built lazily on the first row tap. Its order (On, Off, Not control) must match the case
     * indices in showOptionDialog.
     */
    private List optionNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condition_dev_list);

        Intent intent = getIntent();
        fromType = intent.getByteExtra("fromType", (byte) 1);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {
            // The extra key is "edPosition", not "editPosition", so callers must use that exact
            // key.
            editPosition = intent.getIntExtra("edPosition", 0);
        }

        initView();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        tipText = (TextView) findViewById(R.id.text_tip);
        devList = (RecyclerView) findViewById(R.id.dev_list);

        // Reads GlobalData.addActionDev without a null check. It must be set before this activity
        // starts, because finish() nulls it.
        toolbar.setMainTitle(AddDevUtils.getDeviceName(context, GlobalData.addActionDev));
        toolbar.setRightText(getResources().getString(R.string.text_save));
        tipText.setText(R.string.text_please_choose);

        ConditionDevInfo info = new ConditionDevInfo();
        info.type = ConditionDevType.SWITCH;
        info.subType = GlobalData.addActionDev.mSubType;
        // SYLAREX main-type devices take icons by subtype, and all others by type. Either way the
        // result decides how many channels appear.
        if (GlobalData.addActionDev.mMainType == DeviceMainType.SYLAREX) {
            switchIds = GatherUtil.getSubTypeResources(info);
        } else {
            switchIds = GatherUtil.getTypeResources(info);
        }
        states = new ArrayList<>();
        FbActionState state;
        for (int i = 0; i < switchIds[0].length; i++) {
            // Note names are fetched with a 1-based channel number, so row 0 asks for switch 1.
            String switchName = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId, i + 1);
            state = new FbActionState(switchIds[0][i], switchName, false, true);
            states.add(state);
        }

        if (isEdit) {
            SwitchCtrlInfo storedInfo;
            // Decodes the stored action's value string into per-channel flags, using the same list
            // that save will write into.
            if (fromType == 0) {
                storedInfo = GlobalData.soLib.actionUtil.getFeedbackSwicthActionInfo(GlobalData.editActions.get(editPosition).mValue);
            } else {
                storedInfo = GlobalData.soLib.actionUtil.getFeedbackSwicthActionInfo(GlobalData.macroFullInfo.mActions.get(editPosition).mValue);
            }
            // Copies only as many channel pairs as there are rows. The default branch covers four
            // channels, so any rows past the fourth keep their initial values.
            switch (states.size()) {
                case 1:
                    ((FbActionState) states.get(0)).isCtr = storedInfo.mACtrl;
                    ((FbActionState) states.get(0)).isOn = storedInfo.mAOn;
                    break;
                case 2:
                    ((FbActionState) states.get(0)).isCtr = storedInfo.mACtrl;
                    ((FbActionState) states.get(0)).isOn = storedInfo.mAOn;
                    ((FbActionState) states.get(1)).isCtr = storedInfo.mBCtrl;
                    ((FbActionState) states.get(1)).isOn = storedInfo.mBOn;
                    break;
                case 3:
                    ((FbActionState) states.get(0)).isCtr = storedInfo.mACtrl;
                    ((FbActionState) states.get(0)).isOn = storedInfo.mAOn;
                    ((FbActionState) states.get(1)).isCtr = storedInfo.mBCtrl;
                    ((FbActionState) states.get(1)).isOn = storedInfo.mBOn;
                    ((FbActionState) states.get(2)).isCtr = storedInfo.mCCtrl;
                    ((FbActionState) states.get(2)).isOn = storedInfo.mCOn;
                    break;
                default:
                    ((FbActionState) states.get(0)).isCtr = storedInfo.mACtrl;
                    ((FbActionState) states.get(0)).isOn = storedInfo.mAOn;
                    ((FbActionState) states.get(1)).isCtr = storedInfo.mBCtrl;
                    ((FbActionState) states.get(1)).isOn = storedInfo.mBOn;
                    ((FbActionState) states.get(2)).isCtr = storedInfo.mCCtrl;
                    ((FbActionState) states.get(2)).isOn = storedInfo.mCOn;
                    ((FbActionState) states.get(3)).isCtr = storedInfo.mDCtrl;
                    ((FbActionState) states.get(3)).isOn = storedInfo.mDOn;
                    break;
            }
        }

        adapter = new CommonAdapter(context, R.layout.slave_condition_item, states) {
            // Fills one row: icon, name and a label derived from two flags. isCtr false shows Not
            // control whatever isOn holds; otherwise isOn picks On or Off.
            public void convertState(ViewHolder helper, FbActionState item, int position) {
                helper.setBackgroundRes(R.id.item_icon, item.drawable);
                helper.setText(R.id.item_name, item.name);
                TextView text = (TextView) helper.getView(R.id.fb_state);
                // Rows are recycled, and the layout may start with this label hidden, so it is
                // forced visible every time.
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                }
                if (item.isCtr) {
                    if (item.isOn) {
                        text.setText(R.string.text_on);
                    } else {
                        text.setText(R.string.text_off);
                    }
                } else {
                    text.setText(R.string.text_not_control);
                }
                helper.setBackgroundRes(R.id.selected_icon, R.drawable.security_icon_arow);
            }

            @Override
            public void convert(ViewHolder helper, Object item, int position) {
                // The adapter passes raw Objects, so this casts the row and hands it to
                // convertState.
                convertState(helper, (FbActionState) item, position);
            }
        };
        devList.setLayoutManager(new LinearLayoutManager(context));
        devList.setAdapter(adapter);

        devList.addOnItemTouchListener(new RecyclerItemTouchListener(context, devList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (optionNames == null) {
                    optionNames = new ArrayList<>();
                    optionNames.add(getResources().getString(R.string.text_on));
                    optionNames.add(getResources().getString(R.string.text_off));
                    optionNames.add(getResources().getString(R.string.text_not_control));
                }
                // position is the tapped row. The dialog changes that row directly in the states
                // list.
                showOptionDialog(position);
            }
        }));

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                String value;
                SwitchCtrlInfo ctrlInfo;
                // Builds SwitchCtrlInfo with a leading false, then the A–D control flags, then the
                // A–D on flags. Channels beyond the row count are sent as false. Example: two rows
                // with row 0 set On and row 1 set Not control gives (false, true, false, false,
                // false, true, row1.isOn, false, false).
                switch (states.size()) {
                    case 1:
                        ctrlInfo = new SwitchCtrlInfo(false,
                                ((FbActionState) states.get(0)).isCtr,
                                false,
                                false,
                                false,
                                ((FbActionState) states.get(0)).isOn,
                                false,
                                false,
                                false);
                        break;
                    case 2:
                        ctrlInfo = new SwitchCtrlInfo(false,
                                ((FbActionState) states.get(0)).isCtr,
                                ((FbActionState) states.get(1)).isCtr,
                                false,
                                false,
                                ((FbActionState) states.get(0)).isOn,
                                ((FbActionState) states.get(1)).isOn,
                                false,
                                false);
                        break;
                    case 3:
                        ctrlInfo = new SwitchCtrlInfo(false,
                                ((FbActionState) states.get(0)).isCtr,
                                ((FbActionState) states.get(1)).isCtr,
                                ((FbActionState) states.get(2)).isCtr,
                                false,
                                ((FbActionState) states.get(0)).isOn,
                                ((FbActionState) states.get(1)).isOn,
                                ((FbActionState) states.get(2)).isOn,
                                false);
                        break;
                    default:
                        ctrlInfo = new SwitchCtrlInfo(false,
                                ((FbActionState) states.get(0)).isCtr,
                                ((FbActionState) states.get(1)).isCtr,
                                ((FbActionState) states.get(2)).isCtr,
                                ((FbActionState) states.get(3)).isCtr,
                                ((FbActionState) states.get(0)).isOn,
                                ((FbActionState) states.get(1)).isOn,
                                ((FbActionState) states.get(2)).isOn,
                                ((FbActionState) states.get(3)).isOn);
                        break;
                }

                // Refuses to save when every channel is Not control, because such an action would
                // do nothing. It shows a tip and leaves the screen open.
                if (!ctrlInfo.mACtrl && !ctrlInfo.mBCtrl && !ctrlInfo.mCCtrl && !ctrlInfo.mDCtrl) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_has_no_choose_tip, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                // Encodes the flags back into the value string that the edit path decodes with
                // getFeedbackSwicthActionInfo.
                value = GlobalData.soLib.actionUtil.getFeedbackSwicthActionValue(ctrlInfo);
                Log.e("SocketAction", "rightClick: value = " + value);
                // Targets the device by its md5 and sub id as a DEVICE-type macro action, with the
                // remaining fields left empty or zero.
                ActionInfo action = new ActionInfo(GlobalData.addActionDev.mMd5, GlobalData.addActionDev.mSubId, value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);

                if (fromType == 0) {
                    if (isEdit) {
                        // In edit mode this replaces the entry in place, so its position in the
                        // list is kept. Otherwise the new action goes on the end.
                        GlobalData.editActions.set(editPosition, action);
                    } else {
                        GlobalData.editActions.add(action);
                    }
                } else {
                    if (isEdit) {
                        GlobalData.macroFullInfo.mActions.set(editPosition, action);
                    } else {
                        GlobalData.macroFullInfo.mActions.add(action);
                    }
                }
                // Result code 12 is what the calling screen receives. It is set before finish so
                // the caller gets it.
                setResult(12);
                finish();
            }
        });
    }

    /**
     * position is final because the click listener below uses it after this method returns.
     */
    private void showOptionDialog(final int position) {
        CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
        builder.create(context, new CommonAdapter(context, R.layout.home_edit_list_item, optionNames) {
            @Override
            public void convert(ViewHolder helper, Object item, int itemPosition) {
                // Routes the Object item to the String overload below.
                convert(helper, (String) item, itemPosition);
            }

            public void convert(ViewHolder helper, String name, int itemPosition) {
                helper.setText(R.id.item_name, name);
                helper.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        }, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int viewPosition) {
                // viewPosition indexes optionNames: 0 = On, 1 = Off, 2 = Not control. Choosing Not
                // control leaves isOn unchanged, so a later On or Off pick fully sets it again.
                switch (viewPosition) {
                    case 0:
                        ((FbActionState) states.get(position)).isCtr = true;
                        ((FbActionState) states.get(position)).isOn = true;
                        break;
                    case 1:
                        ((FbActionState) states.get(position)).isCtr = true;
                        ((FbActionState) states.get(position)).isOn = false;
                        break;
                    case 2:
                        ((FbActionState) states.get(position)).isCtr = false;
                        break;
                }
                // Redraws every row so the changed label shows. Nothing is saved until the toolbar
                // save is pressed.
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the shared device after the base finish. Anything that reads addActionDev after
        // this screen closes sees null, including the back-button path, which calls finish too.
        GlobalData.addActionDev = null;
    }

}
