/*
 * A playable song of the music catalogue, the phone's own music or a web page: its name, singer,
 * address and cover picture.
 */
package com.garrafen.support.jdplay.api.data.resource;

public class EglSong {
	public String songId;
	private String name;
	private String singer;
	private String path;
	private String imgPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
