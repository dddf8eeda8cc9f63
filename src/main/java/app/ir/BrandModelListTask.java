/*
 * Fetches the model list for one brand of one device type from the cloud IR service on a
 * background thread. The response text, or "Fail" on an I/O error, goes to the callback on the
 * main thread. The query is built from the controller MAC in GlobalData, the device id and the
 * brand id given to the constructor.
 */
package app.ir;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class BrandModelListTask extends AsyncTask<String, Void, String> {

    private Context context;
    private BrandModelListCallback callback;
    private int deviceId;
    private String brandId;

    public interface BrandModelListCallback {
        void onResult(String result);
    }

    public BrandModelListTask(Context context, int deviceId, String brandId,
                              BrandModelListCallback callback) {
        this.context = context;
        this.deviceId = deviceId;
        this.callback = callback;
        this.brandId = brandId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String ctrlMac = GlobalData.CLOUD_IR_2019_CTRL_MAC;
            // For example, deviceId 3 and brandId "12" give the base URL followed by
            // getmodellist.php?mac=<mac>&device_id=3&brand_id=12.
            String url = GlobalData.CLOUD_IR_2019_BASE_URL + "getmodellist.php?" +
                    "mac=" + ctrlMac + "&" +
                    "device_id=" + this.deviceId + "&" +
                    "brand_id=" + this.brandId;
            Log.e("GetBrandModeListTask", "onPostExecute: url = " + url);
            Request request = new Request.Builder().url(url).build();
            Response response = OkHttpUtil.getClient().newCall(request).execute();
            // The raw body is returned unparsed, even when the HTTP status shows an error.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // All I/O failures are reported to the callback as this single literal.
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("GetBrandModeListTask", "onPostExecute: result = " + result);
        // The callback is called on the main thread without a null check.
        callback.onResult(result);
        super.onPostExecute(result);
    }
}
