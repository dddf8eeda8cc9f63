/*
 * Maps numeric provider ids, song list types and song sources onto MusicSource constants, and
 * builds the lists of provider ids to search for a SongListGroup. Each constant carries an int id
 * and a display label. RequestParam uses the int overload of valueOf to rebuild its musicSource
 * from a Parcel, so that overload must stay the inverse of getId.
 */
package com.garrafen.support.jdplay.api.data.resource;

import java.util.ArrayList;
import java.util.List;

public enum MusicSource {
	
	/**
	 * Id -1 is what the SongListType and SongSource overloads of valueOf return when no branch
	 * matches.
	 */
	LOCAL(-1, "本地音乐"),
	
	All(0,"所有"),
	
	XiaMi(1,"虾米音乐"),
	QingTing(2,"蜻蜓FM"),
	KaoLaFm(3,"考拉FM"),
	LiZhiFm(4,"荔枝FM"),
	BaiDu(5,"百度音乐"),
	
	// about read
	
	Lrts(6,"懒人听书"), 		    // 懒人
	GongChengShiBaba(7,"口袋故事"),
	ChildrenReading(8,"儿童读物"),

	// about xima
	XiMaLaYa(9,"喜马拉雅"),
	/**
	 * Ids 91 and 92 break the 0 to 11 sequence, and valueOf(int) gives each of them its own case.
	 */
	XiMaLaYaReading(91,"喜马拉雅点播"),
	XiMaLaYaRadio(92,"喜马拉雅直播"),
	
	Migu(10,"咪咕音乐"),
	Douban(11,"豆瓣");

	private int id;
	private String name;

	private MusicSource(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}

	/**
	 * Returns the display label rather than the constant name, so Enum.valueOf(String) cannot
	 * parse what this returns; use name() for the constant name.
	 */
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Builds a new mutable list per call: Music gives [1], Radio gives [2, 9, 11], Reading gives
	 * [2, 9, 4, 3, 4, 7], and Unkown falls to the default and gives an empty list. A null group
	 * throws NullPointerException from the switch.
	 */
	public static List<Integer> getSearchResource(SongListGroup group){

		List<Integer> list = new ArrayList<Integer>();
		
		switch(group){
		
			case Music:
				list.add(MusicSource.XiaMi.getId());
				break;
			case Radio:			
				list.add(MusicSource.QingTing.getId());
				list.add(MusicSource.XiMaLaYa.getId());
				list.add(MusicSource.Douban.getId());
				break;
			case Reading:			
				list.add(MusicSource.QingTing.getId());
				list.add(MusicSource.XiMaLaYa.getId());
				list.add(MusicSource.LiZhiFm.getId());
				list.add(MusicSource.KaoLaFm.getId());
				list.add(MusicSource.LiZhiFm.getId());
				list.add(MusicSource.GongChengShiBaba.getId());
				break;
			default:
				break;		
		}
		return list;		
	}

	/**
	 * Matches getSearchResource except that Music also adds the Douban id, giving [1, 11].
	 */
	public static List<Integer> getSearchResourceBM1(SongListGroup group){
		List<Integer> list = new ArrayList<Integer>();
		
		switch(group){

		case Music:
			list.add(MusicSource.XiaMi.getId());
			list.add(MusicSource.Douban.getId());
			break;
		case Radio:			
			list.add(MusicSource.QingTing.getId());
			list.add(MusicSource.XiMaLaYa.getId());
			list.add(MusicSource.Douban.getId());
			break;
		case Reading:			
			list.add(MusicSource.QingTing.getId());
			list.add(MusicSource.XiMaLaYa.getId());
			list.add(MusicSource.LiZhiFm.getId());
			list.add(MusicSource.KaoLaFm.getId());
			list.add(MusicSource.LiZhiFm.getId());
			list.add(MusicSource.GongChengShiBaba.getId());
			break;
		default:
			break;		
	}
	return list;		
	}
	
