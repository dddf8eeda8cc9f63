/*
 * A scene (macro) of the home as the cloud lists it: id, name and icon index.
 */
package com.sylarex.newthinker.appwidget.bean;

public class CloudSceneInfo {
    public int macro_id;
    public String name;
    public int icon;
}
