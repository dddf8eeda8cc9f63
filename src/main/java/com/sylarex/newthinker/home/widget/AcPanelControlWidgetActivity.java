/*
 * Shows a small control panel for the air-conditioner panel in GlobalData.editHost: it reads the
 * panel state through soLib and shows set temperature, room temperature, mode and fan-speed icons,
 * or dashes and an overlay when powered off. Each control button first checks the device's online
 * state, changes the cached acPanelState in place, updates the views and sends the new state
 * through LibRcCodeUtil.controlAcPanel. A "thinkerSubStateOk" broadcast reloads the state from
 * soLib, replacing the cached copy. Closing uses a custom exit animation, and the detail button hands off to
 * DeviceUtils.openDeviceDetail.
 */
package com.sylarex.newthinker.home.widget;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.AcPanelStateInfo;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;

public class AcPanelControlWidgetActivity extends BaseActivity {

    private ImageView itemIcon;
    private TextView itemName;
    private Button btnDetail;
    private ImageView temUpBtn;
    private ImageView temDownBtn;
    private ImageView acSwitchBtn;
    private ImageView acModeBtn;
    private ImageView windSpeedBtn;

    private TextView setTemTv;
    private TextView setIndoorTemTv;
    private ImageView windSpeedImg;
    private ImageView modeImg;

    private TextView powerOffPanel;

