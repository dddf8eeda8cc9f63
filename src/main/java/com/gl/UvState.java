/*
 * Working state of a UV disinfection lamp while it runs.
 */
package com.gl;

public enum UvState {
    ON,
    PAUSE
}
