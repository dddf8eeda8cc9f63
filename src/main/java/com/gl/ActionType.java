/*
 * Action of a check-or-set request: CHECK answers a read, SET answers a change.
 */
package com.gl;

public enum ActionType {
    CHECK,
    SET
}
