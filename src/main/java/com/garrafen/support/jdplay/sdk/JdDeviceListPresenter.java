/*
 * Feeds a JdDeviceListContract.View with the speakers found on the LAN: the ones known now at once,
 * then the whole list again after each announcement, and it asks the LAN for speakers anew.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

public class JdDeviceListPresenter {
    private final JdDeviceManager deviceManager;
    private final JdDeviceManager.DeviceChangeListener listener;

    public JdDeviceListPresenter(Context context, final JdDeviceListContract.View view) {
        deviceManager = JdDeviceManager.getInstance(context.getApplicationContext());
        listener = new JdDeviceManager.DeviceChangeListener() {
            @Override
            public void onDeviceChange(List<JdDeviceInfo> devices) {
                view.onJdDeviceInfoChange(devices);
            }
        };
        deviceManager.addDeviceChangeListener(listener);
        view.onJdDeviceInfoChange(deviceManager.getDeviceList());
        deviceManager.searchDevice();
    }

    /** Stops the announcements to the view; its screen calls this when it is destroyed. */
    public void release() {
        deviceManager.removeDeviceChangeListener(listener);
    }
}
