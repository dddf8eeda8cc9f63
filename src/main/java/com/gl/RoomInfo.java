/*
 * A room of a home.
 */
package com.gl;

/**
 * Members is a single String rather than a list, and the order is a plain int stored unchecked.
 */
public final class RoomInfo {
    public int mRoomId;
    public String mName;
    public int mPicId;
    public String mMembers;
    public int mOrder;

    public RoomInfo(int roomId, String name, int picId, String members, int order) {
        this.mRoomId = roomId;
        this.mName = name;
        this.mPicId = picId;
        this.mMembers = members;
        this.mOrder = order;
    }
}
