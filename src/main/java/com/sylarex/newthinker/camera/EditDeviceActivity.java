/*
 * Edits a camera's nickname and security code, shown in read-only UID form, for the device in
 * GlobalData.editCameraDevInfo. onCreate finds the matching IotcCamera, registers this activity
 * for its callbacks, connects it if no session is open, and fills the fields. The toolbar's right
 * button writes the edits back into editCameraDevInfo and sends an UPDATE request before calling
 * finishEditing(true). The left button and the back key call finishEditing(false). The
 * advanced-settings button works only while channel 0 is connected, and that screen's result can
 * set needReconnect and replace the shown password, which changes how finishEditing reports back.
 */
package com.sylarex.newthinker.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.CameraUtils;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DeviceInfo;
import com.gl.SubDevInfo;
import com.queeclink.home.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import iotc.IotcCamera;

import java.util.ArrayList;

public class EditDeviceActivity extends BaseActivity implements IRegisterIOTCListener {
	private EditText nickNameEdit;
	private EditText uidEdit;
	private EditText securityCodeEdit;
	private Button advancedButton;
	private IotcCamera camera = null;

	/**
	 * Set only from the advanced-settings result; when true, even a cancel finishes with RESULT_OK
	 * so the caller sees that the camera was changed.
	 */
	private boolean needReconnect = false;
	/**
	 * Extras of the latest advanced-settings result; only read inside onActivityResult.
	 */
	private Bundle lastResultExtras;
	Intent resultIntent;
	CommonToolbar toolbar;

