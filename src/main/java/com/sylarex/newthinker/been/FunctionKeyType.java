/*
 * Function keys of a remote that open a key pad instead of sending a code: the number pad and the
 * channel list.
 */
package com.sylarex.newthinker.been;

public enum FunctionKeyType {
    CTL_NUM,
    CTL_CHANNEL
}
