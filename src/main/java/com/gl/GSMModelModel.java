/*
 * Alarm model of a host's GSM module.
 */
package com.gl;

public enum GSMModelModel {
    NORMAL,
    LINK_DROP,
    CLOSE
}
