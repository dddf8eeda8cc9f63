/*
 * Kind of door-lock record entry, in the order of the history screen's labels.
 */
package com.gl;

public enum DoorLockRecordType {
    SERVER,
    APP,
    CARD,
    FINGERPRINT,
    PASSWORD,
    MIX,
    TEMP,
    ALARM01,
    ALARM02,
    ALARM04,
    ALARM08,
    ALARM10
}
