/*
 * Flips one channel of a multi-channel "fb" switch through the cloud. sendRequest puts the channel
 * number given at construction into a ctrlDeviceRequest with opt "one", and asks getTargetState
 * for the opposite of that channel's stored value. It then signs the request and sends it
 * synchronously on a worker thread. The reply, or "Fail" on an IOException, reaches
 * FbSwitchCtrlCallback on the UI thread through onPostExecute and deliverResult.
 */
package app.cloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;
import com.sylarex.newthinker.appwidget.params.FbSwitchCtrlParam;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FbSwitchCtrlTask extends AsyncTask {

    private Context context;
    private CloudDevInfo devInfo;
    /**
     * Sent as is in data.which. Values 1 to 3 pick sw1 to sw3 for the target, and every other
     * value reads sw4.
     */
    private int which;
    private FbSwitchCtrlCallback callback;

    public interface FbSwitchCtrlCallback {
        void onResult(String result);
    }

    public FbSwitchCtrlTask(Context context, CloudDevInfo devInfo, int which, FbSwitchCtrlCallback callback) {
        this.context = context;
        this.devInfo = devInfo;
        this.which = which;
        this.callback = callback;
    }

    // returns the toggled state of the given switch channel (4 for any other value)
    private int getTargetState(int which, CloudDevInfo deviceInfo) {
        // The initial 0 is always overwritten, because every branch below assigns target.
        int target = 0;
        if (which == 1) {
            target  = deviceInfo.property.sw1 == 1 ? 0 : 1;
        } else if (which == 2) {
            target  = deviceInfo.property.sw2 == 1 ? 0 : 1;
        } else if (which == 3) {
            target  = deviceInfo.property.sw3 == 1 ? 0 : 1;
        } else {
            // Example: which 2 with sw2 at 0 gives 1, and which 7 with sw4 at 1 gives 0, while 7
            // itself is still sent as which.
            target  = deviceInfo.property.sw4 == 1 ? 0 : 1;
        }
        return target;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String sendRequest(String... params) {
        try {
            OkHttpClient client = OkHttpUtil.getClient();
            FbSwitchCtrlParam ctrlParam = new FbSwitchCtrlParam();
            ctrlParam.method = "ctrlDeviceRequest";
            ctrlParam.seq = "152846452938145930";
            ctrlParam.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            ctrlParam.sub_id = devInfo.sub_id;
            ctrlParam.md5 = devInfo.md5;
            ctrlParam.type = "fb";
            FbSwitchCtrlParam.DataCatetory dataCatetory = new FbSwitchCtrlParam.DataCatetory();
            dataCatetory.opt = "one";
            dataCatetory.which = which;
            // Reads dataCatetory.which, so it has to run after which is assigned just above.
            dataCatetory.sw = getTargetState(dataCatetory.which, devInfo);
            ctrlParam.data = dataCatetory;
            Gson gson = new Gson();
            String requestJson = gson.toJson(ctrlParam);
            Request request = OkHttpUtil.buildSignedRequest(requestJson);
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (IOException e) {
            // Only IOException is caught, and the method then falls through to return "Fail".
            e.printStackTrace();
        }
        return "Fail";
    }

    protected void deliverResult(String json) {
        // The callback runs before the empty superclass hook, on the UI thread.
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
