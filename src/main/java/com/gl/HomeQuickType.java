/*
 * What a home quick button runs.
 */
package com.gl;

public enum HomeQuickType {
    DEVICE,
    MACRO
}
