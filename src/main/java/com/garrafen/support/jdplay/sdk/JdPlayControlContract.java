/*
 * Screens that show what the selected speaker plays, and the callbacks of the one-off play
 * requests.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.List;

public interface JdPlayControlContract {

	interface View {
		void setPlaylist(List list);

		void setPlaylistPosition(int position);

		void setDuration(int duration);

		void setPosition(int position);

		void setSeekProgress(int progress);

		void setPlayMode(String mode);

		void setPlayOrPause(boolean playing);

		void setSongName(String name);

		void setSingerName(String singer);

		void setVolume(int volume);

		void setAlbumPic(String url);
	}

	interface JdCallBack {
		void onSuccess();

		void onFail(String errMsg);
	}

	interface JdSearchCallBack {
		void onSuccess(List<EglSong> songs);

		void onFail(String msg);
	}
}
