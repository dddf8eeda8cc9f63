/*
 * Operating mode of a fresh-air unit.
 */
package com.gl;

public enum FreshModeType {
    AUTO,
    EXCHANGE,
    SMART,
    EXHAUST,
    STRONG,
    SAVING
}
