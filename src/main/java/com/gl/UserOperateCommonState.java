/*
 * Answer to a logout, password reset or verify-code check.
 */
package com.gl;

public enum UserOperateCommonState {
    USERCMD_STATE_OK,
    USERCMD_STATE_ERR,
    USERCMD_STATE_SESSION_ERR
}
