/*
 * Downloads the brand list for one device type from the cloud IR service on a background thread.
 * The raw response text, or "Fail" on an I/O error, goes to the callback on the main thread. The
 * query carries the controller MAC from GlobalData and the device id, plus lang=en when useEnglish
 * is set.
 */
package app.ir;

import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class BrandListTask extends AsyncTask<String, Void, String> {

    private BrandListCallback callback;
    private int deviceId;
    private boolean useEnglish;

    public BrandListTask(int deviceId, boolean useEnglish, BrandListCallback callback) {
        this.deviceId = deviceId;
        this.useEnglish = useEnglish;
        this.callback = callback;
    }

    public interface BrandListCallback {
        void onResult(String result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String ctrlMac = GlobalData.CLOUD_IR_2019_CTRL_MAC;
            String baseUrl = GlobalData.CLOUD_IR_2019_BASE_URL;
            StringBuilder sb = new StringBuilder();
            // For example, deviceId 3 with useEnglish true gives the base URL followed by
            // getbrandlist.php?mac=<mac>&device_id=3&lang=en.
            sb.append(baseUrl).append("getbrandlist.php")
                    .append("?").append("mac=").append(ctrlMac)
                    .append("&").append("device_id=").append(this.deviceId);
            if (useEnglish) {
                // When useEnglish is false, no lang parameter is sent at all.
                sb.append("&").append("lang=en");
            }
            String url = sb.toString();
            Log.e("GetBrandListTask", "onPostExecute: url = " + url);
            Request request = new Request.Builder().url(url).build();
            Response response = OkHttpUtil.getClient().newCall(request).execute();
            // The whole body is read into one string and returned unparsed; an error HTTP status
            // still yields its body.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // Any network or read failure collapses into this literal, so callers must compare
            // against "Fail" to detect it.
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("GetBrandListTask", "onPostExecute: result = " + result);
        // The callback runs on the main thread and must not be null.
        callback.onResult(result);
        super.onPostExecute(result);
    }
}
