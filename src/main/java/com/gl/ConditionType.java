/*
 * Kind of scene condition.
 */
package com.gl;

public enum ConditionType {
    TIMER,
    VALID_TIME,
    DEVICE,
    TEMPERATURE,
    HUMIDITY,
    ILLUMINANCE,
    SECURITY_MODE,
    LOCATION,
    UNLOCK
}
