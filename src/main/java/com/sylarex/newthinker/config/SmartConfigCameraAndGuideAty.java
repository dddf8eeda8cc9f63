/*
 * Shows a guide page followed by a camera smart-config page in a view pager, starting on the
 * guide, and asks for coarse location access on Android 6.0 and later. If the user refuses, a tip
 * dialog appears, and confirming it closes the screen.
 */
package com.sylarex.newthinker.config;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.config.fragment.CamerSmartCongifGuideFrg;
import com.sylarex.newthinker.config.fragment.CameraSmartConfigFrg;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置导航视屏页面
 * */
public class SmartConfigCameraAndGuideAty extends BaseActivity {

    public CommonViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private List fragments = new ArrayList<>();

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewpager);
        // The add order fixes the page indexes: 0 is the guide and 1 is the config page.
        fragments.add(new CamerSmartCongifGuideFrg());
        fragments.add(new CameraSmartConfigFrg());
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // The limit equals the page count (2), so both fragments stay alive and keep their state
        // while the other page is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        viewPager.setScanScroll(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_dinfig_camera_guide_aty);
        //android 6.0以上添加权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 0 is PackageManager.PERMISSION_GRANTED, so the request is only made when access is
            // not yet granted; request code 1 is matched in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
        // Runs whether or not permission is granted; the user's answer arrives later through
        // onRequestPermissionsResult.
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is read, since exactly one permission was requested under code
            // 1.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showWarningOrTipDialog(context, R.string.text_need_location_perssiom,
                        DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // After the base listener runs, confirming closes this screen.
                        finish();
                    }
                }, null, false,  R.string.guide_known, R.string.text_cancel);
            }
        }
    }
}
