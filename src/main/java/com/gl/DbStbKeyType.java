/*
 * Keys of a code-library set-top-box remote, indexed by key number.
 */
package com.gl;

public enum DbStbKeyType {
    STB_WAIT,
    STB_MUTE,
    STB_UP,
    STB_DOWN,
    STB_LEFT,
    STB_RIGHT,
    STB_OK,
    STB_MENU,
    STB_RETURN,
    STB_EXIT,
    STB_SET,
    STB_LOVE,
    STB_CHPLUS,
    STB_CHMINUS,
    STB_SOUNDPLUS,
    STB_SOUNDMINUS,
    STB_0,
    STB_1,
    STB_2,
    STB_3,
    STB_4,
    STB_5,
    STB_6,
    STB_7,
    STB_8,
    STB_9
}
