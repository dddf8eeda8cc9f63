/*
 * Answer to a registration.
 */
package com.gl;

public enum RegisterState {
    OK,
    VCODE_ERR,
    DUPBLE_ERR,
    CONTENT_ERR
}
