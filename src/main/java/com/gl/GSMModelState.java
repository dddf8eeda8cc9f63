/*
 * SIM state of a host's GSM module.
 */
package com.gl;

public enum GSMModelState {
    NIL,
    NO_SIM,
    USABLE,
    BUSY
}
