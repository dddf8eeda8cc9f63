/*
 * First guide page of the SocketConfig flow: it shows the reset text and image for the host's
 * device type. If Wi-Fi is connected, the next button moves the pager to page 1 and has the shared
 * AirkissFrg fill in the current network. Otherwise it offers to open Wi-Fi settings. The host
 * must be a SocketConfig, because createView casts it and setupView reads its devType and
 * viewPager.
 */
package com.sylarex.newthinker.config.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.config.SocketConfig;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.queeclink.home.R;

@SuppressLint("ValidFragment")
public class BoxAndSocketGuideFrg extends BaseFragment {
    private TextView guideText;
    private ImageView guideImage;
    /**
     * Supplied only by the one-argument constructor; onClick calls it without a null check.
     */
    private AirkissFrg airkissFrg;
    /**
     * Set in createView, which must run before setupView reads devType from it.
     */
    private SocketConfig socketConfig;

    @Override
    public void initData() {

    }

    public BoxAndSocketGuideFrg(AirkissFrg airkissFrg){
        this.airkissFrg = airkissFrg;
    }

    @Override
    protected void setupView(View view) {
        view.findViewById(R.id.next_btn).setOnClickListener(this);
        guideImage = (ImageView) view.findViewById(R.id.guide_img);
        guideText = (TextView) view.findViewById(R.id.text_box_guide);
        // Each device type maps to one instruction string and one image. The socket variants share
        // text_socket_guide but differ in image, and any type not listed falls to the default
        // pair.
        switch (socketConfig.devType) {
            case ThinkerMini:
                guideText.setText(R.string.text_reset_thinker_mini_tip);
                guideImage.setImageResource(R.drawable.lianjiemini);
                break;
            case ThinkerMini86:
                guideText.setText(R.string.text_reset_thinker_mini_86_tip);
                guideImage.setImageResource(R.drawable.icon_thinker_mini_86_config_guide);
                break;
            case WiFiSocket:
                guideText.setText(R.string.text_socket_guide);
                guideImage.setImageResource(R.drawable.double_click_tip_icon);
                break;
            case USWiFiSocket:
                guideText.setText(R.string.text_socket_guide);
                guideImage.setImageResource(R.drawable.add_us_socket_guide);
                break;
            case EUWiFiSocket:
                guideText.setText(R.string.text_socket_guide);
                guideImage.setImageResource(R.drawable.add_eu_socket_guide);
                break;
            case RelayWiFiSocket:
                guideText.setText(R.string.text_socket_guide);
                guideImage.setImageResource(R.drawable.add_relay_socket_guide);
                break;
            case WallWiFiSocket:
                guideText.setText(R.string.text_socket_guide);
                guideImage.setImageResource(R.drawable.double_click_tip_icon_wall);
                break;
            case SmartPI:
                guideText.setText(R.string.text_ykbmini_guide);
                guideImage.setImageResource(R.drawable.icon_ykbmini);
                break;
            case GasGuard:
                guideText.setText(R.string.text_gogas_guide);
                guideImage.setImageResource(R.drawable.icon_gas_guide);
                break;
            case AcManage:
                guideText.setText(R.string.text_ac_manager_guide);
                guideImage.setImageResource(R.drawable.icon_ac_manager);
                break;

            case ColorBulb:
                guideText.setText(R.string.text_color_bulb_guide);
                guideImage.setImageResource(R.drawable.icon_color_bulb_guide);
                break;
            case WiFiCurtain:
                guideText.setText(R.string.text_wifi_curtain_guide);
                guideImage.setImageResource(R.drawable.add_feekback_curtain_guide);
                break;
            case WiFiSwitch:
                guideText.setText(R.string.text_wifi_switch_guide);
                guideImage.setImageResource(R.drawable.add_img_fb1);
                break;
            case LightStrip:
                guideText.setText(R.string.text_add_light_strip_tip);
                guideImage.setImageResource(R.drawable.light_trip_add_tip);
                break;
            case UVDisinfection:
                guideText.setText(R.string.text_add_uv_disinfection_tip);
                // drawable resource id of the UV disinfection guide image
                guideImage.setImageResource(2131233619);
                break;
            // Any type without its own case, for example a newer AddDevType value, gets the AGS
            // tip and the pm25 Wi-Fi image.
            default:
                guideText.setText(R.string.text_ags_tip);
                guideImage.setImageResource(R.drawable.pm25_wifi_connect);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        socketConfig = (SocketConfig) activity;
        return inflater.inflate(R.layout.boxandsocket_power_frg, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // The page only advances while Wi-Fi is connected, since the next page reads the
                // current SSID straight away.
                if (NetWortUtil.isWifiConnected(activity)) {
                    socketConfig.viewPager.setCurrentItem(1);
                    airkissFrg.refreshWifiInfo();
                } else {
                    // The pager stays on this page; after changing networks, the user has to tap
                    // next again.
                    DialogUtils.showConfirmDialog(activity, activity.getString(R.string.text_connect_wifi), activity.getString(R.string.text_connect_wifi_tip),
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    BoxAndSocketGuideFrg.this.startActivity(wifiSettingsIntent);
                                    // The dialog is dismissed after the settings screen is
                                    // launched.
                                    dialog.dismiss();
                                }
                            }, null, true, R.string.text_go_setting, R.string.cancel);
                }
                break;
        }
    }

    /**
     * Leaves airkissFrg null, which onClick would dereference when Wi-Fi is connected.
     */
    public BoxAndSocketGuideFrg() {

    }

    /**
     * Switches on resultCode rather than requestCode: a result of 101 from any request closes the
     * host activity, and other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 101:
                activity.finish();
                break;
        }
    }
}
