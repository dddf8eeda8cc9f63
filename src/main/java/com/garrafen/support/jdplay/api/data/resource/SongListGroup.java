/*
 * Sorts song lists and song sources into one of four groups (Radio, Reading, Music or Unkown), and
 * gives each group's display label and the title of its collection page.
 */
package com.garrafen.support.jdplay.api.data.resource;

public enum SongListGroup {

	 	Unkown(-1,"本地"),
	 	Radio(1,"电台"),
		Reading(2,"读物"),
		Music(3,"歌单");
		

		private int id;
		private String name;

		private SongListGroup(int id, String name) {
			this.id = id;
			this.name = name;
		}
		public int getId() {
			return id;
		}

		@Override
		public String toString() {
			return name;
		}
		
		/**
		 * Ids 1 to 3 map to their groups; any other id, -1 included, gives Unkown.
		 */
		public static SongListGroup valueOf(int id){
			
			switch (id) {
				case 1:
					return Radio;
				case 2:
					return Reading;
				case 3:
					return Music;

				default:
					return Unkown;
			}

		}
		
		/**
		 * Branches are checked in order. The five sources in the first branch are Radio and the
		 * five in the second are Reading; any other source, null included, falls to Music, and
		 * only SongSource.Unkown gives Unkown.
		 */
		public static SongListGroup valueOf(SongSource listType){
			
			if(SongSource.QingTingLive.equals(listType) || 
			   SongSource.XiMaLaYaLive.equals(listType) || 
			   SongSource.RadioKaoLaLive.equals(listType) || 
			   SongSource.MusicXiaMiRadio.equals(listType) || 
			   SongSource.DoubanHZ.equals(listType))
			    return Radio;
			
			else if(SongSource.QingTingOrdemand.equals(listType) || 
					SongSource.RadioKaoLaOrdemand.equals(listType) || 
					SongSource.XiMaLaYaOrdemand.equals(listType) || 
					SongSource.GongChengShiBaba.equals(listType) || 
					SongSource.LiZhi.equals(listType))
				return Reading;
			
			else if(SongSource.Unkown.equals(listType))
				return Unkown;		    	
			else
				return Music;
		}
		
		/**
		 * Unlike the SongSource overload, an unlisted type here gives Unkown rather than Music,
		 * and a null listType throws NullPointerException from the switch.
		 */
		public static SongListGroup valueOf(SongListType listType){
			
			switch (listType) {
			
		
			case MusicBaiDu:
			case MusicCustom:
			case MusicQQ:	
			case MusicMyFavor:
			case MusicXiaMi:
			case MusicXiaMiRank:
			case Migu:
			case DoubanSonglist:
				return Music;
				
			case RadioCustom:
			case RadioMyFavor:
			case RadioKaoLaLive:
			case QingTingLive:
			case RadioXiMaLaYaLive:
			case MusicXiaMiRadio:		
			case RadioBaiDu:
			case RadioBaiDuScene:
			case DoubanHZ:
				return Radio;
			    

			case ReadingCustom: 
			case ReadingMyFavor: 
			case RadioKaoLaOrdemand: 
			case QingTingOrdemand:	
			case RadioXiMaLaYaOrdemand:
			case GongChengShiBaba:
			case LiZhi:
				return Reading;
				
			default:
				return Unkown;
			}
		}
		/**
		 * Music, Radio and Reading get fixed titles. Unkown returns its own label through
		 * toString, and a null group throws NullPointerException.
		 */
		public static String getMyCollectTitle(SongListGroup group){
			
			switch(group){
			
				case Music:
					return "我的歌单";			
				case Radio:
					return "我的电台";				
				case Reading:
					return "我的读物";
					default:
						return Unkown.toString();		
			}
		}
}
