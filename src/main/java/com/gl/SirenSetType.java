/*
 * Which sound of a siren is set.
 */
package com.gl;

public enum SirenSetType {
    ALARM,
    DOORBELL
}
