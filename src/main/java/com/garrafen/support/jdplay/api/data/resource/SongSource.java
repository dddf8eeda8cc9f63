/*
 * Where a single song comes from.
 */
package com.garrafen.support.jdplay.api.data.resource;

/**
 * These constants carry no id of their own, so declaration order alone fixes each ordinal, with
 * Unkown at 0.
 */
public enum SongSource {
	Unkown,
	MusicXiaMi,
	MusicXiaMiRank,
	MusicXiaMiRadio,
	MusicBaiDu,
	MusicBaiDuRank,
	MusicBaiduRadio,
	QingTingLive,
	QingTingOrdemand,
	RadioKaoLaLive,
	RadioKaoLaOrdemand,
	XiMaLaYaLive,
	XiMaLaYaOrdemand,
	LiZhi,
	LrtsMusic,
	GongChengShiBaba,
	Migu,
	DoubanHZ,
	DoubanSonglist
}
