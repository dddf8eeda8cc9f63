/*
 * Answer to a login.
 */
package com.gl;

public enum UserLoginState {
    OK,
    ERR,
    USER_NOT_EXIST,
    NEED_CODE,
    APP_NO_UPDATE
}
