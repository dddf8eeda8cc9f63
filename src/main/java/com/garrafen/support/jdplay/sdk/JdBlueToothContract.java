/*
 * The Bluetooth settings screen of a speaker and the presenter that reads and writes the speaker's
 * Bluetooth name and password.
 */
package com.garrafen.support.jdplay.sdk;

public interface JdBlueToothContract {

	interface View {
		void onGetBluetoothNameSuccess(String bluetoothName);

		void onGetBluetoothPwdSuccess(String bluetoothPwd);

		void onSetNameSuccess();

		void onSetPwdSuccess();

		void onOperationFail(int code, String errorMsg);
	}

	interface Presenter {
		void getBluetoothName();

		void getBluetoothPWd();

		void setBluetoothName(String name);

		void setBuetoothPwd(String pwd);
	}
}