	/**
	 * Reverse of getId. Any id without a case, for example 42, falls back to XiaMi rather than
	 * null or an exception, so a caller cannot tell an unknown id from a real 1.
	 */
	public static MusicSource valueOf(int id){
		
		switch (id) {
			case -1:
				return LOCAL;
			case 0:
				return All;
			case 1:
				return XiaMi;
			case 2:
				return QingTing;
			case 3:
				return KaoLaFm;
			case 4:
				return LiZhiFm;
			case 5:
				return BaiDu;
			case 6:
				return Lrts;
			case 7:
				return GongChengShiBaba;
			case 8:
				return ChildrenReading;	
			case 9:
				return XiMaLaYa;
			case 91:
				return XiMaLaYaReading;
			case 92:
				return XiMaLaYaRadio;
			case 10:
				return Migu;
			case 11:
				return Douban;
				default:
					return XiaMi;
		}
	}
	
	/**
	 * Branches are checked in order. A listType that matches none of them, or null, yields LOCAL,
	 * because an enum constant's equals returns false for null. The XiMaLaYa on-demand and live
	 * list types both map to XiMaLaYa, not to XiMaLaYaReading or XiMaLaYaRadio.
	 */
	public static MusicSource valueOf(SongListType listType){
		
		if(SongListType.QingTingLive.equals(listType) || SongListType.QingTingOrdemand.equals(listType))return QingTing;
		else if(SongListType.MusicXiaMi.equals(listType) || SongListType.MusicXiaMiRadio.equals(listType) || SongListType.MusicXiaMiRank.equals(listType))return XiaMi;
		else if(SongListType.RadioKaoLaLive.equals(listType) || SongListType.RadioKaoLaOrdemand.equals(listType))return KaoLaFm ;
		else if(SongListType.RadioBaiDu.equals(listType) || SongListType.MusicBaiDu.equals(listType) || SongListType.RadioBaiDuScene.equals(listType))return BaiDu;
		else if(SongListType.LiZhi.equals(listType))return LiZhiFm;
		else if(SongListType.MusicLrts.equals(listType))return Lrts;
		else if(SongListType.RadioXiMaLaYaOrdemand.equals(listType) || SongListType.RadioXiMaLaYaLive.equals(listType))return XiMaLaYa;
		else if(SongListType.GongChengShiBaba.equals(listType))return GongChengShiBaba;
		else if(SongListType.DoubanHZ.equals(listType)||SongListType.DoubanSonglist.equals(listType))return Douban;
		else return MusicSource.LOCAL;
	}
	/**
	 * Follows the same scheme for SongSource, with an extra Migu branch; unmatched or null input
	 * again gives LOCAL.
	 */
	public static MusicSource valueOf(SongSource songSource){
		
		if(SongSource.QingTingLive.equals(songSource) || SongSource.QingTingOrdemand.equals(songSource))return QingTing;
		else if(SongSource.MusicXiaMi.equals(songSource) || SongSource.MusicXiaMiRadio.equals(songSource) || SongSource.MusicXiaMiRank.equals(songSource))return XiaMi;
		else if(SongSource.RadioKaoLaLive.equals(songSource) || SongSource.RadioKaoLaOrdemand.equals(songSource))return KaoLaFm ;
		else if(SongSource.MusicBaiDu.equals(songSource) || SongSource.MusicBaiDuRank.equals(songSource) || SongSource.MusicBaiduRadio.equals(songSource))return BaiDu;
		else if(SongSource.LiZhi.equals(songSource))return LiZhiFm;
		else if(SongSource.LrtsMusic.equals(songSource))return Lrts;
		else if(SongSource.XiMaLaYaOrdemand.equals(songSource) || SongSource.XiMaLaYaLive.equals(songSource)) return  XiMaLaYa;
		else if(SongSource.GongChengShiBaba.equals(songSource))return GongChengShiBaba;
		else if(SongSource.Migu.equals(songSource))return Migu;
		else if(SongSource.DoubanHZ.equals(songSource)||SongSource.DoubanSonglist.equals(songSource))return Douban;
		else return MusicSource.LOCAL;
	}
}
