/*
 * Result of the time wheel dialogs. CustomTimeWheelDialog reports up to three wheels (hours,
 * minutes, seconds; an unused wheel gives ""), CustomValidTimeWheelDialog reports a period as start
 * hour, start minute, end hour and end minute.
 */
package listener;

public interface TimeSelectListener {
    void onTimeSelected(String first, String second, String third);

    default void onTimeSelected(String startHour, String startMinute, String endHour, String endMinute) {
    }
}
