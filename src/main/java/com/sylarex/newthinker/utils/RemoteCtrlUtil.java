/*
 * Names of remote keys as the cloud code service lists them in a code library's keylist.
 */
package com.sylarex.newthinker.utils;

import com.gl.DatabaseType;
import com.gl.DbIptvKeyType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;

public class RemoteCtrlUtil {

    /**
     * The keylist entry of key index category on a remote of kind remoteId (a DatabaseType
     * ordinal): the name of the library key for TV, set-top box and IPTV remotes, e.g. TV_POWER,
     * and the index itself for the other kinds.
     */
    public static String getKeyName(int remoteId, int category) {
        switch (DatabaseType.values()[remoteId]) {
            case TV:
                return DbTvKeyType.values()[category].name();
            case STB:
                return DbStbKeyType.values()[category].name();
            case IPTV:
                return DbIptvKeyType.values()[category].name();
            default:
                return String.valueOf(category);
        }
    }
}
