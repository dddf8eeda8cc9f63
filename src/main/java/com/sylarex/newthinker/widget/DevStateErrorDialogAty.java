/*
 * Activity that shows a device-state error alert, titled with the "devName" extra and worded by
 * the "state" extra. Confirming closes the alert and finishes the activity. The finish override
 * clears GlobalData.devErrorDialogShow so another alert can be raised later.
 */
package com.sylarex.newthinker.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.queeclink.home.R;

public class DevStateErrorDialogAty extends AppCompatActivity {

    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;

    /**
     * Resets the shared flag whenever the activity finishes itself through finish().
     */
    @Override
    public void finish() {
        GlobalData.devErrorDialogShow = false;
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_aty);
        customBuilder = new CustomAlertDialog.Builder(this);
        Bundle bundle = getIntent().getExtras();
        String devName = bundle.getString("devName");
        int state = bundle.getInt("state");
        // An empty or missing name falls back to a fixed placeholder title.
        if (TextUtils.isEmpty(devName)) {
            devName = "未知设备";
        }
        int tip = R.string.text_dev_state_error_tip;
        // State 1 selects the network tip, and any other value keeps the generic error tip.
        if(state == 1){
            tip = R.string.text_not_dianxin_net_tip;
        }
        customBuilder.setTitle(devName).setMessage(tip);
        customBuilder.setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }
}
