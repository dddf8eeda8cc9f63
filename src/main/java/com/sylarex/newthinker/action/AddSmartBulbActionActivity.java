/*
 * Edits one smart colour bulb action for a scene or macro. The screen keeps a working bulb state
 * in fields: power, mode, white, red, green, blue and brightness. The colour picker, the
 * brightness and colour-temperature bars, the preset mode dialog, the sunlight button and the
 * power button all change that state, and after each user change the whole state is passed to
 * colorBulbCtrl for the current home and GlobalData.addActionDev. onCreate reads the intent
 * extras, then initView wires the controls, records the bulb's state through getColorBulbState
 * and, when editing, loads the stored action over the defaults. Saving from the toolbar's right
 * button encodes the working state into an ActionInfo and writes it into GlobalData.editActions or
 * GlobalData.macroFullInfo.mActions, chosen by fromType. Every call to finish, including the one
 * after saving, hands the recorded initial state back to colorBulbCtrl.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.BulbColor;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.BulbModeType;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CircleImageView;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.VerticalSeekBar;
import com.gl.ActionInfo;
import com.gl.ColorBulbState;
import com.gl.MacroActionType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import top.defaults.colorpicker.ColorObserver;

import top.defaults.colorpicker.ColorPickerView;

/**
 * Implements CommonToolbar.RightListener so that rightClick acts as the save action.
 * setOnClickListener(this) in initView compiles only if BaseActivity supplies
 * View.OnClickListener, and the overridden onClick below handles the three image buttons.
 */
public class AddSmartBulbActionActivity extends BaseActivity implements CommonToolbar.RightListener {

    /**
     * Holds the nine mode names for the preset dialog. Its rows highlight the entry whose mode
     * equals modeType, so it must be notified after modeType changes or the dialog shows a stale
     * selection.
     */
    private CommonAdapter modeAdapter;
    /**
     * Current BulbModeType value as an int. It keeps its initial value until a preset, sunlight,
     * the power button, a hand-picked colour or a saved action sets it.
     */
    private int modeType = 0;
    /**
     * Brightness in seek-bar units, starting at 50. It is set by the brightness bar, by fixed
     * preset values (100 or 50) or from a saved action, and is sent unchanged with every state.
     */
    private int brightness = 50;

    /**
     * White channel sent with every state: 0 for hand-picked colour and most presets, 150 for
     * reading mode and 255 for sunlight.
     */
    private int white = 0;

