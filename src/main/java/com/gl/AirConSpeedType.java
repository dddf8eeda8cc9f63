/*
 * Fan speed of a central air-conditioning or fresh-air unit.
 */
package com.gl;

public enum AirConSpeedType {
    HIGH,
    MEDIUM,
    LOW
}
