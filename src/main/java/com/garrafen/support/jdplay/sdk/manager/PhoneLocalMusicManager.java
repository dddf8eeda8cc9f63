/*
 * Lists the music stored on the phone, page by page, from the media store. The query runs on its
 * own thread and the callback is called there.
 */
package com.garrafen.support.jdplay.sdk.manager;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.ArrayList;
import java.util.List;

public class PhoneLocalMusicManager {
	/**
	 * Each song's image path is this URI with the song's album id appended, so album id 12 gives
	 * the albumart URI followed by /12.
	 */
	private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
	private static PhoneLocalMusicManager instance;

	/**
	 * Lazily created on first call; the method is synchronized so two threads calling at once
	 * still get one shared instance.
	 */
	public static synchronized PhoneLocalMusicManager getInstance() {
		if (instance == null) {
			instance = new PhoneLocalMusicManager();
		}
		return instance;
	}

	/**
	 * Page numbers start at 0; a page holds up to pageSize songs in title order.
	 */
	public void queryLocalMusic(Context context, final int page, final int pageSize, final ScannerCallBack callBack) {
		// Only the application context is captured by the worker thread, so a screen passed in as
		// context is not held while the query runs.
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<EglSong> songs = new ArrayList<EglSong>();
				String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
				// Rows are limited to entries whose IS_MUSIC column is non-zero and sorted by
				// title, so page boundaries stay stable between calls; a null cursor skips reading
				// and the callback gets an empty list.
				Cursor cursor = appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						columns, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
				if (cursor != null) {
					try {
						// Jumps to the first row of the page: page 2 with pageSize 20 starts at
						// row 40. If that row is past the end, the call returns false and the list
						// stays empty.
						if (cursor.moveToPosition(page * pageSize)) {
							// The row under the cursor is read before the test, and reading stops
							// once pageSize songs are collected or the last row is passed.
							do {
								EglSong song = new EglSong();
								// Column indexes 0 to 4 follow the order of the columns array
								// above.
								song.songId = cursor.getString(0);
								song.setName(cursor.getString(1));
								song.setSinger(cursor.getString(2));
								song.setPath(cursor.getString(3));
								song.setImgPath(ContentUris.withAppendedId(ALBUM_ART, cursor.getLong(4)).toString());
								songs.add(song);
							} while (songs.size() < pageSize && cursor.moveToNext());
						}
					} finally {
						// Closed in finally, so the cursor is released even when reading a row
						// throws.
						cursor.close();
					}
				}
				// Runs on the worker thread, so a callback that touches views must post to the
				// main thread itself.
				callBack.onSuccess(songs);
			}
		}).start();
	}

	public interface ScannerCallBack {
		void onSuccess(List<EglSong> songList);
	}
}
