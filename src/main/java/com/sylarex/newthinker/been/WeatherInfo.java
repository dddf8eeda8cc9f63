/*
 * Current weather of the home's place. It is cached in preferences by Java serialization.
 */
package com.sylarex.newthinker.been;

import java.io.Serializable;

public class WeatherInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** When the weather was fetched, in milliseconds. */
    public long getTime;
    public String address;
    public String weatherState;
    public String code;
    public String temperature;
    /** How the place was found: "location" or "ip". */
    public String method;

    @Override
    public String toString() {
        return "WeatherInfo{getTime=" + getTime + ", address=" + address + ", weatherState=" + weatherState
                + ", code=" + code + ", temperature=" + temperature + ", method=" + method + "}";
    }
}
