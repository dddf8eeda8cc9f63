/*
 * One entry of a Wi-Fi door lock's history.
 */
package com.gl;

public final class WifiDoorLockHistory {
}
