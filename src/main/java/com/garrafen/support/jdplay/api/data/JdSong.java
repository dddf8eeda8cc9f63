/*
 * One entry of the play list a speaker holds, as it reports it in its play state.
 */
package com.garrafen.support.jdplay.api.data;

public class JdSong {
	public String song_name;
	public String singers;
	public String url;
	public String pic;
}
