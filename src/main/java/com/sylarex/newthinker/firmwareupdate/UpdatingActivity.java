/*
 * Follows the firmware update of the device in GlobalData.editDiscDevInfo through LAN discovery.
 * Unless the "IS_IN_UPDATE" extra says the device is updating already, the update is requested
 * first. While the device, recognised by its MD5, reports an update or MD5 state, the screen keeps
 * waiting; once it reports itself unbound it is handed to DeviceBindActivity, and when it already
 * belongs to a home that is shown. After five minutes without an outcome the update is reported as
 * failed.
 */
package com.sylarex.newthinker.firmwareupdate;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DiscoverDeviceInfo;
import com.queeclink.home.R;

public class UpdatingActivity extends BaseActivity {

    private String md5;
    /** Set once an outcome is reached, so later discovery replies are ignored. */
    private boolean done = false;

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            done = true;
            GlobalData.soLib.guideHandle.stopDiscoverDevice();
            DialogUtils.showTipDialog(context, getString(R.string.text_update_fail), new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    finish();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updating);
        md5 = GlobalData.editDiscDevInfo.getMD5();
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceDiscoverNewResp");
        setBroadcastRegister(filter);
        initView();
        if (!getIntent().getBooleanExtra("IS_IN_UPDATE", false)) {
            GlobalData.soLib.guideHandle.deviceGoUpdate(GlobalData.editDiscDevInfo);
        }
        handler.postDelayed(timeoutTask, 5 * 60 * 1000);
        GlobalData.soLib.guideHandle.startDiscoverDevice(GlobalData.currentHome.mHomeId);
    }

    @Override
    public void initView() {
        ((CommonToolbar) findViewById(R.id.title)).setMainTitle(R.string.text_firmware_updates);
        ((TextView) findViewById(R.id.dev_name)).setText(GlobalData.editDiscDevInfo.getName());
    }

    @Override
    public void finish() {
        super.finish();
        handler.removeCallbacks(timeoutTask);
        GlobalData.soLib.guideHandle.stopDiscoverDevice();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if (done || !"deviceDiscoverNewResp".equals(intent.getAction())) {
            return;
        }
        DiscoverDeviceInfo info = (DiscoverDeviceInfo) intent.getExtras().getSerializable("discoverDeviceInfo");
        if (!TextUtils.equals(info.getMD5(), md5)) {
            return;
        }
        switch (info.getDiscoverEnum()) {
            case NO_HOME:
                done = true;
                GlobalData.editDiscDevInfo = info;
                startActivity(new Intent(context, DeviceBindActivity.class));
                finish();
                break;
            case MY_HOME:
                done = true;
                ToastUtils.showToast(context, R.string.text_binded_by_my_home);
                finish();
                break;
            case OTHER_HOME:
                done = true;
                ToastUtils.showToast(context, R.string.text_binded_by_others_tips);
                finish();
                break;
            // still updating, about to, or its MD5 is not known yet
            default:
                break;
        }
    }
}
