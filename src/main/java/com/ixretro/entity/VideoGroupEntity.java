/*
 * Plain data holder that pairs a group name with its list of recordings (a group row of the
 * playback list), exposed both as public fields and through getters and setters.
 */
package com.ixretro.entity;

import java.util.List;

import groupadapter.ParentListItem;

public class VideoGroupEntity implements ParentListItem {
    public String groupName;
    public List<VideoChildEntity> videos;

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
