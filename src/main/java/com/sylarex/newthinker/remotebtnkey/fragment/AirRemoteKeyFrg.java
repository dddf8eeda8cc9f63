/*
 * Builds an on-screen air-conditioner remote inside a fragment. It lays out a state panel, four
 * small buttons, a large temperature button and their labels, all at pixel positions worked out
 * from the screen size. Each tap changes the shared rcState locally, redraws the panel and then
 * sends one control command through LibRcCodeUtil together with the matching controlType and
 * tempDirection. The temperature button needs two listeners in order: a touch listener records
 * which half was pressed, then the click handler reads that half to raise or lower the
 * temperature.
 */
package com.sylarex.newthinker.remotebtnkey.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.remotebtnkey.RCPropertiesAty;
import com.sylarex.newthinker.remotebtnkey.ShortcutAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.MyScrollView;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AirRemoteKeyFrg extends BaseFragment {

    /**
     * Parent of every panel view; initPanel empties and refills it, so a repeated call does not
     * stack duplicate buttons.
     */
    private RelativeLayout childLayout;
    private MyScrollView scrollView;

    private CommonToolbar mToolbar;

    /**
     * Views inside the inflated panel that show the current state; onClick and refreshIcons
     * rewrite them after every change.
     */
    private TextView temperatureView;
    private ImageView windDirView;
    private ImageView windSpeedView;
    private ImageView modelView;

    /**
     * Read once in setupView; it decides whether the toolbar's right button opens a menu or goes
     * straight to the properties screen.
     */
    private boolean homeAdmin;
    /**
     * Built on the first right-button tap and reused after that, so the two menu strings are only
     * looked up once.
     */
    private List dialogItems;
    // 控制方式  0!切换, 1!模式, 2!温度 , 3!风速,4!风向
    private int controlType = 0;
    /**
     * Half of the temperature button last pressed: 1 for the upper half, 2 for the lower half, 0
     * before any press. The click handler reads it after the touch listener has set it.
     */
    private int touchDirection;
    /**
     * Passed to LibRcCodeUtil.controlAir with each command: 1 after a raise and 0 for a lowering
     * or any other control. A temperature click with no recorded half leaves it unchanged.
     */
    private int tempDirection;

    /**
     * Remote-control state fetched in initPanel; onClick changes its fields in place before
     * sending it, so the panel always shows these values.
     */
    private RcStateInfo rcState;

    /**
     * The toolbar is supplied by the host; setupView uses it for the title and the right-button
     * action.
     */
    public AirRemoteKeyFrg(CommonToolbar mToolbar) {
        this.mToolbar = mToolbar;
    }

    public AirRemoteKeyFrg() {
    }


    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }
    @Override
    public void initData() {
    }

    @Override
    protected void setupView(View rootView) {
        // Both views must be found before initPanel runs, because initPanel adds every panel child
        // to childLayout.
        scrollView = rootView.findViewById(R.id.sv_views);
        childLayout = rootView.findViewById(R.id.sv_child);
        mToolbar.setMainTitle(GlobalData.editHost.mName);
        // The minimum height is the full screen height because every view is placed with top
        // margins measured from the screen height.
        childLayout.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT);

        homeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        mToolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Admins pick from the menu: position 0 opens ShortcutAty and position 1 opens
                // RCPropertiesAty. Everyone else goes straight to RCPropertiesAty.
                if (homeAdmin) {
                    if (dialogItems == null) {
                        dialogItems = new ArrayList();
                        dialogItems.add(getResources().getString(R.string.text_link_key));
                        dialogItems.add(getResources().getString(R.string.text_setting));
                    }
                    DialogUtils.showItemListDialog(activity, dialogItems, new OnItemClickListenerImp() {
                        @Override
                        public void onItemClick(View view, int position) {
                            switch (position) {
                                case 0:
                                    startActivity(new Intent(activity, ShortcutAty.class));
                                    break;
                                case 1:
                                    startActivity(new Intent(activity, RCPropertiesAty.class));
                                    break;
                            }
                        }
                    });
                } else {
                    startActivity(new Intent(activity, RCPropertiesAty.class));
                }
            }
        });

        initPanel();
    }

    /**
     * 调空调面板
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPanel() {
        // Must run first: both the initial panel text and every later click read and change this
        // object.
        rcState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId,GlobalData.editHost.mDeviceId);

        int w = GlobalData.REAL_SCREEN_WIDTH;
        int h = GlobalData.REAL_SCREEN_HEIGHT;
        // Button sizes are fixed fractions of the real screen size. Small buttons are square,
        // sized from the width; the panel height and the big button are sized from the height.
        int sIconWidth = (int) (w * 0.19722222f);
        int hIconWidth = (int) (h * 0.38333333f);
        int bIconWidth = (int) (w * 0.20006642f);
        int bIconHight = (int) (h * 0.42313725f);
        // The horizontal inset is the same on the left and right, and it is reused as the panel's
        // top and side margin.
        int paddwidth = (int) ((w - w * 0.94722223f) / 2.0f);
        int paddhieht = paddwidth;
        // The width left after three small-icon widths is split into four equal gaps. Example: w =
        // 1000 gives sIconWidth = 197 and (1000 - 591) / 4 = 102.
        int sIconMagin = (int) ((w - sIconWidth * 2 - sIconWidth) / 4.0f);
        // The height not used by two button rows, the panel and its top padding is split in three;
        // each row gap equals one share.
        int offsetH = (int) ((h - sIconWidth * 2 - hIconWidth - paddhieht) / 3.0f);
        // These centre the big temperature button horizontally and place it vertically between the
        // panel and the bottom edge.
        int moffsetx = (int) ((w - bIconWidth) / 2.0f);
        int moffsety =
                h - bIconHight - (int) ((h - bIconHight - paddhieht - hIconWidth) / 2.0f);
        // 上排按键的顶部位置和右列按键的左侧位置
        int topRowY = h - sIconWidth * 2 - offsetH * 2;
        // With the example above, rightColX = 1000 - 197 - 102 = 701, which leaves a gap as wide
        // as sIconMagin between the right column and the screen edge.
        int rightColX = w - sIconWidth - sIconMagin;
        LayoutInflater inflater = activity.getLayoutInflater();
        final View panel = inflater.inflate(R.layout.irlib_ac_panel_view, null);
        View aSwitchBtn = inflater.inflate(R.layout.irlib_ac_switch_btn, null);
        View modelBtn = inflater.inflate(R.layout.irlib_ac_model_btn, null);
        View aWDirectionBtn = inflater.inflate(R.layout.irlib_ac_winddir_btn, null);
        View aWSpeedBtn = inflater.inflate(R.layout.irlib_ac_windspeed_btn, null);
        final View temperatureBtn = inflater.inflate(R.layout.irlib_ac_temperature_btn, null);

        temperatureView = panel.findViewById(R.id.irlib_tv_temperature);
        windDirView = panel.findViewById(R.id.irlib_iv_winddir);
        windSpeedView = panel.findViewById(R.id.irlib_iv_windspeed);
        modelView = panel.findViewById(R.id.irlib_iv_model);


        // A power state of 1 is shown as off: the temperature reads "--" and the three state icons
        // are cleared. Any other value shows the saved temperature and icons.
        if (rcState.mAcPowerState == 1) {
            //查询关机状态
            String value = "--" + getString(R.string.text_irlib_temperature_letter);
            temperatureView.setText(value);
            windDirView.setBackgroundDrawable(null);
            windSpeedView.setBackgroundDrawable(null);
            modelView.setBackgroundDrawable(null);

        } else {
            String value =
                    rcState.mAcTemperature + getString(R.string.text_irlib_temperature_letter);
            temperatureView.setText(value);
            refreshIcons(rcState, modelView, windDirView, windSpeedView);
        }

        // 设置按键事件监听
        aSwitchBtn.setOnClickListener(this);
        // Clicks go to this fragment's onClick, which only reacts to views whose id matches one of
        // its cases.
        modelBtn.setOnClickListener(this);
        aWDirectionBtn.setOnClickListener(this);
        aWSpeedBtn.setOnClickListener(this);

        // One Paint is reused to measure every label; its text size is reset from each TextView
        // before measuring, so widths match that label's own font size.
        Paint labelPaint = new Paint();
        TextView switchLabel = new TextView(getContext());
        switchLabel.setText(getContext().getString(R.string.text_irlib_label_switch));
        switchLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        switchLabel.setSingleLine(true);
        labelPaint.setTextSize(switchLabel.getTextSize());
        int lineHeight = switchLabel.getLineHeight();
        // Centres the label under its button. Example: icon 197 px and text 97 px give (197 - 97)
        // / 2 = 50, so the label starts 50 px right of the button's left edge.
        int xOXIS = (int) ((sIconWidth - (int) labelPaint.measureText(switchLabel.getText().toString())) / 2.0f);
        int lOXIS = (int) (sIconMagin + xOXIS);
        // The label top sits half a line height below the bottom of the upper-left button.
        int yOXIS = (int) (topRowY + sIconWidth + lineHeight / 2.0f);
        // On a short screen the row gap is less than a word: the lower row then starts two lines
        // below the top of the upper row's words, so the Mode and Fan speed keys cover none of them.
        offsetH = Math.max(offsetH, yOXIS + 2 * lineHeight - topRowY - sIconWidth);

        TextView modeLabel = new TextView(getContext());
        modeLabel.setText(getContext().getString(R.string.text_irlib_label_model));
        modeLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        modeLabel.setSingleLine(true);
        labelPaint.setTextSize(modeLabel.getTextSize());
        lineHeight =  modeLabel.getLineHeight();
        int xOXIS1 =
                (int) ((sIconWidth - (int) labelPaint.measureText(modeLabel.getText().toString())) / 2.0f);
        int lOXIS1 = (int) (sIconMagin + xOXIS1);

        // The lower row starts one button height plus one row gap below topRowY, so its label
        // follows the same rule one row further down.
        int yOXIS1 = (int) (topRowY + sIconWidth + offsetH + sIconWidth + lineHeight / 2.0f);


        TextView windDirLabel = new TextView(getContext());
        windDirLabel.setText(getContext().getString(R.string.text_irlib_label_manual_wind_dir));
        windDirLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        windDirLabel.setSingleLine(true);
        labelPaint.setTextSize(windDirLabel.getTextSize());
        lineHeight = windDirLabel.getLineHeight();
        int xOXIS2 =
                (int) ((sIconWidth - (int) labelPaint.measureText(windDirLabel.getText().toString())) / 2.0f);
        // The right-column labels are offset from rightColX instead of sIconMagin; the rest of the
        // centring rule is unchanged.
        int lOXIS2 = (int) (rightColX + xOXIS2);

        int yOXIS2 = (int) (topRowY + sIconWidth + lineHeight / 2.0f);



        TextView windSpeedLabel = new TextView(getContext());
        windSpeedLabel.setText(getContext().getString(R.string.text_irlib_label_manual_wind_speed));
        windSpeedLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        windSpeedLabel.setSingleLine(true);
        labelPaint.setTextSize(windSpeedLabel.getTextSize());
        lineHeight = windSpeedLabel.getLineHeight();
        int xOXIS3 =
                (int) ((sIconWidth - (int) labelPaint.measureText(windSpeedLabel.getText().toString())) / 2.0f);
        int lOXIS3 = (int) (rightColX + xOXIS3);
        int yOXIS3 = (int) (topRowY + sIconWidth + offsetH + sIconWidth + lineHeight / 2.0f);




        // The panel spans the full width minus the side insets, with height hIconWidth, and has no
        // bottom margin.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, hIconWidth);
        p.setMargins(paddwidth, paddwidth, paddwidth, 0);
        RelativeLayout.LayoutParams btnLpx = new RelativeLayout.LayoutParams(sIconWidth, sIconWidth);
        // Upper-left button at (sIconMagin, topRowY). The other three copy this grid: the lower
        // row adds sIconWidth + offsetH, and the right column uses rightColX.
        btnLpx.setMargins(sIconMagin, topRowY, 0, 0);
        RelativeLayout.LayoutParams btnLpx1 = new RelativeLayout.LayoutParams(sIconWidth, sIconWidth);
        btnLpx1.setMargins(sIconMagin, topRowY + sIconWidth + offsetH, 0, 0);
        RelativeLayout.LayoutParams btnLpx2 = new RelativeLayout.LayoutParams(sIconWidth, sIconWidth);
        btnLpx2.setMargins(rightColX, topRowY, 0, 0);
        RelativeLayout.LayoutParams btnLpx3 = new RelativeLayout.LayoutParams(sIconWidth, sIconWidth);
        btnLpx3.setMargins(rightColX,
                topRowY + sIconWidth + offsetH, 0, 0);

        RelativeLayout.LayoutParams btnLpx4 = new RelativeLayout.LayoutParams(bIconWidth, bIconHight);
        btnLpx4.setMargins(moffsetx, moffsety, 0, 0);

        RelativeLayout.LayoutParams aLpx = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aLpx.setMargins(lOXIS, yOXIS, 0, 0);

        RelativeLayout.LayoutParams aLpx1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aLpx1.setMargins(lOXIS1, yOXIS1, 0, 0);

        RelativeLayout.LayoutParams aLpx2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aLpx2.setMargins(lOXIS2, yOXIS2, 0, 0);

        RelativeLayout.LayoutParams aLpx3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aLpx3.setMargins(lOXIS3, yOXIS3, 0, 0);

        RelativeLayout.LayoutParams aLpx4 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        scrollView.setVisibility(View.VISIBLE);
        childLayout.setVisibility(View.VISIBLE);
        // Clears earlier children so that building the panel again replaces the old layout instead
        // of adding to it.
        childLayout.removeAllViews();
        // Children are added panel first, then buttons, then labels; later children draw over
        // earlier ones where they overlap.
        childLayout.addView(panel, p);
        childLayout.addView(aSwitchBtn, btnLpx);
        childLayout.addView(modelBtn, btnLpx1);
        childLayout.addView(aWDirectionBtn, btnLpx2);
        childLayout.addView(aWSpeedBtn, btnLpx3);

        childLayout.addView(switchLabel, aLpx);
        childLayout.addView(modeLabel, aLpx1);
        childLayout.addView(windDirLabel, aLpx2);
        childLayout.addView(windSpeedLabel, aLpx3);

        TextView temperatureLabel = new TextView(getContext());
        temperatureLabel.setText(getString(R.string.text_temperature));
        temperatureLabel.setTextColor(getResources().getColor(R.color.ios7_gray));
        temperatureLabel.setSingleLine(true);
        labelPaint.setTextSize(temperatureLabel.getTextSize());
        lineHeight = temperatureLabel.getLineHeight();
        int xOXIS4 =(int) ((bIconWidth - (int) labelPaint.measureText(temperatureLabel.getText().toString())) / 2.0f);
        int lOXIS4 = (int) (moffsetx + xOXIS4);
        // The "temperature" caption is centred vertically on the big button: its top is the
        // button's middle minus half a line height.
        int yOXIS4 = (int) (moffsety + bIconHight / 2.0f - lineHeight / 2.0f);

        aLpx4.setMargins(lOXIS4, yOXIS4, 0, 0);


        childLayout.addView(temperatureBtn, btnLpx4);
        childLayout.addView(temperatureLabel, aLpx4);


        //温度上下点击
        temperatureBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // The size is read on each touch, because it is only known after layout.
                int btnH = temperatureBtn.getHeight();
                int btnW = temperatureBtn.getWidth();

                // Any event other than a press, including the release, puts back the neutral
                // background. Returning false lets the view still deliver its normal click.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    temperatureBtn.setBackgroundResource(R.drawable.ui_remote_key_up_down);
                    return false;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A press outside the button's bounds is ignored and leaves touchDirection as it
                // was.
                if (x < 0 || x > btnW || y < 0 || y > btnH) {
                    return false;
                }

                // Taps at or above the middle set touchDirection to 1; taps below set 2. Example:
                // height 200 and y = 100 give 1.
                if (y <= btnH / 2) {
                    touchDirection = 1;
                    temperatureBtn.setBackgroundResource(R.drawable.irlib_ac_temperature_down_select);
                } else {
                    temperatureBtn.setBackgroundResource(R.drawable.irlib_ac_temperature_up_select);
                    touchDirection = 2;
                }

                return false;
            }
        });
        // Fires after the touch listener has run for the same gesture, so onClick sees the
        // touchDirection from this press.
        temperatureBtn.setOnClickListener(this);
    }
    /**
     * 更新图标
     */
    public void refreshIcons(RcStateInfo info, ImageView imageModel,
                             ImageView imageDir, ImageView imageSpeed) {
        imageDir.setBackgroundDrawable(null);
        imageSpeed.setBackgroundDrawable(null);
        imageModel.setBackgroundDrawable(null);
        switch (info.mAcMode) {
            case 0:
                //自动
                imageModel.setBackgroundResource(R.drawable.irlib_ac_model_auto);
                break;
            case 1:
                //制冷
                imageModel.setBackgroundResource(R.drawable.irlib_ac_model_cold);
                break;
            case 2:
                //除湿
                imageModel.setBackgroundResource(R.drawable.irlib_ac_model_wet);
                break;
            case 3:
                //送风
                imageModel.setBackgroundResource(R.drawable.irlib_ac_model_wind);
                break;
            case 4:
                //制暖
                imageModel.setBackgroundResource(R.drawable.irlib_ac_model_heat);
                break;
            default:
                break;
        }

        switch (info.mAcDirection) {
            case 0:
                //自动的风向
                imageDir.setBackgroundResource(R.drawable.irlib_ac_dir_auto);
                break;
            case 1:
                imageDir.setBackgroundResource(R.drawable.irlib_ac_dir_1);
                break;
            case 2:
                imageDir.setBackgroundResource(R.drawable.irlib_ac_dir_2);
                break;
            case 3:
                imageDir.setBackgroundResource(R.drawable.irlib_ac_dir_3);
                break;
            case 4:
                imageDir.setBackgroundResource(R.drawable.irlib_ac_dir_4);
                break;
            default:
                break;
        }
        switch (info.mAcSpeed) {
            case 0:
                //自动风速
                imageSpeed.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
            case 1:
                imageSpeed.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);
                break;
            case 2:
                imageSpeed.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);
                break;
            case 3:
                imageSpeed.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);
                break;
            default:
                imageSpeed.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_imgv:
                // Toggles power and redraws the panel to match. Turning on shows the saved
                // temperature and icons; turning off shows "--" and blank icons.
                if (rcState.mAcPowerState == 1) {//原先是关机,当按切换后就打开空调,用上次状态发开机
                    //控制类型  0:切换  1:模式 2:温度 3:风速 4:风向
                    rcState.mAcPowerState = 0;
                    String value = rcState.mAcTemperature + getString(R.string.text_irlib_temperature_letter);
                    temperatureView.setText(value);
                    refreshIcons(rcState, modelView, windDirView, windSpeedView);
                } else {
                    rcState.mAcPowerState = 1;
                    String value = "--" + getString(R.string.text_irlib_temperature_letter);
                    temperatureView.setText(value);
                    windDirView.setBackgroundDrawable(null);
                    windSpeedView.setBackgroundDrawable(null);
                    modelView.setBackgroundDrawable(null);
                }
                controlType = 0;
                tempDirection = 0;
                break;
            case R.id.btn_model:
                //控制类型  0:切换  1:模式 2:温度 3:风速 4:风向
                int nextMode = rcState.mAcMode + 1;

                if (rcState.mAcMode == 4) {
                    rcState.mAcMode = 0;
                } else {
                    rcState.mAcMode = nextMode;
                }
                refreshIcons(rcState, modelView, windDirView, windSpeedView);
                controlType = 1;
                tempDirection = 0;
                break;
            case R.id.btn_tem:
                // While the unit is off, a temperature tap changes nothing and returns before any
                // command is sent.
                if (rcState.mAcPowerState == 1) {
                    return;
                }
                //控制类型  0:切换  1:模式 2:温度 3:风速 4:风向
                if (touchDirection == 1) {
                    //升温
                    if (rcState.mAcTemperature < 30) {
                        changeTemperature(1, temperatureView);
                    }
                    tempDirection = 1;
                } else if (touchDirection == 2) {
                    //降温
                    if (rcState.mAcTemperature > 16) {
                        changeTemperature(2, temperatureView);
                    }
                    tempDirection = 0;
                }
                // If no half has been recorded yet (touchDirection 0), the temperature is
                // unchanged but a command of type 2 is still sent.
                controlType = 2;
                break;
            case R.id.btn_windspeed:
                //控制类型  0:切换  1:模式 2:温度 3:风速 4:风向
                int nextSpeed = rcState.mAcSpeed + 1;
                if (rcState.mAcSpeed == 3) {
                    rcState.mAcSpeed = 0;
                } else {
                    rcState.mAcSpeed = nextSpeed;
                }
                refreshIcons(rcState, modelView, windDirView, windSpeedView);
                controlType = 3;
                tempDirection = 0;
                break;
            case R.id.btn_winddir:
                //控制类型  0:切换  1:模式 2:温度 3:风速 4:风向
                int nextDirection = rcState.mAcDirection + 1;

                if (rcState.mAcDirection == 4) {
                    rcState.mAcDirection = 0;
                } else {
                    rcState.mAcDirection = nextDirection;
                }
                refreshIcons(rcState, modelView, windDirView, windSpeedView);
                controlType = 4;
                tempDirection = 0;
                break;
            default:
                break;
        }

        // A file id of 0 shows a message instead of sending anything. The local change to rcState
        // made above is kept either way.
        if (rcState.mFileId == 0) {
            ToastUtils.show(activity, R.string.text_ctr_fail_need_updata);
        } else {
            // Sends the whole updated state; controlType names the key pressed, and tempDirection
            // tells a raise from a lowering.
            LibRcCodeUtil.controlAir(activity, rcState, controlType, GlobalData.currentHome.mHomeId, GlobalData.editHost, tempDirection);
        }
    }
    // flag 1:升温;2:降温
    private void changeTemperature(int flag, TextView temperatureText) {
        switch (flag) {
            case 1://升温
                rcState.mAcTemperature += 1;
                break;
            case 2://降温;
                rcState.mAcTemperature -= 1;
                break;
        }
        String tValue = rcState.mAcTemperature + getString(R.string.text_irlib_temperature_letter);
        temperatureText.setText(tValue);

    }
}
