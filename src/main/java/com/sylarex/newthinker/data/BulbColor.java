/*
 * Preset colours of the smart bulb's modes as {alpha, red, green, blue}; the screens send
 * entries 1 to 3.
 */
package com.sylarex.newthinker.data;

public class BulbColor {
    public static final int[] DINNER = {255, 255, 147, 41};
    public static final int[] READING = {255, 255, 244, 229};
    public static final int[] MOVIE = {255, 64, 32, 160};
    public static final int[] SLEEP = {255, 255, 100, 20};
    public static final int[] THREE_CHANGE = {255, 255, 0, 0};
    public static final int[] THREE_FLASH = {255, 255, 0, 0};
    public static final int[] SEVEN_CHANGE = {255, 255, 0, 0};
    public static final int[] SEVEN_FLASH = {255, 255, 0, 0};
    public static final int[] SEVEN_GRADIENT = {255, 255, 0, 0};
    public static final int[] SUNLIGHT = {255, 255, 214, 170};
}
