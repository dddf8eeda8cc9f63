/*
 * Purpose of a verify code.
 */
package com.gl;

public enum VerifyCodeActionType {
    REGISTER,
    GET_PASSWD,
    BY_EMAIL
}
