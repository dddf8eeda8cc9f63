/*
 * Shows reset instructions for the device kind given by the mSubType extra, and hands the matching
 * AddDevType ordinal back to the caller. onCreate reads the sub type before initView, which maps
 * it through DeviceUtils.getSylarexType to a tip text, a guide picture and devType. The checkbox
 * toggles whether the next button is enabled. Pressing that button returns devType with RESULT_OK.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.queeclink.home.R;

public class DevResetGuideActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ImageView guideImageView;
    private CheckBox checkBox;
    private Button nextButton;
    private TextView tipTextView;
    /**
     * Raw sub type from the intent, or 0 when the extra is absent.
     */
    private int subType;
    /**
     * AddDevType ordinal returned to the caller. Only the switch in initView assigns it; otherwise
     * it keeps the int field default of 0.
     */
    private int devType;

    @Override
    public void initView() {
        checkBox = findViewById(R.id.checkBox);
        nextButton = findViewById(R.id.next);
        tipTextView = findViewById(R.id.tipTv);
        guideImageView = findViewById(R.id.imgV);
        nextButton.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        Log.e("DevResetGuideActivity", "initView: " + DeviceUtils.getSylarexType(subType).name());
        // Each branch sets a tip and a picture, and several kinds share a tip. For example,
        // THINKER, THINKER_PRO and THINKER_485 all use text_reset_thinker_tip with different
        // pictures, and GAS_GUARD and AC_MANAGE share text_gogas_guide.
        switch (DeviceUtils.getSylarexType(subType)) {
            case THINKER:
                devType = AddDevType.Thinker.ordinal();
                tipTextView.setText(R.string.text_reset_thinker_tip);
                guideImageView.setImageResource(R.drawable.thinker_guide_reset);
                break;
            case THINKER_PRO:
                devType = AddDevType.ThinkerPro.ordinal();
                tipTextView.setText(R.string.text_reset_thinker_tip);
                guideImageView.setImageResource(R.drawable.thinker_pro_guide_reset);
                break;
            case THINKER_MINI:
                devType = AddDevType.ThinkerMini.ordinal();
                tipTextView.setText(R.string.text_reset_thinker_mini_tip);
                guideImageView.setImageResource(R.drawable.lianjiemini);
                break;
            case THINKER_MINI_86:
                devType = AddDevType.ThinkerMini86.ordinal();
                tipTextView.setText(R.string.text_reset_thinker_mini_86_tip);
                guideImageView.setImageResource(R.drawable.icon_thinker_mini_86_config_guide);
                break;
            case THINKER_485:
                devType = AddDevType.Thinker485.ordinal();
                tipTextView.setText(R.string.text_reset_thinker_tip);
                guideImageView.setImageResource(R.drawable.thinker_485_guide_reset);
                break;
            // All three plug kinds return the same WiFiSocket type and show the same guide.
            case PLUG_POWER:
            case PLUG:
            case PLUG_FOUR:
                devType = AddDevType.WiFiSocket.ordinal();
                tipTextView.setText(R.string.text_reset_wifi_socket_tip);
                guideImageView.setImageResource(R.drawable.room_wifichazuo_new);
                break;
            // The four feedback switch kinds share one tip and one picture.
            case FEEDBACK_SWITCH_1:
            case FEEDBACK_SWITCH_2:
            case FEEDBACK_SWITCH_3:
            case FEEDBACK_SWITCH_4:
                devType = AddDevType.WiFiSwitch.ordinal();
                tipTextView.setText(R.string.text_wifi_switch_guide);
                guideImageView.setImageResource(R.drawable.add_img_fb1);
                break;
            case LOCATION_HOST:
                devType = AddDevType.LocationBase.ordinal();
                tipTextView.setText(R.string.text_reset_location_host_tip);
                guideImageView.setImageResource(R.drawable.add_base_host_guide_icon2);
                break;
            case GAS_GUARD:
                devType = AddDevType.GasGuard.ordinal();
                tipTextView.setText(R.string.text_gogas_guide);
                guideImageView.setImageResource(R.drawable.icon_gas_guide);
                break;
            case SMART_PI:
                devType = AddDevType.SmartPI.ordinal();
                tipTextView.setText(R.string.text_reset_ykbmini_tip);
                guideImageView.setImageResource(R.drawable.icon_ykbmini);
                break;
            case AC_MANAGE:
                devType = AddDevType.AcManage.ordinal();
                tipTextView.setText(R.string.text_gogas_guide);
                guideImageView.setImageResource(R.drawable.icon_ac_manager);
                break;
            case RGBW_BULB:
                devType = AddDevType.ColorBulb.ordinal();
                tipTextView.setText(R.string.text_color_bulb_guide);
                guideImageView.setImageResource(R.drawable.icon_color_bulb_guide);
                break;
            case WIFI_CURTAIN:
                devType = AddDevType.WiFiCurtain.ordinal();
                tipTextView.setText(R.string.text_wifi_curtain_guide);
                guideImageView.setImageResource(R.drawable.add_feekback_curtain_guide);
                break;
            case RGBW_LIGHT_STRIP:
                devType=AddDevType.LightStrip.ordinal();
                tipTextView.setText(R.string.text_add_light_strip_tip);
                guideImageView.setImageResource(R.drawable.light_trip_add_tip);
                break;
            // Kinds not listed keep the layout's text and picture and leave devType unchanged.
            default:
                break;
        }
    }

    /**
     * Returns devType in the devType extra with RESULT_OK and closes the screen, so the caller
     * reads it in its activity result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                Intent intent = new Intent();
                intent.putExtra("devType", devType);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_reset_guide);
        // Has to be read before initView, which switches on it.
        subType = getIntent().getIntExtra("mSubType", 0);
        initView();
    }

    /**
     * Ties the next button to the checkbox, so the user must confirm the reset step before
     * continuing. Unchecking it disables the button again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        nextButton.setEnabled(isChecked);
    }
}
