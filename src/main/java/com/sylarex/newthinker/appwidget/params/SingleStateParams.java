/*
 * Cloud request getSingleDeviceRequest: one device of the home, by host md5 and sub id.
 */
package com.sylarex.newthinker.appwidget.params;

public class SingleStateParams {
    public String method;
    public String seq;
    public String home_id;
    public String md5;
    public int sub_id;
}
