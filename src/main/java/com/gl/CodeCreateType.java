/*
 * Kind of radio code the SDK generates for a new remote key.
 */
package com.gl;

public enum CodeCreateType {
    RF315M,
    RF433M,
    LIVO
}
