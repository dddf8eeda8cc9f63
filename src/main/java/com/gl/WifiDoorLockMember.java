/*
 * An account of a Wi-Fi door lock.
 */
package com.gl;

public final class WifiDoorLockMember {
}
