/*
 * Advanced settings of the TUTK camera in GlobalData.editCameraDevInfo: changing its security code.
 * The old code must match the one the app connects with, and the new code must be typed twice.
 * The request goes to the camera over channel 0 (IOCtrl 818); when the camera accepts it (819,
 * result 0) the camera object and the stored device take the new code. Without an answer within
 * 30 seconds the change counts as failed. Leaving always returns "need_reconnect",
 * "change_password" and "new_password" with RESULT_OK, so the editing screen can show the new code.
 */
package com.sylarex.newthinker.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import iotc.IotcCamera;

public class AdvancedSettingActivity extends BaseActivity implements IRegisterIOTCListener {
    private static final int IOCTRL_SETPASSWORD_REQ = 818;
    private static final int IOCTRL_SETPASSWORD_RESP = 819;
    private static final int MSG_TIMEOUT = -1;
    private static final long TIMEOUT = 30 * 1000;

    private IotcCamera camera;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    /** The code sent and waiting for the camera's answer, null when none is. */
    private String pendingPassword;
    private boolean changePassword;
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_advanced);
        camera = DeviceUtils.findCameraByUid(GlobalData.editCameraDevInfo.mCamUID);
        if (camera != null) {
            camera.registerIOTCListener(this);
        }
        initView();
    }

    @Override
    public void initView() {
        oldPasswordEdit = (EditText) findViewById(R.id.edt_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_password);
        findViewById(R.id.btn_modify_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_modify_password || pendingPassword != null) {
            return;
        }
        String oldPassword = oldPasswordEdit.getText().toString();
        String password = newPasswordEdit.getText().toString();
        if (camera == null || !camera.isChannelConnected(0)) {
            ToastUtils.showToast(context, R.string.text_camera_offline_adv);
        } else if (!oldPassword.equals(camera.password)) {
            ToastUtils.showToast(context, R.string.text_camera_old_password_wrong);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(context, R.string.tips_dev_security_code);
        } else if (!password.equals(confirmPasswordEdit.getText().toString())) {
            ToastUtils.showToast(context, R.string.text_camera_password_not_same);
        } else {
            pendingPassword = password;
            SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), false);
            camera.sendIOCtrl(0, IOCTRL_SETPASSWORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPassword, password));
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
        }
    }

    @Override
    public void messageDeal(Message msg) {
        if (pendingPassword == null) {
            return;
        }
        handler.removeMessages(MSG_TIMEOUT);
        SimpleHUD.dismiss();
        // The answer's first byte is the result, 0 when the camera took the new code.
        if (msg.what == IOCTRL_SETPASSWORD_RESP && ((byte[]) msg.obj)[0] == 0) {
            newPassword = pendingPassword;
            changePassword = true;
            camera.setPassword(newPassword);
            GlobalData.editCameraDevInfo.mCamPwd = newPassword;
            GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editCameraDevInfo);
            oldPasswordEdit.setText("");
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
            ToastUtils.showToast(context, R.string.text_camera_password_changed);
        } else {
            ToastUtils.showToast(context, R.string.text_camera_password_change_failed);
        }
        pendingPassword = null;
    }

    @Override
    public void finish() {
        handler.removeMessages(MSG_TIMEOUT);
        if (camera != null) {
            camera.unregisterIOTCListener(this);
            camera = null;
        }
        Intent result = new Intent();
        // The camera only takes a new code on a new session.
        result.putExtra("need_reconnect", changePassword);
        result.putExtra("change_password", changePassword);
        result.putExtra("new_password", newPassword);
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        if (camera == this.camera && avIOCtrlMsgType == IOCTRL_SETPASSWORD_RESP && data != null && data.length > 0) {
            handler.obtainMessage(IOCTRL_SETPASSWORD_RESP, data).sendToTarget();
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo,
                                              byte[] pFrmInfoBuf, boolean isKeyFrame, int codecId) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
                                 int frameCount, int incompleteFrameCount) {
    }
}
