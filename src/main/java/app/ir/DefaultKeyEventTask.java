/*
 * Requests one key event from the cloud IR service on a background thread, using a fixed par
 * value. The response body, or "Fail" on an I/O error, goes to the callback on the main thread.
 * The URL has the same shape as the one KeyEventTask builds. Only the caller's key id changes
 * between requests.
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

public class DefaultKeyEventTask extends AsyncTask<String, Void, String> {

    private Context context;
    private DefaultKeyEventCallback callback;
    private String kfid;

    public interface DefaultKeyEventCallback {
        void onResult(String result);
    }

    public DefaultKeyEventTask(Context context, String kfid, DefaultKeyEventCallback callback) {
        this.context = context;
        this.kfid = kfid;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Pads kfid with leading zeros to at least six characters; for example "7" becomes
            // "000007". A null kfid throws here, outside the IOException catch.
            while (this.kfid.length() < 6) {
                this.kfid = "0" + this.kfid;
            }
            String ctrlMac = GlobalData.CLOUD_IR_2019_CTRL_MAC;
            String url = GlobalData.CLOUD_IR_2019_BASE_URL + "keyevent.php?" +
                    "mac=" + ctrlMac + "&par=" + "0-1-10-2-0-1" + "&" +
                    "kfid=" + this.kfid;
            Log.e("GetKeyListTask", "onPostExecute: url = " + url);
            Request request = new Request.Builder().url(url).build();
            Response response = OkHttpUtil.getClient().newCall(request).execute();
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // The callback cannot tell this literal "Fail" apart from a server body with the same
            // text.
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("GetKeyListTask", "onPostExecute: result = " + result);
        // The callback is called on the main thread without a null check.
        callback.onResult(result);
        super.onPostExecute(result);
    }
}
