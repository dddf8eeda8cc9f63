/*
 * Account identifier used to register or reset a password.
 */
package com.gl;

public enum RegisterType {
    PHONE,
    EMAIL
}
