/*
 * Cloud request ctrlDeviceRequest for a manipulator: on or off.
 */
package com.sylarex.newthinker.appwidget.params;

public class ManipulatorCtrlParams {
    public String method;
    public String seq;
    public String home_id;
    public String md5;
    public int sub_id;
    public String type;
    public DataCatetory data;

    public static class DataCatetory {
        public int onoff;
    }
}
