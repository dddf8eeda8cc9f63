/*
 * Presses one key of a device through the cloud: a ctrlDeviceRequest of the given type whose data
 * names the kind of control (ctrl_type) and the key code or channel (ctrl_value), for the device
 * given by its host md5 and sub id in the home saved under "CHOOSE_HOME_ID". sendRequest signs and
 * sends it synchronously on a worker thread; the reply, or "Fail" on an IOException, reaches the
 * callback on the UI thread through onPostExecute and deliverResult. The subclasses fix the type
 * for one kind of device.
 */
package task;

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

abstract class KeyCtrlTask extends AsyncTask {

    private Context context;
    private CloudDevInfo devInfo;
    private String type;
    private String ctrlType;
    private int ctrlValue;
    private ResultCallback callback;

    interface ResultCallback {
        void onResult(String result);
    }

    KeyCtrlTask(Context context, CloudDevInfo devInfo, String type, String ctrlType, int ctrlValue, ResultCallback callback) {
        this.context = context;
        this.devInfo = devInfo;
        this.type = type;
        this.ctrlType = ctrlType;
        this.ctrlValue = ctrlValue;
        this.callback = callback;
    }

    protected String sendRequest(String... params) {
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            TVSTBCtrlParam ctrlParam = new TVSTBCtrlParam();
            ctrlParam.method = "ctrlDeviceRequest";
            ctrlParam.seq = "152846452938145930";
            ctrlParam.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            ctrlParam.sub_id = devInfo.sub_id;
            ctrlParam.md5 = devInfo.md5;
            ctrlParam.type = type;
            TVSTBCtrlParam.DataCatetory dataCatetory = new TVSTBCtrlParam.DataCatetory();
            dataCatetory.ctrl_type = ctrlType;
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
