/*
 * Turns what the audiobook (LRTS) and music (Migu) web pages hand to their JavaScript bridges
 * into songs the speaker can play. Both pages pass JSON text: the audiobook page one object with
 * the chapter to start at ("index"), the book ("lrtsBookInfor", keys as in LrtsBookInfor) and its
 * chapters ("lrtsInfos", each with "name" and "url"); the music page an array of songs, each with
 * "songId", "songName", "url" and "picUrl".
 */
package com.sylarex.newthinker.utils;

import com.sylarex.newthinker.been.LrtsBookInfor;
import com.sylarex.newthinker.been.LrtsEntityInfo;
import com.sylarex.newthinker.been.LrtsInfo;
import com.garrafen.support.jdplay.api.data.resource.EglSong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MusicCastUtils {

    public static LrtsEntityInfo parseLrtsInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject book = object.getJSONObject("lrtsBookInfor");
            LrtsBookInfor bookInfo = new LrtsBookInfor(book.optString("bookPhoto"), book.optString("bookName"),
                    book.optString("bookType"), book.optString("bookSections"), book.optString("bookAuthor"),
                    book.optString("bookPlay"), book.optString("bookAnnouncer"), book.optString("bookDesription"));
            List<LrtsInfo> chapters = new ArrayList<>();
            JSONArray array = object.getJSONArray("lrtsInfos");
            for (int i = 0; i < array.length(); i++) {
                JSONObject chapter = array.getJSONObject(i);
                chapters.add(new LrtsInfo(chapter.optString("name"), chapter.optString("url")));
            }
            return new LrtsEntityInfo(object.optInt("index"), bookInfo, chapters);
        } catch (JSONException e) {
            e.printStackTrace();
            return new LrtsEntityInfo(0, new LrtsBookInfor(), new ArrayList<LrtsInfo>());
        }
    }

    /** One song per chapter, each with the book's cover. */
    public static List<EglSong> toSongList(LrtsEntityInfo info) {
        List<EglSong> songs = new ArrayList<>();
        for (LrtsInfo chapter : info.getLrtsInfos()) {
            EglSong song = new EglSong();
            song.setName(chapter.getName());
            song.setPath(chapter.getUrl());
            song.setImgPath(info.getLrtsBookInfor().getBookPhoto());
            songs.add(song);
        }
        return songs;
    }

    public static List<EglSong> parseSongList(String json) {
        List<EglSong> songs = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                EglSong song = new EglSong();
                song.songId = object.optString("songId");
                song.setName(object.optString("songName"));
                song.setPath(object.optString("url"));
                song.setImgPath(object.optString("picUrl"));
                songs.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }
}
