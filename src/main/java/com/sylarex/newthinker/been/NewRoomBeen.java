/*
 * A room picture choice: the room name and the number of its background picture.
 */
package com.sylarex.newthinker.been;

public class NewRoomBeen {
    private String roomName;
    private int drawable;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
