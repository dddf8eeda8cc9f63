/*
 * The kinds of song list a music catalogue category can be, each with the id a category carries.
 */
package com.garrafen.support.jdplay.api.data.resource;

public enum SongListType {

	MusicCustom(1),
	MusicQQ(2),
	MusicMyFavor(3),
	MusicXiaMi(4),
	MusicXiaMiRank(5),
	MusicXiaMiRadio(6),
	MusicBaiDu(7),
	MusicLrts(8),
	Migu(9),
	DoubanSonglist(10),
	DoubanHZ(11),
	RadioCustom(12),
	RadioMyFavor(13),
	RadioKaoLaLive(14),
	RadioKaoLaOrdemand(15),
	RadioBaiDu(16),
	RadioBaiDuScene(17),
	RadioXiMaLaYaLive(18),
	RadioXiMaLaYaOrdemand(19),
	QingTingLive(20),
	QingTingOrdemand(21),
	ReadingCustom(22),
	ReadingMyFavor(23),
	GongChengShiBaba(24),
	LiZhi(25);

	private int id;

	private SongListType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * The type with this id, or null for an id no type has.
	 */
	public static SongListType valueOf(int id) {
		for (SongListType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
}
