/*
 * Fetches the device list of one home from the cloud off the UI thread and hands the raw JSON reply
 * to a callback. sendRequest builds a getDeviceRequest payload for the home given at construction,
 * serializes it with Gson, signs it through OkHttpUtil and sends it synchronously; the reply, or
 * "Fail" on an IOException, reaches DevDataCallback on the UI thread through onPostExecute and
 * deliverResult.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.newthinker.appwidget.params.GetDeviceParam;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DevDataTask extends AsyncTask {

    private Context context;
    private String homeId;
    private DevDataCallback callback;

    public interface DevDataCallback {
        void onResult(String result);
    }

    public DevDataTask(Context context, String homeId, DevDataCallback callback) {
        this.context = context;
        this.homeId = homeId;
        this.callback = callback;
    }

    protected String sendRequest(String... params) {
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            GetDeviceParam deviceParam = new GetDeviceParam();
            deviceParam.method = "getDeviceRequest";
            deviceParam.seq = "152846452938145930";
            deviceParam.home_id = homeId;
            Gson gson = new Gson();
            String requestJson = gson.toJson(deviceParam);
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
