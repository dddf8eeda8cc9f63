/*
 * Moves or stops a Wi-Fi curtain through the cloud. The action code given at construction becomes
 * a data block of opt, value and model. That block goes into a "curtain" ctrlDeviceRequest with
 * the device md5, the sub_id and the saved home id, which is signed and sent synchronously on a
 * worker thread. The reply text, or "Fail" on an IOException, is handed to CurtainCtrlCallback on
 * the UI thread through onPostExecute and deliverResult.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;
import com.sylarex.newthinker.appwidget.params.WifiCurtainCtrlParam;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WifiCurtainCtrlTask extends AsyncTask {

    private Context context;
    private CloudDevInfo devInfo;
    /**
     * Only 1 and 3 start movement; every other value, including 0 and 2, sends a stop.
     */
    private int action;
    private CurtainCtrlCallback callback;

    public interface CurtainCtrlCallback {
        void onResult(String result);
    }

    public WifiCurtainCtrlTask(Context context, CloudDevInfo devInfo, int action, CurtainCtrlCallback callback) {
        this.context = context;
        this.devInfo = devInfo;
        this.action = action;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String sendRequest(String... params) {
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            WifiCurtainCtrlParam ctrlParam = new WifiCurtainCtrlParam();
            ctrlParam.method = "ctrlDeviceRequest";
            ctrlParam.seq = "152846452938145930";
            ctrlParam.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            ctrlParam.md5 = devInfo.md5;
            ctrlParam.sub_id = devInfo.sub_id;
            // This fixed state string goes out unchanged with every action.
            ctrlParam.state = "0100FF00";
            ctrlParam.type = "curtain";
            WifiCurtainCtrlParam.DataCatetory dataCatetory = new WifiCurtainCtrlParam.DataCatetory();
            // action 1 moves to 0, action 3 moves to 100, anything else stops
            if (action == 1) {
                dataCatetory.opt = "start";
                dataCatetory.value = 0;
                dataCatetory.model = "wifi";
            } else if (action == 3) {
                dataCatetory.opt = "start";
                dataCatetory.value = 100;
                dataCatetory.model = "wifi";
            } else {
                // A stop still carries value 100. For example, action 2 produces opt "stop", value
                // 100 and model "wifi".
                dataCatetory.opt = "stop";
                dataCatetory.value = 100;
                dataCatetory.model = "wifi";
            }
            // The model is "wifi" in all three branches, so only opt and value vary with the
            // action.
            ctrlParam.data = dataCatetory;
            Gson gson = new Gson();
            String requestJson = gson.toJson(ctrlParam);
            Request request = OkHttpUtil.buildSignedRequest(requestJson);
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (IOException e) {
            // On IOException the body is never read, and "Fail" is returned in its place.
            e.printStackTrace();
        }
        return "Fail";
    }

    protected void deliverResult(String json) {
        // Runs on the UI thread once the request has finished, so the callback may update views
        // directly.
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
