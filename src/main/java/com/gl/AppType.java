/*
 * Which app build talks to the SDK.
 */
package com.gl;

public enum AppType {
    SYLAREX_SMART
}
