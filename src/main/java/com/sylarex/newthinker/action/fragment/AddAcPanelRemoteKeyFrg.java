/*
 * Shows an on-screen air-conditioner panel where the user picks power, mode, wind speed and set
 * temperature, then saves that choice as an action. Setup reads the device's current panel state
 * from the shared library into panelState. It then lays out a dashboard plus five buttons and
 * their labels, all placed by margins computed from the screen size. Each button click edits
 * panelState in place and redraws the dashboard through updateIcons. The toolbar's right button
 * copies panelState, encodes it to a string and hands it to the hosting activity, which is then
 * closed.
 */
package com.sylarex.newthinker.action.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.action.AddRemotekeyActionAty;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.MyScrollView;
import com.gl.AcPanelStateInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;

/**
 * The toolbar passed to the constructor is required, because setupView attaches the save listener
 * to it without a null check.
 */
@SuppressLint("ValidFragment")
public class AddAcPanelRemoteKeyFrg extends BaseFragment {

    private CommonToolbar toolbar;
    private AddRemotekeyActionAty actionActivity;

    private MyScrollView scrollView;
    private RelativeLayout childContainer;

    /**
     * Working copy of the panel state: loaded in layoutViews, changed by the onClick cases and
     * read by the toolbar save listener. It is null when the library returns no state.
     */
    private AcPanelStateInfo panelState;
    /**
     * These four dashboard views come from the inflated ac_panel_dashboard_view, and onClick and
     * updateIcons rewrite them whenever panelState changes.
     */
    private TextView setTemperatureText;
    private TextView indoorTemperatureText;
    private ImageView modeImage;
    private ImageView windSpeedImage;

    private boolean editMode = false;
    private int keyIndex;
    private byte remoteType;

    public AddAcPanelRemoteKeyFrg() {
    }

    public AddAcPanelRemoteKeyFrg(CommonToolbar toolbar, byte remoteType, boolean editMode, int keyIndex) {
        this.toolbar = toolbar;
        this.editMode = editMode;
        this.keyIndex = keyIndex;
        this.remoteType = remoteType;
    }


    @Override
    public void initData() {

    }

