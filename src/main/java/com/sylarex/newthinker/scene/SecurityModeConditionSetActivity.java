/*
 * Chooses a security mode (leave, home, night or disarm) as a scene condition and writes it into
 * the shared scene being edited in GlobalData. The "isAddNew" extra picks the mode: when adding, a
 * new SECURITY_MODE condition is appended to macroFullInfo.mAdditions; when editing,
 * GlobalData.editConInfo is changed in place and a delete button is shown. Tapping any mode saves
 * at once and finishes with result 11. Confirming delete finishes with result 12 and does not
 * change the global data here.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.SecurityModeType;
import com.queeclink.home.R;

public class SecurityModeConditionSetActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private LinearLayout leaveLayout, atHomeLayout, atNightLayout, disalarmLayout;

    /**
     * True unless the caller passes "isAddNew" as false; it decides whether a save appends a new
     * condition or changes GlobalData.editConInfo.
     */
    private boolean isAddNew;
    /**
     * Set by the tapped row just before saveAndFinish reads it; NONE is never saved by the shown
     * click paths.
     */
    private SecurityModeType securityType = SecurityModeType.NONE;

    /**
     * Adds to the additional-conditions list and never to the triggers. Only the security type is
     * meaningful; the other arguments are empty strings and zeros.
     */
    private void saveAndFinish() {
        if (isAddNew) {
            ConditionInfo conInfo = new ConditionInfo(ConditionType.SECURITY_MODE, "",
                    0, "", 0, 0, 0, 0, 0, 0, securityType);
            GlobalData.macroFullInfo.mAdditions.add(conInfo);
        } else {
            // When editing, only mSecurityType changes; GlobalData.editConInfo must already point
            // at the condition being edited.
            GlobalData.editConInfo.mSecurityType = securityType;
        }
        // Result 11 marks a save, as opposed to 12 for a confirmed delete.
        setResult(11);
        finish();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        leaveLayout = (LinearLayout) findViewById(R.id.leaveLayout);
        atHomeLayout = (LinearLayout) findViewById(R.id.atHomeLayout);
        atNightLayout = (LinearLayout) findViewById(R.id.atNightLayout);
        disalarmLayout = (LinearLayout) findViewById(R.id.disalarmLayout);

        leaveLayout.setOnClickListener(this);
        atHomeLayout.setOnClickListener(this);
        atNightLayout.setOnClickListener(this);
        disalarmLayout.setOnClickListener(this);

        // Deleting only makes sense for an existing condition, so the button stays hidden when
        // adding.
        if (!isAddNew) {
            Button delBtn = (Button) findViewById(R.id.bnt_del);
            delBtn.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.leaveLayout:
                securityType = SecurityModeType.LEAVE;
                saveAndFinish();
                break;
            case R.id.atHomeLayout:
                securityType = SecurityModeType.HOME;
                saveAndFinish();
                break;
            case R.id.atNightLayout:
                securityType = SecurityModeType.NIGHT;
                saveAndFinish();
                break;
            case R.id.disalarmLayout:
                securityType = SecurityModeType.DISARM;
                saveAndFinish();
                break;
            // Deletion needs confirmation; cancelling the dialog keeps the screen open and changes
            // nothing.
            case R.id.bnt_del:
                DialogUtils.showWarningOrTipDialog(
                        context, R.string.text_confirm_del_con, DialogType.Common,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // Only sets result 12 and closes; the condition stays in
                                // GlobalData.
                                setResult(12);
                                finish();
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel
                );
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_scene_security_mode_condition_set_layout);

        isAddNew = getIntent().getBooleanExtra("isAddNew", true);
        initView();
    }

}
