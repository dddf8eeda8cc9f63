/*
 * Answer to a verify-code request.
 */
package com.gl;

public enum GetVerifycodeState {
    OK,
    PHONE_ALREADY_RIGESTER,
    PHONE_NOT_RIGESTER,
    SERVER_ERR
}
