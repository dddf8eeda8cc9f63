/*
 * A group of the message history: its period label, its messages and whether it is expanded.
 */
package com.sylarex.newthinker.been;

import java.util.List;

public class HistoryInfo {
    public String period;
    public List<HistoryCategory> histories;
    public boolean isExpand;
}
