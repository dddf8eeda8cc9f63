/*
 * Collects a camera UID, nickname and security code, checks them, and inserts a new camera device
 * into the current home's room data. onCreate loads the home's full device list before initView
 * runs, so the add handler can reject a UID that is already present. The UID field can be
 * prefilled from the launching intent, from a new intent sent to the running activity, or from a
 * scan result. On success the device is written through the shared room handle, a "CameraAddOk"
 * broadcast carries the UID, and the screen closes.
 */
package com.sylarex.newthinker.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.enumdata.ScanType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.videogo.scan.main.CaptureActivity;
import com.wx.wheelview.R;

import java.util.ArrayList;

public class AddCameraActivity extends BaseActivity {
    private Button addButton;
    private EditText nickNameEdit;
    private EditText securityCodeEdit;
    private CommonToolbar toolbar;
    /**
     * Raw list of every device in the current home, filled once in onCreate; the duplicate check
     * casts each element to DeviceInfo.
     */
    private ArrayList deviceList;
    private EditText uidEdit;
    private RelativeLayout scanButton;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        uidEdit = (EditText) findViewById(com.queeclink.home.R.id.edtUID);
        securityCodeEdit = (EditText) findViewById(com.queeclink.home.R.id.edtSecurityCode);
        nickNameEdit = (EditText) findViewById(com.queeclink.home.R.id.edtNickName);
        scanButton = (RelativeLayout) findViewById(com.queeclink.home.R.id.btnScan);
        addButton = (Button) findViewById(com.queeclink.home.R.id.addBtn);
        Intent intent = getIntent();
        // "UID" wins over "QR_STR" when both extras are present; the cursor is then moved to the
        // end of the filled text.
        if (intent.hasExtra("UID")) {
            uidEdit.setText(intent.getStringExtra("UID"));
            uidEdit.setSelection(uidEdit.getText().length());
        } else if (intent.hasExtra("QR_STR")) {
            uidEdit.setText(intent.getStringExtra("QR_STR"));
            uidEdit.setSelection(uidEdit.getText().length());
        }
        scanButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11 with RESULT_OK is handled; the scanned text is read from the
        // "QR_STR" extra, the same key the launch intent uses.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("QR_STR");
                uidEdit.setText(result);
                uidEdit.setSelection(result.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.queeclink.home.R.id.btnScan:
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                // The scanner is told what to expect through the ordinal of ScanType.TUTK, so
                // reordering that enum changes the value sent.
                intent.putExtra("SCAN_TYPE", ScanType.TUTK.ordinal());
                startActivity(intent);
                break;

            case com.queeclink.home.R.id.addBtn: {
                final String nickName = nickNameEdit.getText().toString();
                final String uid = uidEdit.getText().toString();
                final String securityCode = securityCodeEdit.getText().toString();

                // Checks run in order and stop at the first failure, showing one toast: UID empty,
                // UID not exactly 20 characters, nickname empty, security code empty. For example,
                // a 19-character UID with an empty nickname reports only the length error.
                if (TextUtils.isEmpty(uid)) {
                    ToastUtils.show(context, com.queeclink.home.R.string.text_input_uid);
                } else if (uid.length() != 20) {
                    ToastUtils.show(context, com.queeclink.home.R.string.text_input_error);
                } else if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show(context, com.queeclink.home.R.string.text_input_nick_name);
                } else if (TextUtils.isEmpty(securityCode)) {
                    ToastUtils.show(context, com.queeclink.home.R.string.text_input_pwd);
                } else {
                    boolean isExist = false;
                    // Comparison ignores case, so a lower-case UID still matches a stored
                    // upper-case one; the list is the snapshot taken in onCreate.
                    for (Object device : deviceList) {
                        if (uid.equalsIgnoreCase(((DeviceInfo) device).mCamUID)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        // A duplicate only shows a tip dialog whose button dismisses it; nothing
                        // is written and the screen stays open.
                        DialogUtils.showWarningOrTipDialog(context, com.queeclink.home.R.string.tips_add_camera_duplicated, DialogType.Common, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                super.onClick(dialog, id);
                            }
                        }, null, false, com.queeclink.home.R.string.text_confirm, com.queeclink.home.R.string.text_cancel);
                    } else {
                        // The record carries the nickname, the CAMERA main type, the UID, the
                        // literal "admin" and the security code, and places the device in
                        // GlobalData.currentRoom using that room's id and order.
                        DeviceBaseInfo baseInfo = new DeviceBaseInfo(0, nickName, DeviceMainType.CAMERA, "", 0, 0, uid, "admin", securityCode, GlobalData.currentRoom.mRoomId, GlobalData.currentRoom.mOrder);
                        GlobalData.soLib.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, baseInfo);
                        Intent addedBroadcast = new Intent();
                        addedBroadcast.putExtra("dev_uid", uid);
                        addedBroadcast.setAction("CameraAddOk");
                        // The broadcast goes out after the insert call returns and before finish,
                        // so listeners receive the UID of the device just requested.
                        sendBroadcast(addedBroadcast);
                        finish();
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.activity_add_camera);
        deviceList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same prefill rule as initView; a reused instance receives new extras here rather than
        // through getIntent.
        if (intent.hasExtra("UID")) {
            uidEdit.setText(intent.getStringExtra("UID"));
            uidEdit.setSelection(uidEdit.getText().length());
        } else if (intent.hasExtra("QR_STR")) {
            uidEdit.setText(intent.getStringExtra("QR_STR"));
            uidEdit.setSelection(uidEdit.getText().length());
        }
    }
}
