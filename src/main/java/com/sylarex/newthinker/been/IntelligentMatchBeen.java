/*
 * One candidate of the smart match: a local format (fid, name, format string, c3rv rules and the
 * comma-separated match codes) or a cloud model (kfid and name).
 */
package com.sylarex.newthinker.been;

public class IntelligentMatchBeen {
    private String fid;
    private String match;
    private String formatName;
    private String formatString;
    private String c3rv;
    private String kfid;
    private String kname;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatString() {
        return formatString;
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    public void setC3rv(String c3rv) {
        this.c3rv = c3rv;
    }

    public String getKfid() {
        return kfid;
    }

    public void setKfid(String kfid) {
        this.kfid = kfid;
    }

    public String getKname() {
        return kname;
    }

    public void setKname(String kname) {
        this.kname = kname;
    }
}
