/*
 * Sets the door-lock app password of one home member for the lock in GlobalData.editHost. The
 * password list passes "passId" (0 when the member has none yet), "account" and "passWord". The
 * six digits are typed twice; confirm sends them through slaveDoorLock.toDeviceDoorLockAppPwdSet
 * (INSERT for a new password, UPDATE for a change). fromDeviceDoorLockAppPwdSetOk closes the
 * screen, and the list reloads itself on the same broadcast.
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
import com.gl.ActionFullType;
import com.gl.DoorLockAppPassword;
import com.queeclink.home.R;

/**
 * onCreate reads the member's password id and account from the extras and registers for the three
 * set answers before initView fills the shared password dialog layout for setting rather than
 * opening. onClick checks the two fields and sends the request; onMyReceive clears the loading
 * message and either finishes or stays open with a toast.
 */
public class SetDoorLockAppPasswordAty extends BaseActivity {
    private EditText passwordEdit, againEdit;
    private int passId;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the open-lock dialog; the account line and the second password field are
        // switched on in initView.
        setContentView(R.layout.dialog_door_lock_password);
        Bundle extras = getIntent().getExtras();
        // getInt gives 0 when the extra is missing, which makes the save an INSERT.
        passId = extras.getInt("passId");
        account = extras.getString("account");
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceDoorLockAppPwdSetOk");
        filter.addAction("fromDeviceDoorLockAppPwdSetRepeat");
        filter.addAction("fromDeviceDoorLockAppPwdSetFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.set_password);
        TextView accountText = findViewById(R.id.dialog_account);
        accountText.setVisibility(View.VISIBLE);
        accountText.setText(account);
        passwordEdit = findViewById(R.id.edit_password);
        againEdit = findViewById(R.id.edit_password_again);
        againEdit.setVisibility(View.VISIBLE);
        // Only the first field is prefilled with the current password; the second stays empty, so
        // even an unchanged password has to be typed again before it can be saved.
        passwordEdit.setText(getIntent().getStringExtra("passWord"));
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
                // Length is checked first, so a short entry reports the six-digit rule even when
                // the two fields also differ.
                if (password.length() != 6) {
                    ToastUtils.showToast(context, R.string.text_password_error_six);
                    return;
                }
                if (!password.equals(againEdit.getText().toString())) {
                    ToastUtils.showToast(context, R.string.text_password_not_same);
                    return;
                }
                SimpleHUD.showLoadingMessage(context, getString(R.string.text_saving), true);
                // The password id picks the action: 0 inserts a new password for the account, any
                // other id updates that one.
                GlobalData.soLib.slaveDoorLock.toDeviceDoorLockAppPwdSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                        passId == 0 ? ActionFullType.INSERT : ActionFullType.UPDATE, new DoorLockAppPassword(passId, account, password));
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every answer ends the loading message shown before the request.
        SimpleHUD.dismiss();
        switch (intent.getAction()) {
            case "fromDeviceDoorLockAppPwdSetOk":
                ToastUtils.showToast(context, R.string.text_save_success);
                finish();
                break;
            // The device reports the password as a repeat; the screen stays open so another one
            // can be typed.
            case "fromDeviceDoorLockAppPwdSetRepeat":
                ToastUtils.showToast(context, R.string.text_password_repeat);
                break;
            // SetFail and any other answer land here and also keep the screen open.
            default:
                ToastUtils.showToast(context, R.string.text_save_fail);
                break;
        }
    }
}
