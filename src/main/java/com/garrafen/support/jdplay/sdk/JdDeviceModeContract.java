/*
 * The input mode screen: the modes the speaker offers, each a map with "key" (mode id) and
 * "value" (name), the current one, and the result of a switch.
 */
package com.garrafen.support.jdplay.sdk;

import java.util.List;
import java.util.Map;

public interface JdDeviceModeContract {

	interface View {
		void onDeviceModeDatasSuccess(List<Map<String, String>> modes, String currentMode);

		void onSwitchModeSuccess();

		void onOperationFail(int code, String errorMsg);
	}
}
