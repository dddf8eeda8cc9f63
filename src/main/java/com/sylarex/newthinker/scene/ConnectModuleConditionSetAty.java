/*
 * Lets the user pick one of eight module switches and an on/off state, plus a hold duration when
 * the condition is a trigger, and turns that choice into a device condition for the scene being
 * built. onCreate reads the device, the trigger flag and the edit flag from the intent. initView
 * then builds the two wheels and the duration row, and when editing it decodes the stored
 * condition value to preselect the wheels. The toolbar's right button, rightClick, encodes the
 * selection through the native condition handle. It then either updates GlobalData.editConInfo in
 * place or appends a new ConditionInfo to the shared macro. The caller learns the outcome from
 * result code 11 for saved or 12 for delete.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.wheel.CenterWheelAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.ConnectModuleConditionInfo;
import com.gl.SecurityModeType;
import com.gl.SwitchActionType;
import com.queeclink.home.R;
import com.wx.wheelview.widget.WheelView;

import listener.TimeSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ConnectModuleConditionSetAty extends BaseActivity implements CommonToolbar.RightListener, TimeSelectListener {

    /**
     * Device picked on the previous screen; its md5 and sub id identify the device only when a new
     * condition is built.
     */
    private ConditionDevInfo conDevInfo;
    /**
     * Working copy of the eight switch slots mA..mH, each INVALID, ON or OFF; rightClick
     * overwrites one slot and encodes the whole object.
     */
    private ConnectModuleConditionInfo connectModuleInfo;
    /**
     * Chooses between the macro's trigger list and its additions list, and decides whether the
     * duration row exists; it defaults to true when the extra is absent.
     */
    private boolean isTrigger;
    private boolean isEdit;
    private TextView durationText;
    /**
     * Hold time in whole minutes, as parsed in onTimeSelected; it stays 0 unless restored from an
     * edited condition or picked in the dialog.
     */
    private int duration;
    /**
     * Order matters: index 0..7 maps to slots mA..mH in both initView and rightClick, so
     * reordering these items breaks the mapping.
     */
    private List typeItems = new ArrayList();
    /**
     * Index 0 means ON and index 1 means OFF; both the edit preselection and the value listener
     * rely on this.
     */
    private List valueItems = new ArrayList();
    private CommonToolbar toolbar;
    private WheelView typeWheel, valueWheel;

    /**
     * Changed only by the type wheel's selection listener; rightClick reads it to choose which
     * slot to write.
     */
    private int selectedTypeIndex = 0;
    private boolean selectedValueOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_module_condistion_set);
        conDevInfo = getIntent().getParcelableExtra("conDev");
        isTrigger = getIntent().getBooleanExtra("trigger", true);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        initView();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        typeWheel = (WheelView) findViewById(R.id.typeView);
        valueWheel = (WheelView) findViewById(R.id.valueView);
        toolbar.setRightClick(this);

        initWheels();

        // The duration row exists only for triggers, so durationText stays null otherwise;
        // onTimeSelected can only be reached from ll_continue_time, which lives inside this stub.
        if (isTrigger) {
            findViewById(R.id.text_continue_tip).setVisibility(View.VISIBLE);
            ViewStub timeStub = (ViewStub) findViewById(R.id.vs_continue_time);
            timeStub.inflate();
            durationText = (TextView) findViewById(R.id.text_time);
            findViewById(R.id.ll_continue_time).setOnClickListener(this);
            if (isEdit) {
                // Restores the stored minutes so that saving without opening the dialog keeps the
                // old duration.
                duration = GlobalData.editConInfo.mDuration;
                durationText.setText(TimeUtils.formatDuration(context, duration));
            } else {
                // A new trigger starts at zero minutes, matching the default value of duration.
                durationText.setText("0" + getResources().getString(R.string.text_min_after));
            }
        }

        // Every slot starts as INVALID so that a new condition encodes only the single switch
        // written in rightClick.
        connectModuleInfo = new ConnectModuleConditionInfo(
                SwitchActionType.INVALID,
                SwitchActionType.INVALID,
                SwitchActionType.INVALID,
                SwitchActionType.INVALID,
                SwitchActionType.INVALID,
                SwitchActionType.INVALID,
                SwitchActionType.INVALID,
                SwitchActionType.INVALID);

        if (isEdit) {
            Log.e("ThiConditionSetAty", "initView: isEdit");
            connectModuleInfo = GlobalData.soLib.conditionUtil.getConnectModuleInfo(GlobalData.editConInfo.mValue);
            // Preselects the first slot that is not INVALID, checking A through H in order; the
            // value wheel gets 0 for ON and 1 for anything else. If A..G are all INVALID, H (index
            // 7) is chosen even when mH is INVALID, and the value wheel then shows off. Example:
            // mA INVALID and mB OFF give type 1 and value 1.
            if (connectModuleInfo.mA != SwitchActionType.INVALID) {
                typeWheel.setSelection(0);
                if (connectModuleInfo.mA == SwitchActionType.ON) {
                    valueWheel.setSelection(0);
                } else {
                    valueWheel.setSelection(1);
                }
            } else if (connectModuleInfo.mB != SwitchActionType.INVALID) {
                typeWheel.setSelection(1);
                if (connectModuleInfo.mB == SwitchActionType.ON) {
                    valueWheel.setSelection(0);
                } else {
                    valueWheel.setSelection(1);
                }
            } else if (connectModuleInfo.mC != SwitchActionType.INVALID) {
                typeWheel.setSelection(2);
                if (connectModuleInfo.mC == SwitchActionType.ON) {
                    valueWheel.setSelection(0);
                } else {
                    valueWheel.setSelection(1);
                }
            } else if (connectModuleInfo.mD != SwitchActionType.INVALID) {
                typeWheel.setSelection(3);
                if (connectModuleInfo.mD == SwitchActionType.ON) {
                    valueWheel.setSelection(0);
                } else {
                    valueWheel.setSelection(1);
                }
            } else if (connectModuleInfo.mE != SwitchActionType.INVALID) {
                typeWheel.setSelection(4);
                if (connectModuleInfo.mE == SwitchActionType.ON) {
                    valueWheel.setSelection(0);
                } else {
                    valueWheel.setSelection(1);
                }
            } else if (connectModuleInfo.mF != SwitchActionType.INVALID) {
                typeWheel.setSelection(5);
                if (connectModuleInfo.mF == SwitchActionType.ON) {
                    valueWheel.setSelection(0);
                } else {
                    valueWheel.setSelection(1);
                }
            } else if (connectModuleInfo.mG != SwitchActionType.INVALID) {
                typeWheel.setSelection(6);
                if (connectModuleInfo.mG == SwitchActionType.ON) {
                    valueWheel.setSelection(0);
                } else {
                    valueWheel.setSelection(1);
                }
            } else {
                typeWheel.setSelection(7);
                if (connectModuleInfo.mH == SwitchActionType.ON) {
                    valueWheel.setSelection(0);
                } else {
                    valueWheel.setSelection(1);
                }
            }
            // The delete button is shown only when editing; its click is handled in onClick under
            // bnt_del.
            Button delButton = findViewById(R.id.bnt_del);
            delButton.setVisibility(View.VISIBLE);
            delButton.setOnClickListener(this);
        }

    }

    /**
     * Must run before the edit preselection in initView, because setSelection needs the wheel data
     * already set.
     */
    private void initWheels() {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.BLACK;
        style.textColor = Color.GRAY;
        style.selectedTextSize = 14;
        style.textSize = 12;

        // Eight labels, one per slot, in A..H order.
        typeItems.add(context.getString(R.string.text_switch_a));
        typeItems.add(context.getString(R.string.text_switch_b));
        typeItems.add(context.getString(R.string.text_switch_c));
        typeItems.add(context.getString(R.string.text_switch_d));
        typeItems.add(context.getString(R.string.text_switch_e));
        typeItems.add(context.getString(R.string.text_switch_f));
        typeItems.add(context.getString(R.string.text_switch_g));
        typeItems.add(context.getString(R.string.text_switch_h));

        typeWheel.setWheelAdapter(new CenterWheelAdapter(context));
        typeWheel.setSkin(WheelView.Skin.Holo);
        typeWheel.setWheelData(typeItems);
        // Five rows are visible at once, and looping is off so the list stops at A and at H.
        typeWheel.setWheelSize(5);
        typeWheel.setStyle(style);
        typeWheel.setLoop(false);
        // Keeps selectedTypeIndex in step with the wheel position, 0..7.
        typeWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedTypeIndex = position;
            }
        });

        valueItems.add(context.getString(R.string.text_on));
        valueItems.add(context.getString(R.string.text_off));

        valueWheel.setWheelAdapter(new CenterWheelAdapter(context));
        valueWheel.setSkin(WheelView.Skin.Holo);
        valueWheel.setWheelData(valueItems);
        valueWheel.setWheelSize(5);
        valueWheel.setExtraText("", Color.BLACK,30,50);
        valueWheel.setStyle(style);
        valueWheel.setLoop(false);
        valueWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Position 0 is ON, so any other position means OFF.
                selectedValueOn = position == 0;
            }
        });
    }

    @Override
    public void rightClick() {
        // Only the selected slot is overwritten. When editing, the other slots keep their decoded
        // values and are encoded again with it. Any index outside 0..6 writes mH.
        switch (selectedTypeIndex) {
            case 0: {
                connectModuleInfo.mA = selectedValueOn ? SwitchActionType.ON : SwitchActionType.OFF;
                break;
            }
            case 1: {
                connectModuleInfo.mB = selectedValueOn ? SwitchActionType.ON : SwitchActionType.OFF;
                break;
            }
            case 2: {
                connectModuleInfo.mC = selectedValueOn ? SwitchActionType.ON : SwitchActionType.OFF;
                break;
            }
            case 3: {
                connectModuleInfo.mD = selectedValueOn ? SwitchActionType.ON : SwitchActionType.OFF;
                break;
            }
            case 4: {
                connectModuleInfo.mE = selectedValueOn ? SwitchActionType.ON : SwitchActionType.OFF;
                break;
            }
            case 5: {
                connectModuleInfo.mF = selectedValueOn ? SwitchActionType.ON : SwitchActionType.OFF;
                break;
            }
            case 6: {
                connectModuleInfo.mG = selectedValueOn ? SwitchActionType.ON : SwitchActionType.OFF;
                break;
            }
            default: {
                connectModuleInfo.mH = selectedValueOn ? SwitchActionType.ON : SwitchActionType.OFF;
                break;
            }
        }
        // Encodes all eight slots into the single string value stored on the condition.
        final String conditionValue = GlobalData.soLib.conditionUtil.getConnectModuleValue(connectModuleInfo);
        Log.e("ThiConditionSetAty", "rightClick: conditionValue = " + conditionValue);
        ConditionInfo conditionInfo;
        // Editing changes the shared editConInfo object directly instead of creating a new
        // ConditionInfo. For a non-trigger the duration is never changed from the dialog, so 0 is
        // written.
        if (isEdit) {
            GlobalData.editConInfo.mDuration = duration;
            GlobalData.editConInfo.mValue = conditionValue;
        } else {
            // Builds a new DEVICE condition; md5 and sub id select the device, conditionValue
            // holds the encoded switch, and duration goes in as the ninth argument.
            conditionInfo = new ConditionInfo(
                    ConditionType.DEVICE,
                    conDevInfo.md5,
                    conDevInfo.mSubId,
                    conditionValue,
                    0,
                    0,
                    0,
                    0,
                    duration,
                    0,
                    SecurityModeType.NONE);

            // The trigger flag from the intent decides which list of the shared macro receives the
            // new condition.
            if (isTrigger) {
                GlobalData.macroFullInfo.mTriggers.add(conditionInfo);
            } else {
                GlobalData.macroFullInfo.mAdditions.add(conditionInfo);
            }
        }
        // Result 11 tells the caller the condition was saved; 12 is used for deletion in onClick.
        setResult(11);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_continue_time: {
                // Passes this activity as the TimeSelectListener, so the chosen time comes back
                // through onTimeSelected.
                CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
                builder.create(context, this);
                // When editing, the picker opens at the current duration.
                if (isEdit) {
                    builder.setTime2(duration);
                }
                break;
            }
            case R.id.bnt_del: {
                // Deletion needs confirmation: only the confirm button returns 12 and closes the
                // screen, while cancel has no listener and leaves it open.
                DialogUtils.showWarningOrTipDialog(context,
                        R.string.text_confirm_del_con,
                        DialogType.Common,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                setResult(12);
                                finish();
                            }
                        },
                        null,
                        true,
                        R.string.text_confirm,
                        R.string.text_cancel);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onTimeSelected(String startHour, String startMinute, String endHour, String endMinute) {

    }

    @Override
    public void onTimeSelected(String first, String second, String third) {
        // minutesSet only records whether min is non-zero; it never holds a count.
        int minutesSet = 0;
        // The dialog's time string is parsed as whole minutes; Integer.valueOf throws
        // NumberFormatException if it is not a number.
        int min = Integer.valueOf(second);
        duration = min;
        StringBuilder sb = new StringBuilder();
        // Example: "0" stores 0 and shows empty text; "15" stores 15 and shows 15 followed by the
        // minute and "after" strings.
        if (min == 0) {
            minutesSet = 0;
        } else {
            minutesSet = 1;
            sb.append(min);
            sb.append(getResources().getString(R.string.text_minute));
        }
        if (minutesSet != 0) {
            sb.append(getResources().getString(R.string.text_after));
        }
        durationText.setText(sb.toString());
    }
}
