/*
 * Template of a scene offered on the default-scene screen.
 */
package com.sylarex.newthinker.enumdata;

public enum SceneType {
    CUSTOM,
    GO_HOME,
    LEAVE_HOME,
    ONE_KEY_ON,
    ONE_KEY_OFF,
    DOOR_OPENED_LIGHT_ON,
    PEOPLE_COME_LIGHT_ON,
    PEOPLE_LEAVE_LIGHT_OFF,
    DOOR_OPENED_AC_OFF
}
