/*
 * Mutable data holder for one video entry: its title, summary, author, date text and an optional
 * thumbnail bitmap, plus a size and a file path. Every field is private and stays null or zero
 * until its setter runs.
 */
package com.ixretro.entity;

import android.graphics.Bitmap;

public class VideoInfo {

    private int size;
    private String filePath;
    private String title;
    private String summary;
    private String author;
    private String date;
    /**
     * Holds a strong Bitmap reference, so the image stays in memory for as long as this VideoInfo
     * is reachable.
     */
    private Bitmap thumbnail;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }

    public String getSummary() {
        return summary;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
