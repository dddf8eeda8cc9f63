/*
 * Kind of temporary door-lock password.
 */
package com.gl;

public enum DoorLockTempPasswordType {
    TIME,
    CYCLE,
    LIMITED,
    COUNT_TIME
}
