/*
 * Builds an on-screen remote for an air-conditioner panel and sends each button press to the
 * device. setupView sets up the toolbar, then layoutControls builds a dashboard and five buttons
 * with labels, all placed by hand inside a RelativeLayout. Sizes and margins are computed from the
 * real screen size. refreshState loads the panel state into panelState. onClick then edits that
 * same object, updates the dashboard and sends it through LibRcCodeUtil.controlAcPanel. Commands
 * are only sent while the slave is online, and every control except power also needs the panel to
 * be on.
 */
package com.sylarex.newthinker.remotebtnkey.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.slave.GLSlaveDetail;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.MyScrollView;
import com.gl.AcPanelStateInfo;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;

@SuppressLint("ValidFragment")
public class AcPanelRemoteKeyFrg extends BaseFragment {
    private ImageView windSpeedImage, modeImage;
    private TextView setTemText, indoorTemText;
    private RelativeLayout childContainer;
    private MyScrollView scrollView;
    private boolean isHomeAdmin;
    private CommonToolbar toolbar;
    /**
     * Shared state: refreshState fills it from the library, and onClick changes it in place before
     * each send.
     */
    private AcPanelStateInfo panelState;

    /**
     * setupView uses this toolbar for the title and the right-hand action, so this constructor
     * supplies it.
     */
    public AcPanelRemoteKeyFrg(CommonToolbar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    public AcPanelRemoteKeyFrg() {
    }


    /**
     * Title and host come from GlobalData.editHost. The child container's minimum height is the
     * full real screen height, so the hand-placed controls near the bottom stay inside the scroll
     * area.
     */
    @Override
    protected void setupView(View view) {
        scrollView = (MyScrollView) view.findViewById(R.id.sv_views);
        childContainer = (RelativeLayout) view.findViewById(R.id.sv_child);
        toolbar.setMainTitle(GlobalData.editHost.mName);
        childContainer.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT);
        isHomeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        toolbar.setRightClick(new CommonToolbar.RightListener() {

            @Override
            public void rightClick() {
                Intent intent = new Intent(activity, GLSlaveDetail.class);
                startActivity(intent);
            }
        });

        layoutControls();
    }


