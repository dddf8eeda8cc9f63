/*
 * Asks the cloud for the current security mode of the home saved under "CHOOSE_HOME_ID" and
 * returns the reply text to a callback. doInBackground forwards to sendRequest, which serializes a
 * getSecurityModeRequest with Gson, signs it with OkHttpUtil and blocks on the call. onPostExecute
 * then hands the result to the callback on the UI thread through deliverResult.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.newthinker.appwidget.params.SecurityParams;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Arrays;

public class GetSecurityModeTask extends AsyncTask {

    private Context context;
    private SecurityModeCallback callback;

    public interface SecurityModeCallback {
        void onResult(String result);
    }

    public GetSecurityModeTask(Context context, SecurityModeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected String sendRequest(String... params) {
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            SecurityParams securityParams = new SecurityParams();
            securityParams.method = "getSecurityModeRequest";
            securityParams.seq = "152846452938145930";
            // An empty string is sent as the home id when no home has been chosen yet.
            securityParams.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            Gson gson = new Gson();
            String requestJson = gson.toJson(securityParams);
            Request request = OkHttpUtil.buildSignedRequest(requestJson);
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void deliverResult(String json) {
        // Runs on the UI thread, so the callback may update views directly.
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
