/*
 * Lets the user pick a curtain position with a seek bar and saves it as a device action for
 * GlobalData.addActionDev. The seek bar listener keeps progress and the percent label in step. The
 * toolbar's right button encodes progress through deviceHandle, adds or replaces an entry in one
 * of two shared action lists chosen by the launching intent, and finishes with result 12. In edit
 * mode the stored value is decoded first to place the bar.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.os.Bundle;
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
import com.gl.MacroActionType;
import com.wx.wheelview.R;

import java.util.ArrayList;

public class AddFbCurtianActionAty extends BaseActivity {
    private CommonToolbar toolbar;
    private SeekBar progressBar;
    private ImageButton openButton, closeButton;
    private TextView valueText;
    /**
     * Updated only by the seek bar listener. It starts at 0, so saving without moving the bar
     * encodes 0.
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
        this.toolbar.setMainTitle(AddDevUtils.getDeviceName(this.context, GlobalData.addActionDev));
        this.progressBar.setOnSeekBarChangeListener(new SeekBarListenerImpl() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AddFbCurtianActionAty.this.progress = progress;
                valueText.setText(AddFbCurtianActionAty.this.progress + "%");
            }
        });
        this.openButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                ActionInfo action;
                // Encodes the current progress, cast to byte, into the action's value string.
                String value = GlobalData.soLib.actionUtil.getCurtainValueString((byte) progress);
                action = new ActionInfo(GlobalData.addActionDev.mMd5, GlobalData.addActionDev.mSubId,
                        value, 0, MacroActionType.DEVICE,
                        "", "",
                        "", "", new ArrayList<>(), 0);
                // fromType 0 targets GlobalData.editActions and any other value targets
                // GlobalData.macroFullInfo.mActions. isEdit replaces the entry at editPosition
                // instead of appending.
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
                // The same result code 12 is returned for both adding and replacing.
                setResult(12);
                finish();
            }
        });
        if (this.isEdit) {
            byte value = 0;
            if (this.fromType == 0) {
                // Reads from the same list that the save will write to, so editing starts from the
                // stored value.
                value = GlobalData.soLib.actionUtil.getCurtainState(GlobalData.editActions.get(this.editPosition).mValue);
            } else {
                value = GlobalData.soLib.actionUtil.getCurtainState(GlobalData.macroFullInfo.mActions.get(this.editPosition).mValue);
            }
            // Setting the bar fires the listener, which fills in progress and the label. A decoded
            // 0 matches the starting position and leaves both unchanged.
            this.progressBar.setProgress(value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.queeclink.home.R.id.btn_open:
                // Both buttons go through setProgress, so the listener updates progress and the
                // label as if the bar were dragged; open moves it to 0 and close to 100.
                progressBar.setProgress(0);
                break;
            case com.queeclink.home.R.id.btn_close:
                progressBar.setProgress(100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.add_fb_curtain_action_layout);
        Intent intent = getIntent();
        // A missing fromType defaults to 1, so the action goes to macroFullInfo. edPosition
        // defaults to 0 and is read only in edit mode.
        this.fromType = intent.getByteExtra("fromType", (byte) 1);
        this.isEdit = intent.getBooleanExtra("isEdit", false);
        if (this.isEdit) {
            this.editPosition = intent.getIntExtra("edPosition", 0);
        }
        initView();
    }
}
