/*
 * Started by the login button the widgets show while nobody is logged in: it opens the app at its
 * launch screen and stops.
 */
package com.sylarex.newthinker.appwidget.service;

import android.app.Service;
import android.content.Intent;

import com.sylarex.newthinker.appwidget.service.base.BaseWidgetService;

public class StartAppService extends BaseWidgetService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launch);
        }
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
