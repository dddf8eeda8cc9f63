/*
 * Fetches one key event from the cloud IR service on a background thread. It then hands the
 * response body, or "Fail" on an I/O error, to the callback on the main thread. The request
 * carries the controller MAC from GlobalData, the caller's par string and the key id left-padded
 * to six characters.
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

public class KeyEventTask extends AsyncTask<String, Void, String> {

    private Context context;
    private KeyEventCallback callback;
    private String par;
    private String keyId;

    public interface KeyEventCallback {
        void onResult(String result);
    }

    public KeyEventTask(Context context, String keyPar, String keyId, KeyEventCallback callback) {
        this.context = context;
        this.par = keyPar;
        this.keyId = keyId;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Pads the key id with leading zeros to at least six characters; for example "42"
            // becomes "000042", and longer ids are kept as they are. A null keyId throws here,
            // outside the IOException catch.
            while (this.keyId.length() < 6) {
                this.keyId = "0" + this.keyId;
            }
            String ctrlMac = GlobalData.CLOUD_IR_2019_CTRL_MAC;
            String url = GlobalData.CLOUD_IR_2019_BASE_URL + "keyevent.php?" +
                    "mac=" + ctrlMac + "&par=" + this.par + "&" +
                    "kfid=" + this.keyId;
            Log.e("GetKeyListTask", "onPostExecute: url = " + url);
            Request request = new Request.Builder().url(url).build();
            Response response = OkHttpUtil.getClient().newCall(request).execute();
            // Only an IOException turns into "Fail"; a response with an error HTTP status still
            // returns its body text.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("GetKeyListTask", "onPostExecute: result = " + result);
        // The callback is called without a null check, so the constructor must receive one.
        callback.onResult(result);
        super.onPostExecute(result);
    }
}
