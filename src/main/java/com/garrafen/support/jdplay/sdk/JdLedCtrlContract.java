/*
 * The LED screen: the speaker's LED brightness (0 to 100) and night mode, and the results of
 * changing them.
 */
package com.garrafen.support.jdplay.sdk;

public interface JdLedCtrlContract {

	interface View {
		void onLedBrigth(int brightness);

		void onLedNigthMode(boolean open);

		void onSetLedBrigthSuccess();

		void onSetLedNigthModeSuccess();

		void onOperationFail(int code, String errorMsg);
	}
}
