/*
 * Alarm carried by a Wi-Fi door-lock message.
 */
package com.gl;

public enum WifiDoorLockAlarmType {

}
