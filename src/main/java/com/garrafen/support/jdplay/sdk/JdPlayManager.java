/*
 * Starts the speaker SDK for the process: the request manager that routes replies to requests, and
 * the device manager that searches the LAN for speakers.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.request.JdPlayRequestManager;

public class JdPlayManager {
	private static JdPlayManager instance;

	public static synchronized JdPlayManager getInstance() {
		if (instance == null) {
			instance = new JdPlayManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		JdPlayRequestManager.getInstance();
		JdDeviceManager.getInstance(context.getApplicationContext());
	}
}
