/*
 * One pushed message in the message history: device, time of day and action text.
 */
package com.sylarex.newthinker.been;

public class HistoryCategory {
    public String devName;
    public String time;
    public String action;
}
