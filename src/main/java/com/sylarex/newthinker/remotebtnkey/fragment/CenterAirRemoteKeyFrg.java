/*
 * Builds an air-conditioner remote screen for the host being edited and sends its button presses
 * to a matching AC manager device. setupView finds that device, builds a one-element host list and
 * lays out a status panel and five buttons, each with a caption, at absolute positions worked out
 * from the screen size. initData reads the current state and fills the panel, either with
 * temperatures and mode and speed icons or with dashes when the unit is off. onClick reads the
 * state again, stops when the unit is offline, and sends a power, temperature, speed or mode
 * command. The toolbar comes only through the one-argument constructor, and setupView must run
 * before initData or any click, since it creates the views and sets acDevice and editHostList.
 */
package com.sylarex.newthinker.remotebtnkey.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotebtnkey.RCPropertiesAty;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.MyScrollView;
import com.gl.AirConModeType;
import com.gl.AirConSpeedType;
import com.gl.AirConState;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.queeclink.home.R;

import java.util.ArrayList;

/**
 * @ClassName: CenterAirRemoteKeyFrg
 * @Function: 空调中间遥控器按钮界面
 */
@SuppressLint("ValidFragment")
public class CenterAirRemoteKeyFrg extends BaseFragment {

    /**
     * The panel's set-temperature and indoor-temperature labels and its mode and speed icons;
     * buildLayout fills these in and initData and updateStateIcons write to them.
     */
    private TextView setTemText, indoorTemText;
    private ImageView modeImg, windSpeedImg;
    private RelativeLayout childContainer;
    private MyScrollView scrollView;
    /**
     * The AC manager whose md5 matches the edited host; every command in onClick is addressed to
     * its device id.
     */
    private DeviceInfo acDevice;
    /**
     * Holds only GlobalData.editHost, so each command names the one host this screen edits.
     */
    private ArrayList<DeviceInfo> editHostList;
    /**
     * Gets the host name as its title and a right-button action in setupView.
     */
    private CommonToolbar toolbar;

    @SuppressLint("ValidFragment")
    public CenterAirRemoteKeyFrg(CommonToolbar top) {
        super();
        toolbar = top;
    }

