/*
 * The cloud's reply to getMacroRequest: the home's center and its scenes.
 */
package com.sylarex.newthinker.appwidget.bean;

import java.util.List;

public class GetSceneResult {
    public String center_id;
    public List<CloudSceneInfo> macros;
}
