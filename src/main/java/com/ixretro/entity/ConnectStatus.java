/*
 * Connection state of a doorbell session. DoorBellConfigTask receives it as its ordinal in a
 * string, so the order of the constants is the wire order.
 */
package com.ixretro.entity;

public enum ConnectStatus {
    DIS_CONNECTED,
    CONNECTING,
    CONNECTED
}
