/*
 * Cloud request getMacroRequest: the home whose scenes are asked.
 */
package com.sylarex.newthinker.appwidget.params;

public class GetSceneParam {
    public String method;
    public String seq;
    public String home_id;
}
