/*
 * Toggles the first outlet of a socket device through the cloud. It builds a ctrlDeviceRequest of
 * type "socket" from the CloudDevInfo given at construction and asks for the opposite of the
 * stored on/off value. sendRequest signs and sends the request synchronously on a worker thread.
 * The reply is handed to SocketCtrlCallback on the UI thread through onPostExecute and
 * deliverResult.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;
import com.sylarex.newthinker.appwidget.params.SocketCtrlParams;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Arrays;

public class SocketCtrlTask extends AsyncTask {

    private Context context;
    private CloudDevInfo devInfo;
    private SocketCtrlCallback callback;

    public interface SocketCtrlCallback {
        void onResult(String result);
    }

    public SocketCtrlTask(Context context, CloudDevInfo devInfo, SocketCtrlCallback callback) {
        this.context = context;
        this.devInfo = devInfo;
        this.callback = callback;
    }

    protected String sendRequest(String... params) {
        Log.e("SocketCtrlTask", "doInBackground: " );
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            SocketCtrlParams ctrlParams = new SocketCtrlParams();
            ctrlParams.method = "ctrlDeviceRequest";
            ctrlParams.seq = "152846452938145930";
            ctrlParams.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            // The md5 is upper-cased before sending. A null md5 throws here and leads to a null
            // result.
            ctrlParams.md5 = devInfo.md5.toUpperCase();
            ctrlParams.sub_id = devInfo.sub_id;
            ctrlParams.type = "socket";
            SocketCtrlParams.DataCatetory dataCatetory = new SocketCtrlParams.DataCatetory();

            // which is fixed at 1, so every request from this task names outlet 1.
            dataCatetory.which = 1;
            // request the opposite of the current on/off state
            dataCatetory.onoff = devInfo.property.sw == 1 ? 0 : 1;
            Log.e("SocketCtrlTask", "dataCatetory.onoff =  " + dataCatetory.onoff);
            // Worked case: a stored sw of 0 sends onoff 1, and a stored sw of 1 sends onoff 0. The
            // data block always carries which 1 alongside that value.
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
        Log.e("SocketCtrlTask", "onPostExecute: " );
        // The default AsyncTask hook is empty, so calling it before the callback changes nothing.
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
