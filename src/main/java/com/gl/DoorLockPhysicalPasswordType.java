/*
 * Kind of credential stored in a door lock, indexed by its number.
 */
package com.gl;

public enum DoorLockPhysicalPasswordType {
    CARD,
    FINGERPRINT,
    PASSWORD,
    MIX
}
