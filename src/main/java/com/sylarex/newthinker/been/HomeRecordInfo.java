/*
 * A group of home records: its period label, its records and whether it is expanded.
 */
package com.sylarex.newthinker.been;

import java.util.List;

public class HomeRecordInfo {
    public String period;
    public List<RecordCategory> histories;
    public boolean isExpand;
}
