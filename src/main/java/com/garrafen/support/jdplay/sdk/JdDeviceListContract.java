/*
 * A screen listing the speakers found on the LAN.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

public interface JdDeviceListContract {

	interface View {
		void onJdDeviceInfoChange(List<JdDeviceInfo> list);
	}
}
