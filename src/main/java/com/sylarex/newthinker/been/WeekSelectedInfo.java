/*
 * Which weekdays a speaker alarm or timer repeats on.
 */
package com.sylarex.newthinker.been;

public class WeekSelectedInfo {
    public boolean isMondaySelected;
    public boolean isTuesdaySelected;
    public boolean isWednesdaySelected;
    public boolean isThursdaySelected;
    public boolean isFridaySelected;
    public boolean isSaturdaySelected;
    public boolean isSundaySelected;
}