    /**
     * Both images first lose their background. The mode image then gets a foreground resource:
     * AIR_CON_PANEL_2 always shows the cold icon. Other types show cold for mode 0 and heat for
     * mode 1, and any other mode leaves the previous image. The wind-speed icon is set as a
     * background.
     */
    public void updateIcons(AcPanelStateInfo stateInfo, ImageView modeImage,
                            ImageView windSpeedImage) {
        windSpeedImage.setBackgroundDrawable(null);
        modeImage.setBackgroundDrawable(null);

        if (GlobalData.editHost.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
            modeImage.setImageResource(R.drawable.irlib_ac_model_cold);
        } else {
            switch (stateInfo.mMode) {
                case 0:
                    modeImage.setImageResource(R.drawable.irlib_ac_model_cold);
                    break;
                case 1:
                    modeImage.setImageResource(R.drawable.irlib_ac_model_heat);
                    break;
            }
        }

        // Speeds 1 to 3 pick a matching icon. Every other value, including 0, falls to the auto
        // icon, even though default is written first.
        switch (stateInfo.mSpeed) {
            default:
                windSpeedImage.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
            case 1:
                windSpeedImage.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);
                break;
            case 2:
                windSpeedImage.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);
                break;
            case 3:
                windSpeedImage.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);
                break;
        }
    }

    /**
     * Reads the current state from the library for the current home and the edited device. With no
     * state, or with power off, both temperature fields show "--" and the icon backgrounds are
     * cleared. Otherwise the set and room temperatures and the icons are shown.
     */
    public void refreshState() {
        // init temp ,mode, wind speed
        panelState = GlobalData.soLib.slaveHandle.getAcPanelState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        if (panelState != null && panelState.mPower) {
            setTemText.setText(String.valueOf(panelState.mTemperature));
            indoorTemText.setText(String.valueOf(panelState.mRoomTemperature));
            updateIcons(panelState, modeImage, windSpeedImage);
        } else {
            setTemText.setText("--");
            indoorTemText.setText("--");
            modeImage.setImageDrawable(null);
            windSpeedImage.setBackgroundDrawable(null);
        }
    }

    /**
     * The slave state is read fresh on every click. When the slave is offline, a toast is shown
     * and nothing is changed or sent.
     */
    @Override
    public void onClick(View v) {
        SlaveStateInfo slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        if (slaveState.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(activity, R.string.text_dev_offline);
            return;
        }

        switch (v.getId()) {
            case R.id.switch_imgv:
                if (panelState == null) {
                    return;
                }
                // Power flips locally first. The dashboard is then blanked to "--" or filled from
                // panelState, matching what refreshState would show.
                if (panelState.mPower) {
                    panelState.mPower = false;
                    setTemText.setText("--");
                    indoorTemText.setText("--");
                    modeImage.setImageDrawable(null);
                    windSpeedImage.setBackgroundDrawable(null);
                } else {
                    panelState.mPower = true;
                    setTemText.setText(String.valueOf(panelState.mTemperature));
                    indoorTemText.setText(String.valueOf(panelState.mRoomTemperature));
                    updateIcons(panelState, modeImage, windSpeedImage);
                }
                // The fourth argument tells which control changed: 0 power, 1 mode, 2 temperature,
                // 3 wind speed. The fifth is 0 except for temperature down, which sends 1.
                LibRcCodeUtil.controlAcPanel(activity, panelState, slaveState, 0, 0);
                break;

            case R.id.templus_btn:
                if (panelState == null || !panelState.mPower) {
                    return;
                }
                // The set point stays within 16..30. At 30, a tap on plus changes nothing and
                // sends no command; at 16 minus does the same.
                if (panelState.mTemperature < 30) {
                    panelState.mTemperature++;
                    setTemText.setText(String.valueOf(panelState.mTemperature));
                    LibRcCodeUtil.controlAcPanel(activity, panelState, slaveState, 2, 0);
                }
                break;

            case R.id.temminus_btn:
                if (panelState == null || !panelState.mPower) {
                    return;
                }
                if (panelState.mTemperature > 16) {
                    panelState.mTemperature--;
                    setTemText.setText(String.valueOf(panelState.mTemperature));
                    LibRcCodeUtil.controlAcPanel(activity, panelState, slaveState, 2, 1);
                }
                break;

            case R.id.btn_windspeed:
                if (panelState == null || !panelState.mPower) {
                    return;
                }
                // Wind speed steps up by one. After 3, AIR_CON_PANEL_2 wraps to 0, which shows the
                // auto icon; other types wrap to 1. For example, 2→3→0→1 on panel 2, and 2→3→1→2
                // otherwise.
                if (panelState.mSpeed == 3) {
                    if (GlobalData.editHost.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
                        panelState.mSpeed = 0;
                    } else {
                        panelState.mSpeed = 1;
                    }
                } else {
                    panelState.mSpeed++;
                }
                updateIcons(panelState, modeImage, windSpeedImage);
                LibRcCodeUtil.controlAcPanel(activity, panelState, slaveState, 3, 0);
                break;

            case R.id.btn_model:
                if (panelState == null || !panelState.mPower) {
                    return;
                }
                // Mode toggles between 0 and 1. Any other stored value becomes 1.
                if (panelState.mMode == 1) {
                    panelState.mMode = 0;
                } else {
                    panelState.mMode = 1;
                }

                updateIcons(panelState, modeImage, windSpeedImage);
                LibRcCodeUtil.controlAcPanel(activity, panelState, slaveState, 1, 0);
                break;
        }
    }


    /**
     * Places every control by absolute margins inside a RelativeLayout. The dashboard sits at the
     * top. The upper row holds power, mode and wind speed; the lower row holds temperature up and
     * down. Each label is centred half a line below its button.
     */
    private void layoutControls() {
        int width;
        LayoutParams dashParam, switchParam, tempUpParam, windSpeedParam, modelParam, tempDownParam;
        LayoutParams temPowerLabParam, temUpLabParam, windSpeedLabParam, temDownLabModeLab;
        LayoutParams height6sLabParam;

        int topLabelMarginTop;
        int tBtnLabMrgTp;
        int buttomLabelMarginTop;

        View dash, temPowerImgv, temUpImgv, windSpeedImgv, temDownImgv, modeImgv;
        int dashRight, dashTop, dashLeft, dashBottom = 0;

        width = GlobalData.REAL_SCREEN_WIDTH;
        // width is the side of every square button, about 213 px on a 1080-px-wide screen.
        width = (int) (width * 0.19722222f);

        // This is the inset of the dashboard from the left, right and top edges: half the width
        // left over after the 0.94722223 share, about 28 px at 1080. It also enters the vertical
        // gap formula below.
        dashLeft = (int) ((GlobalData.REAL_SCREEN_WIDTH - GlobalData.REAL_SCREEN_WIDTH *
                0.94722223f) / 2f);
        dashRight = dashLeft;
        dashTop = dashLeft;
        dashParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f));
        dashParam.setMargins(dashLeft, dashTop, dashRight, dashBottom);

        switchParam = new LayoutParams((int) (GlobalData.REAL_SCREEN_WIDTH * 0.19722222f),
                width);
        // The gap g = (H − 2·width − dashboardHeight − dashLeft)/3 splits the space left under the
        // dashboard into three equal parts. The upper row's top is H − 2·width − 2g. Left = (W −
        // 3·width)/4 spaces three buttons evenly. At 1080×1920: g = (1920−426−736−28)/3 ≈ 243, top
        // ≈ 1008, left ≈ 110.
        switchParam.setMargins((int) ((GlobalData.REAL_SCREEN_WIDTH - width * 2 - width) / 4f),
                GlobalData.REAL_SCREEN_HEIGHT - width * 2 - (int) ((GlobalData.REAL_SCREEN_HEIGHT - width * 2
                        - (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f) - dashLeft) / 3f) * 2, 0, 0);

        tempUpParam = new LayoutParams((int) (GlobalData.REAL_SCREEN_WIDTH * 0.19722222f),
                width);
        // The lower row's top is the upper row's top + width + g, about 1464 at 1920 high, which
        // leaves g below it. Left = (W/2 − width)/2 centres the button in the left half, about
        // 163.
        tempUpParam.setMargins(
                (int) ((GlobalData.REAL_SCREEN_WIDTH / 2f - width) / 2f),
                GlobalData.REAL_SCREEN_HEIGHT - width * 2 - (int) ((GlobalData.REAL_SCREEN_HEIGHT - width * 2
                                - (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f) - dashLeft) / 3f) * 2 + width +
                        (int) ((GlobalData.REAL_SCREEN_HEIGHT - width * 2 - (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f) -
                                dashLeft) / 3f), 0, 0);

        windSpeedParam = new LayoutParams((int) (GlobalData.REAL_SCREEN_WIDTH * 0.19722222f),
                width);
        // The left margin mirrors the power button's, about 1080−213−110 = 757, so the upper row
        // ends with the same gap it starts with.
        windSpeedParam.setMargins(GlobalData.REAL_SCREEN_WIDTH - width - switchParam.leftMargin,
                GlobalData.REAL_SCREEN_HEIGHT - width * 2 - (int) ((GlobalData.REAL_SCREEN_HEIGHT - width * 2 -
                        (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f) - dashLeft) / 3f) * 2, 0, 0);

        temDownImgv = activity.getLayoutInflater().inflate(R.layout.irlib_ac_tem_down_btn, null);
        tempDownParam = new LayoutParams((int) (GlobalData.REAL_SCREEN_WIDTH * 0.19722222f),
                width);
        // (3W − 2·width)/4 centres the button in the right half, about 703 at 1080. Its top is the
        // same as temperature up.
        tempDownParam.setMargins((int) ((GlobalData.REAL_SCREEN_WIDTH * 3 - width * 2) / 4f),
                GlobalData.REAL_SCREEN_HEIGHT - width * 2 - (int) ((GlobalData.REAL_SCREEN_HEIGHT - width * 2 -
                                (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f) - dashLeft) / 3f) * 2 + width +
                        (int) ((GlobalData.REAL_SCREEN_HEIGHT - width * 2 - (int)
                                (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f) - dashLeft) / 3f), 0, 0);

        modeImgv = activity.getLayoutInflater().inflate(R.layout.irlib_ac_model_btn, null);
        modelParam = new LayoutParams((int) (GlobalData.REAL_SCREEN_WIDTH * 0.19722222f),
                width);
        // Centred across the screen, (W − width)/2 ≈ 433, on the upper row. This leaves a gap of
        // about 110 on each side between power and wind speed.
        modelParam.setMargins((int) ((GlobalData.REAL_SCREEN_WIDTH - width) / 2f),
                GlobalData.REAL_SCREEN_HEIGHT - width * 2 - (int) ((GlobalData.REAL_SCREEN_HEIGHT - width * 2 -
                        (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f) - dashLeft) / 3f) * 2, 0, 0);

        // The dashboard must be inflated and its views bound before refreshState, which writes
        // into these four fields.
        dash = activity.getLayoutInflater().inflate(R.layout.ac_panel_dashboard_view, null);
        setTemText = (TextView) dash.findViewById(R.id.set_tem_tv);
        indoorTemText = (TextView) dash.findViewById(R.id.set_indoor_tem_tv);
        modeImage = (ImageView) dash.findViewById(R.id.mode_img);
        windSpeedImage = (ImageView) dash.findViewById(R.id.wind_speed_img);
        refreshState();

        // temPowerImgv
        temPowerImgv = activity.getLayoutInflater().inflate(R.layout.irlib_ac_switch_btn, null);
        temPowerImgv.setOnClickListener(this);
        //temUpImgv
        temUpImgv = activity.getLayoutInflater().inflate(R.layout.irlib_ac_tem_up_btn, null);
        temUpImgv.setOnClickListener(this);
        // windSpeedImgv
        windSpeedImgv = activity.getLayoutInflater().inflate(R.layout.irlib_ac_windspeed_btn, null);
        windSpeedImgv.setOnClickListener(this);
        // temDownImgv
        temDownImgv.setOnClickListener(this);
        // modeImgv
        modeImgv.setOnClickListener(this);

        // A separate Paint is given each label's text size so it can measure the label's width
        // before the label is laid out.
        Paint labelPaint = new Paint();

        // temPowerLabParam
        final TextView temPowerLabel = new TextView(getActivity());
        temPowerLabel.setText(getActivity().getString(R.string.text_irlib_label_switch));
        temPowerLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        temPowerLabel.setSingleLine(true);
        labelPaint.setTextSize(temPowerLabel.getTextSize());
        int labelW = (int) labelPaint.measureText(temPowerLabel.getText().toString());
        int labelH = temPowerLabel.getLineHeight();
        // This centres the label under its button: button left + (width − labelW)/2. The top is
        // the button's bottom plus half a line height. For example, a 120-px label under the power
        // button starts at 110 + 46 = 156.
        topLabelMarginTop = (int) ((width - labelW) / 2f) + switchParam.leftMargin;
        temPowerLabParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        temPowerLabParam.setMargins(topLabelMarginTop, (int) (labelH / 2f + (switchParam
                .topMargin + width)), 0, 0);
        // On a short screen the gap g is less than a word: the lower row then starts two lines
        // below the top of the upper row's words, so the temperature keys cover none of them.
        tempUpParam.topMargin = Math.max(tempUpParam.topMargin, temPowerLabParam.topMargin + 2 * labelH);
        tempDownParam.topMargin = tempUpParam.topMargin;

        // temUpLabParam
        final TextView temUpLabel = new TextView(getActivity());
        temUpLabel.setText(getActivity().getString(R.string.text_tem_up));
        temUpLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        temUpLabel.setSingleLine(true);
        labelPaint.setTextSize(temUpLabel.getTextSize());
        labelW = (int) labelPaint.measureText(temUpLabel.getText().toString());
        labelH = temUpLabel.getLineHeight();
        topLabelMarginTop = tempUpParam.leftMargin + (int) ((width - labelW) / 2f);
        buttomLabelMarginTop = tempUpParam.topMargin + width + (int) (labelH / 2f);
        temUpLabParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        temUpLabParam.setMargins(topLabelMarginTop, buttomLabelMarginTop, 0, 0);

        // windSpeedLabParam
        final TextView windSpeedLabel = new TextView(getActivity());
        windSpeedLabel.setText(getActivity().getString(R.string.text_irlib_label_manual_wind_speed));
        windSpeedLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        windSpeedLabel.setSingleLine(true);
        labelPaint.setTextSize(windSpeedLabel.getTextSize());
        labelW = (int) labelPaint.measureText(windSpeedLabel.getText().toString());
        labelH = windSpeedLabel.getLineHeight();
        topLabelMarginTop = windSpeedParam.leftMargin + (int) ((width - labelW) / 2f);
        buttomLabelMarginTop = windSpeedParam.topMargin + width + (int) (labelH / 2f);
        windSpeedLabParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        windSpeedLabParam.setMargins(topLabelMarginTop, buttomLabelMarginTop, 0, 0);

        // temDownLabModeLab
        final TextView temDownLabel = new TextView(getActivity());
        temDownLabel.setText(getActivity().getString(R.string.text_tem_down));
        temDownLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        temDownLabel.setSingleLine(true);
        labelPaint.setTextSize(temDownLabel.getTextSize());
        labelW = (int) labelPaint.measureText(temDownLabel.getText().toString());
        labelH = temDownLabel.getLineHeight();
        topLabelMarginTop = tempDownParam.leftMargin + (int) ((width - labelW) / 2f);
        buttomLabelMarginTop = tempDownParam.topMargin + width + (int) (labelH / 2f);
        temDownLabModeLab = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        temDownLabModeLab.setMargins(topLabelMarginTop, buttomLabelMarginTop, 0, 0);

        // model Label
        final TextView modeLabel = new TextView(getActivity());
        modeLabel.setText(getString(R.string.text_irlib_label_model));
        modeLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        modeLabel.setSingleLine(true);
        labelPaint.setTextSize(modeLabel.getTextSize());
        labelW = (int) labelPaint.measureText(modeLabel.getText().toString());
        labelH = modeLabel.getLineHeight();
        topLabelMarginTop = modelParam.leftMargin + (int) ((width - labelW) / 2f);
        // The mode label shares the upper row, so its top comes from the power button's top
        // margin.
        tBtnLabMrgTp = switchParam.topMargin + width + (int) (labelH / 2f);
        height6sLabParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        height6sLabParam.setMargins(topLabelMarginTop, tBtnLabMrgTp, 0, 0);

        scrollView.setVisibility(View.VISIBLE);
        childContainer.setVisibility(View.VISIBLE);
        // Old children are removed so a repeated call does not stack a second set of controls.
        // Views added later are drawn above earlier ones.
        childContainer.removeAllViews();
        childContainer.addView(dash, dashParam);
        childContainer.addView(temPowerImgv, switchParam);
        childContainer.addView(temUpImgv, tempUpParam);

        childContainer.addView(windSpeedImgv, windSpeedParam);
        childContainer.addView(temDownImgv, tempDownParam);
        //label
        childContainer.addView(temPowerLabel, temPowerLabParam);
        childContainer.addView(temUpLabel, temUpLabParam);
        childContainer.addView(windSpeedLabel, windSpeedLabParam);
        childContainer.addView(temDownLabel, temDownLabModeLab);
        // modelBtn
        childContainer.addView(modeImgv, modelParam);
        // model label
        childContainer.addView(modeLabel, height6sLabParam);
    }

    @Override
    public void initData() {

    }

    /**
     * Only the container layout is inflated here; all controls are added later by layoutControls.
     */
    @Override
    public View createView(LayoutInflater inflater){
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }
}
