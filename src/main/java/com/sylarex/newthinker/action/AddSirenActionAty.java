/*
 * Lets the user pick a siren duration of 1 to 300 seconds on a cyclic wheel and saves it as a
 * device action. The wheel index plus one is the duration, held in sirenSecond. In edit mode,
 * initView reads the existing action's value back into seconds and moves the wheel there. Both the
 * OK button and the toolbar's right action call saveSirenAction, which writes the action and
 * closes with result 12.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.AddDevUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.MacroActionType;
import com.queeclink.home.R;
import com.wx.wheelview.socket.widget.OnWheelChangedListener;
import com.wx.wheelview.socket.widget.WheelView;
import com.wx.wheelview.socket.widget.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

public class AddSirenActionAty extends BaseActivity {

    private CommonToolbar toolbar;
    private Button okButton;
    private TextView durationText;
    private WheelView sirenWheel;
    /**
     * Index i holds the text of i + 1, so index 0 is "1" and index 299 is "300".
     */
    private String[] secondItems = new String[300];
    /**
     * Starts at 1 to match wheel index 0, so saving without touching the wheel stores one second.
     */
    private short sirenSecond = 1;
    private byte fromType;
    private boolean isEdit;
    private int editPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_siren_action_layout);
        Intent intent = getIntent();
        fromType = intent.getByteExtra("fromType", (byte) 1);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {
            editPosition = intent.getIntExtra("edPosition", 0);
        }
        // wheel items: 1 to 300 seconds
        for (int i = 0; i < 300; i++) {
            secondItems[i] = String.valueOf(i + 1);
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok_btn: {
                saveSirenAction();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The value string is built from the seconds alone, and the IR data is empty. Only fromType 0
     * goes to editActions. Every other value, including 2, goes to the macro's action list.
     */
    private void saveSirenAction() {
        String value = GlobalData.soLib.actionUtil.getSirenValueString(sirenSecond);
        ActionInfo info = new ActionInfo(GlobalData.addActionDev.mMd5,
                GlobalData.addActionDev.mSubId, value, 0,
                MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        if (fromType == 0) {
            if (isEdit) {
                GlobalData.editActions.set(editPosition, info);
            } else {
                GlobalData.editActions.add(info);
            }
        } else {
            if (isEdit) {
                GlobalData.macroFullInfo.mActions.set(editPosition, info);
            } else {
                GlobalData.macroFullInfo.mActions.add(info);
            }
        }
        setResult(12);
        finish();
    }

    private void applyWheelStyle(WheelView wheel) {
        wheel.setWheelBackground(R.drawable.socket_wheel_bg);
        wheel.setWheelForeground(R.drawable.socket_wheel_val);
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        okButton = (Button) findViewById(R.id.ok_btn);
        durationText = (TextView) findViewById(R.id.text_alarm_duration);
        sirenWheel = (WheelView) findViewById(R.id.wheel_sec);

        toolbar.setMainTitle(AddDevUtils.getDeviceName(context, GlobalData.addActionDev));
        okButton.setOnClickListener(this);

        applyWheelStyle(sirenWheel);
        sirenWheel.setCyclic(true);
        sirenWheel.setVisibleItems(5);
        sirenWheel.setViewAdapter(new ArrayWheelAdapter<>(context, secondItems));
        sirenWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the wheel index back to seconds. For example, index 29 gives 30.
                sirenSecond = (short) (newValue + 1);
                Log.e("AddSirenActionAty", "onChanged: newValue =" + newValue + "  ; oldValue = " + oldValue);
                durationText.setText(String.valueOf(sirenSecond));
            }
        });
        sirenWheel.setCurrentItem(0);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveSirenAction();
            }
        });

        // Editing reads the stored value from the same list that saveSirenAction will write back
        // to.
        if (isEdit) {
            String value;
            if (fromType == 0) {
                value = GlobalData.editActions.get(editPosition).mValue;
            } else {
                value = GlobalData.macroFullInfo.mActions.get(editPosition).mValue;
            }

            sirenSecond = GlobalData.soLib.actionUtil.getSirenSecond(value);
            // The reverse mapping: 30 seconds puts the wheel at index 29.
            sirenWheel.setCurrentItem(sirenSecond - 1);
            durationText.setText(String.valueOf(sirenSecond));
        }
    }
}
