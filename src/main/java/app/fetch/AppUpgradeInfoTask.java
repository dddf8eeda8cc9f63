/*
 * Fetches app upgrade notes over HTTP on an AsyncTask worker thread and delivers them to
 * AppUpgradeCallback on the main thread. fetchUpgradeInfo builds the query from the constructor's
 * fields and returns the body text, or "fail" on an IOException. deliverResult turns that text
 * into a map from each version to its newline-joined notes, plus a list of the versions. The
 * result code is 0 when the text was parsed and 1 when it was "fail" or "null".
 */
package app.fetch;

import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取web升级信息
 */
public class AppUpgradeInfoTask extends AsyncTask {
    private int type;
    private String version;
    private String data;
    private AppUpgradeCallback callback;
    /**
     * The language ordinal is captured once at construction, so later language changes do not
     * affect this task.
     */
    private int language;

    public AppUpgradeInfoTask(int type, String version, String data, AppUpgradeCallback callback) {
        this.callback = callback;
        this.type = type;
        this.version = version;
        this.data = data;
        language = GlobalData.languageType.ordinal();
    }

    /**
     * Joins the strings of a JSON array with newlines and adds no trailing newline, so ["a","b"]
     * becomes a and b on two lines. Malformed JSON is only printed and yields whatever was
     * appended so far, which is empty if the array never parsed.
     */
    private String parseUpgradeList(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray upgradeList = new JSONArray(json);
            for (int i = 0; i < upgradeList.length(); i++) {
                sb.append((String) upgradeList.get(i));
                if (i != upgradeList.length() - 1) {
                    sb.append("\n");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The varargs are unused; the query is built from the fields. With type 1, language 0 and data
     * "all" it reads type=1&lang=0&data=all. Any other data adds ver first, as in
     * type=1&lang=0&ver=2.0&data=x. Values are appended without encoding, and data must be
     * non-null.
     */
    protected String fetchUpgradeInfo(String... params) {
        String url;
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("https://www.smarthome.example/hub/np/app_upgrade_info.php?");
        sbUrl.append("type=");
        sbUrl.append(type);
        sbUrl.append("&lang=");
        sbUrl.append(language);
        if (data.equals("all")) {
            sbUrl.append("&data=");
            sbUrl.append(data);
        } else {
            sbUrl.append("&ver=");
            sbUrl.append(version);
            sbUrl.append("&data=");
            sbUrl.append(data);
        }
        OkHttpClient httpClient = OkHttpUtil.getClient();
        url = sbUrl.toString();
        Log.e("GetAppUpdataInfo", "doInBackground:sbUrl.toString() =  " + url);
        Request request = OkHttpUtil.createRequest(url);
        try {
            Response response = httpClient.newCall(request).execute();
            ResponseBody body = response.body();
            return body.string();
        } catch (IOException e) {
            e.printStackTrace();
            // deliverResult treats this "fail" sentinel as a failed request.
            return "fail";
        }
    }

    /**
     * Runs on the main thread and reads callback at delivery time. With data "all" and a body
     * {"2.1":["fix a","fix b"]}, versionInfo is [2.1] and the map links 2.1 to the two notes on
     * separate lines. Otherwise the whole body is one note array filed under version. If a
     * JSONException occurs, it is only printed and the callback is not called.
     */
    protected void deliverResult(String result) {
        if (callback == null) return;
        if (result.equals("null") || result.equals("fail")) {
            callback.onUpgradeInfo(null, new ArrayList<String>(), 1);
        } else {
            Log.e("GetAppUpdataInfo", " result_out:" + result);
            try {
                Map<String, String> updateInfo = new HashMap<>();
                List<String> versionInfo = new ArrayList<>();
                if (data.equals("all")) {
                    JSONObject resultObj = new JSONObject(result);
                    Iterator<String> iterator = resultObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        versionInfo.add(key);
                        // getString returns the array's JSON text, which parseUpgradeList then
                        // parses again.
                        String value = resultObj.getString(key);
                        updateInfo.put(key, parseUpgradeList(value));
                    }
                } else {
                    versionInfo.add(version);
                    updateInfo.put(version, parseUpgradeList(result));
                }
                callback.onUpgradeInfo(updateInfo, versionInfo, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swapping or clearing the callback takes effect for any delivery that has not yet happened.
     */
    public void setCallback(AppUpgradeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchUpgradeInfo(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

    public interface AppUpgradeCallback {
        void onUpgradeInfo(Map<String, String> updateInfo, List<String> versionInfo, int result);
    }

}
