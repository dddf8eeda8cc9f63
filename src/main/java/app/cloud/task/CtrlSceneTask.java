/*
 * Triggers a scene in the cloud. sendRequest sends a ctrlMacroRequest carrying the macro_id of the
 * CloudSceneInfo given at construction and the home id saved under "CHOOSE_HOME_ID". The work runs
 * on a worker thread through doInBackground. onPostExecute then hands the reply text to
 * SceneCtrlCallback on the UI thread through deliverResult.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.newthinker.appwidget.bean.CloudSceneInfo;
import com.sylarex.newthinker.appwidget.params.SceneCtrlParam;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CtrlSceneTask extends AsyncTask {

    private Context context;
    private CloudSceneInfo sceneInfo;
    private SceneCtrlCallback callback;

    public interface SceneCtrlCallback {
        void onResult(String res);
    }

    public CtrlSceneTask(Context context, CloudSceneInfo sceneInfo, SceneCtrlCallback callback) {
        this.context = context;
        this.sceneInfo = sceneInfo;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String sendRequest(String... params) {
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            SceneCtrlParam ctrlParam = new SceneCtrlParam();
            ctrlParam.method = "ctrlMacroRequest";
            ctrlParam.seq = "152846452938145930";
            ctrlParam.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            // Only the macro id identifies the scene; no other field of sceneInfo is sent.
            ctrlParam.macro_id = sceneInfo.macro_id;
            Gson gson = new Gson();
            String requestJson = gson.toJson(ctrlParam);
            Request request = OkHttpUtil.buildSignedRequest(requestJson);
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Fail";
    }

    protected void deliverResult(String json) {
        // Called on the UI thread after the request completes. If the task is cancelled first,
        // AsyncTask calls onCancelled instead and this never runs.
        callback.onResult(json);
        super.onPostExecute(json);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object json) {
        deliverResult((String) json);
    }
}
