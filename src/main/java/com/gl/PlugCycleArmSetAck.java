/*
 * Answer of a socket to a cycle-timer change.
 */
package com.gl;

public enum PlugCycleArmSetAck {
    CYCLE_ARM_SET_SUCCEED,
    CYCLE_ARM_SET_FAIL,
    CYCLE_ARM_SET_FULL
}
