/*
 * A device placed on the device widget, with the keys (up to four) its switch buttons send.
 */
package com.sylarex.newthinker.appwidget.bean;

import java.util.List;

public class WidgetDevInfo {
    public CloudDevInfo devInfo;
    public List<WidgetKeyInfo> keyInfos;
}