    /**
     * Replaced on each setupView call and mutated in place by onClick, so the values shown and
     * sent always come from this one object.
     */
    private AcPanelStateInfo acPanelState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_ac_panel_control);

        IntentFilter filter = new IntentFilter();
        // Registered before initView so state updates arriving after the first load refresh the
        // panel.
        filter.addAction("thinkerSubStateOk");
        setBroadcastRegister(filter);

        initView();
    }

    private void setupView() {
        // Power on shows the numbers and icons; power off shows the overlay, dashes and no icon
        // backgrounds.
        acPanelState = GlobalData.soLib.slaveHandle.getAcPanelState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        if (acPanelState.mPower) {
            powerOffPanel.setVisibility(View.GONE);
            setTemTv.setText(String.valueOf(acPanelState.mTemperature));
            setIndoorTemTv.setText(String.valueOf(acPanelState.mRoomTemperature));
            updateAcIcons(acPanelState, modeImg, windSpeedImg);
        } else {
            powerOffPanel.setVisibility(View.VISIBLE);
            setTemTv.setText("--");
            setIndoorTemTv.setText("--");
            modeImg.setImageDrawable(null);
            windSpeedImg.setBackgroundDrawable(null);
        }
    }

    /**
     * Both backgrounds are cleared first, but the mode icon is set as the image while fan speed is
     * set as the background; a mode other than 0 or 1 leaves the previous mode image, and a speed
     * outside 0 to 3 shows the auto icon.
     */
    public void updateAcIcons(AcPanelStateInfo panelStateInfo, ImageView modeImg, ImageView windSpeedImg) {
        windSpeedImg.setBackgroundDrawable(null);
        modeImg.setBackgroundDrawable(null);
        //判断是制冷还是制热
        if (GlobalData.editHost.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
            modeImg.setImageResource(R.drawable.irlib_ac_model_cold);//制冷模式
        } else {
            switch (panelStateInfo.mMode) {
                case 0:
                    modeImg.setImageResource(R.drawable.irlib_ac_model_cold);//制冷模式
                    break;
                case 1:
                    modeImg.setImageResource(R.drawable.irlib_ac_model_heat);//制热模式
                    break;
                default:
                    break;
            }
        }

        switch (panelStateInfo.mSpeed) {
            case 0:
                windSpeedImg.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);// 空调风速 -自动
                break;
            case 1:
                windSpeedImg.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);// 空调风速 档位一
                break;
            case 2:
                windSpeedImg.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);// 空调风速 档位二
                break;
            case 3:
                windSpeedImg.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);// 空调风速 档位三
                break;
            default:
                windSpeedImg.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);// 空调风速 -自动
                break;

        }
    }

    @Override
    public void initView() {

        btnDetail = (Button) findViewById(R.id.btn_detail);
        itemIcon = (ImageView) findViewById(R.id.item_icon);
        itemName = (TextView) findViewById(R.id.item_name);
        temUpBtn = (ImageView) findViewById(R.id.tem_up_btn);
        temDownBtn = (ImageView) findViewById(R.id.tem_down_btn);
        acSwitchBtn = (ImageView) findViewById(R.id.ac_switch_btn);
        acModeBtn = (ImageView) findViewById(R.id.ac_mode_btn);
        windSpeedBtn = (ImageView) findViewById(R.id.wind_speed_btn);
        setTemTv = (TextView) findViewById(R.id.set_tem_tv);
        setIndoorTemTv = (TextView) findViewById(R.id.set_indoor_tem_tv);
        windSpeedImg = (ImageView) findViewById(R.id.wind_speed_img);
        modeImg = (ImageView) findViewById(R.id.mode_img);
        powerOffPanel = (TextView) findViewById(R.id.power_off_panel);

        btnDetail.setOnClickListener(this);
        temUpBtn.setOnClickListener(this);
        temDownBtn.setOnClickListener(this);
        acSwitchBtn.setOnClickListener(this);
        acModeBtn.setOnClickListener(this);
        windSpeedBtn.setOnClickListener(this);

        // Header icon and name come from the same editHost that every state query uses.
        itemIcon.setImageDrawable(DeviceUtils.getDeviceIcon(context, GlobalData.editHost));
        itemName.setText(GlobalData.editHost.mName);

        setupView();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every close uses this animation, including the one from
        // the detail button.
        overridePendingTransition(R.anim.slide_right_in, R.anim.dialog_exit);

    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            case "thinkerSubStateOk":
                setupView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fetched fresh on each click and passed with the panel state to
        // LibRcCodeUtil.controlAcPanel.
        SlaveStateInfo state = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // Offline blocks every button except the detail one, with a toast.
        if (state.mOnline == DevConnectState.OFFLINE && v.getId() != R.id.btn_detail) {
            ToastUtils.showToast(context, R.string.text_dev_offline);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_detail:
                DeviceUtils.openDeviceDetail(this, false);
                finish();
                break;
            case R.id.tem_up_btn:
                if (acPanelState.mPower) {
                    // Keeps the set temperature within 16 to 30; at 30 another up press changes
                    // nothing and sends nothing.
                    if (acPanelState.mTemperature < 30) {
                        acPanelState.mTemperature++;
                        setTemTv.setText(String.valueOf(acPanelState.mTemperature));
                        LibRcCodeUtil.controlAcPanel(context, acPanelState, state, 2, 0);
                    }
                }
                break;
            case R.id.tem_down_btn:
                if (acPanelState.mPower) {
                    // Lower limit: at 16 the down press is ignored, so no command is sent.
                    if (acPanelState.mTemperature > 16) {
                        acPanelState.mTemperature--;
                        setTemTv.setText(String.valueOf(acPanelState.mTemperature));
                        LibRcCodeUtil.controlAcPanel(context, acPanelState, state, 2, 1);
                    }
                }
                break;
            case R.id.ac_switch_btn:
                // Toggles power and updates the views to match; the command is sent in both
                // directions carrying the new mPower value.
                if (acPanelState.mPower) {
                    acPanelState.mPower = false;
                    powerOffPanel.setVisibility(View.VISIBLE);
                    setTemTv.setText("--");
                    setIndoorTemTv.setText("--");
                    modeImg.setImageDrawable(null);
                    windSpeedImg.setBackgroundDrawable(null);
                } else {
                    acPanelState.mPower = true;
                    powerOffPanel.setVisibility(View.GONE);
                    setTemTv.setText(String.valueOf(acPanelState.mTemperature));
                    setIndoorTemTv.setText(String.valueOf(acPanelState.mRoomTemperature));
                    updateAcIcons(acPanelState, modeImg, windSpeedImg);
                }
                LibRcCodeUtil.controlAcPanel(context, acPanelState, state, 0, 0);
                break;
            case R.id.ac_mode_btn:
                // Mode and fan-speed presses do nothing while powered off.
                if (acPanelState.mPower) {
                    // Flips between 0 and 1; any other stored value becomes 1.
                    if (acPanelState.mMode == 1) {
                        acPanelState.mMode = 0;
                    } else {
                        acPanelState.mMode = 1;
                    }
                    updateAcIcons(acPanelState, modeImg, windSpeedImg);
                    LibRcCodeUtil.controlAcPanel(context, acPanelState, state, 1, 0);
                }
                break;

            case R.id.wind_speed_btn:
                if (acPanelState.mPower) {
                    // Fan speed counts up to 3 and then wraps: AIR_CON_PANEL_2 goes 0, 1, 2, 3, 0,
                    // while other panels go 1, 2, 3, 1, so they leave auto after the first wrap.
                    if (acPanelState.mSpeed == 3) {
                        if (GlobalData.editHost.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
                            acPanelState.mSpeed = 0;
                        } else {
                            acPanelState.mSpeed = 1;
                        }
                    } else {
                        acPanelState.mSpeed++;
                    }
                    updateAcIcons(acPanelState, modeImg, windSpeedImg);
                    LibRcCodeUtil.controlAcPanel(context, acPanelState, state, 3, 0);
                }
                break;
            default:
                break;

        }
    }
}
