/*
 * Toggles a manipulator device through the cloud. It reads the device's last known on/off value,
 * sends a ctrlDeviceRequest asking for the opposite, and passes the server reply to a callback.
 * sendRequest assembles and sends the request synchronously on a worker thread, and onPostExecute
 * then calls deliverResult on the UI thread. The target comes from devInfo.property.sw as it
 * stands when the task runs, so that value must be current.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;
import com.sylarex.newthinker.appwidget.params.ManipulatorCtrlParams;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Arrays;

public class ManipulatorCtrlTask extends AsyncTask {

    private Context context;
    private CloudDevInfo devInfo;
    private ManipulatorCtrlCallback callback;

    public interface ManipulatorCtrlCallback {
        void onResult(String result);
    }

    public ManipulatorCtrlTask(Context context, CloudDevInfo devInfo, ManipulatorCtrlCallback callback) {
        this.context = context;
        this.devInfo = devInfo;
        this.callback = callback;
    }

    protected String sendRequest(String... params) {
        Log.e("ManipulatorCtrlTask", "doInBackground: " );
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            ManipulatorCtrlParams ctrlParams = new ManipulatorCtrlParams();
            ctrlParams.method = "ctrlDeviceRequest";
            ctrlParams.seq = "152846452938145930";
            ctrlParams.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            // The md5 is upper-cased before sending. A null md5 throws here, is caught below and
            // gives a null result.
            ctrlParams.md5 = devInfo.md5.toUpperCase();
            ctrlParams.sub_id = devInfo.sub_id;
            ctrlParams.type = "manipulator";
            ManipulatorCtrlParams.DataCatetory dataCatetory = new ManipulatorCtrlParams.DataCatetory();
            // request the opposite of the current on/off state
            dataCatetory.onoff = devInfo.property.sw == 1 ? 0 : 1;
            Log.e("ManipulatorCtrlTask", "dataCatetory.onoff =  " + dataCatetory.onoff);
            // Example: a stored sw of 1 gives onoff 0, while sw 0 or any other value gives onoff
            // 1, and that value is what goes out in data.
            ctrlParams.data = dataCatetory;
            Gson gson = new Gson();
            String requestJson = gson.toJson(ctrlParams);
            Request request = OkHttpUtil.buildSignedRequest(requestJson);
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void deliverResult(String json) {
        Log.e("ManipulatorCtrlTask", "onPostExecute: " );
        // The superclass hook runs before the callback here. The default AsyncTask onPostExecute
        // is empty, so this order has no effect.
        super.onPostExecute(json);
        callback.onResult(json);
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
