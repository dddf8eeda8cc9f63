/*
 * The device-control home-screen widget, drawn by DeviceCtrlService.
 */
package com.sylarex.newthinker.appwidget;

import com.sylarex.newthinker.appwidget.service.DeviceCtrlService;

public class DeviceCtrlWidgetProvider extends ServiceWidgetProvider {

    public DeviceCtrlWidgetProvider() {
        super("WIDGET_DEVICE_AVIRABLE", DeviceCtrlService.class);
    }
}
