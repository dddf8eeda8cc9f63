/*
 * A device as the cloud lists it for the widget: its id in the home, name, family (main_type:
 * "sylarex", "slave", "database" or "custom") and sub type, the sub id and host md5 that control
 * requests address it by, whether it is online (state 1) and its last known state (property).
 */
package com.sylarex.newthinker.appwidget.bean;

import com.google.gson.annotations.SerializedName;

public class CloudDevInfo {
    public int device_id;
    public String name;
    public String main_type;
    public int sub_type;
    public int sub_id;
    public String md5;
    public int state;
    public Property property;

    /**
     * The state fields the widget shows and toggles. switch is a number for colour bulbs and
     * "on"/"off" for air conditioners, so it is kept as read.
     */
    public static class Property {
        public int sw;
        public int sw1;
        public int sw2;
        public int sw3;
        public int sw4;
        @SerializedName("switch")
        public Object Switch;
        public String model;
        public String speed;
        public String dir;
        public double temp;
        public int white;
        public int red;
        public int green;
        public int blue;
        public int brightness;
    }
}
