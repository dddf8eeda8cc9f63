/*
 * One pushed message as the message server lists it: id, text, time, type, link, read mark and,
 * for system messages, a priority. All values are kept as the strings the server sends.
 */
package com.sylarex.newthinker.data;

public class HistoryData {
    private String id;
    private String msg;
    private String time;
    private String isread;
    private String type;
    private String url;
    private String prioroty;

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPrioroty(String prioroty) {
        this.prioroty = prioroty;
    }
}
