/*
 * Fetches the scene list of one home from the cloud off the UI thread and hands the raw JSON reply
 * to a callback. execute() runs doInBackground on a worker thread, which calls sendRequest to
 * build a getMacroRequest payload, serialize it with Gson, sign it through OkHttpUtil and send it
 * synchronously. onPostExecute then runs on the UI thread and passes the string through
 * deliverResult to the SceneCallback.
 */
package app.cloud.task;

import android.os.AsyncTask;

import com.sylarex.newthinker.appwidget.params.GetSceneParam;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetSceneTask extends AsyncTask {
    /**
     * The home id comes from the caller here, not from shared preferences.
     */
    private String homeId;
    private SceneCallback callback;

    public interface SceneCallback {
        void onResult(String sceneJson);
    }

    public GetSceneTask(String homeId, SceneCallback callback) {
        this.homeId = homeId;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The varargs are not read. The body text is returned whatever the HTTP status, and an
     * IOException yields the literal "Fail" instead, so the callback must tell the two apart.
     */
    protected String sendRequest(String... params) {
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            GetSceneParam sceneParam = new GetSceneParam();
            sceneParam.method = "getMacroRequest";
            sceneParam.seq = "152846452938145930";
            sceneParam.home_id = homeId;
            Gson gson = new Gson();
            String requestJson = gson.toJson(sceneParam);
            Request request = OkHttpUtil.buildSignedRequest(requestJson);
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Fail";
    }

    protected void deliverResult(String json) {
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
