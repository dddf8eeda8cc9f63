/*
 * Action of a socket delay request.
 */
package com.gl;

public enum PlugDelayAction {
    PLUG_DELAY_SET
}
