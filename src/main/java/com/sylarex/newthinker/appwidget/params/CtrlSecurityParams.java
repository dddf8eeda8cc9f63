/*
 * Cloud request ctrlSecurityModeRequest: the mode ("leave", "home", "night", "disarm") to set for
 * the home.
 */
package com.sylarex.newthinker.appwidget.params;

public class CtrlSecurityParams {
    public String method;
    public String seq;
    public String home_id;
    public String mode;
}
