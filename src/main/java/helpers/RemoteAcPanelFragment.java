/*
 * Builds an on-screen AC remote panel inside a host activity, lets the user step power, mode, fan
 * speed, direction and temperature, and saves the chosen state as an action. setupView sizes the
 * container, then calls initPanel, which loads the stored remote state, resets several fields and
 * places every button and label by absolute margins computed from the screen size. It then wires
 * the toolbar's right button to save. Taps arrive in onClick, which mutates the shared acState,
 * records actionType and subAction, and refreshes text and icons. The temperature button pairs a
 * touch listener that records the pressed half in pressType with the click handler that reads it.
 */
package helpers;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.action.AddRemotekeyActionAty;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.IrRemoteSender;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.MyScrollView;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DbAcCtrlInfo;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

public class RemoteAcPanelFragment extends BaseFragment {
    /**
     * Code of the last control tapped: 0 power, 1 mode, 2 temperature, 3 speed, 4 direction. It is
     * passed to the sender or the code lookup on save, and stays 0 if nothing was tapped.
     */
    private int actionType;
    /**
     * Loaded in initPanel and mutated by every button. rightClick reads it to build the saved
     * action, so initPanel must have run before the toolbar tap.
     */
    private RcStateInfo acState;
    private ImageView modeView;
    private MyScrollView scrollView;
    private byte keyType;
    private TextView temperatureView;
    private int param;
    /**
     * Set to 1 when the last ACTION_DOWN hit the upper half of the temperature button and 2 for
     * the lower half. It starts at 0, so a temperature click with no recorded touch changes
     * nothing.
     */
    private int pressType;
    private RelativeLayout contentLayout;
    private boolean hasPanel;
    private ImageView windDirView;
    private ImageView windSpeedView;
    /**
     * Becomes 1 only after a lower-half temperature press and 0 after any other handled tap. It is
     * passed with actionType to LibRcCodeUtil.getAirIrData.
     */
    private int subAction;
    private CommonToolbar toolbar;
    /**
     * Host activity cast once in createView; setupView and both save callbacks use it.
     */
    private AddRemotekeyActionAty keyActionActivity;

    /**
     * Keeps the toolbar whose right button setupView later takes over; the other arguments are
     * stored as given.
     */
    public RemoteAcPanelFragment(CommonToolbar toolbar, byte keyType, boolean hasPanel, int param) {
        this.toolbar = toolbar;
        this.hasPanel = hasPanel;
        this.param = param;
        this.keyType = keyType;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Throws ClassCastException if the host is any other activity class. setupView relies on
        // keyActionActivity being set here first.
        keyActionActivity = (AddRemotekeyActionAty) activity;
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }

