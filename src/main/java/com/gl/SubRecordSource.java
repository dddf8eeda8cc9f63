/*
 * Where a sub-device history entry came from.
 */
package com.gl;

public enum SubRecordSource {
    PHY,
    APP,
    SCENE,
    MULTI,
    SERVER
}
