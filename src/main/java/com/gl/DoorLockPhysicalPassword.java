/*
 * A credential stored in a door lock.
 */
package com.gl;

/**
 * Plain holder filled by its constructor; the fields are public, unchecked and mutable, so a null
 * type or note is kept as given.
 */
public final class DoorLockPhysicalPassword {
    public int mPasswordId;
    public DoorLockPhysicalPasswordType mType;
    public String mNote;

    public DoorLockPhysicalPassword(int passwordId, DoorLockPhysicalPasswordType type, String note) {
        this.mPasswordId = passwordId;
        this.mType = type;
        this.mNote = note;
    }
}
