/*
 * A room proposed for a new home and whether it is ticked to be created.
 */
package com.sylarex.newthinker.been;

import com.gl.RoomInfo;

public class DefaultRoomBean {
    public RoomInfo mRoomInfo;
    public boolean isSelected;

    public DefaultRoomBean(RoomInfo mRoomInfo, boolean isSelected) {
        this.mRoomInfo = mRoomInfo;
        this.isSelected = isSelected;
    }
}
