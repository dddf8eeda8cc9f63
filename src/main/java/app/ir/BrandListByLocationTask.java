/*
 * Downloads a brand list for one device type filtered by the user's stored location, on a
 * background thread. The raw response text, or "Fail" on an I/O error, goes to the callback on the
 * main thread. The query combines the controller MAC from GlobalData, the device id, longitude and
 * latitude read from shared preferences through the context, and lang=en when useEnglish is set.
 */
package app.ir;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class BrandListByLocationTask extends AsyncTask<String, Void, String> {

    private Context context;
    private BrandListByLocationCallback callback;
    private int deviceId;
    private boolean useEnglish;

    public BrandListByLocationTask(Context context, int deviceId, boolean useEnglish,
                                   BrandListByLocationCallback callback) {
        this.context = context;
        this.deviceId = deviceId;
        this.useEnglish = useEnglish;
        this.callback = callback;
    }

    public interface BrandListByLocationCallback {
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
            // Coordinates are read from shared preferences at request time. When none are stored,
            // each defaults to -1.0, and that value is sent as is instead of being left out.
            float latitude = SharePrefUtil.getFloat(context, "LATITUDE", -1.0f);
            float longitude = SharePrefUtil.getFloat(context, "LONGITUDE", -1.0f);
            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl).append("getbrandlist_city.php")
                    .append("?").append("mac=").append(ctrlMac)
                    .append("&").append("device_id=").append(this.deviceId)
                    .append("&").append("lng=").append(longitude)
                    .append("&").append("lat=").append(latitude);
            if (this.useEnglish) {
                // When useEnglish is false, no lang parameter is sent at all.
                sb.append("&").append("lang=en");
            }
            String url = sb.toString();
            Log.e("GetBrandListByLocatio", "onPostExecute: url = " + url);
            Request request = new Request.Builder().url(url).build();
            Response response = OkHttpUtil.getClient().newCall(request).execute();
            // The body is returned unparsed, whatever the HTTP status.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // Network and read failures are all reported as this literal, which callers must check
            // for.
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("GetBrandListByLocatio", "onPostExecute: result = " + result);
        // The callback runs on the main thread and must not be null.
        callback.onResult(result);
        super.onPostExecute(result);
    }
}
