/*
 * Reads the selected speaker's device info (type 1, action 91) and renames it (action 90, "1"
 * when done), through JdPlayRequest, for a JdDeviceDetailsContract.View. Failures reach the view
 * as -1, -2 or -3 through OperationCallback.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;

public class JdDeviceDetailsPresenter {

    private Context mContext;
    private JdDeviceDetailsContract.View mView;

    public JdDeviceDetailsPresenter(Context context, JdDeviceDetailsContract.View view) {
        // Keeps only the application context, so the Activity or other screen context passed in is
        // not held through this field.
        this.mContext = context.getApplicationContext();
        this.mView = view;
    }

    public void getJdDeviceInfo() {
        // Failures go to onOperationFail of the view given at construction. The argument is null
        // because reading the info needs no input.
        new JdPlayRequest(1, 91, null, new OperationCallback(mContext, mView::onOperationFail) {
            @Override
            public void onSuccess(String result) {
                JdDeviceInfo info = null;
                try {
                    info = JsonUtils.jsonToObject(result, JdDeviceInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // info stays null when parsing throws or when the JSON maps to nothing. Both cases
                // go through fail(), so the view never gets a null info.
                if (info != null) {
                    mView.onGetJdDeviceInfoSuccess(info);
                } else {
                    fail();
                }
            }
        }).doRequest();
    }

    public void setDeviceName(String name) {
        // The name goes out as the request argument exactly as given; nothing here checks it for
        // null or empty.
        new JdPlayRequest(1, 90, name, new OperationCallback(mContext, mView::onOperationFail) {
            @Override
            public void onSuccess(String result) {
                // Only the exact reply "1" counts as renamed. A null reply, or any other text such
                // as "0" or "ok", goes to fail().
                if ("1".equals(result)) {
                    mView.onSetDeviceNameSuccess();
                } else {
                    fail();
                }
            }
        }).doRequest();
    }
}
