/*
 * Kind of door-lock record entry.
 */
package com.gl;

public enum DoorLockRecordType {
    PASSWORD,
    FINGERPRINT,
    CARD,
    APP,
    TEMP,
    MIX,
    SERVER,
    ALARM01,
    ALARM02,
    ALARM04,
    ALARM08,
    ALARM10
}
