/*
 * What a scene action drives.
 */
package com.gl;

public enum MacroActionType {
    DEVICE,
    MACRO,
    MTS,
    JDPLAY
}
