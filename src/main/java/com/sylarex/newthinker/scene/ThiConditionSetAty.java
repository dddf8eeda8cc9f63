/*
 * Builds or edits a temperature, humidity or light-intensity threshold condition for a scene,
 * using three wheels for sensor type, comparison (">" or "<") and value. setupWheels fills the
 * value lists and listeners, and the listeners keep typeIndex, compareIndex and value up to date.
 * When "isEdit" is set, the wheels are preset by decoding GlobalData.editConInfo.mValue with the
 * helpers on GlobalData.soLib.conditionUtil. The toolbar's right button encodes the selection back into a
 * value string. That string either overwrites editConInfo or goes into a new ConditionInfo for the
 * device from the "conDev" extra, added to the triggers or the additional conditions of
 * GlobalData.macroFullInfo. Result 11 marks a save and 12 a confirmed delete.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sylarex.newthinker.adapter.wheel.CenterWheelAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.SecurityModeType;
import com.queeclink.home.R;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ThiConditionSetAty extends BaseActivity implements CommonToolbar.RightListener {
    private CommonToolbar toolbar;
    /**
     * typeView selects the sensor, compareView the comparison, and valueView the threshold; the
     * value wheel's data is swapped whenever the type changes.
     */
    private WheelView typeView, compareView, valueView;
    private List typeNames = new ArrayList();
    private List compareNames = new ArrayList();
    /**
     * Value lists hold decimal strings whose list index is derived from the number: temperature
     * 0..40 step 1, humidity 0..100 step 5, illuminance 0..2000 step 100.
     */
    private List temperatureValues = new ArrayList();
    private List humidityValues = new ArrayList();
    private List illuminanceValues = new ArrayList();

    /**
     * typeIndex is 0 temperature, 1 humidity, 2 illuminance; compareIndex 0 means ">" and 1 "<".
     * value is the threshold number itself, not a wheel index.
     */
    private int typeIndex = 0, compareIndex = 0, value;
    /**
     * isTrigger chooses mTriggers over mAdditions when adding; isEdit switches to changing
     * GlobalData.editConInfo and shows the delete button.
     */
    private boolean isTrigger, isEdit;
    private ConditionDevInfo devInfo;

    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        typeView = findViewById(R.id.typeView);
        compareView = findViewById(R.id.compareView);
        valueView = findViewById(R.id.valueView);

        toolbar.setRightClick(this);
        // Must run before the edit branch, which relies on the value lists already being filled.
        setupWheels();

        if (isEdit) {
            Log.e("ThiConditionSetAty", "initView: isEdit");
            boolean isTempHumValueBigger;

            // Decodes the stored value string back into a comparison flag and a number, then turns
            // the number into a wheel index for that type's list.
            switch (GlobalData.editConInfo.mType) {
                case TEMPERATURE:
                    typeIndex = 0;
                    typeView.setSelection(0);
                    valueView.setWheelData(temperatureValues);
                    isTempHumValueBigger = GlobalData.soLib.conditionUtil
                            .getTempHumBigger(GlobalData.editConInfo.mValue);
                    value = GlobalData.soLib.conditionUtil
                            .getTempHumValue(GlobalData.editConInfo.mValue);
                    // Temperature steps by 1, so the index equals the value, e.g. 25 selects "25".
                    valueView.setSelection((byte) value);
                    Log.e("ThiConditionSetAty", "initView: value = " + value + " ; selection = " + value);
                    break;
                case HUMIDITY:
                    typeIndex = 1;
                    typeView.setSelection(1);
                    valueView.setWheelData(humidityValues);
                    isTempHumValueBigger = GlobalData.soLib.conditionUtil.getTempHumBigger(
                            GlobalData.editConInfo.mValue);
                    value = GlobalData.soLib.conditionUtil.getTempHumValue(
                            GlobalData.editConInfo.mValue);
                    // Humidity steps by 5, so the index is value / 5, e.g. 35 selects index 7
                    // ("35"). The selection is applied 500 ms later through the handler instead of
                    // immediately.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            valueView.setSelection(value / 5);
                        }
                    } , 500);
                    Log.e("ThiConditionSetAty", "initView: value = " + value + " ; selection = " +
                            value / 5);
                    break;
                case ILLUMINANCE:
                    typeIndex = 2;
                    typeView.setSelection(2);
                    valueView.setWheelData(illuminanceValues);
                    isTempHumValueBigger = GlobalData.soLib.conditionUtil
                            .getIlluminanceBigger(GlobalData.editConInfo.mValue);
                    value = GlobalData.soLib.conditionUtil
                            .getIlluminanceValue(GlobalData.editConInfo.mValue);
                    // Illuminance steps by 100, so 700 selects index 7 ("700"); this is also
                    // applied after a 500 ms delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            valueView.setSelection(value / 100);
                        }
                    } , 500);
                    Log.e("ThiConditionSetAty", "initView: value = " + value + " ; selection = " +
                            value / 100);
                    break;
                default:
                    // Other condition types set no value and fall back to the "<" comparison
                    // below.
                    isTempHumValueBigger = false;
                    break;
            }

            // A "bigger" flag maps to compareIndex 0 (">"), anything else to 1 ("<"), the same
            // mapping rightClick uses to encode.
            if (isTempHumValueBigger) {
                compareIndex = 0;
                compareView.setSelection(0);
            } else {
                compareIndex = 1;
                compareView.setSelection(1);
            }

            // Only shown when editing; its click goes to onClick, which asks to confirm the
            // delete.
            Button delBtn = (Button) findViewById(R.id.bnt_del);
            delBtn.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(this);
        }
    }

    private void setupWheels() {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.BLACK;
        style.textColor = Color.GRAY;
        style.selectedTextSize = 14;
        style.textSize = 12;

        typeNames.add(context.getString(R.string.text_tem));
        typeNames.add(context.getString(R.string.text_hum));
        typeNames.add(context.getString(R.string.text_light_intensity));

        typeView.setWheelAdapter(new CenterWheelAdapter(context));
        typeView.setSkin(WheelView.Skin.Holo);
        typeView.setWheelData(typeNames);
        typeView.setWheelSize(5);
        typeView.setStyle(style);
        typeView.setLoop(false);
        // Changing the type swaps the value list and unit label. value keeps its previous number
        // until the value wheel reports a new item.
        typeView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                typeIndex = position;
                if (position == 0) {
                    valueView.setWheelData(temperatureValues);
                    valueView.setExtraText("℃", Color.BLACK, 30, 50);
                } else if (position == 1) {
                    valueView.setWheelData(humidityValues);
                    valueView.setExtraText("%", Color.BLACK, 30, 50);
                } else {
                    valueView.setWheelData(illuminanceValues);
                    valueView.setExtraText("LUX", Color.BLACK, 30, 50);
                }
            }
        });

        // Order matters: index 0 must stay ">" because rightClick treats compareIndex == 0 as
        // "bigger".
        compareNames.add(">");
        compareNames.add("<");

        compareView.setWheelAdapter(new CenterWheelAdapter(context));
        compareView.setSkin(WheelView.Skin.Holo);
        compareView.setWheelData(compareNames); // 数据集合
        compareView.setWheelSize(5); // 显示数量
        compareView.setStyle(style); // 自定义样式
        compareView.setLoop(false);
        compareView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                compareIndex = position;
            }
        });

        String valueString;
        // 41 entries, 0 to 40 inclusive.
        for (int i = 0; i <= 40; i++) {
            valueString = String.valueOf(i);
            temperatureValues.add(valueString);
        }

        for (int i = 0; i <= 100; i += 5) {
            valueString = String.valueOf(i);
            humidityValues.add(valueString);
        }

        for (int i = 0; i <= 2000; i += 100) {
            valueString = String.valueOf(i);
            illuminanceValues.add(valueString);
        }

        valueView.setWheelAdapter(new CenterWheelAdapter(context));
        valueView.setSkin(WheelView.Skin.Holo);
        valueView.setWheelData(temperatureValues);
        valueView.setWheelSize(5);
        valueView.setExtraText("℃", Color.BLACK, 30, 50);
        valueView.setStyle(style);
        // Only the value wheel wraps around; the type and comparison wheels stop at their ends.
        valueView.setLoop(true);
        valueView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Parses the displayed string, so value is the real threshold, e.g. item "60" on
                // the humidity list gives 60.
                value = Integer.valueOf((String) o);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thi_condistion_set);

        // devInfo is read only when adding a new condition; edit mode keeps the device already
        // stored in editConInfo.
        devInfo = getIntent().getParcelableExtra("conDev");
        isTrigger = getIntent().getBooleanExtra("trigger", true);
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        initView();
    }

    @Override
    public void rightClick() {
        ConditionType type;
        final String valueString;
        switch (typeIndex) {
            case 0:
                type = ConditionType.TEMPERATURE;
                // Temperature and humidity thresholds (at most 100) are passed as a byte; the
                // second argument is true for ">".
                valueString = GlobalData.soLib.conditionUtil.getTempHumValueString((byte)value, compareIndex == 0);
                break;
            case 1:
                type = ConditionType.HUMIDITY;
                valueString = GlobalData.soLib.conditionUtil.getTempHumValueString((byte)value, compareIndex == 0);
                break;
            default:
                type = ConditionType.ILLUMINANCE;
                // Illuminance goes through its own encoder as an int, since values up to 2000 do
                // not fit in a byte.
                valueString = GlobalData.soLib.conditionUtil.getIlluminanceValueString(value, compareIndex == 0);
                break;
        }

        // Editing replaces both type and value of the shared condition, so the sensor type can
        // change during an edit.
        if (isEdit) {
            GlobalData.editConInfo.mType = type;
            GlobalData.editConInfo.mValue = valueString;
        } else {
            ConditionInfo conInfo = new ConditionInfo(type, devInfo.md5,
                    devInfo.mSubId, valueString, 0, 0, 0, 0, 0, 0, SecurityModeType.NONE);
            // New conditions use SecurityModeType.NONE and zeros for the fields this screen does
            // not set.
            if (isTrigger) {
                GlobalData.macroFullInfo.mTriggers.add(conInfo);
            } else {
                GlobalData.macroFullInfo.mAdditions.add(conInfo);
            }
        }
        setResult(11);
        finish();
    }

    /**
     * Every view with this class as click listener opens the delete confirmation; only the delete
     * button is registered in initView.
     */
    @Override
    public void onClick(View v) {
        DialogUtils.showWarningOrTipDialog(
                context, R.string.text_confirm_del_con, DialogType.Common,
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // Only sets result 12 and closes; the condition is not removed from
                        // GlobalData here.
                        setResult(12);
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel
        );
    }
}
