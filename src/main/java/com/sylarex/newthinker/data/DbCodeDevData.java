/*
 * The TV and IPTV infrared code libraries shipped as raw resources, with the database file name
 * each one is copied to. Entry i of a Number array and entry i of the matching Strings array
 * belong together.
 */
package com.sylarex.newthinker.data;

import com.queeclink.home.R;

public class DbCodeDevData {
    public int[] tvLibsNumber = {R.raw.tv_3000};
    public String[] tvLibsStrings = {"tv_3000.db"};
    public int[] ipTvLibsNumber = {R.raw.iptv_001};
    public String[] iptvLibsStrings = {"iptv_001.db"};
}
