/*
 * Dialog that asks for the six-digit app password of the door lock in GlobalData.editHost. By
 * default it opens the lock with that password (thinkerHandle.thinkerCtrlDoorLockReq; the answer
 * comes as deviceStateCtrlOk/Error/Fail and an opened lock closes the dialog with RESULT_OK). With
 * "ctrType" 2 it only checks the password (slaveDoorLock.toDeviceDoorLockAppPwdVer): the lock page
 * listens for the same deviceDoorLockAppPwdVerOk and opens the password lists, and the dialog
 * closes.
 */
package com.sylarex.newthinker.slave.doorlock;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

public class OpenDoorDialogAty extends BaseActivity {
    private EditText passwordEdit;
    /** 2: check the app password only; anything else: open the lock. */
    private byte ctrType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_door_lock_password);
        ctrType = getIntent().getByteExtra("ctrType", (byte) 1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("deviceStateCtrlError");
        filter.addAction("deviceStateCtrlFail");
        filter.addAction("deviceDoorLockAppPwdVerOk");
        filter.addAction("deviceDoorLockAppPwdVerError");
        filter.addAction("deviceDoorLockAppPwdVerFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        passwordEdit = findViewById(R.id.edit_password);
        if (ctrType == 2) {
            ((TextView) findViewById(R.id.dialog_title)).setText(R.string.text_app_password);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                String password = passwordEdit.getText().toString();
                if (password.length() != 6) {
                    ToastUtils.showToast(context, R.string.text_password_error_six);
                    return;
                }
                SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);
                if (ctrType == 2) {
                    GlobalData.soLib.slaveDoorLock.toDeviceDoorLockAppPwdVer(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, password);
                } else {
                    GlobalData.soLib.thinkerHandle.thinkerCtrlDoorLockReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, password);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        SimpleHUD.dismiss();
        switch (intent.getAction()) {
            case "deviceStateCtrlOk":
            case "deviceDoorLockAppPwdVerOk":
                setResult(RESULT_OK);
                finish();
                break;
            case "deviceStateCtrlError":
            case "deviceDoorLockAppPwdVerError":
                ToastUtils.showToast(context, R.string.text_wrong_password);
                passwordEdit.setText("");
                break;
            default:
                ToastUtils.showToast(context, R.string.text_operate_fail);
                break;
        }
    }
}
