/*
 * Sets the home's security mode through the cloud. The mode string given at construction goes
 * unchanged into a ctrlSecurityModeRequest, together with the home id from shared preferences.
 * sendRequest signs it and sends it synchronously from doInBackground. The server reply, or null
 * on any exception, goes to CtrlSecurityCallback on the UI thread through onPostExecute and
 * deliverResult.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.appwidget.params.CtrlSecurityParams;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Arrays;

public class CtrlSecurityTask extends AsyncTask {

    private Context context;
    /**
     * Sent as is. Its value is never checked here, so the server decides which modes it accepts.
     */
    private String mode;
    private CtrlSecurityCallback callback;

    public interface CtrlSecurityCallback {
        void onResult(String result);
    }

    public CtrlSecurityTask(Context context, String mode, CtrlSecurityCallback callback) {
        this.context = context;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // These log lines use the tag "GetSecurityModeTask", so filtering on that tag shows this
        // task's calls as well.
        Log.e("GetSecurityModeTask", "onPreExecute: " );
    }

    protected String sendRequest(String... params) {
        Log.e("GetSecurityModeTask", "doInBackground: " );
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            CtrlSecurityParams securityParams = new CtrlSecurityParams();
            securityParams.method = "ctrlSecurityModeRequest";
            securityParams.seq = "152846452938145930";
            securityParams.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            // A default Gson instance skips null fields, so a null mode is left out of the JSON
            // entirely.
            securityParams.mode = mode;
            Gson gson = new Gson();
            String requestJson = gson.toJson(securityParams);
            Request request = OkHttpUtil.buildSignedRequest(requestJson);
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, and the callback then receives null.
        return null;
    }

    protected void deliverResult(String json) {
        Log.e("GetSecurityModeTask", "onPostExecute: " );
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