    @Override
    protected void setupView(View rootView) {
        scrollView = rootView.findViewById(R.id.sv_views);
        childContainer = rootView.findViewById(R.id.sv_child);
        // Every child below is placed by top margins measured against REAL_SCREEN_HEIGHT, so the
        // container is given at least that height.
        childContainer.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT);
        layoutViews();
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // The edited fields are copied into a fresh AcPanelStateInfo, which the library
                // encodes into the string that becomes the saved action.
                if (panelState == null) {
                    return;
                }
                AcPanelStateInfo actionPanelState = new AcPanelStateInfo(panelState.mPower,
                        panelState.mMode, panelState.mSpeed,
                        panelState.mTemperature, panelState.mRoomTemperature);
                String value = GlobalData.soLib.actionUtil.acPanelValue(actionPanelState);
                actionActivity.saveAirIrAction(value, "");
                // Result code 12 goes back to whoever started the hosting activity, and the
                // activity is closed right after the action is saved.
                activity.setResult(12);
                activity.finish();
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The cast ties this fragment to AddRemotekeyActionAty; hosting it in any other activity
        // throws ClassCastException here.
        actionActivity = (AddRemotekeyActionAty) activity;
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }

    private void layoutViews() {

        float windowWidthScale = 0.94722223F;

        // The dashboard's side margin is half the width left over after scaling: for a width of
        // 1000, 1000 - 947.2 = 52.8, halved and truncated to 26.
        int leftRightMargin = (int) ((GlobalData.REAL_SCREEN_WIDTH - GlobalData.REAL_SCREEN_WIDTH * windowWidthScale) / 2.0F);
        int windowHeight = (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333F);
        // btnWidth is used for both the width and the height of every button: for a width of 1000
        // it is 197.
        int btnWidth = (int) (GlobalData.REAL_SCREEN_WIDTH * 0.19722222F);
        // The width left after three buttons is split into four gaps: (1000 - 591) / 4 truncates
        // to 102.
        int horizontalStep = (int) ((GlobalData.REAL_SCREEN_WIDTH - btnWidth * 2 - btnWidth) / 4.0F);

        // The height left after two button rows, the dashboard and one margin is split into three
        // gaps.
        int verticalStep = (int) ((GlobalData.REAL_SCREEN_HEIGHT - btnWidth * 2 - windowHeight - leftRightMargin) / 3.0F);

        // This left margin centres a button on the screen: (1000 - 197) / 2 gives 401.
        int centerLeftMargin = (int) ((GlobalData.REAL_SCREEN_WIDTH - btnWidth) / 2.0F);

        // Top of the upper button row. The two rows then take two button heights and two
        // verticalStep gaps, one gap between the rows and one below the lower row.
        int upperRowTop = GlobalData.REAL_SCREEN_HEIGHT - btnWidth * 2 - verticalStep * 2;
        // This left margin centres a button in the left half: (500 - 197) / 2 gives 151.
        int plusLeftMargin = (int) ((GlobalData.REAL_SCREEN_WIDTH / 2.0F - btnWidth) / 2.0F);
        // Top of the lower row, one button and one verticalStep below the upper row, which leaves
        // verticalStep under it.
        int lowerRowTop = upperRowTop + btnWidth + verticalStep;

        // This mirrors horizontalStep, so this button's right edge sits horizontalStep in from the
        // right edge of the screen.
        int horizontalWindMargin = GlobalData.REAL_SCREEN_WIDTH - btnWidth - horizontalStep;

        // This has the same value as upperRowTop, so the wind-speed button shares the upper
        // row with the power and model buttons.
        int windRowTop = GlobalData.REAL_SCREEN_HEIGHT - btnWidth * 2 - verticalStep * 2;

        // This left margin centres a button in the right half: (3000 - 394) / 4 gives 651 for a
        // width of 1000.
        int horizontalTemMargin = (int) ((GlobalData.REAL_SCREEN_WIDTH * 3 - btnWidth * 2) / 4.0F);

        // This equals lowerRowTop, which puts the minus button on the lower row, level with
        // the plus button.
        int minusRowTop = windRowTop + btnWidth + verticalStep;

        LayoutInflater inflater = activity.getLayoutInflater();

        View windowView = inflater.inflate(R.layout.ac_panel_dashboard_view, null);//添加空调面板控制V

        View powerBtn = inflater.inflate(R.layout.irlib_ac_switch_btn, null);

        View tempPlusBtn = inflater.inflate(R.layout.irlib_ac_tem_up_btn, null);

        View windSpeedBtn = inflater.inflate(R.layout.irlib_ac_windspeed_btn, null);

        View tempMinusBtn = inflater.inflate(R.layout.irlib_ac_tem_down_btn, null);

        View modelBtn = inflater.inflate(R.layout.irlib_ac_model_btn, null);

        setTemperatureText = windowView.findViewById(R.id.set_tem_tv);
        indoorTemperatureText = windowView.findViewById(R.id.set_indoor_tem_tv);

        modeImage = windowView.findViewById(R.id.mode_img);
        windSpeedImage = windowView.findViewById(R.id.wind_speed_img);

        // The panel's starting values come from the device in GlobalData.addActionDev within the
        // current home.
        panelState = GlobalData.soLib.slaveHandle.getAcPanelState(GlobalData.currentHome.mHomeId,
                GlobalData.addActionDev.mDeviceId);//获取空调面板当前实际状态
        if (panelState == null || !panelState.mPower) {//状态为空或电源关闭时，面板显示为关闭状态
            setTemperatureText.setText("--");
            indoorTemperatureText.setText("--");
            modeImage.setImageDrawable(null);
            windSpeedImage.setBackgroundDrawable(null);
        } else {
            setTemperatureText.setText(String.valueOf(panelState.mTemperature));
            indoorTemperatureText.setText(String.valueOf(panelState.mRoomTemperature));
            updateIcons(panelState, modeImage, windSpeedImage);
        }

        // onClick dispatches on the id of the clicked view, so the root of each inflated button
        // layout must carry the id used by its case.
        powerBtn.setOnClickListener(this);

        tempPlusBtn.setOnClickListener(this);

        windSpeedBtn.setOnClickListener(this);

        tempMinusBtn.setOnClickListener(this);

        modelBtn.setOnClickListener(this);


        //添加电源开关、温度+-等文字
        int textWidth;
        int textHeight;
        // One Paint measures every label. Its text size is set to each TextView's size before
        // measureText, so the measured widths match what is drawn.
        Paint tempFont = new Paint();
        TextView textPower = new TextView(getActivity());
        textPower.setText(getActivity().getString(R.string.text_irlib_label_switch));
        textPower.setTextColor(getResources().getColor(R.color.ios7_gray));
        textPower.setSingleLine(true);
        tempFont.setTextSize(textPower.getTextSize());
        textHeight = textPower.getLineHeight();
        textWidth = (int) tempFont.measureText(textPower.getText().toString());
        // Each label is centred under its button: its left edge is the button's left plus
        // (btnWidth - textWidth) / 2, e.g. (197 - 81) / 2 = 58. Its top is the button's bottom
        // edge plus half a line height.
        int powerTextX = (int) ((btnWidth - textWidth) / 2.0F) + horizontalStep;
        int powerTextY = (int) (upperRowTop + btnWidth + textHeight / 2.0F);

        TextView textPlus = new TextView(getActivity());
        textPlus.setText(getActivity().getString(R.string.text_tem_up));
        textPlus.setTextColor(getResources().getColor(R.color.ios7_gray));
        textPlus.setSingleLine(true);
        tempFont.setTextSize(textPlus.getTextSize());
        textHeight = textPlus.getLineHeight();
        textWidth = (int) tempFont.measureText(textPlus.getText().toString());
        int plusTextX = (int) ((btnWidth - textWidth) / 2.0F) + plusLeftMargin;
        int plusTextY = (int) (lowerRowTop + btnWidth + textHeight / 2.0F);

        TextView textWind = new TextView(getActivity());
        textWind.setText(getActivity().getString(R.string.text_irlib_label_manual_wind_speed));
        textWind.setTextColor(Color.BLACK);
        textWind.setSingleLine(true);
        tempFont.setTextSize(textWind.getTextSize());
        textHeight = textWind.getLineHeight();
        textWidth = (int) tempFont.measureText(textWind.getText().toString());
        int windTextX = (int) ((btnWidth - textWidth) / 2.0F) + horizontalWindMargin;
        int windTextY = (int) (windRowTop + btnWidth + textHeight / 2.0F);

        TextView textMinus = new TextView(getActivity());
        textMinus.setText(getActivity().getString(R.string.text_tem_down));
        textMinus.setTextColor(getResources().getColor(R.color.ios7_gray));
        textMinus.setSingleLine(true);
        tempFont.setTextSize(textMinus.getTextSize());
        textHeight = textMinus.getLineHeight();
        textWidth = (int) tempFont.measureText(textMinus.getText().toString());
        int minusTextX = horizontalTemMargin + (int) ((btnWidth - textWidth) / 2.0F);
        int minusTextY = (int) (minusRowTop + btnWidth + textHeight / 2.0F);

        TextView textModel = new TextView(getActivity());
        textModel.setText(getString(R.string.text_irlib_label_model));
        textModel.setTextColor(getResources().getColor(R.color.ios7_gray));
        textModel.setSingleLine(true);
        tempFont.setTextSize(textModel.getTextSize());
        textHeight = textModel.getLineHeight();
        textWidth = (int) tempFont.measureText(textModel.getText().toString());
        int modelTextX = centerLeftMargin + (int) ((btnWidth - textWidth) / 2.0F);
        // The model label uses upperRowTop because the model button shares the power button's
        // row.
        int modelTextY = (int) (upperRowTop + btnWidth + textHeight / 2.0F);


        // The dashboard fills the parent's width inside equal side and top margins, with no bottom
        // margin, and its height is a fixed share of the screen height.
        RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, windowHeight);
        windowParams.setMargins(leftRightMargin, leftRightMargin, leftRightMargin,
                0);

        // Every button is a btnWidth square placed only by left and top margins, since no
        // alignment rules are added to the params.
        RelativeLayout.LayoutParams powerParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        powerParams.setMargins(horizontalStep, upperRowTop, 0, 0);

        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        addParams.setMargins(plusLeftMargin, lowerRowTop, 0, 0);

        RelativeLayout.LayoutParams modeParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        // modeParams positions the wind-speed button and cutParams below positions the minus
        // button, whatever their names suggest.
        modeParams.setMargins(horizontalWindMargin, windRowTop, 0, 0);

        RelativeLayout.LayoutParams cutParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        cutParams.setMargins(horizontalTemMargin, minusRowTop, 0, 0);

        RelativeLayout.LayoutParams modelParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        modelParams.setMargins(centerLeftMargin, upperRowTop, 0, 0);

        //lay out label
        RelativeLayout.LayoutParams powerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        powerTextParams.setMargins(powerTextX, powerTextY, 0, 0);

        RelativeLayout.LayoutParams plusTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        plusTextParams.setMargins(plusTextX, plusTextY, 0, 0);

        RelativeLayout.LayoutParams minusTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        minusTextParams.setMargins(minusTextX, minusTextY, 0, 0);

        RelativeLayout.LayoutParams speedTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        speedTextParams.setMargins(windTextX, windTextY, 0, 0);

        RelativeLayout.LayoutParams modelTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        modelTextParams.setMargins(modelTextX, modelTextY, 0, 0);

        scrollView.setVisibility(View.VISIBLE);
        childContainer.setVisibility(View.VISIBLE);
        // Clearing the container first means a repeated layout replaces the children instead of
        // stacking duplicates.
        childContainer.removeAllViews();
        childContainer.addView(windowView, windowParams);
        childContainer.addView(powerBtn, powerParams);
        childContainer.addView(tempPlusBtn, addParams);
        childContainer.addView(windSpeedBtn, modeParams);
        childContainer.addView(tempMinusBtn, cutParams);

        childContainer.addView(textPower, powerTextParams);
        childContainer.addView(textPlus, plusTextParams);
        childContainer.addView(textWind, speedTextParams);
        childContainer.addView(textMinus, minusTextParams);

        childContainer.addView(modelBtn, modelParams);
        childContainer.addView(textModel, modelTextParams);

    }


    /**
     * Clears both backgrounds, then sets the mode icon as the image and the speed icon as the
     * background. On AIR_CON_PANEL_2 hosts the mode icon is always the cold one. Otherwise mode 0
     * shows cold, 1 shows heat, and any other value keeps the previous image.
     */
    public void updateIcons(AcPanelStateInfo state, ImageView modeImg, ImageView speedImg) {
        speedImg.setBackgroundDrawable(null);
        modeImg.setBackgroundDrawable(null);

        if (GlobalData.editHost.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
            modeImg.setImageResource(R.drawable.irlib_ac_model_cold);
        } else {
            switch (state.mMode) {
                case 0:
                    modeImg.setImageResource(R.drawable.irlib_ac_model_cold);
                    break;
                case 1:
                    modeImg.setImageResource(R.drawable.irlib_ac_model_heat);
                    break;
            }
        }
        // Speeds 1 to 3 each get their own icon; any other value, including 0, shows the auto
        // icon.
        switch (state.mSpeed) {
            case 1:
                speedImg.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);
                break;
            case 2:
                speedImg.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);
                break;
            case 3:
                speedImg.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);
                break;
            default:
                speedImg.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
        }

    }


    /**
     * Every case edits panelState in place and only redraws the views. Nothing leaves this screen
     * until the toolbar save.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;

            case R.id.switch_imgv://Switch_btn
                // Turning off blanks the readouts and clears the icons. Turning on restores them
                // from the stored values, which are left untouched while the panel is off.
                if (panelState == null) {
                    break;
                }
                if (panelState.mPower) {
                    panelState.mPower = false;
                    setTemperatureText.setText("--");
                    indoorTemperatureText.setText("--");
                    modeImage.setImageDrawable(null);
                    windSpeedImage.setBackgroundDrawable(null);
                } else {
                    panelState.mPower = true;
                    setTemperatureText.setText(String.valueOf(panelState.mTemperature));
                    indoorTemperatureText.setText(String.valueOf(panelState.mRoomTemperature));
                    updateIcons(panelState, modeImage, windSpeedImage);
                }
                break;
            case R.id.temminus_btn:// -
                // While the power is off the temperature buttons do nothing.
                if (panelState == null || !panelState.mPower) {
                    return;
                }
                // Stepping down stops at 16: from 17 one press gives 16, and a further press
                // leaves 16.
                if (panelState.mTemperature > 16) {//当前温度高于最低温度才减
                    panelState.mTemperature--;
                    setTemperatureText.setText(String.valueOf(panelState.mTemperature));
                }

                break;
            case R.id.templus_btn://Temperature_plus_btn
                if (panelState == null || !panelState.mPower) {
                    return;
                }
                // Stepping up stops at 30: from 29 one press gives 30, and further presses leave
                // 30.
                if (panelState.mTemperature < 30) {//控制温度最大值
                    panelState.mTemperature++;
                    setTemperatureText.setText(String.valueOf(panelState.mTemperature));
                }
                break;

            case R.id.btn_windspeed://风扇
                AcPanelStateInfo state = panelState;

                // Other hosts cycle 1→2→3→1. AIR_CON_PANEL_2 goes 3→0, so the auto setting 0 is in
                // its cycle, and then 0→1 through the increment.
                if (state.mSpeed == 3) {//循环控制
                    if (GlobalData.editHost.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
                        panelState.mSpeed = 0;
                    } else {
                        panelState.mSpeed = 1;
                    }
                } else {
                    panelState.mSpeed++;
                }

                updateIcons(panelState, modeImage, windSpeedImage);//主要是更改了风速段位状态(风扇快慢),即改变了风扇的icon图标
                break;
            case R.id.btn_model:
                // Mode flips between 0 and 1, and any other value becomes 1. On AIR_CON_PANEL_2
                // the icon stays cold regardless.
                if (panelState.mMode == 1) {
                    panelState.mMode = 0;
                } else {
                    panelState.mMode = 1;
                }
                updateIcons(panelState, modeImage, windSpeedImage);
                break;
        }
    }

}