    @Override
    protected void setupView(View view) {
        scrollView = view.findViewById(R.id.sv_views);
        contentLayout = view.findViewById(R.id.sv_child);
        // Uses the full screen height as the minimum height so the absolute top margins from
        // initPanel, which run nearly down to REAL_SCREEN_HEIGHT, fall inside the container.
        contentLayout.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT);
        initPanel();
        // Shown on every setup, after the panel is already built behind it.
        DialogUtils.showWarningOrTipDialog(keyActionActivity, R.string.text_confirm_if_ac_can_set_mode_speed_and_wind_direct,
                DialogType.Common, new OnDialogBtnClickListenerImp(), null, false,
                R.string.text_confirm, R.string.text_cancel);
        toolbar.setRightClick(new CommonToolbar.RightListener() {

            @Override
            public void rightClick() {
                // Snapshots the five state fields at the moment of the tap. The temperature is
                // whatever the last adjustment left.
                DbAcCtrlInfo state = new DbAcCtrlInfo(acState.mAcPowerState, acState.mAcMode,
                        acState.mAcTemperature, acState.mAcSpeed, acState.mAcDirection);
                // Declared final so either async callback below can capture it.
                final String dbValue = GlobalData.soLib.actionUtil.getDBACValueString(state);
                // A file id of 10000 or more goes through IrRemoteSender with a loading HUD; a
                // lower id asks LibRcCodeUtil for the code with no HUD. For example, 10000 takes
                // the sender path and 9999 takes the lookup.
                if (acState.mFileId >= 10000) {
                    SimpleHUD.showLoadingMessage(keyActionActivity, keyActionActivity.getString(R.string.text_requesting), true);
                    new IrRemoteSender(keyActionActivity, actionType, GlobalData.addActionDev,
                            acState, new IrRemoteSender.RemoteSendCallback() {


                        @Override
                        public void onKeyDataReceived(String data, byte[] rawData) {
                            // The HUD closes before saving. setResult(12) is set before finish, so
                            // the caller receives that code.
                            SimpleHUD.dismiss();
                            keyActionActivity.saveAirIrAction(dbValue, data);
                            activity.setResult(12);
                            activity.finish();
                        }

                        @Override
                        public void onError(String data) {
                            // On error only the HUD closes; the fragment stays open, so the user
                            // can tap save again.
                            SimpleHUD.dismiss();
                        }
                    }).send();
                } else {
                    // Unlike the sender path, this lookup also receives subAction.
                    LibRcCodeUtil.getAirIrData(keyActionActivity, acState, actionType, subAction, new CodeCallback() {


                        @Override
                        public void onCodeReady(String data) {
                            keyActionActivity.saveAirIrAction(dbValue, data);
                            activity.setResult(12);
                            activity.finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    private void initPanel() {
        // The stored state is used as is, but the next four lines override its power, mode, speed
        // and direction. Every panel therefore opens at power 0, mode 1, speed 2 and direction 0,
        // with only the temperature kept.
        acState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
        acState.mAcPowerState = 0;
        acState.mAcMode = 1;
        acState.mAcSpeed = 2;
        acState.mAcDirection = 0;
        View switch_btn_iv;// 开关
        View temperature_btn_up;// 温度加
        View mode_btn_iv;//模式
        View windDir_btn_iv;// 风向
        View windSpeed_btn_iv;// 风速

        // Side and top inset of the panel background. On a 1080-wide screen, 1080 * 0.94722223 ≈
        // 1023.0 and (1080 - 1023.0) / 2 ≈ 28.5, which truncates to 28.
        int tlen = (int) ((GlobalData.REAL_SCREEN_WIDTH - GlobalData.REAL_SCREEN_WIDTH * 0.94722223f) / 2.0f);
        // On a 1920-high screen the float product is just under 736, so tItemSize truncates to 735
        // and temp_size_iv_h to 889.
        int tItemSize = (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.38333333f);
        int temp_size_iv_h = (int) (GlobalData.REAL_SCREEN_HEIGHT * 0.46313727f);
        int temp_size_iv_w = (int) (GlobalData.REAL_SCREEN_WIDTH * 0.22006641f);

        // Square size of the four side buttons. On a 1080-wide screen it is 212, so temp_marg is
        // (1080 - 424 - 212) / 4 = 111.
        int temp_size_iv = (int) (GlobalData.REAL_SCREEN_WIDTH * 0.19722222f);
        int temp_marg = (int) ((GlobalData.REAL_SCREEN_WIDTH - temp_size_iv * 2 - temp_size_iv) / 4.0f);
        // Vertical gap between button rows. With 1920 high, (1920 - 424 - 735 - 28) / 3 = 733 / 3,
        // which truncates to 244.
        int temp_verti_padding = (int) ((GlobalData.REAL_SCREEN_HEIGHT - temp_size_iv * 2 - tItemSize - tlen) / 3.0f);
        // Centres the temperature button horizontally. With temp_size_iv_w truncated to 237, (1080
        // - 237) / 2 truncates to 421.
        int temp_center_x = (int) ((GlobalData.REAL_SCREEN_WIDTH - temp_size_iv_w) / 2.0f);

        int switch_btn_start_x = (int) (temp_marg);
        // The upper row (switch, wind direction) sits at 1920 - 424 - 488 = 1008. The lower row
        // (mode, speed) is one button plus one gap lower, at 1920 - 212 - 244 = 1464.
        int switch_btn_start_y = (int) (GlobalData.REAL_SCREEN_HEIGHT - temp_size_iv * 2 - temp_verti_padding * 2);

        int mode_btn_start_x = (int) (temp_marg);
        int mode_btn_start_y = (int) (GlobalData.REAL_SCREEN_HEIGHT - temp_size_iv - temp_verti_padding);

        // The right column mirrors the left: 1080 - 212 - 111 = 757. The wind direction and speed
        // buttons share this x.
        int windDir_btn_start_x = (int) (GlobalData.REAL_SCREEN_WIDTH - temp_size_iv - temp_marg);
        int windDir_btn_start_y = (int) (GlobalData.REAL_SCREEN_HEIGHT - temp_size_iv * 2 - temp_verti_padding * 2);

        int windSpeed_btn_start_x = (int) (GlobalData.REAL_SCREEN_WIDTH - temp_size_iv - temp_marg);
        int windSpeed_btn_start_y = (int) (GlobalData.REAL_SCREEN_HEIGHT - temp_size_iv - temp_verti_padding);

        // Centres the temperature button vertically in the space left below the background and
        // inset. For the sample screen that is 1920 - 889 - 268 / 2 = 897.
        int temperature_btn_start_y = (int) (GlobalData.REAL_SCREEN_HEIGHT - temp_size_iv_h - (int) ((GlobalData.REAL_SCREEN_HEIGHT - temp_size_iv_h - tlen - tItemSize) / 2.0f));

        LayoutInflater inflater = activity.getLayoutInflater();
        // All views are inflated without a parent, so their placement comes only from the
        // LayoutParams built below.
        View remotePanel = inflater.inflate(R.layout.irlib_ac_panel_view, null);
        switch_btn_iv = inflater.inflate(R.layout.irlib_ac_switch_btn, null);
        mode_btn_iv = inflater.inflate(R.layout.irlib_ac_model_btn, null);
        windDir_btn_iv = inflater.inflate(R.layout.irlib_ac_winddir_btn, null);
        windSpeed_btn_iv = inflater.inflate(R.layout.irlib_ac_windspeed_btn, null);
        temperature_btn_up = inflater.inflate(R.layout.irlib_ac_temperature_btn, null);
        temperatureView = (TextView) remotePanel.findViewById(R.id.irlib_tv_temperature);
        windDirView = (ImageView) remotePanel.findViewById(R.id.irlib_iv_winddir);
        windSpeedView = (ImageView) remotePanel.findViewById(R.id.irlib_iv_windspeed);
        modeView = (ImageView) remotePanel.findViewById(R.id.irlib_iv_model);

        // Power state 1 shows "--" and clears all three icons; any other value shows the
        // temperature and icons. The switch button toggles between these two looks.
        if (acState.mAcPowerState == 1) {
            temperatureView.setText("--" + getString(R.string.text_irlib_temperature_letter));
            windDirView.setBackgroundDrawable(null);
            windSpeedView.setBackgroundDrawable(null);
            modeView.setBackgroundDrawable(null);
        } else {
            temperatureView.setText(acState.mAcTemperature + getString(R.string.text_irlib_temperature_letter));
            updateModeIcons(acState, modeView, windDirView, windSpeedView);
        }
        //add listener
        switch_btn_iv.setOnClickListener(this);
        mode_btn_iv.setOnClickListener(this);
        windDir_btn_iv.setOnClickListener(this);
        windSpeed_btn_iv.setOnClickListener(this);
        //文本
        Paint pRemoteBtnText = new Paint();
        TextView switch_tv = new TextView(getActivity());
        switch_tv.setText(getActivity().getString(R.string.text_irlib_label_switch));
        switch_tv.setTextColor(getResources().getColor(R.color.ios7_gray));
        switch_tv.setSingleLine(true);
        pRemoteBtnText.setTextSize(switch_tv.getTextSize());
        int fh = switch_tv.getLineHeight();
        int f = (int) pRemoteBtnText.measureText(switch_tv.getText().toString());
        // Centres the label within the button width; the column x is added later in the margins.
        // For example, an 80 px label on a 212 px button gives 66. The y value puts the label
        // below the button, half a line height past its bottom edge.
        int switch_btn_text_x = (int) ((temp_size_iv - f) / 2.0f);
        int switch_btn_text_y = (int) (switch_btn_start_y + (temp_size_iv + fh / 2.0f));

        TextView mode_tv = new TextView(getActivity());
        mode_tv.setText(getActivity().getString(R.string.text_irlib_label_model));
        mode_tv.setTextColor(getResources().getColor(R.color.ios7_gray));
        mode_tv.setSingleLine(true);
        pRemoteBtnText.setTextSize(mode_tv.getTextSize());
        int fh2 = mode_tv.getLineHeight();
        int f2 = (int) pRemoteBtnText.measureText(mode_tv.getText().toString());
        int mode_btn_text_x = (int) ((temp_size_iv - f2) / 2.0f);
        int mode_btn_text_y = (int) (mode_btn_start_y + (temp_size_iv + fh2 / 2.0f));

        TextView windDir_tv = new TextView(getActivity());
        windDir_tv.setText(getActivity().getString(R.string.text_irlib_label_manual_wind_dir));
        windDir_tv.setTextColor(Color.BLACK);
        windDir_tv.setSingleLine(true);
        pRemoteBtnText.setTextSize(windDir_tv.getTextSize());
        int fh3 = windDir_tv.getLineHeight();
        int f3 = (int) pRemoteBtnText.measureText(windDir_tv.getText().toString());
        int windDir_btn_text_x = (int) ((temp_size_iv - f3) / 2.0f);
        int windDir_btn_text_y = (int) (windDir_btn_start_y + (temp_size_iv + fh3 / 2.0f));

        TextView windSpeed_tv = new TextView(getActivity());
        windSpeed_tv.setText(getActivity().getString(R.string.text_irlib_label_manual_wind_speed));
        windSpeed_tv.setTextColor(getResources().getColor(R.color.ios7_gray));
        windSpeed_tv.setSingleLine(true);
        pRemoteBtnText.setTextSize(windSpeed_tv.getTextSize());
        int fh4 = windSpeed_tv.getLineHeight();
        int f4 = (int) pRemoteBtnText.measureText(windSpeed_tv.getText().toString());
        int windSpeed_btn_text_x = (int) ((temp_size_iv - f4) / 2.0f);
        int windSpeed_btn_text_y = (int) (windSpeed_btn_start_y + (temp_size_iv + fh4 / 2.0f));
        //控制区域
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, tItemSize);
        // The background spans the width minus tlen on each side, starts tlen from the top, and is
        // tItemSize high.
        tlp.setMargins(tlen, tlen, tlen, 0);
        // 开关
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(temp_size_iv, temp_size_iv);// setMargins(左,上,右,下)
        params1.setMargins(switch_btn_start_x, switch_btn_start_y, 0, 0);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(temp_size_iv, temp_size_iv);
        params2.setMargins(mode_btn_start_x, mode_btn_start_y, 0, 0);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(temp_size_iv, temp_size_iv);
        params3.setMargins(windDir_btn_start_x, windDir_btn_start_y, 0, 0);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(temp_size_iv, temp_size_iv);
        params4.setMargins(windSpeed_btn_start_x, windSpeed_btn_start_y, 0, 0);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(temp_size_iv_w, temp_size_iv_h);
        params5.setMargins(temp_center_x, temperature_btn_start_y, 0, 0);
        //文本参数
        RelativeLayout.LayoutParams paramsBtnText1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left-column labels add temp_marg, which is the x of the left buttons.
        paramsBtnText1.setMargins(switch_btn_text_x + temp_marg, switch_btn_text_y, 0, 0);
        RelativeLayout.LayoutParams paramsBtnText2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBtnText2.setMargins(mode_btn_text_x + temp_marg, mode_btn_text_y, 0, 0);
        RelativeLayout.LayoutParams paramsBtnText3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBtnText3.setMargins(windDir_btn_text_x + windDir_btn_start_x, windDir_btn_text_y, 0, 0);
        RelativeLayout.LayoutParams paramsBtnText4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right-column labels use windDir_btn_start_x, which has the same value as
        // windSpeed_btn_start_x.
        paramsBtnText4.setMargins(windSpeed_btn_text_x + windDir_btn_start_x, windSpeed_btn_text_y, 0, 0);
        RelativeLayout.LayoutParams paramsBtnText5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        //加入View到主容器中
        scrollView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        // Clearing first keeps a rebuild from stacking duplicate views. The background is added
        // first so the buttons added after it draw on top.
        contentLayout.removeAllViews();
        contentLayout.addView(remotePanel, tlp); //遥控器背景
        contentLayout.addView(switch_btn_iv, params1);
        contentLayout.addView(mode_btn_iv, params2);
        contentLayout.addView(windDir_btn_iv, params3);
        contentLayout.addView(windSpeed_btn_iv, params4);
        contentLayout.addView(switch_tv, paramsBtnText1);
        contentLayout.addView(mode_tv, paramsBtnText2);
        contentLayout.addView(windDir_tv, paramsBtnText3);
        contentLayout.addView(windSpeed_tv, paramsBtnText4);

        //温度文本
        TextView temperature_tv = new TextView(getActivity());
        temperature_tv.setText(getString(R.string.text_temperature));
        temperature_tv.setTextColor(getResources().getColor(R.color.ios7_gray));
        temperature_tv.setSingleLine(true);
        pRemoteBtnText.setTextSize(temperature_tv.getTextSize());
        int fh6 = temperature_tv.getLineHeight();
        int f6 = (int) pRemoteBtnText.measureText(temperature_tv.getText().toString());
        int temperature_text_x = (int) ((temp_size_iv_w - f6) / 2.0f);
        // Centres the temperature label inside its button: top plus half the button height minus
        // half a line height, which is 897 + 444 - fh6 / 2 on the sample screen.
        int temperature_text_y = (int) (temperature_btn_start_y + temp_size_iv_h / 2.0f - fh6 / 2.0f);
        paramsBtnText5.setMargins(temperature_text_x + temp_center_x, temperature_text_y, 0, 0);
        // The label is added after its button, so it draws above it.
        contentLayout.addView(temperature_btn_up, params5);
        contentLayout.addView(temperature_tv, paramsBtnText5);

        // Final copy of the button so the anonymous listener can use it.
        final View temperatureButton = temperature_btn_up;
        temperature_btn_up.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = temperatureButton.getHeight();
                int width = temperatureButton.getWidth();

                // Only ACTION_DOWN records the half. Every other action, moves included, restores
                // the normal background.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int left = 0;
                    int top = 0;
                    int right = width;
                    int bottom = height;
                    int eventX = (int) event.getX();
                    int eventY = (int) event.getY();
                    // A press outside the view's bounds leaves pressType at its previous value.
                    if (eventX >= left && eventX <= right && eventY >= top && eventY <= bottom) {
                        // The midpoint counts as the upper half. With a height of 889, height / 2
                        // is 444, so y from 0 to 444 gives 1 and 445 to 889 gives 2.
                        if (eventY <= height / 2) {
                            pressType = 1;
                            temperatureButton.setBackgroundResource(R.drawable.irlib_ac_temperature_down_select);
                        } else {
                            temperatureButton.setBackgroundResource(R.drawable.irlib_ac_temperature_up_select);
                            pressType = 2;
                        }
                    }
                } else {
                    temperatureButton.setBackgroundResource(R.drawable.ui_remote_key_up_down);
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // and reads the pressType just stored.
                return false;
            }
        });

        // onClick depends on the pressType recorded by the touch listener on the preceding
        // ACTION_DOWN.
        temperature_btn_up.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_imgv:
                subAction = 0;
                actionType = 0;
                // Toggles between power states 0 and 1 and redraws the matching look.
                if (acState.mAcPowerState == 1) {
                    acState.mAcPowerState = 0;
                    temperatureView.setText(acState.mAcTemperature + getString(R.string.text_irlib_temperature_letter));
                    RemoteAcPanelFragment.this.updateModeIcons(acState, modeView, windDirView, windSpeedView);
                } else {
                    acState.mAcPowerState = 1;
                    temperatureView.setText("--" + getString(R.string.text_irlib_temperature_letter));
                    windDirView.setBackgroundDrawable(null);
                    windSpeedView.setBackgroundDrawable(null);
                    modeView.setBackgroundDrawable(null);
                }
                break;
            // pressType 1 raises the temperature by one up to 30, and pressType 2 lowers it down
            // to 16. At a bound only subAction changes. pressType 0 changes nothing and keeps the
            // previous subAction.
            case R.id.btn_tem:
                actionType = 2;
                if (pressType == 1) {
                    if (acState.mAcTemperature < 30) {
                        adjustTemperature(1, temperatureView);
                    }
                    subAction = 0;
                } else if (pressType == 2) {
                    if (acState.mAcTemperature > 16) {
                        adjustTemperature(2, temperatureView);
                    }
                    subAction = 1;
                }
                break;
            case R.id.btn_model:
                subAction = 0;
                actionType = 1;
                // Mode cycles 0 to 4 and wraps back to 0; speed cycles 0 to 3 and direction 0 to 4
                // the same way.
                if (acState.mAcMode == 4) {
                    acState.mAcMode = 0;
                } else {
                    acState.mAcMode += 1;
                }
                updateModeIcons(acState, modeView, windDirView, windSpeedView);
                break;
            case R.id.btn_windspeed:
                subAction = 0;
                actionType = 3;
                if (acState.mAcSpeed == 3) {
                    acState.mAcSpeed = 0;
                } else {
                    acState.mAcSpeed += 1;
                }
                updateModeIcons(acState, modeView, windDirView, windSpeedView);
                break;
            case R.id.btn_winddir:
                subAction = 0;
                actionType = 4;
                if (acState.mAcDirection == 4) {
                    acState.mAcDirection = 0;
                } else {
                    acState.mAcDirection += 1;
                }
                updateModeIcons(acState, modeView, windDirView, windSpeedView);
                break;

            default:
                break;
        }
    }

    /***
     * @param wd 1:+, 2:-
     */
    private void adjustTemperature(int wd, TextView temperatureView) {
        // Any wd other than 1 or 2 leaves the value as it is but still refreshes the text. Bounds
        // are checked by the caller, not here.
        if (wd == 1) {
            acState.mAcTemperature += 1;
        } else if (wd == 2) {
            acState.mAcTemperature -= 1;
        }
        temperatureView.setText(acState.mAcTemperature + getString(R.string.text_irlib_temperature_letter));
    }

    public void updateModeIcons(RcStateInfo state, ImageView modeView, ImageView windDirView, ImageView windSpeedView) {
        // All three icons are cleared first, so a mode or direction outside 0 to 4 leaves its icon
        // blank. Speed instead falls back to the auto icon.
        windDirView.setBackgroundDrawable(null);
        windSpeedView.setBackgroundDrawable(null);
        modeView.setBackgroundDrawable(null);
        switch (state.mAcMode) {
            case 0:
                modeView.setBackgroundResource(R.drawable.irlib_ac_model_auto);
                break;
            case 1:
                modeView.setBackgroundResource(R.drawable.irlib_ac_model_cold);
                break;
            case 2:
                modeView.setBackgroundResource(R.drawable.irlib_ac_model_wet);
                break;
            case 3:
                modeView.setBackgroundResource(R.drawable.irlib_ac_model_wind);
                break;
            case 4:
                modeView.setBackgroundResource(R.drawable.irlib_ac_model_heat);
                break;
            default:
                break;
        }
        switch (state.mAcDirection) {
            case 0:
                windDirView.setBackgroundResource(R.drawable.irlib_ac_dir_auto);
                break;
            case 1:
                windDirView.setBackgroundResource(R.drawable.irlib_ac_dir_1);
                break;
            case 2:
                windDirView.setBackgroundResource(R.drawable.irlib_ac_dir_2);
                break;
            case 3:
                windDirView.setBackgroundResource(R.drawable.irlib_ac_dir_3);
                break;
            case 4:
                windDirView.setBackgroundResource(R.drawable.irlib_ac_dir_4);
                break;
            default:
                break;
        }
        switch (state.mAcSpeed) {
            case 0:
                windSpeedView.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
            case 1:
                windSpeedView.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);
                break;
            case 2:
                windSpeedView.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);
                break;
            case 3:
                windSpeedView.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);
                break;
            default:
                windSpeedView.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
        }
    }
}
