/*
 * Cloud request getSecurityModeRequest: the home whose security mode is asked.
 */
package com.sylarex.newthinker.appwidget.params;

public class SecurityParams {
    public String method;
    public String seq;
    public String home_id;
}
