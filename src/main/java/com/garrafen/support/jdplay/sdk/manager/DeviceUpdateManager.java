/*
 * Firmware update of the selected speaker. checkUpdate asks the speaker (type 1, action 95), which
 * answers {"update":bool,"url":…}; startUpdate tells it to install (action 96, "1" when it begins).
 * The outcome goes to the one UpdateCallBack set last, none once its screen is destroyed: onNoDevice
 * when no speaker is selected and online, onUpdateMsg with a message for failures and for the start
 * of an install.
 */
package com.garrafen.support.jdplay.sdk.manager;

import android.content.Context;

import com.queeclink.home.R;
import com.garrafen.support.jdplay.request.JdPlayRequest;
import com.garrafen.support.jdplay.request.JdplayStringCallback;

import org.json.JSONObject;

public class DeviceUpdateManager {
	private static DeviceUpdateManager instance;

	private Context mContext;
	private UpdateCallBack mCallBack;

	public static synchronized DeviceUpdateManager getInstance() {
		if (instance == null) {
			instance = new DeviceUpdateManager();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setUpdateCallBack(UpdateCallBack callBack) {
		mCallBack = callBack;
	}

	public void checkUpdate() {
		new JdPlayRequest(1, 95, null, new UpdateRequestCallback() {
			@Override
			public void onSuccess(String result) {
				if (mCallBack == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					if (object.getBoolean("update")) {
						mCallBack.onHasUpdate(object.optString("url"));
					} else {
						mCallBack.onNoUpdate();
					}
				} catch (Exception e) {
					mCallBack.onUpdateMsg(mContext.getString(R.string.onoperation_fail));
				}
			}
		}).doRequest();
	}

	public void startUpdate() {
		new JdPlayRequest(1, 96, null, new UpdateRequestCallback() {
			@Override
			public void onSuccess(String result) {
				if (mCallBack == null) {
					return;
				}
				mCallBack.onUpdateMsg(mContext.getString("1".equals(result) ? R.string.text_device_updating : R.string.onoperation_fail));
			}
		}).doRequest();
	}

	private abstract class UpdateRequestCallback implements JdplayStringCallback {
		@Override
		public void onDeviceDisConnected() {
			if (mCallBack == null) {
				return;
			}
			mCallBack.onNoDevice();
		}

		@Override
		public void onFail() {
			if (mCallBack == null) {
				return;
			}
			mCallBack.onUpdateMsg(mContext.getString(R.string.onoperation_fail));
		}

		@Override
		public void onTimeOut() {
			if (mCallBack == null) {
				return;
			}
			mCallBack.onUpdateMsg(mContext.getString(R.string.ontime_out));
		}
	}

	public interface UpdateCallBack {
		void onUpdateMsg(String msg);

		void onHasUpdate(String url);

		void onNoUpdate();

		void onNoDevice();
	}
}
