/*
 * Reads the input modes the selected speaker offers (type 1, action 70) and switches between them
 * (action 71, "1" when done), for a JdDeviceModeContract.View. The mode list arrives as
 * {"current":id,"modes":[{"key","value"}]}. Failures reach the view as -1, -2 or -3 through
 * OperationCallback.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.request.JdPlayRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JdDeviceModePresenter {

    private Context mContext;
    private JdDeviceModeContract.View mView;

    public JdDeviceModePresenter(Context context, JdDeviceModeContract.View view) {
        // Only the application context is kept; JdPlayControlPresenter.getInstance is later given
        // this context after a switch.
        this.mContext = context.getApplicationContext();
        this.mView = view;
    }

    public void getDeviceModeDatas() {
        new JdPlayRequest(1, 70, null, new OperationCallback(mContext, mView::onOperationFail) {
            @Override
            public void onSuccess(String result) {
                // A fresh list for each reply, so a failed parse never leaves half-filled modes in
                // the view.
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                String current;
                try {
                    JSONObject object = new JSONObject(result);
                    // getJSONArray throws when "modes" is missing or is not an array, and
                    // getString throws when an entry lacks "key" or "value". For example,
                    // {"current":"2","modes":[{"key":"1"}]} throws on the missing "value", the
                    // partial list is dropped and fail() runs.
                    JSONArray modes = object.getJSONArray("modes");
                    for (int i = 0; i < modes.length(); i++) {
                        Map<String, String> mode = new HashMap<String, String>();
                        mode.put("key", modes.getJSONObject(i).getString("key"));
                        mode.put("value", modes.getJSONObject(i).getString("value"));
                        list.add(mode);
                    }
                    // optString gives an empty string when "current" is absent, so a reply with
                    // modes but no current mode still succeeds with "" as the current one.
                    current = object.optString("current");
                } catch (Exception e) {
                    e.printStackTrace();
                    fail();
                    return;
                }
                // Called outside the try, so an exception thrown inside the view is not caught and
                // reported as a parse failure.
                mView.onDeviceModeDatasSuccess(list, current);
            }
        }).doRequest();
    }

    public void switchMode(String modeId) {
        // modeId is sent verbatim; the ids the speaker offers are the "key" values of the list
        // from getDeviceModeDatas.
        new JdPlayRequest(1, 71, modeId, new OperationCallback(mContext, mView::onOperationFail) {
            @Override
            public void onSuccess(String result) {
                if ("1".equals(result)) {
                    // The speaker's state, asked again, carries its new input mode to the player's presenter.
                    JdPlayControlPresenter.getInstance(mContext).refresh();
                    mView.onSwitchModeSuccess();
                } else {
                    fail();
                }
            }
        }).doRequest();
    }
}
