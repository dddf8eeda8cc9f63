/*
 * Lets the user set a light switch action to off, on or a brightness percentage with a seek bar,
 * and saves it as a device action for GlobalData.addActionDev. The listener keeps progress in step
 * and labels 0 as off, 100 as on and anything else as a percent. The toolbar's right button turns
 * progress into a LightSwitchState, encodes it through deviceHandle, adds or replaces it in the
 * action list chosen by the intent, and finishes with result 12. Edit mode decodes the stored
 * value back into a bar position.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.SeekBarListenerImpl;
import com.sylarex.newthinker.utils.AddDevUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.LightSwitchState;
import com.gl.MacroActionType;
import com.wx.wheelview.R;

import java.util.ArrayList;

public class AddLightSwitchActionAty extends BaseActivity {
    private CommonToolbar toolbar;
    private SeekBar progressBar;
    private ImageButton openButton, closeButton;
    private TextView valueText, openTv, closeTv;
    /**
     * Set only by the seek bar listener. It is 0 until the bar moves, so a new action saved
     * untouched becomes off.
     */
    private int progress;
    private int editPosition;
    private byte fromType;
    private boolean isEdit;

    @Override
    public void initView() {
        this.toolbar = (CommonToolbar) findViewById(R.id.title);
        this.progressBar = (SeekBar) findViewById(com.queeclink.home.R.id.curtain_progress);
        this.openButton = (ImageButton) findViewById(com.queeclink.home.R.id.btn_open);
        this.closeButton = (ImageButton) findViewById(com.queeclink.home.R.id.btn_close);
        this.valueText = (TextView) findViewById(com.queeclink.home.R.id.text_value);
        this.openTv = (TextView) findViewById(com.queeclink.home.R.id.open_tv);
        this.closeTv = (TextView) findViewById(com.queeclink.home.R.id.close_tv);
        this.toolbar.setMainTitle(AddDevUtils.getDeviceName(this.context, GlobalData.addActionDev));
        this.progressBar.setOnSeekBarChangeListener(new SeekBarListenerImpl() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AddLightSwitchActionAty.this.progress = progress;
                if (AddLightSwitchActionAty.this.progress == 0) {
                    valueText.setText(com.queeclink.home.R.string.text_turn_off);
                } else if (AddLightSwitchActionAty.this.progress == 100) {
                    valueText.setText(com.queeclink.home.R.string.text_turn_on);
                } else {
                    valueText.setText(AddLightSwitchActionAty.this.progress + "%");
                }
            }
        });
        this.openButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                LightSwitchState lightSwitchState;
                // The two ends of the range become on/off commands with the first flag true.
                // Values in between clear that flag and carry progress as a level; for example, 40
                // gives (false, true, 40).
                if (progress == 0) {
                    lightSwitchState =new LightSwitchState(true,false,progress);
                } else if ( progress== 100) {
                    lightSwitchState =new LightSwitchState(true,true,progress);
                } else {
                    lightSwitchState =new LightSwitchState(false,true,progress);
                }

                String value = GlobalData.soLib.actionUtil.getLightSwitchActionValue(lightSwitchState);
                Log.e("AddLightSwitchActionAty", "rightClick: value = " + value);
                ActionInfo action = new ActionInfo(GlobalData.addActionDev.mMd5, GlobalData.addActionDev.mSubId,
                        value, 0, MacroActionType.DEVICE,
                        "", "",
                        "", "", new ArrayList<>(), 0);
                // fromType 0 writes to GlobalData.editActions and any other value to
                // macroFullInfo.mActions. isEdit replaces the entry at editPosition, otherwise the
                // action is appended.
                if (fromType == 0) {
                    if (isEdit) {
                        GlobalData.editActions.set(editPosition, action);
                    } else {
                        GlobalData.editActions.add(action);
                    }
                } else {
                    if (isEdit) {
                        GlobalData.macroFullInfo.mActions.set(editPosition, action);
                    } else {
                        GlobalData.macroFullInfo.mActions.add(action);
                    }
                }
                setResult(12);
                finish();
            }
        });
        if (this.isEdit) {
            String value = "";
            if (this.fromType == 0) {
                value =  GlobalData.editActions.get(this.editPosition).mValue;
            } else {
                value =  GlobalData.macroFullInfo.mActions.get(this.editPosition).mValue;
            }
            // Decoding mirrors the save. When mCtrlOnOff is set, only mOnOff matters and it maps
            // to 100 or 0; otherwise mLight becomes the bar position. For example, a stored level
            // of 45 puts the bar at 45 and the label shows 45%.
            LightSwitchState lightSwitchState = GlobalData.soLib.actionUtil.getLightSwitchActionInfo(value);
            int brightness = 100;
            if (lightSwitchState.mCtrlOnOff) {
                if (lightSwitchState.mOnOff) {
                    brightness = 100;
                } else {
                    brightness = 0;
                }
            } else {
                brightness = lightSwitchState.mLight;
            }
            // Moving the bar fires the listener, so progress and the label follow the decoded
            // state. A decoded 0 matches the start position and progress is already 0.
            this.progressBar.setProgress(brightness);
        }
    }

    @Override
    public void onClick(View v) {
        // Open moves the bar to 100 and close moves it to 0, matching the on and off labels the
        // listener shows.
        switch (v.getId()) {
            case com.queeclink.home.R.id.btn_open:
                progressBar.setProgress(100);
                break;
            case com.queeclink.home.R.id.btn_close:
                progressBar.setProgress(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.add_light_switch_action_layout);
        Intent intent = getIntent();
        // Missing extras default to fromType 1 and, in edit mode, to position 0.
        this.fromType = intent.getByteExtra("fromType", (byte) 1);
        this.isEdit = intent.getBooleanExtra("isEdit", false);
        if (this.isEdit) {
            this.editPosition = intent.getIntExtra("edPosition", 0);
        }
        initView();
    }
}
