/*
 * The security-mode home-screen widget, drawn by SecurityService. Its four mode buttons broadcast
 * ACTION_LEAVE_HOME, ACTION_AT_HOME, ACTION_AT_NIGHT and ACTION_DISALARM to it; each sets the
 * home's mode ("leave", "home", "night", "disarm") through the cloud, shows the outcome and starts
 * SecurityService to draw the mode the cloud now reports.
 */
package com.sylarex.newthinker.appwidget;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.sylarex.newthinker.appwidget.service.SecurityService;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

import app.cloud.task.CtrlSecurityTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityWidgetProvider extends ServiceWidgetProvider {

    public SecurityWidgetProvider() {
        super("WIDGET_SCURITY_AVIRABLE", SecurityService.class);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);
        String mode;
        switch (String.valueOf(intent.getAction())) {
            case "com.sylarex.newthinker.ACTION_LEAVE_HOME":
                mode = "leave";
                break;
            case "com.sylarex.newthinker.ACTION_AT_HOME":
                mode = "home";
                break;
            case "com.sylarex.newthinker.ACTION_AT_NIGHT":
                mode = "night";
                break;
            case "com.sylarex.newthinker.ACTION_DISALARM":
                mode = "disarm";
                break;
            default:
                return;
        }
        ToastUtils.showToast(context, R.string.text_requesting);
        // Keeps the broadcast alive until the cloud has answered.
        final PendingResult pendingResult = goAsync();
        new CtrlSecurityTask(context, mode, new CtrlSecurityTask.CtrlSecurityCallback() {
            @Override
            public void onResult(String result) {
                boolean isOK = false;
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        isOK = !json.isNull("ack") && json.getString("ack").equals("ok");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showToast(context, isOK ? R.string.text_operate_success : R.string.text_operate_fail);
                ContextCompat.startForegroundService(context, new Intent(context, SecurityService.class));
                pendingResult.finish();
            }
        }).execute("");
    }
}
