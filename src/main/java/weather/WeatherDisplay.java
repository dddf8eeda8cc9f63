/*
 * The weather line of the home page. update is called with the current home's id whenever the
 * home is (re)loaded, and with "" when the home has no control center, which hides the line.
 */
package weather;

public interface WeatherDisplay {
    void update(String homeId);
}
