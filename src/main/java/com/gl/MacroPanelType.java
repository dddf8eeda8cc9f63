/*
 * Function assigned to a scene-panel key.
 */
package com.gl;

public enum MacroPanelType {
    ALL_ON,
    ALL_OFF,
    ONE_FBS,
    CLEAN,
    DOORBELL
}
