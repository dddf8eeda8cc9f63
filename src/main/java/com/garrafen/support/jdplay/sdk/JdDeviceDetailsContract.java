/*
 * The speaker detail screen: the device info read from the selected speaker and the result of a
 * rename.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

public interface JdDeviceDetailsContract {

	interface View {
		void onGetJdDeviceInfoSuccess(JdDeviceInfo jdDeviceInfo);

		void onSetDeviceNameSuccess();

		void onOperationFail(int errCode, String errMsg);
	}
}
