/*
 * The scene home-screen widget, drawn by SceneCtrlService.
 */
package com.sylarex.newthinker.appwidget;

import com.sylarex.newthinker.appwidget.service.SceneCtrlService;

public class SceneWidgetProvider extends ServiceWidgetProvider {

    public SceneWidgetProvider() {
        super("WIDGET_SCENE_AVIRABLE", SceneCtrlService.class);
    }
}
