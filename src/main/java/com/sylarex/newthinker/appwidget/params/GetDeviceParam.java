/*
 * Cloud request getDeviceRequest: the home whose devices are asked.
 */
package com.sylarex.newthinker.appwidget.params;

public class GetDeviceParam {
    public String method;
    public String seq;
    public String home_id;
}
