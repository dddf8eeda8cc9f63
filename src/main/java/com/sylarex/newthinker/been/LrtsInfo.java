/*
 * One chapter entry of an audiobook, listed in LrtsEntityInfo: the chapter's name and the address
 * it is played from.
 */
package com.sylarex.newthinker.been;

public class LrtsInfo {
    private String name;
    private String url;

    public LrtsInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
