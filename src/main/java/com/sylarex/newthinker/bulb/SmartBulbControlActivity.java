/*
 * Drives the control screen for one colour bulb, the device held in GlobalData.editHost. It reads
 * the bulb's connection state and colour state from GlobalData.soLib and copies them into the
 * fields on, modeType, brightness, white, red, green and blue. Those fields drive a colour picker,
 * two vertical seek bars and a summary text. Every user action (power toggle, sunlight preset,
 * scene mode picked from a dialog, picked colour, brightness or colour temperature drag) rewrites
 * those shared fields and sends all of them as one ColorBulbState through colorBulbCtrl.
 * Broadcasts reload the state, retitle the screen, close it when the device is deleted, or end the
 * loading HUD when a command succeeds. initView must run before initData, because initData writes
 * to the views that initView looks up.
 */
package com.sylarex.newthinker.bulb;

import android.content.Intent;
import android.content.IntentFilter;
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
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CircleImageView;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.VerticalSeekBar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ColorBulbState;
import com.gl.DevConnectState;
import com.gl.GlDevStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import top.defaults.colorpicker.ColorObserver;

import top.defaults.colorpicker.ColorPickerView;

import app.fetch.TimeoutNotifier;

/**
 * 智能灯控制页
 */
public class SmartBulbControlActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private ColorPickerView colorPicker;
    private VerticalSeekBar brightnessBar;
    private VerticalSeekBar colorTempBar;
    private TextView valueText;
    private ImageView modeImage;
    private ImageView sunlightImage;
    private ImageView switchImage;

    /**
     * Built by initModeList and handed to the mode dialog. Its rows highlight the entry whose
     * BulbModeType code equals modeType, so it must be notified whenever modeType changes.
     */
    private CommonAdapter modeAdapter;
    /**
     * Posted to the handler with a 3000 ms delay each time the loading HUD is shown. It is removed
     * when a deviceStateCtrlOk broadcast arrives or the activity is destroyed.
     */
    private TimeoutNotifier hideTask;

    /**
     * Connection state read by initData and consulted by every control path to decide whether to
     * show the offline toast. It is null until initData first runs, which is why the seek bar
     * listeners test it for null.
     */
    private GlDevStateInfo devState;
    /**
     * Last colour state read from the library. It is assigned only when the device is online, and
     * the switch button reads its mMode.
     */
    private ColorBulbState bulbState;

    /**
     * BulbModeType code sent with every command and used by the mode list to pick the highlighted
     * row.
     */
    private int modeType = 0;
    /**
     * The fields on through blue are the local copy of the bulb state, sent in full on every
     * command. Until initData overwrites them, the defaults describe an opaque white colour at
     * half brightness with zero white channel.
     */
    private boolean on = false;
    private int brightness = 50;
    private int white = 0;
    private int red = 255;
    private int green = 255;
    private int blue = 255;
    /**
     * True until initData has finished once. It limits the offline dialog and the colour
     * temperature reset to the first load.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_bulb_control);
        // setBroadcastRegister subscribes to these three actions, and onMyReceive dispatches on
        // the same strings, so the two lists must stay in step.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceInfoChange");
        filter.addAction("deviceStateCtrlOk");
        setBroadcastRegister(filter);

        // Created before any control path can post it to the handler.
        hideTask = new TimeoutNotifier(context);

        // initView looks up the views and already calls initData once, so initData runs twice at
        // start. initModeList runs last, so modeAdapter stays null until onCreate returns; the
        // mode dialog that uses it only opens from a later click.
        initView();
        initData();
        initModeList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending timeout keeps hideTask from firing after the screen is gone.
        handler.removeCallbacks(hideTask);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("SmartBulbControlActivit", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // Only state notices for the edited device trigger a reload. A missing deviceId
                // extra reads as 0.
                if (intent.getIntExtra("deviceId", 0) == GlobalData.editHost.mDeviceId) {
                    initData();
                }
                break;
            case "deviceInfoChange":
                // A missing extra reads as false, so the screen only closes on an explicit
                // deletion notice; any other info change just refreshes the title.
                boolean isDevDel = intent.getBooleanExtra("isDevDel", false);
                if (isDevDel) {
                    finish();
                } else {
                    toolbar.setMainTitle(GlobalData.editHost.mName);
                }
                break;
            case "deviceStateCtrlOk":
                // On success the pending timeout is cancelled before the HUD is dismissed and the
                // success toast is shown.
                handler.removeCallbacks(hideTask);
                SimpleHUD.dismiss();
                ToastUtils.showToast(context, R.string.text_control_suecceed);
                break;
        }
    }

    /**
     * The order of this list defines the positions 0 to 8 used both by convert below and by the
     * dialog's onItemClick switch in onClick. Adding or reordering a mode means changing all three
     * together.
     */
    private void initModeList() {
        List<String> modeStrList = new ArrayList<>();
        modeStrList.add(context.getResources().getString(R.string.text_bulb_dinner_mode));
        modeStrList.add(context.getResources().getString(R.string.text_bulb_reading_mode));
        modeStrList.add(context.getResources().getString(R.string.text_bulb_movie_mode));
        modeStrList.add(context.getResources().getString(R.string.text_bulb_sleep_mode));
        modeStrList.add(context.getResources().getString(R.string.text_bulb_3_chang_mode));
        modeStrList.add(context.getResources().getString(R.string.text_bulb_3_flash_mode));
        modeStrList.add(context.getResources().getString(R.string.text_bulb_7_chang_mode));
        modeStrList.add(context.getResources().getString(R.string.text_bulb_7_flash_mode));
        modeStrList.add(context.getResources().getString(R.string.text_bulb_7_gradient_mode));
        modeAdapter = new CommonAdapter<String>(context, R.layout.item_bulb_mode, modeStrList) {

            @Override
            public void convert(ViewHolder holder, String modeName, int position) {
                holder.setText(R.id.item_name, modeName);
                switch (position) {
                    case 0: {
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_dinner);

                        if (modeType == BulbModeType.DINNER.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    }
                    case 1: {
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_reading);
                        if (modeType == BulbModeType.READING.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    }
                    case 2: {
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_movie);
                        if (modeType == BulbModeType.MOVIE.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    }
                    case 3: {
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_sleep);
                        if (modeType == BulbModeType.SLEEP.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    }
                    case 4: {
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_3_change);
                        if (modeType == BulbModeType.THREE_CHANGE.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    }
                    case 5: {
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_3_flash);
                        if (modeType == BulbModeType.THREE_FLASH.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    }
                    case 6: {
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_7_change);
                        if (modeType == BulbModeType.SEVEN_CHANGE.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    }
                    case 7: {
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_7_flash);
                        if (modeType == BulbModeType.SEVEN_FLASH.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    }

                    case 8: {
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_7_gradient);
                        if (modeType == BulbModeType.SEVEN_GRADIENT.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.tab_text_color_sel));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.tab_text_color_sel));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        colorPicker = findViewById(R.id.colorPickerView);
        brightnessBar = findViewById(R.id.brightnessBar);
        colorTempBar = findViewById(R.id.colorTemperatureBar);
        valueText = findViewById(R.id.valueTv);
        modeImage = findViewById(R.id.modeImgv);
        sunlightImage = findViewById(R.id.sunlightImgv);
        switchImage = findViewById(R.id.switchImgv);
        modeImage.setOnClickListener(this);
        sunlightImage.setOnClickListener(this);
        switchImage.setOnClickListener(this);

        initTitleBar(toolbar);
        // The toolbar's right action opens ColorBulbDetailAty, with no extras passed.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, ColorBulbDetailAty.class));
            }
        });
        // Padding is cleared on both vertical bars before their listeners are attached.
        brightnessBar.setPadding(0, 0, 0, 0);
        brightnessBar.setOnSeekBarChangeListener(brightnessListener);
        colorTempBar.setPadding(0, 0, 0, 0);
        colorTempBar.setOnSeekBarChangeListener(colorTempListener);

        // The listener stores the new red, green and blue on every change. It only switches mode
        // and sends a command when the change is flagged fromUser; changes without that flag just
        // update the stored channels and log them.
        colorPicker.subscribe(new ColorObserver() {
            @Override
            public void onColor(int newColor, boolean fromUser) {
                // 保存颜色rgb
                red = Color.red(newColor);
                green = Color.green(newColor);
                blue = Color.blue(newColor);

                Log.e("SmartBulbControlActivit", "onColor: " + formatStatus(red, green, blue, brightness, white));
                if (fromUser) {
                    Log.e("SmartBulbControlActivit", "onColor: fromUser");
                    // Offline only produces a warning toast; the command below is still sent.
                    if (devState.mState == DevConnectState.OFFLINE) {
                        ToastUtils.showToast(context, R.string.text_dev_offline);
                    }

                    // A hand-picked colour forces plain SWITCH mode, turns the bulb on and zeroes
                    // the white channel. Any scene or sunlight preset is replaced by the raw
                    // colour.
                    modeType = BulbModeType.SWITCH.getMode();
                    unselectSwitchIcon();
                    on = true;
                    switchImage.setSelected(true);
                    white = 0;
                    refreshValue(red, green, blue, brightness, white);

                    // The timeout is posted before the HUD appears. The deviceStateCtrlOk branch
                    // of onMyReceive removes it when the command is acknowledged.
                    handler.postDelayed(hideTask, 3000);
                    SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_operating), true);
                    GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                            new ColorBulbState(on, modeType, white, red, green, blue, brightness));
                }
            }
        });

        // Alpha 255 plus the current channels. With the defaults of 255, 255 and 255, the picker
        // starts on opaque white.
        colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
        refreshValue(red, green, blue, brightness, white);
        // Both bars start at the midpoint. initData may then move the brightness bar to the bulb's
        // stored value.
        brightnessBar.setProgress(50);
        colorTempBar.setProgress(50);

        //设置主标题
        toolbar.setMainTitle(GlobalData.editHost.mName);
        // First initData call; onCreate calls it again after this method returns.
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // When offline, the mode falls back to SWITCH. When online, the mode last read from
            // the bulb is reused, so toggling power keeps a running scene.
            case R.id.switchImgv: {
                if (devState.mState == DevConnectState.OFFLINE) {
                    ToastUtils.showToast(context, R.string.text_dev_offline);
                    modeType = BulbModeType.SWITCH.getMode();
                } else {
                    modeType = bulbState.mMode;
                }
                unselectSwitchIcon();
                Log.e("SmartBulbControlActivit", "mCurrentModeType:::" + modeType);
                // Flips the local on flag and the icon together, then sends the full state with
                // the other channels unchanged.
                if (on) {
                    on = false;
                    switchImage.setSelected(false);

                } else {
                    on = true;
                    switchImage.setSelected(true);
                }
                refreshValue(red, green, blue, brightness, white);

                handler.postDelayed(hideTask, 3000);
                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_operating), true);
                GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                        new ColorBulbState(on, modeType, white, red, green, blue, brightness));
                break;
            }
            // Sunlight preset: it forces the bulb on, selects the sunlight icon, and sends the
            // BulbColor.SUNLIGHT colour with white at 255 and brightness at 100.
            case R.id.sunlightImgv: {
                if (devState.mState == DevConnectState.OFFLINE) {
                    ToastUtils.showToast(context, R.string.text_dev_offline);
                }

                unselectSwitchIcon();
                on = true;

                switchImage.setSelected(true);
                modeType = BulbModeType.SUNLIGHT.getMode();
                sunlightImage.setSelected(true);

                // Only indices 1 to 3 of the BulbColor array are read, as red, green and blue;
                // index 0 is not used here.
                red = BulbColor.SUNLIGHT[1];
                green = BulbColor.SUNLIGHT[2];
                blue = BulbColor.SUNLIGHT[3];
                white = 255;
                brightness = 100;

                // The brightness bar and the colour picker are moved to match the preset, so later
                // drags start from the preset values.
                brightnessBar.setProgress(100);
                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                refreshValue(red, green, blue, brightness, white);


                handler.postDelayed(hideTask, 3000);
                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_operating), true);
                GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                        new ColorBulbState(on, modeType, white, red, green, blue, brightness));
                break;
            }
            case R.id.modeImgv: {
                // The dialog receives the current modeType and the shared modeAdapter. The
                // position it reports follows the order built in initModeList.
                DialogUtils.showBulbModeDialog(context, "", modeType, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Offline again only warns; the chosen mode is still applied and sent.
                        if (devState.mState == DevConnectState.OFFLINE) {
                            ToastUtils.showToast(context, R.string.text_dev_offline);
                        }

                        switch (position) {
                            // Every case follows the same pattern: turn the bulb on, set that
                            // mode's code, load red, green and blue from the matching BulbColor
                            // array, set white and brightness, sync the bar and picker, and rebind
                            // the list so the highlight moves.
                            case 0: {
                                unselectSwitchIcon();
                                on = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.DINNER.getMode();
                                red = BulbColor.DINNER[1];
                                green = BulbColor.DINNER[2];
                                blue = BulbColor.DINNER[3];
                                white = 0;
                                brightness = 100;

                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                refreshValue(red, green, blue, brightness, white);
                                break;
                            }
                            case 1: {
                                unselectSwitchIcon();
                                on = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.READING.getMode();
                                red = BulbColor.READING[1];
                                green = BulbColor.READING[2];
                                blue = BulbColor.READING[3];
                                // Reading mode is the only scene preset that sets a nonzero white
                                // channel, 150.
                                white = 150;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                refreshValue(red, green, blue, brightness, white);
                                break;
                            }
                            case 2: {
                                unselectSwitchIcon();
                                on = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.MOVIE.getMode();
                                red = BulbColor.MOVIE[1];
                                green = BulbColor.MOVIE[2];
                                blue = BulbColor.MOVIE[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                refreshValue(red, green, blue, brightness, white);

                                break;
                            }
                            case 3: {
                                unselectSwitchIcon();
                                on = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.SLEEP.getMode();
                                red = BulbColor.SLEEP[1];
                                green = BulbColor.SLEEP[2];
                                blue = BulbColor.SLEEP[3];
                                white = 0;
                                // Sleep mode sends half brightness, 50, where most presets use
                                // 100.
                                brightness = 50;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                refreshValue(red, green, blue, brightness, white);
                                break;
                            }
                            case 4: {
                                unselectSwitchIcon();
                                on = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.THREE_CHANGE.getMode();
                                red = BulbColor.THREE_CHANGE[1];
                                green = BulbColor.THREE_CHANGE[2];
                                blue = BulbColor.THREE_CHANGE[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                refreshValue(red, green, blue, brightness, white);
                                break;
                            }
                            case 5: {
                                unselectSwitchIcon();
                                on = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.THREE_FLASH.getMode();
                                red = BulbColor.THREE_FLASH[1];
                                green = BulbColor.THREE_FLASH[2];
                                blue = BulbColor.THREE_FLASH[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                refreshValue(red, green, blue, brightness, white);
                                break;
                            }

                            case 6: {
                                unselectSwitchIcon();
                                on = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.SEVEN_CHANGE.getMode();
                                red = BulbColor.SEVEN_CHANGE[1];
                                green = BulbColor.SEVEN_CHANGE[2];
                                blue = BulbColor.SEVEN_CHANGE[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                refreshValue(red, green, blue, brightness, white);
                                break;
                            }
                            case 7: {
                                unselectSwitchIcon();
                                on = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.SEVEN_FLASH.getMode();
                                red = BulbColor.SEVEN_FLASH[1];
                                green = BulbColor.SEVEN_FLASH[2];
                                blue = BulbColor.SEVEN_FLASH[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                refreshValue(red, green, blue, brightness, white);
                                break;
                            }
                            case 8: {
                                unselectSwitchIcon();
                                on = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.SEVEN_GRADIENT.getMode();
                                red = BulbColor.SEVEN_GRADIENT[1];
                                green = BulbColor.SEVEN_GRADIENT[2];
                                blue = BulbColor.SEVEN_GRADIENT[3];
                                white = 0;
                                // Seven-colour gradient also uses brightness 50.
                                brightness = 50;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                refreshValue(red, green, blue, brightness, white);
                                break;
                            }
                        }

                        // This send runs for any reported position. A position outside 0 to 8
                        // matches no case and resends the current fields unchanged.
                        handler.postDelayed(hideTask, 3000);
                        SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_operating), true);
                        GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                                new ColorBulbState(on, modeType, white, red, green, blue, brightness));
                    }
                }, modeAdapter);
                break;
            }
        }
    }

    /**
     * Builds a throwaway ColorBulbState from the arguments plus the current on and modeType
     * fields, and shows DeviceUtils' text for it. The local bulbState shadows the field, so the
     * field keeps the last state read from the library.
     */
    private void refreshValue(int red, int green, int blue, int brightness, int white) {
        Log.e("SmartBulbControlActivit", "showValue: mCurrentModeType = " + modeType);
        ColorBulbState bulbState = new ColorBulbState(on, modeType, white, red, green, blue, brightness);
        valueText.setText(DeviceUtils.getColorBulbStateText(context, bulbState));
    }

    private void initData() {
        // The switch icon is cleared first; it is set again below only if the bulb reports on.
        unselectSwitchIcon();
        devState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // When offline, nothing is read from the colour handle and the fields keep their previous
        // values. The offline dialog appears only on the first load, and firstLoad is cleared
        // before the early return so later offline notices stay silent.
        if (devState.mState == DevConnectState.OFFLINE) {
            if (firstLoad) {
                DialogUtils.showTipDialog(context, getResources().getString(R.string.text_dev_offline),
                        new OnDialogBtnClickListenerImp() {}, null, false, R.string.text_confirm, R.string.text_cancel);
            }

            firstLoad = false;
            return;
        }

        // Online path: every local channel and the mode are replaced by the bulb's reported state,
        // then the picker, summary and brightness bar are synced to them.
        bulbState = GlobalData.soLib.singleHandle.getColorBulbState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        on = bulbState.mOnOff;
        white = bulbState.mWhite;
        red = bulbState.mRed;
        green = bulbState.mGreen;
        blue = bulbState.mBlue;
        brightness = bulbState.mBrightness;
        modeType = bulbState.mMode;
        colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
        refreshValue(red, green, blue, brightness, white);
        brightnessBar.setProgress(brightness);
        // The colour temperature bar is reset only on the first load. None of the values read here
        // maps to it, so later reloads leave the user's last position.
        if (firstLoad) {
            colorTempBar.setProgress(50);
        }
        Log.e("SmartBulbControlActivit", "initData:  mWhite= " + white + " ; mRed = " + red + " ; mGreen =  " + green + " ; mBlue = " + blue + " ; mBrightness = " + brightness);

        //修改icon状态
        if (on) {
            switchImage.setSelected(true);
        }
        sunlightImage.setSelected(modeType == BulbModeType.SUNLIGHT.getMode());

        firstLoad = false;
    }

    /**
     * Acts only when the finger is released; progress changes during the drag are ignored.
     */
    private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The null check covers a release before devState has been read.
            if (null != devState && devState.mState == DevConnectState.OFFLINE) {
                ToastUtils.showToast(context, R.string.text_dev_offline);
            }

            Log.e("SmartBulbControlActivit", "initData 调亮度: progress = " + seekBar.getProgress());

            // A release at 0 snaps the bar to 1 and brightness follows it, so the command sends 1.
            // Any other value is copied straight into brightness.
            if (seekBar.getProgress() < 1) {
                seekBar.setProgress(1);
                brightness = 1;
                refreshValue(red, green, blue, brightness, white);
            } else {
                brightness = seekBar.getProgress();
                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                refreshValue(red, green, blue, brightness, white);
            }

            // Unlike the click paths, seek bar commands show no HUD and post no timeout.
            GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                    new ColorBulbState(on, modeType, white, red, green, blue, brightness));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * Maps the bar's 0 to 100 progress to a red, green, blue tint on release; the white channel,
     * mode and brightness are left unchanged.
     */
    private SeekBar.OnSeekBarChangeListener colorTempListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (null != devState && devState.mState == DevConnectState.OFFLINE) {
                ToastUtils.showToast(context, R.string.text_dev_offline);
            }

            Log.e("SmartBulbControlActivit", "initData 调冷暖: progress = " + seekBar.getProgress());
            // Integer arithmetic with truncation. Progress 0 gives 60, 120, 255; progress 50 gives
            // 157, 150, 145; progress 100 gives 255, 180, 35. Red and green rise while blue falls
            // as the bar moves up.
            red = seekBar.getProgress() * (255 - 60) / 100 + 60;
            green = seekBar.getProgress() * 60 / 100 + 120;
            blue = 255 - seekBar.getProgress() * (255 - 35) / 100;
            // The picker is moved to the computed tint, so a later colour pick starts from it.
            colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
            refreshValue(red, green, blue, brightness, white);
            GlobalData.soLib.singleHandle.colorBulbCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                    new ColorBulbState(on, modeType, white, red, green, blue, brightness));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * Clears the switch icon and the sunlight icon. The sunlight icon's selected state is set by
     * its click handler.
     */
    private void unselectSwitchIcon() {
        switchImage.setSelected(false);
        sunlightImage.setSelected(false);
    }

    /**
     * Builds text used only in log output.
     */
    private String formatStatus(int red, int green, int blue, int brightness, int white) {
        return "R:" + red + "  G:" + green + " B:" + blue + "  亮度：" + brightness + "  色温：" + white;
    }

    /**
     * Expects exactly alpha, red, green and blue in that order. An array shorter than four
     * elements throws ArrayIndexOutOfBoundsException, and Color.argb packs each value into one
     * byte of the int.
     */
    private int toArgb(int[] color) {
        return Color.argb(color[0], color[1], color[2], color[3]);
    }

}
