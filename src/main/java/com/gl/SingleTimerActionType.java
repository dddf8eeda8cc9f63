/*
 * Action of a single-device timer request.
 */
package com.gl;

public enum SingleTimerActionType {
    UPDATE,
    DELETE
}
