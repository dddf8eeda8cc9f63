/*
 * Music source categories of the speaker. The resource list screen receives the ordinal under the
 * "Type" extra.
 */
package com.sylarex.newthinker.enumdata;

public enum JdPlayType {
    CHILD,
    FM,
    BROADCAST,
    LOCAL,
    MIGU,
    MUSIC,
    TISHU
}
