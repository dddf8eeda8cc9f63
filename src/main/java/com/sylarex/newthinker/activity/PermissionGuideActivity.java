/*
 * Shows four guide images, picked by the app language, and two underlined links that open system
 * settings. onCreate inflates the layout and then calls initView, which binds the views and makes
 * this activity their click listener. onClick sends each link by view id to a helper: one opens
 * this package's app-details settings and the other opens the location-source settings.
 */
package com.sylarex.newthinker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.VoiceControlUtil;
import com.gl.LanguageType;
import com.queeclink.home.R;

public class PermissionGuideActivity extends BaseActivity {

    private TextView appSettingText;
    private TextView locationSettingText;
    private ImageView guideImage1, guideImage2, guideImage3, guideImage4;

    @Override
    public void initView() {
        appSettingText = (TextView) findViewById(R.id.to_app_setting);
        locationSettingText = (TextView) findViewById(R.id.to_location_setting);
        guideImage1 = (ImageView) findViewById(R.id.imageView1);
        guideImage2 = (ImageView) findViewById(R.id.imageView2);
        guideImage3 = (ImageView) findViewById(R.id.imageView3);
        guideImage4 = (ImageView) findViewById(R.id.imageView4);
        appSettingText.setOnClickListener(this);
        locationSettingText.setOnClickListener(this);
        // setFlags replaces every paint flag with the underline flag, which clears anti-aliasing,
        // so the next line turns it back on; the same applies to the second link.
        appSettingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        appSettingText.getPaint().setAntiAlias(true);
        locationSettingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        locationSettingText.getPaint().setAntiAlias(true);
        // Any language other than English uses the drawables without the _en suffix.
        if (VoiceControlUtil.getLanguageType() == LanguageType.ENGLISH) {
            guideImage1.setImageResource(R.drawable.get_wifi_need_permission_guid1_en);
            guideImage2.setImageResource(R.drawable.get_wifi_need_permission_guid2_en);
            guideImage3.setImageResource(R.drawable.get_wifi_need_permission_guid3_en);
            guideImage4.setImageResource(R.drawable.get_wifi_need_permission_guid4_en);
        } else {
            guideImage1.setImageResource(R.drawable.get_wifi_need_permission_guid1);
            guideImage2.setImageResource(R.drawable.get_wifi_need_permission_guid2);
            guideImage3.setImageResource(R.drawable.get_wifi_need_permission_guid3);
            guideImage4.setImageResource(R.drawable.get_wifi_need_permission_guid4);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs before the dispatch by view id, and ids not
        // listed here fall through to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.to_app_setting:
                openAppSettings(context);
                break;
            case R.id.to_location_setting:
                openLocationSettings(context);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        // initView has to run after setContentView, because findViewById returns null until the
        // layout is inflated.
        initView();
    }

    private void openAppSettings(Context activity) {
        Intent intent = new Intent();
        // The helper accepts any Context, and NEW_TASK lets startActivity succeed even when that
        // context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme URI with this package name points the settings screen at this app
        // instead of a chooser.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private void openLocationSettings(Context activity) {
        Intent intent = new Intent();
        // No data is attached, so the global location settings open and not a per-app page.
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

}
