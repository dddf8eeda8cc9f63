/*
 * Base of the home-screen widgets that a service draws. Placing the first instance sets the
 * widget's "available" preference, which tells the app to keep the service running, and removing
 * the last clears it. Every update starts the service, which draws all instances.
 */
package com.sylarex.newthinker.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.sylarex.newthinker.utils.SharePrefUtil;

public abstract class ServiceWidgetProvider extends AppWidgetProvider {

    private final String availableKey;
    private final Class<?> serviceClass;

    protected ServiceWidgetProvider(String availableKey, Class<?> serviceClass) {
        this.availableKey = availableKey;
        this.serviceClass = serviceClass;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        SharePrefUtil.putBoolean(context, availableKey, true);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        SharePrefUtil.putBoolean(context, availableKey, false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The widget services put themselves in the foreground at once, so they may be started
        // from here.
        ContextCompat.startForegroundService(context, new Intent(context, serviceClass));
    }
}
