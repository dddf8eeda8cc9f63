/*
 * The play list PlayListManager works on: its songs, the current position and the list's name, id,
 * type, cover, extra text and bind key. dataChange recomputes an MD5 over the list's id and the
 * songs' addresses and names, so PlayListManager can tell whether an edit changed the list.
 */
package com.garrafen.support.jdplay.resource;

import android.util.Log;

import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.internal.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PlayListInfor {
	private static final String TAG = "PlayListInfor";

	private List<EglSong> eglSongs = new ArrayList<EglSong>();
	private int mCurrPos;
	private int mBindKey;
	private String extString;
	private String mPlayImgPath;
	private String mPlayListId;
	private String mPlayListName;
	private String mPlayListType;
	private String md5 = "";

	public List<EglSong> getEglSongs() {
		return eglSongs;
	}

	public List<EglSong> getSongs() {
		return eglSongs;
	}

	/**
	 * A null list is kept as an empty one.
	 */
	public void setSongs(List<EglSong> songs) {
		eglSongs = songs == null ? new ArrayList<EglSong>() : songs;
	}

	public int getmCurrPos() {
		return mCurrPos;
	}

	public void setmCurrPos(int mCurrPos) {
		this.mCurrPos = mCurrPos;
	}

	/**
	 * Null while the position lies outside the list.
	 */
	public EglSong getCurrentEglSong() {
		if (mCurrPos < 0 || mCurrPos >= eglSongs.size()) {
			return null;
		}
		return eglSongs.get(mCurrPos);
	}

	public void setmBindKey(int mBindKey) {
		this.mBindKey = mBindKey;
	}

	public void setExtString(String extString) {
		this.extString = extString;
	}

	public void setmPlayImgPath(String mPlayImgPath) {
		this.mPlayImgPath = mPlayImgPath;
	}

	public void setmPlayListId(String mPlayListId) {
		this.mPlayListId = mPlayListId;
	}

	public void setmPlayListName(String mPlayListName) {
		this.mPlayListName = mPlayListName;
	}

	public void setmPlayListType(String mPlayListType) {
		this.mPlayListType = mPlayListType;
	}

	public String getMd5() {
		return md5;
	}

	public void dataChange() {
		StringBuilder builder = new StringBuilder();
		builder.append(mPlayListId);
		for (EglSong song : eglSongs) {
			builder.append('|').append(song.getPath()).append('|').append(song.getName());
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest(builder.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			md5 = hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads a play list in the form {"playListId","playListName","playListType","playImgPath",
	 * "extString","bindKey","currPos","songs":[…]}; a text that is not such JSON leaves the list as
	 * it was.
	 */
	public void setPlayList(String jsonStr) {
		try {
			JSONObject object = new JSONObject(jsonStr);
			mPlayListId = object.optString("playListId");
			mPlayListName = object.optString("playListName");
			mPlayListType = object.optString("playListType");
			mPlayImgPath = object.optString("playImgPath");
			extString = object.optString("extString");
			mBindKey = object.optInt("bindKey");
			mCurrPos = object.optInt("currPos");
			List<EglSong> songs = object.has("songs")
					? JsonUtils.jsonToArrayList(object.getJSONArray("songs").toString(), EglSong.class) : null;
			setSongs(songs);
		} catch (JSONException e) {
			Log.e(TAG, "setPlayList: " + e.getMessage());
		}
		dataChange();
	}
}
