/*
 * Scan screen for adding a sound alarm or an infrared sub-device to GlobalData.addSlaveHost,
 * chosen by the "devType" ordinal extra. initView reveals one of two images and sets the matching
 * hint and title. Tapping scan sends thinkerScanSlaveReq with 0, shows a cancelable loading dialog
 * and arms dismissTask for six seconds, and a cancel resends with 5. Unlike the checkbox screens,
 * every request passes false as the fourth argument. onMyReceive ends the wait on any of the four
 * registered results.
 */
package com.sylarex.newthinker.addslave;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

public class AddIRSoundAlarmAty extends BaseActivity {

    private CommonToolbar toolbar;
    private TextView hintView;

    private Dialog loadingDialog;

    /**
     * Closes the loading dialog 6000 ms after a scan starts unless a result or a cancel removes it
     * first. The null and isShowing checks cover both of those cases.
     */
    Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };


    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        hintView = findViewById(R.id.hint);

        // Defaults to ordinal 15 when the extra is missing. Only SoundAlarm has its own branch,
        // and every other type, including unknown ones, takes the infrared branch.
        AddDevType type = AddDevType.values()[getIntent().getIntExtra("devType", 15)];
        switch (type) {
            case SoundAlarm:
                // Only the image for the chosen type is made visible here.
                findViewById(R.id.img_sound_alarm).setVisibility(View.VISIBLE);
                hintView.setText(R.string.text_add_sound_alarm_warm_prompt);
                toolbar.setMainTitle(getResources().getString(R.string.text_add_sound_alarm));
                break;
            default:
                findViewById(R.id.img_ir).setVisibility(View.VISIBLE);
                hintView.setText(R.string.text_add_infrared_warm_prompt);
                toolbar.setMainTitle(getResources().getString(R.string.text_add_ir));
                break;
        }

        findViewById(R.id.scanf_btn).setOnClickListener(this);
        // Logged every time initView runs. It dereferences addSlaveHost, so the host must be set
        // before this screen starts.
        Log.e("AddIRSoundAlarmAty", " name:" + GlobalData.addSlaveHost.mName + " id:" + GlobalData.addSlaveHost.mDeviceId);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.scanf_btn) {
            // Created on the first tap and reused, so the cancel listener is attached once.
            if (loadingDialog == null) {
                loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true, false, true);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Removes the timeout, then repeats the request with 5 and the same fixed
                        // false flag.
                        handler.removeCallbacks(dismissTask);
                        GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 5);
                    }
                });
            }
            // Sent before the dialog appears, with ids read from GlobalData at tap time.
            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 0);
            loadingDialog.show();
            // Each tap adds another delayed copy. removeCallbacks in onMyReceive or onCancel
            // clears all of them.
            handler.postDelayed(dismissTask, 6000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_infrared_aty);

        // Registered before initView so that the four host results reach onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        filter.addAction("homeMemberSetFail");
        setBroadcastRegister(filter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every result ends the wait the same way before the action decides what follows.
        handler.removeCallbacks(dismissTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // Success closes the screen, and the other outcomes leave it open for another try.
                finish();
                break;
            case "thinkerSubSetFull":
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "thinkerSubSetRepeat":
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
            case "homeMemberSetFail":
                ToastUtils.show(context, R.string.text_add_fail);
                break;

        }
    }
}
