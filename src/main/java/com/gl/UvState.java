/*
 * Working state of a UV disinfection lamp: idle, disinfecting, or paused because someone came in.
 */
package com.gl;

public enum UvState {
    OFF,
    ON,
    PAUSE
}
