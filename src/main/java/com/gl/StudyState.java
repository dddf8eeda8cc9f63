/*
 * Outcome of learning a remote key.
 */
package com.gl;

public enum StudyState {
    SUCCESS,
    FAILED,
    TIMEOUT,
    CANCEL
}
