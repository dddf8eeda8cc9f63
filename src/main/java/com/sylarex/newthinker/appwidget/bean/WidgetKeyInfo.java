/*
 * One control key of a widget device: the key code it sends (keyType) or the channel it switches
 * (road), its name and icon (a KeyType ordinal), and whether it is chosen for the widget.
 */
package com.sylarex.newthinker.appwidget.bean;

public class WidgetKeyInfo {
    public int keyType;
    public int road;
    public String key_name;
    public int icon;
    public boolean isselected;
}
