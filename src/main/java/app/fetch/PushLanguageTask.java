/*
 * Posts an empty request to a fixed push-language endpoint on a background thread and hands the
 * raw response body to a LanguageCallback on the main thread. If an I/O error occurs, it hands
 * over the string "Fail" instead. Any parameters passed to execute are ignored.
 */
package app.fetch;

import android.os.AsyncTask;

import com.sylarex.newthinker.utils.OkHttpUtil;

import java.io.IOException;
import java.net.MalformedURLException;

import okhttp3.Response;

public class PushLanguageTask extends AsyncTask<String, Void, String>{

    private String url = "https://www.vendor.example/thinker/getPushLanguage.php";
    private LanguageCallback callback;

    public interface LanguageCallback {
        void onResult(String result);
    }


    public PushLanguageTask(LanguageCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            // The body is read whatever the HTTP status, so a server error page is delivered to
            // the callback as if it were a normal result.
            Response response = OkHttpUtil.getClient().newCall(OkHttpUtil.buildEmptyPostRequest(url)).execute();
            result = response.body().string();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            result = "Fail";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        deliver(result);
        super.onPostExecute(result);

    }


    protected void deliver(String result){
        callback.onResult(result);
    }
}
