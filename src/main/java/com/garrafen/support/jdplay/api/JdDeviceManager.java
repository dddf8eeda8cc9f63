/*
 * Keeps the speakers found on the LAN. Created once per process, it listens to the speaker
 * connection and starts a search; every speaker announcement (type 0, action 1, the device info as
 * JSON) adds or refreshes its entry by uuid and goes to the change listeners on the main thread.
 * selectDevice picks the speaker later requests are sent to.
 */
package com.garrafen.support.jdplay.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.internal.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JdDeviceManager implements IJdPlayMessageListener {
	private static final String TAG = "JdDeviceManager";
	private static JdDeviceManager instance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, JdDeviceInfo> mDevices = new LinkedHashMap<String, JdDeviceInfo>();
	private final List<DeviceChangeListener> mListeners = new ArrayList<DeviceChangeListener>();

	public static synchronized JdDeviceManager getInstance(Context context) {
		if (instance == null) {
			instance = new JdDeviceManager();
		}
		return instance;
	}

	private JdDeviceManager() {
		JdPlay.getInstance().addMessageListener(this);
		searchDevice();
	}

	public void searchDevice() {
		JdPlay.getInstance().searchDevice();
	}

	public void selectDevice(String uuid) {
		JdPlay.getInstance().selectDevice(uuid);
	}

	/**
	 * Null for a uuid no speaker has announced.
	 */
	public synchronized JdDeviceInfo queryDeviceByUuid(String uuid) {
		return mDevices.get(uuid);
	}

	public synchronized List<JdDeviceInfo> getDeviceList() {
		return new ArrayList<JdDeviceInfo>(mDevices.values());
	}

	public synchronized void addDeviceChangeListener(DeviceChangeListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void removeDeviceChangeListener(DeviceChangeListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void onMessageArrived(int type, long time_ms, short msgId, int resp_msg1, int resp_msg2, String respIn) {
		if (resp_msg1 != 0 || resp_msg2 != 1) {
			return;
		}
		JdDeviceInfo info;
		try {
			info = JsonUtils.jsonToObject(respIn, JdDeviceInfo.class);
		} catch (Exception e) {
			Log.e(TAG, "bad device info: " + respIn);
			return;
		}
		if (info == null || info.getUuid() == null) {
			return;
		}
		final List<JdDeviceInfo> devices;
		final List<DeviceChangeListener> listeners;
		synchronized (this) {
			mDevices.put(info.getUuid(), info);
			devices = new ArrayList<JdDeviceInfo>(mDevices.values());
			listeners = new ArrayList<DeviceChangeListener>(mListeners);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (DeviceChangeListener listener : listeners) {
					listener.onDeviceChange(devices);
				}
			}
		});
	}

	@Override
	public void onMMPlayEvent(int argWhat, int argVal) {

	}

	@Override
	public void onPublishFailed(String id, int msgid) {

	}

	@Override
	public void onPublished(String id, int msgid) {

	}

	public interface DeviceChangeListener {
		void onDeviceChange(List<JdDeviceInfo> devices);
	}
}
