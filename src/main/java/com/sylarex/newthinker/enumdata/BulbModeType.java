/*
 * Modes of the colour bulb and light strip. getMode() is the code carried in ColorBulbState.mMode:
 * SWITCH is the plain colour (or white) light, SUNLIGHT the fixed daylight preset, and the others
 * the scene and effect presets of the mode dialog.
 */
package com.sylarex.newthinker.enumdata;

public enum BulbModeType {
    SWITCH(0),
    SUNLIGHT(1),
    DINNER(2),
    READING(3),
    MOVIE(4),
    SLEEP(5),
    THREE_CHANGE(6),
    THREE_FLASH(7),
    SEVEN_CHANGE(8),
    SEVEN_FLASH(9),
    SEVEN_GRADIENT(10);

    private final int mode;

    BulbModeType(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