    public CenterAirRemoteKeyFrg() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflating with a null parent means the root's own layout attributes are not applied.
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }

    @Override
    protected void setupView(View view) {
        // The scroll view and its RelativeLayout child hold every view that buildLayout adds.
        scrollView = view.findViewById(R.id.sv_views);
        childContainer = view.findViewById(R.id.sv_child);
        toolbar.setMainTitle(GlobalData.editHost.mName);
        // The container is at least one real screen tall, because buildLayout places the bottom
        // button row near REAL_SCREEN_HEIGHT.
        childContainer.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT);
        // The toolbar's right button opens the remote's properties screen.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(activity, RCPropertiesAty.class);
                startActivity(intent);
            }
        });
        // The device lookup and the host list are done before buildLayout, so that both are ready
        // before any button can be clicked.
        this.findAirConDevice();
        editHostList = new ArrayList<>();
        editHostList.add(GlobalData.editHost);
        this.buildLayout();
    }

    /**
     * @Title: findAirConDevice
     * @Description: 查找空调管理器
     */
    private void findAirConDevice() {
        // Goes through every device of the current home and stops at the first one that passes all
        // three checks; when none passes, acDevice keeps its earlier value.
        for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
            // 如果设备是主控类设备，且是空调管理器，且md5等于当前编辑主机的md5
            if (device.mMainType == DeviceMainType.SYLAREX) {
                if (DeviceUtils.getSylarexType(device.mSubType) == SylarexType.AC_MANAGE) {
                    if (device.mMd5.equals(GlobalData.editHost.mMd5)) {
                        acDevice = device;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Works out absolute pixel positions from the real screen size and applies them as left and
     * top margins in a RelativeLayout. There are two button rows: three buttons (power, mode,
     * speed) spaced evenly across the top row, then temperature up and down, each centred in its
     * half of the screen, in the bottom row.
     */
    private void buildLayout() {
        // Worked example for a 1080x1920 screen: side margin about 28, panel height 735, button
        // size 212, vertical gap (1920-424-735-28)/3 = 244, horizontal gap (1080-636)/4 = 111.
        int horizontalMargin1 = (int) ((GlobalData.REAL_SCREEN_WIDTH - (GlobalData.REAL_SCREEN_WIDTH * 0.94722223f)) / 2);
        int panelHeight = (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f);
        int buttonSize = (int) (GlobalData.REAL_SCREEN_WIDTH * 0.19722222f);
        int verticalMargin1 = (int) ((GlobalData.REAL_SCREEN_HEIGHT - 2 * buttonSize - panelHeight - horizontalMargin1) / 3f);
        int horizontalMargin2 = (int) ((GlobalData.REAL_SCREEN_WIDTH - 2 * buttonSize - buttonSize) / 4f);

        // Continuing the 1080x1920 example, the middle column's left edge is (1080-212)/2 = 434
        // and the top row starts at 1920-(424+488) = 1008.
        int buttonCenterLeft = (int) ((GlobalData.REAL_SCREEN_WIDTH - buttonSize) / 2f);
        int buttonGridCenterTop = GlobalData.REAL_SCREEN_HEIGHT - (2 * buttonSize + 2 * verticalMargin1);

        // Temperature up is centred in the left half, at (540-212)/2 = 164, and the bottom row
        // starts at 1008+212+244 = 1464, leaving a 244 gap under it.
        int buttonFarLeft = (int) ((GlobalData.REAL_SCREEN_WIDTH / 2f - buttonSize) / 2);
        int buttonFarTop = buttonGridCenterTop + buttonSize + verticalMargin1;

        // Despite its name, this is an x position, the right column's left edge: 1080-212-111 =
        // 757. The value on the next line equals buttonGridCenterTop, so the speed button shares
        // the top row.
        int buttonCenterBottom = GlobalData.REAL_SCREEN_WIDTH - buttonSize - horizontalMargin2;
        int buttonGridCenterBottom = GlobalData.REAL_SCREEN_HEIGHT - (2 * buttonSize + 2 * verticalMargin1);

        // Temperature down is centred in the right half, at (3240-424)/4 = 704, which is 540+164.
        int buttonNearLeft = (int) ((3 * GlobalData.REAL_SCREEN_WIDTH - 2 * buttonSize) / 4f);
        int buttonNearBottom = buttonGridCenterBottom + buttonSize + verticalMargin1;

        LayoutInflater inflater = activity.getLayoutInflater();

        View panelView = inflater.inflate(R.layout.ac_panel_dashboard_view, null);
        View onoffView = inflater.inflate(R.layout.irlib_ac_switch_btn, null);
        View temUpView = inflater.inflate(R.layout.irlib_ac_tem_up_btn, null);
        View windspeedView = inflater.inflate(R.layout.irlib_ac_windspeed_btn, null);
        View temDownView = inflater.inflate(R.layout.irlib_ac_tem_down_btn, null);
        View modelView = inflater.inflate(R.layout.irlib_ac_model_btn, null);

        setTemText = (TextView) panelView.findViewById(R.id.set_tem_tv);
        indoorTemText = (TextView) panelView.findViewById(R.id.set_indoor_tem_tv);
        modeImg = (ImageView) panelView.findViewById(R.id.mode_img);
        windSpeedImg = (ImageView) panelView.findViewById(R.id.wind_speed_img);

        // Each inflated button root uses this fragment as its listener, and onClick tells them
        // apart by v.getId(), so the ids it checks must belong to these root views.
        onoffView.setOnClickListener(this);
        temUpView.setOnClickListener(this);
        windspeedView.setOnClickListener(this);
        temDownView.setOnClickListener(this);
        modelView.setOnClickListener(this);


        int onoffHeight, onoffLeft, onoffTop, onoffWidth, upHeight,
                upLeft, upTop, upWidth, dwHeight, dwLeft, dwTop, dwWidth,
                mdHeight, mdLeft, mdTop, mdWidth, windHeight, windLeft, windTop, windWidth;

        int onoffTextWidth, onoffTextHeight, onoffTextLeft, onoffTextTop,
                upTextWidtht, upTextHeight, upTextLeft, upTextTop, dwTextWidth,
                dwTextHeight, dwTextLeft, dwTextTop, windTextWidth, windTextHeight,
                windTextLeft, windTextTop, mdTextWidth, mdTextHeight, mdTextLeft,
                mdTextTop;

        // A single Paint, set to each caption's text size in turn, measures the caption widths.
        // The TextViews are not laid out yet, so they cannot report a width of their own.
        Paint temPaint = new Paint();

        // ==============================开关-start=====================================
        TextView onoffTextView = new TextView(getContext());

        onoffTextView.setText(getContext().getString(R.string.text_irlib_label_switch));
        onoffTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
        onoffTextView.setSingleLine(true);

        // Matching the paint to the TextView's default text size makes measureText return the
        // width that the view will draw.
        temPaint.setTextSize(onoffTextView.getTextSize());

        onoffTextHeight = onoffTextView.getLineHeight();
        onoffTextWidth = (int) temPaint.measureText(onoffTextView.getText()
                .toString());

        // Centres the caption under the power button: (212-w)/2 + 111. Its top sits half a line
        // height below the bottom of the button.
        onoffTextLeft = (int) ((buttonSize - onoffTextWidth) / 2f)
                + horizontalMargin2;
        onoffTextTop = (int) (buttonGridCenterTop + buttonSize + onoffTextHeight / 2f);
        // On a short screen the row gap is less than a word: the bottom row then starts two lines
        // below the top of the top row's words, so the temperature keys cover none of them.
        buttonFarTop = Math.max(buttonFarTop, onoffTextTop + 2 * onoffTextHeight);
        buttonNearBottom = buttonFarTop;

        // ==============================开关-end=====================================
        // ==============================温度+-start=====================================

        TextView upTextView = new TextView(getContext());

        upTextView.setText(getContext().getString(R.string.text_tem_up));
        upTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
        upTextView.setSingleLine(true);

        temPaint.setTextSize(upTextView.getTextSize());

        upTextHeight = upTextView.getLineHeight();
        upTextWidtht = (int) temPaint
                .measureText(upTextView.getText().toString());

        // Centres the caption under temperature up, at left 164 and with the button's top at 1464.
        upTextLeft = (int) ((buttonSize - upTextWidtht) / 2f) + buttonFarLeft;
        upTextTop = (int) (buttonFarTop + buttonSize
                + upTextHeight / 2f);

        // ==============================温度+-end=====================================
        // ==============================风速-start=====================================

        TextView windTextView = new TextView(getContext());

        windTextView.setText(getContext().getString(R.string.text_irlib_label_manual_wind_speed));
        windTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
        windTextView.setSingleLine(true);

        temPaint.setTextSize(windTextView.getTextSize());

        windTextHeight = windTextView.getLineHeight();
        windTextWidth = (int) temPaint
                .measureText(windTextView.getText().toString());

        // Centres the caption under the speed button, at left 757 in the top row.
        windTextLeft = (int) ((buttonSize - windTextWidth) / 2f)
                + buttonCenterBottom;
        windTextTop = (int) (buttonGridCenterBottom + buttonSize
                + windTextHeight / 2f);

        // ==============================风速-end=====================================
        // ==============================温度--start=====================================

        TextView dwTextView = new TextView(getContext());

        dwTextView.setText(getContext().getString(R.string.text_tem_down));
        dwTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
        dwTextView.setSingleLine(true);

        temPaint.setTextSize(dwTextView.getTextSize());

        dwTextHeight = dwTextView.getLineHeight();
        dwTextWidth = (int) temPaint
                .measureText(dwTextView.getText().toString());

        // Centres the caption under temperature down, at left 704 in the bottom row.
        dwTextLeft = buttonNearLeft + (int) ((buttonSize - dwTextWidth) / 2f);
        dwTextTop = (int) (buttonNearBottom + buttonSize + dwTextHeight / 2f);

        // ==============================温度--end=====================================
        // ==============================模式-start=====================================

        TextView modeTextView = new TextView(getContext());

        modeTextView.setText(getString(R.string.text_irlib_label_model));
        modeTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
        modeTextView.setSingleLine(true);

        temPaint.setTextSize(modeTextView.getTextSize());

        mdTextHeight = modeTextView.getLineHeight();
        mdTextWidth = (int) temPaint
                .measureText(modeTextView.getText().toString());

        // Centres the caption under the mode button, at left 434 in the top row.
        mdTextLeft = buttonCenterLeft + (int) ((buttonSize - mdTextWidth) / 2f);
        mdTextTop = (int) (buttonGridCenterTop + buttonSize + mdTextHeight / 2f);

        // ==============================模式-end=====================================

        onoffHeight = buttonSize;
        // Every button is a square of buttonSize; only its top-left corner differs.
        onoffWidth = buttonSize;

        onoffLeft = horizontalMargin2;
        onoffTop = buttonGridCenterTop;

        upHeight = buttonSize;
        upWidth = buttonSize;

        upLeft = buttonFarLeft;
        upTop = buttonFarTop;

        dwHeight = buttonSize;
        dwWidth = buttonSize;

        dwLeft = buttonNearLeft;
        dwTop = buttonNearBottom;

        windHeight = buttonSize;
        windWidth = buttonSize;

        windLeft = buttonCenterBottom;
        windTop = buttonGridCenterBottom;

        mdHeight = buttonSize;
        mdWidth = buttonSize;

        mdLeft = buttonCenterLeft;
        mdTop = buttonGridCenterTop;

        // The panel fills the width less the side margins, with a top margin of the same size, so
        // it sits above the top row of buttons.
        RelativeLayout.LayoutParams panelDashboardLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
        panelDashboardLP.setMargins(horizontalMargin1, horizontalMargin1,
                horizontalMargin1, 0);
        RelativeLayout.LayoutParams onoffLP = new RelativeLayout.LayoutParams(
                onoffWidth, onoffHeight);
        // Without any RelativeLayout rules, each child is placed only by its left and top margins,
        // measured from the container's top-left corner.
        onoffLP.setMargins(onoffLeft, onoffTop, 0, 0);
        RelativeLayout.LayoutParams upLayLP = new RelativeLayout.LayoutParams(
                upWidth, upHeight);
        upLayLP.setMargins(upLeft, upTop, 0, 0);
        RelativeLayout.LayoutParams windLayLP = new RelativeLayout.LayoutParams(
                windWidth, windHeight);
        windLayLP.setMargins(windLeft, windTop, 0, 0);
        RelativeLayout.LayoutParams dwLayLP = new RelativeLayout.LayoutParams(
                dwWidth, dwHeight);
        dwLayLP.setMargins(dwLeft, dwTop, 0, 0);
        RelativeLayout.LayoutParams mdLayLP = new RelativeLayout.LayoutParams(
                mdWidth, mdHeight);
        mdLayLP.setMargins(mdLeft, mdTop, 0, 0);

        RelativeLayout.LayoutParams onoffTxtLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The captions use WRAP_CONTENT, so their size comes from the text, and the margins give
        // only where they start.
        onoffTxtLP.setMargins(onoffTextLeft, onoffTextTop, 0, 0);
        RelativeLayout.LayoutParams upTxtLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        upTxtLP.setMargins(upTextLeft, upTextTop, 0, 0);
        RelativeLayout.LayoutParams windTxtLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        windTxtLP.setMargins(windTextLeft, windTextTop, 0, 0);
        RelativeLayout.LayoutParams dwTxtLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dwTxtLP.setMargins(dwTextLeft, dwTextTop, 0, 0);
        RelativeLayout.LayoutParams mdTxtLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mdTxtLP.setMargins(mdTextLeft, mdTextTop, 0, 0);

        scrollView.setVisibility(View.VISIBLE);
        childContainer.setVisibility(View.VISIBLE);
        // Clearing the container first means a second buildLayout replaces the views instead of
        // stacking copies on top of them.
        childContainer.removeAllViews();

        // Children are drawn in the order they are added, so the panel is underneath, then the
        // buttons, then their captions.
        childContainer.addView(panelView, panelDashboardLP);

        childContainer.addView(onoffView, onoffLP);
        childContainer.addView(temUpView, upLayLP);
        childContainer.addView(windspeedView, windLayLP);
        childContainer.addView(temDownView, dwLayLP);

        childContainer.addView(onoffTextView, onoffTxtLP);
        childContainer.addView(upTextView, upTxtLP);
        childContainer.addView(windTextView, windTxtLP);
        childContainer.addView(dwTextView, dwTxtLP);

        childContainer.addView(modelView, mdLayLP);
        childContainer.addView(modeTextView, mdTxtLP);
    }

    @Override
    public void initData() {
        // The state is looked up by the current home and the edited host's device id; mPower
        // decides whether real values or placeholders are shown.
        AirConState state = GlobalData.soLib.airConHandle.getState(
                GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        if (state.mPower) {
            setTemText.setText(String.valueOf(state.mAirConTemperature));
            indoorTemText.setText(String.valueOf(state.mRoomTemperature));
            this.updateStateIcons(state, modeImg, windSpeedImg);
        } else {
            // When the unit is off, both temperatures show dashes and both icons are cleared.
            setTemText.setText("--");
            indoorTemText.setText("--");
            modeImg.setBackgroundDrawable(null);
            windSpeedImg.setBackgroundDrawable(null);
        }
    }

    /**
     * 更新模式，风速icon状态
     *
     * @param state       当前空调的状态
     * @param modeImg     模式图标
     * @param windSpeedIm 风速图标
     */
    public void updateStateIcons(AirConState state, ImageView modeImg, ImageView windSpeedIm) {
        // A mode other than the four listed leaves the mode icon as it was.
        switch (state.mAirConMode) {
            case COOLING:
                modeImg.setBackgroundResource(R.drawable.irlib_ac_model_cold);
                break;
            case HEATING:
                modeImg.setBackgroundResource(R.drawable.irlib_ac_model_heat);
                break;
            case AIR_SUPPLY:
                modeImg.setBackgroundResource(R.drawable.irlib_ac_model_wind);
                break;
            case DRYING:
                modeImg.setBackgroundResource(R.drawable.irlib_ac_model_wet);
                break;
        }

        // Any speed other than LOW, MEDIUM or HIGH shows the auto icon.
        switch (state.mAirConSpeed) {
            case LOW:
                windSpeedIm.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);
                break;
            case MEDIUM:
                windSpeedIm.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);
                break;
            case HIGH:
                windSpeedIm.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);
                break;
            default:
                windSpeedIm.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
        }
    }

    // 按键点击事件
    @Override
    public void onClick(View v) {
        // The state is read fresh on every click, so each step up or down and each cycle starts
        // from the latest value, not a cached one.
        AirConState state = GlobalData.soLib.airConHandle.getState(
                GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        if (state.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(activity, R.string.text_dev_offline);
            return;
        }
        int temperature;
        int value;
        switch (v.getId()) {
            case R.id.switch_imgv:
                // The command carries the opposite of the reported power state, so the button
                // switches the unit on and off.
                boolean currentPower = !state.mPower;
                GlobalData.soLib.airConHandle.airConPower(
                        GlobalData.currentHome.mHomeId, acDevice.mDeviceId,
                        editHostList, currentPower);
                break;
            case R.id.templus_btn:
                temperature = state.mAirConTemperature;
                // The value is raised only below 30, so 30 is the highest; at 30 the command sends
                // 30 again. The new value is narrowed to a byte before it is stored in the state
                // field and sent.
                if (temperature < 30) {
                    value = ++temperature;
                    state.mAirConTemperature = (byte) value;
                }
                GlobalData.soLib.airConHandle.airConTemperature(
                        GlobalData.currentHome.mHomeId, acDevice.mDeviceId,
                        editHostList, state.mAirConTemperature
                );
                break;
            case R.id.btn_windspeed:
                // Zero is what the speed wraps to: ordinal 2 goes to 0, and any other ordinal goes
                // to the next one, for example 0 to 1 and 1 to 2.
                value = 0;
                int windSpeedNum = state.mAirConSpeed.ordinal();
                value = (windSpeedNum != 2) ? ++windSpeedNum : value;
                GlobalData.soLib.airConHandle.airConSpeed(
                        GlobalData.currentHome.mHomeId, acDevice.mDeviceId,
                        editHostList, AirConSpeedType.values()[value]);
                break;
            case R.id.btn_model:
                // Zero is what the mode wraps to: ordinal 3 goes to 0, and any other ordinal moves
                // to the next, for example 2 to 3.
                value = 0;
                int modelNum = state.mAirConMode.ordinal();
                value = (modelNum != 3) ? ++modelNum : value;
                GlobalData.soLib.airConHandle.airConMode(
                        GlobalData.currentHome.mHomeId, acDevice.mDeviceId,
                        editHostList, AirConModeType.values()[value]);
                break;
            case R.id.temminus_btn:
                temperature = state.mAirConTemperature;
                // The value is lowered only above 16, so 16 is the lowest; at 16 the command sends
                // 16 again.
                if (temperature > 16) {
                    value = --temperature;
                    state.mAirConTemperature = (byte) value;
                }
                GlobalData.soLib.airConHandle.airConTemperature(
                        GlobalData.currentHome.mHomeId, acDevice.mDeviceId,
                        editHostList, state.mAirConTemperature
                );
                break;
            default:
        }
    }

}
