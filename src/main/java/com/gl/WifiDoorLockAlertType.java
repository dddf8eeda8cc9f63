/*
 * Kind of Wi-Fi door-lock message.
 */
package com.gl;

public enum WifiDoorLockAlertType {

}
