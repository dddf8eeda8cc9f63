/*
 * Cloud request ctrlDeviceRequest that presses a key: the kind of control (ctrl_type) and the key code or channel (ctrl_value).
 */
package com.sylarex.newthinker.appwidget.params;

public class TVSTBCtrlParam {
    public String method;
    public String seq;
    public String home_id;
    public String md5;
    public int sub_id;
    public String type;
    public DataCatetory data;

    public static class DataCatetory {
        public String ctrl_type;
        public int ctrl_value;
    }
}
