/*
 * Operating system of the phone that logs in.
 */
package com.gl;

public enum PhoneSystemType {
    SYS_ANDROID
}
