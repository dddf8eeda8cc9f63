/*
 * Where a discovered device stands relative to the user's homes.
 */
package com.gl;

public enum DiscoverType {
    GETTING_MD5,
    NO_HOME,
    MY_HOME,
    OTHER_HOME,
    OLD_NEED_UPDATE,
    OLD_IN_UPDATE,
    OLD_NEED_NETWORK_TO_UPDATE
}