	/**
	 * Branches on save (true when saving, false when cancelling) and needReconnect. Every path
	 * that finishes unregisters the listener; only a cancel without reconnect returns
	 * RESULT_CANCELED. Saving checks, in order, for a non-empty name, a UID of exactly 20
	 * characters and a non-empty password. On the reconnect path each failed check shows its own
	 * toast; on the other path it returns silently.
	 * For example, a 19-character UID leaves the activity open in both cases.
	 */
	private void finishEditing(boolean save) {
		if (!save && !needReconnect) {
			if (camera != null) {
				camera.unregisterIOTCListener(EditDeviceActivity.this);
			}
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (!save && needReconnect) {
			if (camera != null) {
				camera.unregisterIOTCListener(EditDeviceActivity.this);
			}
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (save && needReconnect) {
			String nickName = nickNameEdit.getText().toString();
			String uid = uidEdit.getText().toString();
			String pwd = securityCodeEdit.getText().toString();

			if (nickName.length() == 0) {
				ToastUtils.show(context, R.string.tips_camera_name);
				return;
			}
			// Checked before the length test, so an empty UID gets the empty-UID message rather
			// than the wrong-length one.
			if (uid.length() == 0) {
				ToastUtils.show(context, R.string.tips_dev_uid);
				return;
			}
			if (uid.length() != 20) {
				ToastUtils.show(context, R.string.tips_dev_uid_character);
				return;
			}
			if (pwd.length() <= 0) {
				ToastUtils.show(context, R.string.tips_dev_security_code);
				return;
			}
			// A success toast is shown only on the reconnect path; the other save path finishes
			// without one.
			ToastUtils.show(context, R.string.tips_edit_camera_ok);
			if (camera != null) {
				camera.unregisterIOTCListener(EditDeviceActivity.this);
			}
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (save && !needReconnect) {

			String nickName = nickNameEdit.getText().toString();
			String uid = uidEdit.getText().toString();
			String pwd = securityCodeEdit.getText().toString();

			if (nickName.length() == 0) {
				return;
			}
			if (uid.length() == 0) {
				return;
			}
			if (uid.length() != 20) {
				return;
			}
			if (pwd.length() <= 0) {
				return;
			}
			if (camera != null) {
				camera.unregisterIOTCListener(EditDeviceActivity.this);
			}
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		if (requestCode == 0) {
			if (i == null) {
				if (camera != null) {
					advancedButton.setEnabled(camera.isChannelConnected(0));
				}
				return;
			}
			if (i.getExtras() == null) {
				return;
			}
			lastResultExtras = i.getExtras();
			if (resultCode == RESULT_OK) {
				needReconnect = lastResultExtras.getBoolean("need_reconnect");
				boolean changePassword = lastResultExtras.getBoolean("change_password");
				String newPassword = lastResultExtras.getString("new_password");
				if (changePassword) {
					securityCodeEdit.setText(newPassword);
				}
			}
			if (camera != null) {
				advancedButton.setEnabled(camera.isChannelConnected(0));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdvanced:
			// Blocks opening advanced settings unless a camera was found and channel 0 is
			// connected.
			if (camera == null || !camera.isChannelConnected(0)) {
				ToastUtils.show(context, R.string.text_camera_offline_adv);
				return;
			}

			advancedButton.setEnabled(camera != null && camera.isChannelConnected(0));

			Intent intent = new Intent(context, AdvancedSettingActivity.class);

			// Request code 0 ties this launch to the branch in onActivityResult.
			startActivityForResult(intent, 0);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getText(R.string.dialog_EditCamera));
		setContentView(R.layout.edit_device);

		resultIntent = new Intent();

		// GlobalData.editCameraDevInfo must be set before this activity starts; its UID selects
		// the camera.
		camera = DeviceUtils.findCameraByUid(GlobalData.editCameraDevInfo.mCamUID);

		if (camera != null) {
			camera.registerIOTCListener(this);

			// Connects only when no session exists, so an open session is reused.
			if (!camera.isSessionConnected()) {
				CameraUtils.getInstance(getApplication()).connect(camera);
			}
		}
		uidEdit = (EditText) findViewById(R.id.edtUID);
		securityCodeEdit = (EditText) findViewById(R.id.edtSecurityCode);
		nickNameEdit = (EditText) findViewById(R.id.edtNickName);

		toolbar = (CommonToolbar) findViewById(R.id.viewbar);

		toolbar.setRightClick(new CommonToolbar.RightListener() {
			@Override
			public void rightClick() {
                String name = nickNameEdit.getText().toString();
                String uid = uidEdit.getText().toString();
                String user = camera != null ? camera.account : GlobalData.editCameraDevInfo.mCamAcc;
                String pwd = securityCodeEdit.getText().toString();
                if (name.length() == 0 || uid.length() != 20 || pwd.length() <= 0) {
                    finishEditing(true);
                    return;
                }
                GlobalData.editCameraDevInfo.mName = name;
                GlobalData.editCameraDevInfo.mCamUID = uid;
                GlobalData.editCameraDevInfo.mCamAcc = user;
                GlobalData.editCameraDevInfo.mCamPwd = pwd;
                SubDevInfo remoteInfo = new SubDevInfo(GlobalData.editCameraDevInfo.mSubId, GlobalData.editCameraDevInfo.mMainType, GlobalData.editCameraDevInfo.mSubType,
                        0x00000000, 0, CarrierType.CARRIER_38, GlobalData.editCameraDevInfo.mName, new ArrayList<>(),
                        GlobalData.editCameraDevInfo.mMd5, 0);
                GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editCameraDevInfo.mDeviceId, ActionFullType.UPDATE, remoteInfo);
                finishEditing(true);
			}
		});

		toolbar.setLeftClick(new CommonToolbar.LeftListener() {
			@Override
			public void leftClick() {
				// Posting through handler runs finishEditing after the current click dispatch
				// returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						finishEditing(false);
					}
				});
			}
		});

		advancedButton = (Button) findViewById(R.id.btnAdvanced);

		uidEdit.setText(GlobalData.editCameraDevInfo.mCamUID);
		// The UID is shown but locked, so the saved UID always equals the one the camera was
		// looked up by.
		uidEdit.setEnabled(false);
		// Password and nickname come from the live camera object, not from editCameraDevInfo.
		if (camera != null) {
			securityCodeEdit.setText(camera.password);
			nickNameEdit.setText(camera.getNickName());
		}

		advancedButton.setOnClickListener(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	// The views are set up in onCreate.
	@Override
	public void initView() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes the screen, then still passes the key on to super.
			finishEditing(false);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		if (this.camera == camera && resultCode == 2) {
			advancedButton.setEnabled(true);
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
			byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf,
			boolean isKeyFrame, int codecId) {

	}
	
	@Override
	public void onMyReceive(Intent context) {
		
	}
}
