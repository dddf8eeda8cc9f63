/*
 * Main type of a device record.
 */
package com.gl;

public enum DeviceMainType {
    UNKNOWN,
    SYLAREX,
    SLAVE,
    RF315M,
    CUSTOM,
    DATABASE,
    AIR_CON,
    CAMERA,
    DOORBELL,
    BGM,
    GUOGEE,
    MT
}
