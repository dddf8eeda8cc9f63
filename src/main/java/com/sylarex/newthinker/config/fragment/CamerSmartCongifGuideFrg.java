/*
 * Guide page of the camera smart-config flow: it shows an illustration and a tip, and its next
 * button moves the host's pager to page 1 only while Wi-Fi is connected, otherwise offering a
 * dialog that leads to the system Wi-Fi settings. The host activity must be a
 * SmartConfigCameraAndGuideAty, because the click handler casts to it to reach its viewPager.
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
import com.sylarex.newthinker.config.SmartConfigCameraAndGuideAty;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.queeclink.home.R;

@SuppressLint("ValidFragment")
public class CamerSmartCongifGuideFrg extends BaseFragment {

    private ImageView guideImage;
    private TextView guideText;
    private boolean ready;

    @Override
    protected void setupView(View view) {
        // Wi-Fi is rechecked on every tap rather than once at setup, so after connecting in
        // settings and coming back, the next tap advances.
        view.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否连接了网络
                if (NetWortUtil.isWifiConnected(activity)) {
                    ((SmartConfigCameraAndGuideAty) activity).viewPager.setCurrentItem(1);
                } else {
                    // The dialog's listener builds a Wi-Fi settings intent, passes it to startActivity and
                    // then dismisses the dialog itself.
                    DialogUtils.showConfirmDialog(activity, activity.getString(R.string.text_connect_wifi), activity.getString(R.string.text_connect_wifi_tip),
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(wifiSettingsIntent);
                                    dialog.dismiss();
                                }
                            }, null, true, R.string.text_go_setting, R.string.cancel);
                }
            }

        });
        // Both views must exist in the boxandsocket_power_frg layout inflated by createView, or
        // the calls below fail.
        guideImage = view.findViewById(R.id.guide_img);
        guideText = view.findViewById(R.id.text_box_guide);
        guideImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.addcamera_pic));
        guideText.setText(R.string.text_smart_config_tip);
        // ready is set only after the image and text are filled in; this file never reads it.
        ready = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with no parent view, so the fragment's own code attaches nothing here.
        return inflater.inflate(R.layout.boxandsocket_power_frg, null);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {

    }

}
