/*
 * A music catalogue page: one page of categories or songs, whether its songs can be played
 * directly and whether further pages follow.
 */
package com.garrafen.support.jdplay.sdk;

import java.util.List;

public interface JdMusicResourceContract {

	interface View {
		void setMusicResource(List list, boolean playable, boolean more);

		void onOperationFail(int errCode, String errMsg);
	}
}
