/*
 * Reads and sets the selected speaker's LED brightness, 0 to 100 (type 1, actions 80 and 81), and
 * night mode, "1" on and "0" off (actions 82 and 83), for a JdLedCtrlContract.View; a setting
 * answers "1" when done. Failures reach the view as -1, -2 or -3 through OperationCallback.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.request.JdPlayRequest;

public class JdLedCtrlPresenter {

    private Context mContext;
    private JdLedCtrlContract.View mView;

    public JdLedCtrlPresenter(Context context, JdLedCtrlContract.View view) {
        this.mContext = context.getApplicationContext();
        this.mView = view;
    }

    public void queryLedBrigth() {
        new JdPlayRequest(1, 80, null, new OperationCallback(mContext, mView::onOperationFail) {
            @Override
            public void onSuccess(String result) {
                // parseInt throws on null, empty or non-digit text such as "50%" or " 50", and
                // each of these goes to fail(). A reply such as "75" reaches the view as 75, with
                // no range check here.
                int brightness;
                try {
                    brightness = Integer.parseInt(result);
                } catch (NumberFormatException e) {
                    fail();
                    return;
                }
                // Outside the try, so a NumberFormatException thrown inside the view is not
                // mistaken for a bad reply.
                mView.onLedBrigth(brightness);
            }
        }).doRequest();
    }

    public void setLedBrigth(int brightness) {
        // Sent as decimal text, e.g. 40 becomes "40"; the value is not clamped to 0–100 here.
        new JdPlayRequest(1, 81, String.valueOf(brightness), new OperationCallback(mContext, mView::onOperationFail) {
            @Override
            public void onSuccess(String result) {
                if ("1".equals(result)) {
                    mView.onSetLedBrigthSuccess();
                } else {
                    fail();
                }
            }
        }).doRequest();
    }

    public void queryLedMode() {
        new JdPlayRequest(1, 82, null, new OperationCallback(mContext, mView::onOperationFail) {
            @Override
            public void onSuccess(String result) {
                // Only "0" and "1" are accepted: "1" means night mode on and "0" means off. Any
                // other reply, such as "true" or null, fails.
                if ("1".equals(result) || "0".equals(result)) {
                    mView.onLedNigthMode("1".equals(result));
                } else {
                    fail();
                }
            }
        }).doRequest();
    }

    public void openLedNigthMode(boolean open) {
        // Uses the same "1"/"0" encoding that queryLedMode reads back, so passing false turns
        // night mode off.
        new JdPlayRequest(1, 83, open ? "1" : "0", new OperationCallback(mContext, mView::onOperationFail) {
            @Override
            public void onSuccess(String result) {
                // Success is "1" whichever way the mode was set, so turning night mode off also
                // expects "1".
                if ("1".equals(result)) {
                    mView.onSetLedNigthModeSuccess();
                } else {
                    fail();
                }
            }
        }).doRequest();
    }
}
