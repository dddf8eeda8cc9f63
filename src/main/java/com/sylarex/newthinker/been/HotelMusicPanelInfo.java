/*
 * A Bluetooth music panel found by a scan: its advertised name and its MAC address.
 */
package com.sylarex.newthinker.been;

public class HotelMusicPanelInfo {
    public String mName;
    public String mAddress;
}
