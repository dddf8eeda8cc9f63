/*
 * Cloud request ctrlDeviceRequest for a Wi-Fi curtain: start moving to a position (value) or stop.
 */
package com.sylarex.newthinker.appwidget.params;

public class WifiCurtainCtrlParam {
    public String method;
    public String seq;
    public String home_id;
    public String md5;
    public int sub_id;
    public String state;
    public String type;
    public DataCatetory data;

    public static class DataCatetory {
        public String opt;
        public int value;
        public String model;
    }
}