    /**
     * Power flag. Wherever it changes, switchImage's selected state is set to match, so the icon
     * mirrors this value.
     */
    private boolean isOn = false;
    /**
     * Chooses the target list: 0 means GlobalData.editActions, any other value
     * GlobalData.macroFullInfo.mActions. It defaults to 1 when the intent has no such extra, which
     * means the macro list.
     */
    private byte fromType;
    /**
     * Index in the target list of the action being edited. It is read from the intent only when
     * editing is true; otherwise it stays 0 and is never used.
     */
    private int editPosition;
    /**
     * True when an existing action is replaced rather than a new one appended; it also makes
     * initView load the stored state.
     */
    private boolean editing;
    private CommonToolbar toolbar;
    private ImageView modeImage;
    private ImageView sunlightImage;
    private ImageView switchImage;
    private TextView valueText;
    private ColorPickerView colorPickerView;
    private VerticalSeekBar brightnessBar;
    private VerticalSeekBar colorTemperatureBar;
    /**
     * Working colour channels, 0 to 255 each, starting at full white. They are shared by every
     * control and sent in each state.
     */
    private int red = 255;
    private int green = 255;
    private int blue = 255;
    /**
     * Bulb state captured in initView before any edit is applied, and handed back to colorBulbCtrl
     * in finish.
     */
    private ColorBulbState initialState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_smart_bulb_action);
        Intent intent = getIntent();
        fromType = intent.getByteExtra("fromType", (byte) 1);
        editing = intent.getBooleanExtra("isEdit", false);
        if (editing) {
            editPosition = intent.getIntExtra("edPosition", 0);
        }
        // initView must run first because it creates the views and, when editing, loads the saved
        // state. initModeList only builds the adapter that the mode dialog uses later, and no
        // click can reach that dialog before onCreate returns.
        initView();
        initModeList();
    }

    /**
     * Builds the adapter with nine names in the same order as positions 0 to 8 handled by the mode
     * dialog listener in onClick. convert picks each row's icon by position. It paints the name
     * and icon border in the selected colour only when modeType equals that position's
     * BulbModeType; otherwise it uses grey text and a transparent border.
     */
    private void initModeList() {
        List<String> modeNames = new ArrayList<String>();
        modeNames.add(context.getResources().getString(R.string.text_bulb_dinner_mode));
        modeNames.add(context.getResources().getString(R.string.text_bulb_reading_mode));
        modeNames.add(context.getResources().getString(R.string.text_bulb_movie_mode));
        modeNames.add(context.getResources().getString(R.string.text_bulb_sleep_mode));
        modeNames.add(context.getResources().getString(R.string.text_bulb_3_chang_mode));
        modeNames.add(context.getResources().getString(R.string.text_bulb_3_flash_mode));
        modeNames.add(context.getResources().getString(R.string.text_bulb_7_chang_mode));
        modeNames.add(context.getResources().getString(R.string.text_bulb_7_flash_mode));
        modeNames.add(context.getResources().getString(R.string.text_bulb_7_gradient_mode));
        modeAdapter = new CommonAdapter<String>(context, R.layout.item_bulb_mode, modeNames) {
            @Override
            public void convert(ViewHolder viewHolder, String s, int position) {
                viewHolder.setText(R.id.item_name, s);
                // A position past 8 would get only its name, with no icon and no highlight,
                // because no case matches it.
                switch (position) {
                    case 0:
                        viewHolder.setImageResource(R.id.item_icon, R.drawable.icon_dinner);
                        if (modeType == BulbModeType.DINNER.getMode()) {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 1:
                        viewHolder.setImageResource(R.id.item_icon, R.drawable.icon_reading);
                        if (modeType == BulbModeType.READING.getMode()) {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 2:
                        viewHolder.setImageResource(R.id.item_icon, R.drawable.icon_movie);
                        if (modeType == BulbModeType.MOVIE.getMode()) {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 3:
                        viewHolder.setImageResource(R.id.item_icon, R.drawable.icon_sleep);
                        if (modeType == BulbModeType.SLEEP.getMode()) {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 4:
                        viewHolder.setImageResource(R.id.item_icon, R.drawable.icon_3_change);
                        if (modeType == BulbModeType.THREE_CHANGE.getMode()) {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 5:
                        viewHolder.setImageResource(R.id.item_icon, R.drawable.icon_3_flash);
                        if (modeType == BulbModeType.THREE_FLASH.getMode()) {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 6:
                        viewHolder.setImageResource(R.id.item_icon, R.drawable.icon_7_change);
                        if (modeType == BulbModeType.SEVEN_CHANGE.getMode()) {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 7:
                        viewHolder.setImageResource(R.id.item_icon, R.drawable.icon_7_flash);
                        if (modeType == BulbModeType.SEVEN_FLASH.getMode()) {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 8:
                        viewHolder.setImageResource(R.id.item_icon, R.drawable.icon_7_gradient);
                        if (modeType == BulbModeType.SEVEN_GRADIENT.getMode()) {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            viewHolder.setTextColor(R.id.item_name,
                                    context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) viewHolder.getView(R.id.item_icon)).setBorderColor(
                                    context.getResources().getColor(R.color.transparent));
                        }
                        break;
                }
            }
        };
    }

    /**
     * Acts only when the finger lifts, so one state goes out per drag rather than one per progress
     * step.
     */
    private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.e("AddSmartBulbActionAct", "调亮度: progress = " + seekBar.getProgress());
            // Brightness never goes below 1
            if (seekBar.getProgress() < 1) {
                // When the bar reads 0 it is moved to 1, and the brightness field follows it so
                // that the state sent below carries the shown value.
                seekBar.setProgress(1);
                brightness = 1;
                updateValueText(red, green, blue, brightness, white);
            } else {
                brightness = seekBar.getProgress();
                colorPickerView.setInitialColor(
                        toArgbColor(new int[]{255, red, green, blue})
                );
                // The status text is built from the arguments, so brightness must be assigned
                // before this call for the new value to appear.
                updateValueText(red, green, blue, brightness, white);
            }
            // Sent on both branches, including the clamped one, with the current mode, white and
            // colour unchanged.
            GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId,
                    new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
        }
    };


    /**
     * Maps bar progress onto a warm-to-cold RGB ramp and sends it. Mode, white and brightness are
     * left as they are, so a selected preset mode stays selected.
     */
    private SeekBar.OnSeekBarChangeListener colorTemperatureListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.e("AddSmartBulbActionAct", "调冷暖: progress = " + seekBar.getProgress());
            // Multiplying before dividing keeps integer precision. Progress 0 gives (60,120,255),
            // 50 gives (157,150,145) and 100 gives (255,180,35): red and green rise while blue
            // falls. All three stay within 0 to 255 only while progress stays within 0 to 100.
            red = 60 + seekBar.getProgress() * 195 / 100;

            green = 120 + seekBar.getProgress() * 60 / 100;

            blue = 255 - seekBar.getProgress() * 220 / 100;
            colorPickerView.setInitialColor(
                    toArgbColor(new int[]{255, red, green, blue})
            );
            updateValueText(red, green, blue, brightness, white);
            GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId,
                    new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
        }
    };

    /**
     * Runs on every exit path that calls finish, including rightClick after saving. The bulb is
     * therefore handed initialState even when an action was just stored.
     */
    @Override
    public void finish() {
        // Restore the state the bulb had before this screen was opened
        GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId,
                initialState);
        super.finish();
    }

    /**
     * Wires the views and listeners and shows the default white colour, then records the bulb's
     * state. When editing, it finally loads the saved action over those defaults.
     */
    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        colorPickerView = findViewById(R.id.colorPickerView);
        brightnessBar = findViewById(R.id.brightnessBar);
        colorTemperatureBar = findViewById(R.id.colorTemperatureBar);
        valueText = findViewById(R.id.valueTv);
        modeImage = (ImageView) findViewById(R.id.modeImgv);
        sunlightImage = (ImageView) findViewById(R.id.sunlightImgv);
        switchImage = (ImageView) findViewById(R.id.switchImgv);
        modeImage.setOnClickListener(this);
        sunlightImage.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        initTitleBar(toolbar);

        brightnessBar.setPadding(0, 0, 0, 0);
        brightnessBar.setOnSeekBarChangeListener(brightnessListener);

        colorTemperatureBar.setPadding(0, 0, 0, 0);
        colorTemperatureBar.setOnSeekBarChangeListener(colorTemperatureListener);

        // The callback copies the picked colour's channels on every call. Only when fromUser is
        // true does it switch to plain colour mode, force power on, clear white, refresh the text
        // and send the state. Calls with fromUser false update the channel fields but send
        // nothing.
        colorPickerView.subscribe(new ColorObserver() {
            @Override
            public void onColor(int color, boolean fromUser) {
                red = Color.red(color);
                green = Color.green(color);
                blue = Color.blue(color);
                if (fromUser) {
                    deselectSwitch();
                    isOn = true;
                    switchImage.setSelected(true);
                    // Any hand-picked colour leaves preset modes: modeType becomes SWITCH and
                    // white drops to 0 before the state is sent.
                    modeType = BulbModeType.SWITCH.getMode();
                    white = 0;
                    updateValueText(red, green, blue, brightness, white);
                    Log.e("AddSmartBulbActionAct",
                            "onColor: " + buildColorSummary(red, green, blue, brightness, white));
                    GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId,
                            new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
                }
            }
        });
        // The initial picker colour is opaque white (255,255,255) from the field defaults, unless
        // initData overrides it below.
        colorPickerView.setInitialColor(
                toArgbColor(new int[]{255, red, green, blue})
        );
        updateValueText(red, green, blue, brightness, white);
        toolbar.setRightClick(this);
        // Captured before initData runs, so this reading comes before initData's colorBulbCtrl
        // call with the saved action. finish later sends exactly this state.
        initialState = GlobalData.soLib.singleHandle.getColorBulbState(GlobalData.currentHome.mHomeId,
                GlobalData.addActionDev.mDeviceId);
        if (editing) {
            initData();
        }
    }

    /**
     * Decodes the stored action string with getColorBulbActionInfo from the list that fromType
     * selects, and sends the decoded state to colorBulbCtrl. It then copies every value into the
     * working fields and refreshes the picker, the status text, the brightness bar and the power
     * icon.
     */
    private void initData() {
        deselectSwitch();
        ColorBulbState state;
        // fromType 0 reads GlobalData.editActions and anything else reads
        // GlobalData.macroFullInfo.mActions, matching where rightClick writes. editPosition must
        // be a valid index in that list.
        if (fromType == 0) {
            state = GlobalData.soLib.actionUtil.getColorBulbActionInfo(GlobalData.editActions.get(editPosition).mValue);
        } else {
            state = GlobalData.soLib.actionUtil.getColorBulbActionInfo(GlobalData.macroFullInfo.mActions.get(editPosition).mValue);
        }
        GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId,
                state);
        isOn = state.mOnOff;
        white = state.mWhite;
        red = state.mRed;
        green = state.mGreen;
        blue = state.mBlue;
        brightness = state.mBrightness;
        modeType = state.mMode;
        colorPickerView.setInitialColor(
                toArgbColor(new int[]{255, red, green, blue})
        );
        updateValueText(red, green, blue, brightness, white);
        brightnessBar.setProgress(brightness);
        // switchImage was cleared by deselectSwitch at the top, so it is reselected only for a
        // stored "on" state.
        if (isOn) {
            switchImage.setSelected(true);
        }
    }

    /**
     * Handles the mode button (preset dialog), the sunlight button and the power button. Each path
     * updates the working fields and sends a full state to colorBulbCtrl.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.modeImgv:
                // The dialog receives the current modeType and the shared modeAdapter. The
                // listener's position follows the name order built in initModeList.
                DialogUtils.showBulbModeDialog(context, "", modeType,
                        new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Every preset turns the bulb on and copies red, green and blue
                                // from indexes 1 to 3 of its BulbColor array; index 0 is not read.
                                // It then sets white and brightness, moves the brightness bar,
                                // updates the picker and redraws the list highlight. Brightness is
                                // 100 except for sleep and seven-gradient at 50, and white is 0
                                // except for reading at 150.
                                switch (position) {
                                    case 0:
                                        deselectSwitch();
                                        isOn = true;
                                        switchImage.setSelected(true);
                                        modeType = BulbModeType.DINNER.getMode();
                                        int[] colors = BulbColor.DINNER;
                                        red = colors[1];
                                        green = colors[2];
                                        blue = colors[3];
                                        white = 0;
                                        brightness = 100;
                                        brightnessBar.setProgress(brightness);
                                        colorPickerView.setInitialColor(
                                                toArgbColor(new int[]{255, red, green, blue})
                                        );
                                        modeAdapter.notifyDataSetChanged();
                                        updateValueText(red, green, blue, brightness, white);
                                        break;
                                    case 1:
                                        deselectSwitch();
                                        isOn = true;
                                        switchImage.setSelected(true);
                                        modeType = BulbModeType.READING.getMode();
                                        colors = BulbColor.READING;
                                        red = colors[1];
                                        green = colors[2];
                                        blue = colors[3];
                                        white = 150;
                                        brightness = 100;
                                        brightnessBar.setProgress(brightness);
                                        colorPickerView.setInitialColor(
                                                toArgbColor(new int[]{255, red, green, blue})
                                        );
                                        modeAdapter.notifyDataSetChanged();
                                        updateValueText(red, green, blue, brightness, white);
                                        break;
                                    case 2:
                                        deselectSwitch();
                                        isOn = true;
                                        switchImage.setSelected(true);
                                        modeType = BulbModeType.MOVIE.getMode();
                                        colors = BulbColor.MOVIE;
                                        red = colors[1];
                                        green = colors[2];
                                        blue = colors[3];
                                        white = 0;
                                        brightness = 100;
                                        brightnessBar.setProgress(brightness);
                                        colorPickerView.setInitialColor(
                                                toArgbColor(new int[]{255, red, green, blue})
                                        );
                                        modeAdapter.notifyDataSetChanged();
                                        updateValueText(red, green, blue, brightness, white);
                                        break;
                                    case 3:
                                        deselectSwitch();
                                        isOn = true;
                                        switchImage.setSelected(true);
                                        modeType = BulbModeType.SLEEP.getMode();
                                        colors = BulbColor.SLEEP;
                                        red = colors[1];
                                        green = colors[2];
                                        blue = colors[3];
                                        white = 0;
                                        brightness = 50;
                                        brightnessBar.setProgress(brightness);
                                        colorPickerView.setInitialColor(
                                                toArgbColor(new int[]{255, red, green, blue})
                                        );
                                        modeAdapter.notifyDataSetChanged();
                                        updateValueText(red, green, blue, brightness, white);
                                        break;
                                    case 4:
                                        deselectSwitch();
                                        isOn = true;
                                        switchImage.setSelected(true);
                                        modeType = BulbModeType.THREE_CHANGE.getMode();
                                        colors = BulbColor.THREE_CHANGE;
                                        red = colors[1];
                                        green = colors[2];
                                        blue = colors[3];
                                        white = 0;
                                        brightness = 100;
                                        brightnessBar.setProgress(brightness);
                                        colorPickerView.setInitialColor(
                                                toArgbColor(new int[]{255, red, green, blue})
                                        );
                                        modeAdapter.notifyDataSetChanged();
                                        updateValueText(red, green, blue, brightness, white);
                                        break;
                                    case 5:
                                        deselectSwitch();
                                        isOn = true;
                                        switchImage.setSelected(true);
                                        modeType = BulbModeType.THREE_FLASH.getMode();
                                        colors = BulbColor.THREE_FLASH;
                                        red = colors[1];
                                        green = colors[2];
                                        blue = colors[3];
                                        white = 0;
                                        brightness = 100;
                                        brightnessBar.setProgress(brightness);
                                        colorPickerView.setInitialColor(
                                                toArgbColor(new int[]{255, red, green, blue})
                                        );
                                        modeAdapter.notifyDataSetChanged();
                                        updateValueText(red, green, blue, brightness, white);
                                        break;
                                    case 6:
                                        deselectSwitch();
                                        isOn = true;
                                        switchImage.setSelected(true);
                                        modeType = BulbModeType.SEVEN_CHANGE.getMode();
                                        colors = BulbColor.SEVEN_CHANGE;
                                        red = colors[1];
                                        green = colors[2];
                                        blue = colors[3];
                                        white = 0;
                                        brightness = 100;
                                        brightnessBar.setProgress(brightness);
                                        colorPickerView.setInitialColor(
                                                toArgbColor(new int[]{255, red, green, blue})
                                        );
                                        modeAdapter.notifyDataSetChanged();
                                        updateValueText(red, green, blue, brightness, white);
                                        break;
                                    case 7:
                                        deselectSwitch();
                                        isOn = true;
                                        switchImage.setSelected(true);
                                        modeType = BulbModeType.SEVEN_FLASH.getMode();
                                        colors = BulbColor.SEVEN_FLASH;
                                        red = colors[1];
                                        green = colors[2];
                                        blue = colors[3];
                                        white = 0;
                                        brightness = 100;
                                        brightnessBar.setProgress(brightness);
                                        colorPickerView.setInitialColor(
                                                toArgbColor(new int[]{255, red, green, blue})
                                        );
                                        modeAdapter.notifyDataSetChanged();
                                        updateValueText(red, green, blue, brightness, white);
                                        break;
                                    case 8:
                                        deselectSwitch();
                                        isOn = true;
                                        switchImage.setSelected(true);
                                        modeType = BulbModeType.SEVEN_GRADIENT.getMode();
                                        colors = BulbColor.SEVEN_GRADIENT;
                                        red = colors[1];
                                        green = colors[2];
                                        blue = colors[3];
                                        white = 0;
                                        brightness = 50;
                                        brightnessBar.setProgress(brightness);
                                        colorPickerView.setInitialColor(
                                                toArgbColor(new int[]{255, red, green, blue})
                                        );
                                        modeAdapter.notifyDataSetChanged();
                                        updateValueText(red, green, blue, brightness, white);
                                        break;
                                }
                                // Sent after the switch, so a position outside 0 to 8 resends the
                                // unchanged working state.
                                GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId,
                                        new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
                            }
                        }, modeAdapter);
                break;
            // Sunlight uses its own mode with white at 255 and full brightness, and marks
            // sunlightImage as selected.
            case R.id.sunlightImgv:
                deselectSwitch();
                isOn = true;
                switchImage.setSelected(true);
                modeType = BulbModeType.SUNLIGHT.getMode();
                sunlightImage.setSelected(true);
                int[] colors = BulbColor.SUNLIGHT;
                red = colors[1];
                green = colors[2];
                blue = colors[3];
                white = 255;
                brightness = 100;
                brightnessBar.setProgress(brightness);
                colorPickerView.setInitialColor(
                        toArgbColor(new int[]{255, red, green, blue})
                );
                updateValueText(red, green, blue, brightness, white);
                GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId,
                        new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
                break;
            // Toggles power only. It switches modeType to SWITCH but keeps colour, white and
            // brightness, so turning back on resends the last colour.
            case R.id.switchImgv:
                modeType = BulbModeType.SWITCH.getMode();
                if (isOn) {
                    isOn = false;
                    switchImage.setSelected(false);
                } else {
                    isOn = true;
                    switchImage.setSelected(true);
                }
                GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId,
                        new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
                break;
        }
    }

    /**
     * Clears the power and sunlight icons' highlights. The callers that turn the bulb on reselect
     * the power icon right after, and initData reselects it only for a stored "on" state.
     */
    private void deselectSwitch() {
        switchImage.setSelected(false);
        sunlightImage.setSelected(false);
    }

    /**
     * Saves the action. It encodes the working state into an action string with
     * getColorBulbActionValue and wraps it in a DEVICE ActionInfo for GlobalData.addActionDev's
     * md5 and sub-id. It then replaces or appends that action in the list fromType selects.
     */
    @Override
    public void rightClick() {
        ColorBulbState state = new ColorBulbState(isOn, modeType, white, red, green, blue, brightness);
        String value = GlobalData.soLib.actionUtil.getColorBulbActionValue(state);
        Log.e("AddSmartBulbActionAct", " value:" + value);
        ActionInfo actionInfo = new ActionInfo(GlobalData.addActionDev.mMd5, GlobalData.addActionDev.mSubId,
                value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        // With editing set, the entry at editPosition is replaced; otherwise the action is
        // appended to the end. The same choice applies to both lists.
        if (fromType == 0) {
            if (editing) {
                GlobalData.editActions.set(editPosition, actionInfo);
            } else {
                GlobalData.editActions.add(actionInfo);
            }
        } else {
            if (editing) {
                GlobalData.macroFullInfo.mActions.set(editPosition, actionInfo);
            } else {
                GlobalData.macroFullInfo.mActions.add(actionInfo);
            }
        }
        // Result code 12 is returned to the caller. finish then hands initialState back to
        // colorBulbCtrl, after the list has already been updated.
        setResult(12);
        finish();
    }

    /**
     * Expects a four-element array ordered alpha, red, green, blue. Every call here passes alpha
     * 255, so {255,60,120,255} packs through Color.argb into an opaque colour with those channels.
     */
    private int toArgbColor(int[] argb) {
        int alpha = argb[0];
        int red = argb[1];
        int green = argb[2];
        int blue = argb[3];
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Channels, brightness and white come from the arguments, but power and mode come from the
     * fields. isOn and modeType must be set before calling; every caller passes the current
     * fields.
     */
    private void updateValueText(int red, int green, int blue, int brightness, int white) {
        ColorBulbState state = new ColorBulbState(isOn, modeType, white, red, green, blue, brightness);
        valueText.setText(DeviceUtils.getColorBulbStateText(context, state));
    }

    /**
     * Formats the channels, brightness and white for a log line only; the result is not shown
     * anywhere in the UI.
     */
    private String buildColorSummary(int red, int green, int blue, int brightness, int white) {
        StringBuilder builder = new StringBuilder();
        builder.append("R:").append(red);
        builder.append("  G:").append(green);
        builder.append(" B:").append(blue);
        builder.append("  亮度：").append(brightness);
        builder.append("  色温：").append(white);
        return builder.toString();
    }
}
