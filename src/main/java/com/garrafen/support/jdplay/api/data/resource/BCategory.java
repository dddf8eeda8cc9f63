/*
 * A category of the music catalogue: a level of the tree under which further categories or songs
 * are listed. It travels between fragments as a Parcelable argument.
 */
package com.garrafen.support.jdplay.api.data.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class BCategory implements Parcelable {
	private String id;
	private String name;
	private String imagePath;
	private int level;
	private int songListType;

	public static final Parcelable.Creator<BCategory> CREATOR = new Parcelable.Creator<BCategory>() {

		@Override
		public BCategory[] newArray(int size) {
			return new BCategory[size];
		}

		@Override
		public BCategory createFromParcel(Parcel source) {
			return new BCategory(source);
		}
	};

	private BCategory(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.imagePath = in.readString();
		this.level = in.readInt();
		this.songListType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(imagePath);
		dest.writeInt(level);
		dest.writeInt(songListType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getLevel() {
		return level;
	}

	public int getSongListType() {
		return songListType;
	}
}
