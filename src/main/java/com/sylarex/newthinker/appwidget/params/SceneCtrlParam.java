/*
 * Cloud request ctrlMacroRequest: the scene of the home to run.
 */
package com.sylarex.newthinker.appwidget.params;

public class SceneCtrlParam {
    public String method;
    public String seq;
    public String home_id;
    public int macro_id;
}
