/*
 * The cloud's reply to getDeviceRequest and getSingleDeviceRequest: "ok" in ack and the devices.
 */
package com.sylarex.newthinker.appwidget.bean;

import java.util.List;

public class GetDeviceResult {
    public String ack;
    public List<CloudDevInfo> devices;
}
