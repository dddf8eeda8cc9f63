/*
 * Reads the state of one device from the cloud and hands the JSON reply to a callback. The device
 * is picked by the md5 and sub_id of the CloudDevInfo given at construction, inside the home saved
 * under "CHOOSE_HOME_ID". sendRequest builds, signs and sends the request synchronously on a
 * worker thread. The reply then reaches SingleDeviceCallback on the UI thread through
 * onPostExecute and deliverResult.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;
import com.sylarex.newthinker.appwidget.params.SingleStateParams;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetSingleDeviceTask extends AsyncTask {

    private Context context;
    private CloudDevInfo devInfo;
    private SingleDeviceCallback callback;

    public interface SingleDeviceCallback {
        void onResult(String result);
    }

    public GetSingleDeviceTask(Context context, CloudDevInfo devInfo, SingleDeviceCallback callback) {
        this.context = context;
        this.devInfo = devInfo;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String sendRequest(String... params) {
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            SingleStateParams singleStateParams = new SingleStateParams();
            singleStateParams.method = "getSingleDeviceRequest";
            singleStateParams.seq = "152846452938145930";
            singleStateParams.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            // The md5 is sent as stored, without the upper-casing that the socket and manipulator
            // tasks apply.
            singleStateParams.md5 = devInfo.md5;
            singleStateParams.sub_id = devInfo.sub_id;
            Gson gson = new Gson();
            String requestJson = gson.toJson(singleStateParams);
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
        // The execute arguments are passed along, but sendRequest does not read them.
        return sendRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object json) {
        deliverResult((String) json);
    }
}
