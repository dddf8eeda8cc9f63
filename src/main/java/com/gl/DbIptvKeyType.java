/*
 * Keys of a code-library IPTV remote, indexed by key number.
 */
package com.gl;

public enum DbIptvKeyType {
    IPTV_POWER,
    IPTV_HOME,
    IPTV_UP,
    IPTV_DOWN,
    IPTV_LEFT,
    IPTV_RIGHT,
    IPTV_OK,
    IPTV_MENU,
    IPTV_BACK,
    IPTV_STEEING,
    IPTV_VOLPLUSE,
    IPTV_VOLMINUS
}
