/*
 * Sends one infrared key press to a TV or set-top-box device through the cloud. sendRequest wraps
 * the key code given at construction in an "irlib" ctrlDeviceRequest with ctrl_type "key", and
 * adds the device md5, the sub_id and the home id from shared preferences. It then signs the
 * request and sends it synchronously on a worker thread. The reply text reaches TvStbCtrlCallback
 * on the UI thread through onPostExecute and deliverResult.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;
import com.sylarex.newthinker.appwidget.params.TVSTBCtrlParam;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TvStbCtrlTask extends AsyncTask {

    private Context context;
    /**
     * The key code is sent as ctrl_value, passed through unchanged and unchecked.
     */
    private int ctrlValue;
    private CloudDevInfo devInfo;
    private TvStbCtrlCallback callback;

    public interface TvStbCtrlCallback {
        void onResult(String result);
    }

    public TvStbCtrlTask(Context context, CloudDevInfo devInfo, int ctrlValue, TvStbCtrlCallback callback) {
        this.context = context;
        this.ctrlValue = ctrlValue;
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
            TVSTBCtrlParam ctrlParam = new TVSTBCtrlParam();
            ctrlParam.method = "ctrlDeviceRequest";
            ctrlParam.seq = "152846452938145930";
            ctrlParam.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            ctrlParam.sub_id = devInfo.sub_id;
            // The md5 is sent in its stored case here, unlike the socket and manipulator tasks,
            // which upper-case it.
            ctrlParam.md5 = devInfo.md5;
            ctrlParam.type = "irlib";
            TVSTBCtrlParam.DataCatetory dataCatetory = new TVSTBCtrlParam.DataCatetory();
            dataCatetory.ctrl_type = "key";
            dataCatetory.ctrl_value = ctrlValue;
            ctrlParam.data = dataCatetory;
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
        // Each key press needs a new task instance, because an AsyncTask can be executed only
        // once.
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
