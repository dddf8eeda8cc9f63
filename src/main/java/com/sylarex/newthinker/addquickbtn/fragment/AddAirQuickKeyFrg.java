/*
 * Builds an air-conditioner remote panel in code and turns each tap into a quick-key record.
 * setupView finds the scroll container and calls buildPanel. buildPanel reads the current AC
 * state, inflates the panel and five buttons, places every view with absolute margins taken from
 * the real screen width and height, and routes clicks back to onClick. The temperature button's
 * touch listener stores in tempDirection whether its upper or lower half was pressed, before
 * onClick runs, so onClick can choose plus or minus. onClick inserts one DeviceQuickInfo for the
 * current home and edited host, then finishes the activity.
 */
package com.sylarex.newthinker.addquickbtn.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AirKeyType;
import com.sylarex.newthinker.view.MyScrollView;
import com.gl.ActionFullType;
import com.gl.DeviceQuickInfo;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

/**
 * Description:添空调按键frg
 */
@SuppressLint("ValidFragment")
public class AddAirQuickKeyFrg extends BaseFragment {
    /**
     * Panel indicators are found inside the inflated panel in buildPanel and restyled by
     * applyStateIcons from the fetched AC state.
     */
    private ImageView modelIcon;
    private ImageView windSpeedIcon;
    private ImageView windDirIcon;
    //温度
    private TextView temperatureText;
    //温度类型
    private int tempDirection;
    /**
     * Every panel view is placed inside contentLayout by left and top margins only, so
     * contentLayout works as an absolute canvas sized to the screen.
     */
    private MyScrollView scrollView;
    private RelativeLayout contentLayout;
    //遥控器编号
    private int remoteIndex;

    /**
     * Stores the remote that the inserted quick keys belong to. onClick narrows it to a byte, so
     * values outside -128..127 wrap (200 becomes -56).
     */
    @SuppressLint("ValidFragment")
    public AddAirQuickKeyFrg(int remoteIndex) {
        this.remoteIndex = remoteIndex;
    }

    /**
     * Leaves remoteIndex at 0. Android uses this constructor when it recreates the fragment from
     * saved state, so keys would then be filed under remote 0.
     */
    public AddAirQuickKeyFrg() {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }

    @Override
    protected void setupView(View view) {
        scrollView = (MyScrollView) view.findViewById(R.id.sv_views);
        contentLayout = (RelativeLayout) view.findViewById(R.id.sv_child);
        // The minimum height equals the screen height because buildPanel places the button rows
        // using offsets counted back from REAL_SCREEN_HEIGHT; a shorter layout would clip them.
        contentLayout.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT);
        buildPanel();
    }

    private void buildPanel() {
        // The state is read once, and the panel shows that snapshot; nothing in this class
        // refreshes it.
        RcStateInfo info = GlobalData.soLib.rcHandle.getRcState(
                GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        //panel相关间隔等
        int widthSpace = (int) ((GlobalData.REAL_SCREEN_WIDTH - GlobalData.REAL_SCREEN_WIDTH * 0.94722223f) / 2f);
        // The side margin is half of the width left beside a panel 94.72% wide. On a 1080x1920
        // screen, widthSpace = (1080 - 1023) / 2 = 28, and the same value is reused as the panel's
        // top gap.
        int heightSpace = widthSpace;
        // The panel is 38.3% of screen height (about 736 px at 1920). The temperature rocker is
        // 889 x 237, and the four square buttons are about 19.7% of the width, roughly 213 px.
        int panelHeight = (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f);

        int tempHeight = (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.46313727f);
        int tempWidth = (int) (GlobalData.REAL_SCREEN_WIDTH * 0.22006641f);
        int otherBtnHeight = (int) (GlobalData.REAL_SCREEN_WIDTH * 0.19722222f);

        // The vertical gap splits the height left after two button rows, the panel and its top gap
        // into three equal parts: (1920 - 426 - 736 - 28) / 3 = 243. The horizontal gap splits the
        // width left after two button columns and the rocker into four parts: (1080 - 426 - 237) /
        // 4 = 104.
        int otherBtnVGap = (int) ((GlobalData.REAL_SCREEN_HEIGHT - otherBtnHeight * 2 - panelHeight - heightSpace) / 3f);
        int otherBtnHGap = (int) ((GlobalData.REAL_SCREEN_WIDTH - otherBtnHeight * 2 - tempWidth) / 4f);

        // This is the top of the upper row (switch and wind-direction buttons), counted back from
        // the screen bottom: 1920 - 426 - 486 = 1008. windSpeedTopMargin is the lower row (mode
        // and wind-speed buttons): 1008 + 213 + 243 = 1464, which leaves one gap beneath it.
        int modelTopMargin = GlobalData.REAL_SCREEN_HEIGHT - otherBtnHeight * 2 - otherBtnVGap * 2;
        int windDirTopMargin = modelTopMargin + otherBtnHeight;
        int windSpeedTopMargin = windDirTopMargin + otherBtnVGap;

        // windDirRightMargin and widthLeftMargin hold the same value: the left margin of the
        // right-hand column, 1080 - 213 - 104 = 763, so that column ends one gap from the right
        // edge. windSpeedRightMargin is the left margin that centres the rocker: (1080 - 237) / 2
        // = 421.
        int windDirRightMargin = GlobalData.REAL_SCREEN_WIDTH - otherBtnHeight - otherBtnHGap;
        int windSpeedRightMargin = (int) ((GlobalData.REAL_SCREEN_WIDTH - tempWidth) / 2f);

        int widthLeftMargin = GlobalData.REAL_SCREEN_WIDTH - otherBtnHeight - otherBtnHGap;
        // The rocker is centred in the space under the panel. The leftover height is 1920 - 889 -
        // 28 - 736 = 267, and the top is 1920 - 889 - 133 = 898, leaving about 133 px above and
        // below it.
        int temMargin = GlobalData.REAL_SCREEN_HEIGHT - tempHeight - (int) ((GlobalData.REAL_SCREEN_HEIGHT - tempHeight - heightSpace - panelHeight) / 2f);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Views are inflated with a null parent, so their sizes come only from the LayoutParams
        // built below.
        View panelView = inflater.inflate(R.layout.irlib_ac_panel_view, null);
        View switchBtnView = inflater.inflate(R.layout.irlib_ac_switch_btn, null);
        View modelBtnView = inflater.inflate(R.layout.irlib_ac_model_btn, null);
        View windDirBtnView = inflater.inflate(R.layout.irlib_ac_winddir_btn, null);
        View windSpeedBtnView = inflater.inflate(R.layout.irlib_ac_windspeed_btn, null);
        View temBtnView = inflater.inflate(R.layout.irlib_ac_temperature_btn, null);

        temperatureText = (TextView) panelView.findViewById(R.id.irlib_tv_temperature);
        windDirIcon = (ImageView) panelView.findViewById(R.id.irlib_iv_winddir);
        windSpeedIcon = (ImageView) panelView.findViewById(R.id.irlib_iv_windspeed);
        modelIcon = (ImageView) panelView.findViewById(R.id.irlib_iv_model);

        // When mAcPowerState is 1, the panel shows dashes and blank icons. Any other value shows
        // the stored temperature followed by the text_irlib_temperature_letter string, plus the
        // state icons.
        if (info.mAcPowerState == 1) {
            temperatureText.setText("--" + getString(R.string.text_irlib_temperature_letter));
            windDirIcon.setBackgroundDrawable(null);
            windSpeedIcon.setBackgroundDrawable(null);
            modelIcon.setBackgroundDrawable(null);
        } else {
            temperatureText.setText(info.mAcTemperature + getString(R.string.text_irlib_temperature_letter));
            applyStateIcons(info, modelIcon, windDirIcon, windSpeedIcon);
        }

        // All buttons share onClick, which tells them apart by view id. The rocker is registered
        // later, after its touch listener.
        switchBtnView.setOnClickListener(this);
        modelBtnView.setOnClickListener(this);
        windDirBtnView.setOnClickListener(this);
        windSpeedBtnView.setOnClickListener(this);

        // One Paint is reused to measure each label, and its text size is reset to that label's
        // size before measureText. This is needed because the labels are not laid out yet and have
        // no width to read.
        final Paint paint = new Paint();

        TextView switchText = new TextView(getActivity());
        switchText.setText(getActivity().getString(R.string.text_irlib_label_switch));
        switchText.setTextColor(getResources().getColor(R.color.ios7_gray));
        switchText.setSingleLine(true);

        paint.setTextSize(switchText.getTextSize());
        int switchHeight = switchText.getLineHeight();
        int switchWidth = (int) paint.measureText(switchText.getText().toString());
        // Labels are centred under their button: x = column margin + (button size - text width) /
        // 2, e.g. 104 + (213 - 80) / 2 = 170 for an 80-px label. The y position starts half a line
        // below the button's bottom edge.
        int switchTextWidthMargin = otherBtnHGap + (int) ((otherBtnHeight - switchWidth) / 2f);
        int switchTextHeightMargin = (int) (modelTopMargin + otherBtnHeight + switchHeight / 2f);

        TextView modelText = new TextView(getActivity());
        modelText.setText(getActivity().getString(R.string.text_irlib_label_model));
        modelText.setTextColor(getResources().getColor(R.color.ios7_gray));
        modelText.setSingleLine(true);

        paint.setTextSize(modelText.getTextSize());
        int modelHeight = modelText.getLineHeight();
        int modelWidth = (int) paint.measureText(modelText.getText().toString());
        int modelTextWidthMargin = otherBtnHGap + (int) ((otherBtnHeight - modelWidth) / 2f);
        // The mode label sits under the lower left button, so it uses windSpeedTopMargin, the top
        // of the lower row.
        int modelTextHeightMargin = (int) (windSpeedTopMargin + otherBtnHeight + modelHeight / 2f);

        TextView windDirText = new TextView(getActivity());
        windDirText.setText(getActivity().getString(R.string.text_irlib_label_manual_wind_dir));
        windDirText.setTextColor(Color.BLACK);
        windDirText.setSingleLine(true);

        paint.setTextSize(windDirText.getTextSize());
        int windDirHeight = windDirText.getLineHeight();
        int windDirWidth = (int) paint.measureText(windDirText.getText().toString());
        int windDirTextWidthMargin = windDirRightMargin + (int) ((otherBtnHeight - windDirWidth) / 2f);
        // windDirTopMargin already includes the button height, so this label lands on the same
        // line as the switch label.
        int windDirTextHeightMargin = (int) (windDirTopMargin + windDirHeight / 2f);

        TextView windSpeedText = new TextView(getActivity());
        windSpeedText.setText(getActivity().getString(R.string.text_irlib_label_manual_wind_speed));
        windSpeedText.setTextColor(getResources().getColor(R.color.ios7_gray));
        windSpeedText.setSingleLine(true);

        paint.setTextSize(windSpeedText.getTextSize());
        int windSpeedHeight = windSpeedText.getLineHeight();
        int windSpeedWidth = (int) paint.measureText(windSpeedText.getText().toString());
        int windSpeedTextWidthMargin = widthLeftMargin + (int) ((otherBtnHeight - windSpeedWidth) / 2f);
        int windSpeedTextHeightMargin = (int) (windSpeedTopMargin + otherBtnHeight + windSpeedHeight / 2f);


        // The panel spans the parent width minus widthSpace on each side and starts heightSpace
        // from the top.
        LayoutParams panelLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, panelHeight);
        panelLayoutParams.setMargins(widthSpace, heightSpace, widthSpace, 0);

        LayoutParams switchParams = new LayoutParams(otherBtnHeight, otherBtnHeight);
        // The upper row holds switch on the left and wind direction on the right; the lower row
        // holds mode on the left and wind speed on the right.
        switchParams.setMargins(otherBtnHGap, modelTopMargin, 0, 0);

        LayoutParams modelParams = new LayoutParams(otherBtnHeight, otherBtnHeight);
        modelParams.setMargins(otherBtnHGap, windSpeedTopMargin, 0, 0);

        LayoutParams windDirParams = new LayoutParams(otherBtnHeight, otherBtnHeight);
        windDirParams.setMargins(windDirRightMargin, modelTopMargin, 0, 0);

        LayoutParams windSpeedParams = new LayoutParams(otherBtnHeight, otherBtnHeight);
        windSpeedParams.setMargins(widthLeftMargin, windSpeedTopMargin, 0, 0);

        LayoutParams temParams = new LayoutParams(tempWidth, tempHeight);
        temParams.setMargins(windSpeedRightMargin, temMargin, 0, 0);

        LayoutParams switchTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchTextParams.setMargins(switchTextWidthMargin, switchTextHeightMargin, 0, 0);

        LayoutParams modelTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        modelTextParams.setMargins(modelTextWidthMargin, modelTextHeightMargin, 0, 0);

        LayoutParams windDirTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        windDirTextParams.setMargins(windDirTextWidthMargin, windDirTextHeightMargin, 0, 0);

        LayoutParams windSpeedTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        windSpeedTextParams.setMargins(windSpeedTextWidthMargin, windSpeedTextHeightMargin, 0, 0);

        scrollView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        // Clearing first stops a repeated buildPanel from stacking duplicate views. The add order
        // is also the draw order, so labels added after buttons draw above them.
        contentLayout.removeAllViews();
        contentLayout.addView(panelView, panelLayoutParams);
        contentLayout.addView(switchBtnView, switchParams);
        contentLayout.addView(modelBtnView, modelParams);
        contentLayout.addView(windDirBtnView, windDirParams);
        contentLayout.addView(windSpeedBtnView, windSpeedParams);
        contentLayout.addView(switchText, switchTextParams);
        contentLayout.addView(modelText, modelTextParams);
        contentLayout.addView(windDirText, windDirTextParams);
        contentLayout.addView(windSpeedText, windSpeedTextParams);

        final TextView temText = new TextView(getActivity());
        temText.setText(getString(R.string.text_temperature));
        temText.setTextColor(getResources().getColor(R.color.ios7_gray));
        temText.setSingleLine(true);

        paint.setTextSize(temText.getTextSize());
        int temHeight = temText.getLineHeight();
        int temWidth = (int) paint.measureText(temText.getText().toString());
        int temTextWidthMargin = windSpeedRightMargin + (int) ((tempWidth - temWidth) / 2f);
        // The temperature label is centred inside the rocker both ways, e.g. y = 898 + 889 / 2 -
        // lineHeight / 2.
        int temTextHeightMargin = (int) (temMargin + tempHeight / 2f - temHeight / 2f);

        temBtnView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // These codes match onClick's check: 1 selects plus, and any other value (2, or
                // the initial 0) selects minus.
                final int TEMP_UP = 0x01;
                final int TEMP_DOWN = 0x02;
                int height = temBtnView.getHeight();
                int width = temBtnView.getWidth();
                //获得按下触摸点坐标
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // On a press, the upper half (y up to height / 2) marks a rise and the lower
                    // half a drop, each with its pressed image. On an 889-px rocker, y = 400
                    // counts as up and y = 500 as down.
                    if (x >= 0 && x <= width && y >= 0 && y <= height) {
                        if (y <= height / 2) {
                            tempDirection = TEMP_UP;
                            temBtnView.setBackgroundResource(R.drawable.irlib_ac_temperature_up_select);
                        } else {
                            temBtnView.setBackgroundResource(R.drawable.irlib_ac_temperature_down_select);
                            tempDirection = TEMP_DOWN;
                        }
                    }
                } else {
                    // Every other action, including move, up and cancel, restores the normal
                    // image, so the highlight clears as soon as the finger moves.
                    temBtnView.setBackgroundResource(R.drawable.irlib_ac_temperature_normal);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs and delivers the click to onClick with tempDirection already set.
                return false;
            }
        });
        temBtnView.setOnClickListener(this);
        LayoutParams temTestParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        temTestParams.setMargins(temTextWidthMargin, temTextHeightMargin, 0, 0);

        // The rocker is added before its label so that the label draws on top.
        contentLayout.addView(temBtnView, temParams);
        contentLayout.addView(temText, temTestParams);
    }

    /**
     * Clears all three icons, then maps each state code to a drawable. Mode and direction codes 0
     * to 4 get an image, and any other code leaves the icon blank. Speed codes outside 1 to 3 fall
     * back to the auto image. It styles whatever views are passed in.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void applyStateIcons(RcStateInfo info, ImageView modelIcon, ImageView windDirIcon, ImageView windSpeedIcon) {
        windDirIcon.setBackgroundDrawable(null);
        windSpeedIcon.setBackgroundDrawable(null);
        modelIcon.setBackgroundDrawable(null);
        switch (info.mAcMode) {
            case 0:
                modelIcon.setBackgroundResource(R.drawable.irlib_ac_model_auto);
                break;
            case 1:
                modelIcon.setBackgroundResource(R.drawable.irlib_ac_model_cold);
                break;
            case 2:
                modelIcon.setBackgroundResource(R.drawable.irlib_ac_model_wet);
                break;
            case 3:
                modelIcon.setBackgroundResource(R.drawable.irlib_ac_model_wind);
                break;
            case 4:
                modelIcon.setBackgroundResource(R.drawable.irlib_ac_model_heat);
                break;
        }
        switch (info.mAcDirection) {
            case 0:
                windDirIcon.setBackgroundResource(R.drawable.irlib_ac_dir_auto);
                break;
            case 1:
                windDirIcon.setBackgroundResource(R.drawable.irlib_ac_dir_1);
                break;
            case 2:
                windDirIcon.setBackgroundResource(R.drawable.irlib_ac_dir_2);
                break;
            case 3:
                windDirIcon.setBackgroundResource(R.drawable.irlib_ac_dir_3);
                break;
            case 4:
                windDirIcon.setBackgroundResource(R.drawable.irlib_ac_dir_4);
                break;
        }
        switch (info.mAcSpeed) {
            case 0:
                windSpeedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
            case 1:
                windSpeedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);
                break;
            case 2:
                windSpeedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);
                break;
            case 3:
                windSpeedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);
                break;
            default:
                windSpeedIcon.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
        }
    }

    /**
     * Maps the tapped view's id to an AirKeyType and inserts a DeviceQuickInfo of (0, remoteIndex,
     * key ordinal) for the current home and edited host. Because the stored key is the enum's
     * ordinal, reordering AirKeyType changes the stored values. The activity finishes after any
     * click, even one whose id matches no case and inserts nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_imgv:
                DeviceQuickInfo switchInfo = new DeviceQuickInfo(0, (byte) remoteIndex, (byte) AirKeyType.AIR_SWITCH.ordinal());
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, switchInfo);
                break;
            case R.id.btn_model:
                DeviceQuickInfo modelInfo = new DeviceQuickInfo(0, (byte) remoteIndex, (byte) AirKeyType.AIR_MODE.ordinal());
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, modelInfo);
                break;
            case R.id.btn_winddir:
                DeviceQuickInfo windDirInfo = new DeviceQuickInfo(0, (byte) remoteIndex, (byte) AirKeyType.AIR_WIN_DIR.ordinal());
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, windDirInfo);
                break;
            case R.id.btn_windspeed:
                DeviceQuickInfo windSpeedInfo = new DeviceQuickInfo(0,
                        (byte) remoteIndex, (byte) AirKeyType.AIR_WIN_SPEED.ordinal());
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, windSpeedInfo);
                break;
            case R.id.btn_tem:
                DeviceQuickInfo temInfo;
                // tempDirection comes from the last press on the rocker. Before any press it is 0,
                // which selects the minus key.
                if (tempDirection == 1) {
                    temInfo = new DeviceQuickInfo(0,
                            (byte) remoteIndex, (byte) AirKeyType.AIR_TEMP_PLUS.ordinal());
                } else {
                    temInfo = new DeviceQuickInfo(0,
                            (byte) remoteIndex, (byte) AirKeyType.AIR_TEMP_MINUS.ordinal());
                }
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, temInfo);
                break;
        }
        activity.finish();
    }

    @Override
    public void initData() {
    }

}
