/*
 * Target of one road in a connect-module condition.
 */
package com.gl;

public enum SwitchActionType {
    INVALID,
    ON,
    OFF
}
