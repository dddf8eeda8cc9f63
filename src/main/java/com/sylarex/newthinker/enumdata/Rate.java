/*
 * Speed setting of the voice ripple view: how often it samples the level and how fast ripples fade.
 */
package com.sylarex.newthinker.enumdata;

public enum Rate {
    LOW,
    HIGH
}
