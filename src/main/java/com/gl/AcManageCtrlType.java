/*
 * Which control of an AC manager unit a scene action drives.
 */
package com.gl;

public enum AcManageCtrlType {
    AIR_CON_POWER,
    AIR_CON_MODE,
    AIR_CON_SPEED,
    AIR_CON_TEMPERATURE,
    HEATING_POWER,
    HEATING_TEMPERATURE,
    HEATING_FROST_PROTECTION,
    FRESH_POWER,
    FRESH_MODE,
    FRESH_SPEED
}
