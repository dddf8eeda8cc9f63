/*
 * Runs one scene when a scene-widget cell is tapped. It reads the tapped position, reloads the
 * chosen home's scene list and sends that scene through CtrlSceneTask. It then shows a toast for
 * the outcome and stops itself once the reply arrives.
 */
package com.sylarex.newthinker.appwidget.service;

import android.content.Intent;

import com.sylarex.newthinker.appwidget.bean.CloudSceneInfo;
import com.sylarex.newthinker.appwidget.service.base.BaseWidgetService;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.cloud.task.CtrlSceneTask;

public class SceneExecuteService extends BaseWidgetService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ToastUtils.show(SceneExecuteService.this, R.string.text_requesting);
        // The position comes from the cell's fill-in extra, merged into the click template; a
        // missing extra falls back to 0, the first scene.
        int position = intent.getIntExtra("COLLECTION_VIEW_EXTRA", 0);
        executeScene(position);
        return super.onStartCommand(intent, flags, startId);
    }

    private void executeScene(int position) {
        String homeId = SharePrefUtil.getString(this, "CHOOSE_HOME_ID", "");
        List<CloudSceneInfo> sceneInfos = WidgetUtil.getSceneList(this, homeId);
        if (position < 0 || position >= sceneInfos.size()) {
            ToastUtils.show(SceneExecuteService.this, R.string.text_macro_executed_fail);
            SceneExecuteService.this.stopSelf();
            return;
        }
        CloudSceneInfo sceneInfo = sceneInfos.get(position);
        CtrlSceneTask ctrlSceneTask = new CtrlSceneTask(this, sceneInfo, new CtrlSceneTask.SceneCtrlCallback() {
            @Override
            public void onResult(String result) {
                boolean isOK = false;
                if (result != null){
                    try {
                        JSONObject json = new JSONObject(result);
                        if (!json.isNull("ack")) {
                            // Succeeds only when the reply is JSON with "ack" equal to "ok". For
                            // example, {"ack":"ok"} succeeds, while {"ack":"err"}, a reply without
                            // "ack", unparsable text or null all fail.
                            isOK = json.getString("ack").equals("ok");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (isOK){
                    ToastUtils.show(SceneExecuteService.this, R.string.text_macro_executed_success);
                } else {
                    ToastUtils.show(SceneExecuteService.this, R.string.text_macro_executed_fail);
                }
                // Stopping here, inside the callback, keeps the service alive until the task
                // answers.
                SceneExecuteService.this.stopSelf();
            }
        });
        ctrlSceneTask.execute("");
    }
}
