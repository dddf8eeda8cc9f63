/*
 * One home record: its message and time of day.
 */
package com.sylarex.newthinker.been;

public class RecordCategory {
    public String devName;
    public String time;
}
