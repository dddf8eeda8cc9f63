/*
 * Plain data holder that pairs a group name with an untyped list of videos, exposed both as public
 * fields and through getters and setters.
 */
package com.ixretro.entity;

import java.util.List;

public class VideoGroupEntity {
    public String groupName;
    public List videos;

    public String getGroupName() {
        return groupName;
    }

    public List getVideos() {
        return videos;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setVideos(List videos) {
        this.videos = videos;
    }

}
