/*
 * Lets the user pick a security mode (leave, home, night, disarm or none) and returns it to the
 * caller as an enum ordinal. The current mode comes in as the "SECURITY_TYPE" ordinal and is shown
 * by selecting the matching image. Any click ends the screen with RESULT_OK and the mode under the
 * same extra name, so both ends depend on SecurityModeType keeping the same order. clearSelection
 * is always called before one image is selected, so at most one image is highlighted.
 */
package com.sylarex.newthinker.scene;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.SecurityModeType;
import com.queeclink.home.R;

public class SwitchSecurityChooseAty extends BaseActivity {

    private CommonToolbar toolbar;
    private LinearLayout leaveLayout, atHomeLayout, atNightLayout, disalarmLayout, noneLayout;
    private ImageView leaveImage, atHomeImage, nightImage, disalarmImage;
    /**
     * Holds the incoming mode after onCreate and the chosen mode after a click; its ordinal is
     * what is returned.
     */
    private SecurityModeType securityType = SecurityModeType.NONE;

    /**
     * Resets all four indicators. The none row has no image, so choosing NONE leaves everything
     * unselected.
     */
    private void clearSelection() {
        leaveImage.setSelected(false);
        atHomeImage.setSelected(false);
        nightImage.setSelected(false);
        disalarmImage.setSelected(false);
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        leaveLayout = (LinearLayout) findViewById(R.id.leaveLayout);
        leaveImage = (ImageView) findViewById(R.id.leaveImgV);
        atHomeLayout = (LinearLayout) findViewById(R.id.atHomeLayout);
        atHomeImage = (ImageView) findViewById(R.id.atHomeImgV);
        atNightLayout = (LinearLayout) findViewById(R.id.atNightLayout);
        nightImage = (ImageView) findViewById(R.id.nightImgV);
        disalarmLayout = (LinearLayout) findViewById(R.id.disalarmLayout);
        disalarmImage = (ImageView) findViewById(R.id.disalarmImgV);
        noneLayout = (LinearLayout) findViewById(R.id.noneLayout);

        leaveLayout.setOnClickListener(this);
        atHomeLayout.setOnClickListener(this);
        atNightLayout.setOnClickListener(this);
        disalarmLayout.setOnClickListener(this);
        noneLayout.setOnClickListener(this);

        // Must run after securityType is decoded in onCreate; NONE falls through with no image
        // selected.
        clearSelection();
        switch (securityType) {
            case NONE:
                break;
            case HOME:
                atHomeImage.setSelected(true);
                break;
            case DISARM:
                disalarmImage.setSelected(true);
                break;
            case LEAVE:
                leaveImage.setSelected(true);
                break;
            case NIGHT:
                nightImage.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent data;
        // Clears the old highlight before the switch marks the new one. The screen finishes in the
        // same call, so the highlight is only briefly visible.
        clearSelection();
        switch (view.getId()) {
            case R.id.leaveLayout:
                leaveImage.setSelected(true);
                securityType = SecurityModeType.LEAVE;
                break;
            case R.id.atHomeLayout:
                atHomeImage.setSelected(true);
                securityType = SecurityModeType.HOME;
                break;
            case R.id.atNightLayout:
                nightImage.setSelected(true);
                securityType = SecurityModeType.NIGHT;
                break;
            case R.id.disalarmLayout:
                disalarmImage.setSelected(true);
                securityType = SecurityModeType.DISARM;
                break;
            // NONE clears the mode and has no image to highlight.
            case R.id.noneLayout:
                securityType = SecurityModeType.NONE;
                break;
        }

        data = new Intent();
        // Sent as an ordinal; for example LEAVE goes back as its index in
        // SecurityModeType.values().
        data.putExtra("SECURITY_TYPE", securityType.ordinal());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_security_choose);

        Intent intent = getIntent();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException. A missing
        // extra falls back to NONE.
        securityType = SecurityModeType.values()[intent.getIntExtra("SECURITY_TYPE",
                SecurityModeType.NONE.ordinal())];
        Log.e("SwitchSecurityChooseAty", "onCreate: " + securityType.name());
        initView();
    }
}
