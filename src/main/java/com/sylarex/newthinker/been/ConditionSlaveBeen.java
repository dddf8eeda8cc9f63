/*
 * One choice of a device condition (a key or a state): its icon and label, whether it is chosen,
 * whether a condition already uses it (hasAdd) and whether that condition still applies (isValid).
 */
package com.sylarex.newthinker.been;

public class ConditionSlaveBeen {
    public boolean hasAdd;
    public boolean isValid = true;
    private boolean choose;
    private int drawable;
    private String roomName;

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
