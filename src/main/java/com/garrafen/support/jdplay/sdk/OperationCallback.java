/*
 * Callback of a presenter's request whose failures go to the view's onOperationFail, as in the
 * alarm and Bluetooth presenters: -1 with the failure message, -2 with the timeout message and -3
 * with the offline message. fail reports a reply that is not the one expected.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.queeclink.home.R;
import com.garrafen.support.jdplay.request.JdplayStringCallback;

abstract class OperationCallback implements JdplayStringCallback {

    interface FailView {
        void onOperationFail(int code, String message);
    }

    private final Context context;
    private final FailView view;

    OperationCallback(Context context, FailView view) {
        this.context = context;
        this.view = view;
    }

    void fail() {
        view.onOperationFail(-1, context.getString(R.string.onoperation_fail));
    }

    @Override
    public void onDeviceDisConnected() {
        view.onOperationFail(-3, context.getString(R.string.on_device_off));
    }

    @Override
    public void onFail() {
        fail();
    }

    @Override
    public void onTimeOut() {
        view.onOperationFail(-2, context.getString(R.string.ontime_out));
    }
}
