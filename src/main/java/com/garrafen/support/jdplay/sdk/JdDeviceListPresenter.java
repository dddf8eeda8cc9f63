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

    public JdDeviceListPresenter(Context context, final JdDeviceListContract.View view) {
        JdDeviceManager deviceManager = JdDeviceManager.getInstance(context.getApplicationContext());
        deviceManager.addDeviceChangeListener(new JdDeviceManager.DeviceChangeListener() {
            @Override
            public void onDeviceChange(List<JdDeviceInfo> devices) {
                view.onJdDeviceInfoChange(devices);
            }
        });
        view.onJdDeviceInfoChange(deviceManager.getDeviceList());
        deviceManager.searchDevice();
    }
}
