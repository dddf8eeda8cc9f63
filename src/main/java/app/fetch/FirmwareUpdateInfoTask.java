/*
 * Fetches device firmware upgrade notes over HTTP on an AsyncTask worker and delivers them to
 * FirmwareUpdateCallback on the main thread. It follows the same flow as AppUpgradeInfoTask but
 * uses a different endpoint and language code. The body text, or "fail" on an IOException or an HTTP error status, becomes
 * a version-to-notes map and a version list. The result code is 0 when parsed and 1 when the
 * request failed or the body was "null".
 */
package app.fetch;

import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.gl.LanguageType;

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
public class FirmwareUpdateInfoTask extends AsyncTask {
    private int type;
    private String version;
    private String data;
    private FirmwareUpdateCallback callback;
    private int language;

    public FirmwareUpdateInfoTask(int type, String version, String data, FirmwareUpdateCallback callback) {
        this.callback = callback;
        this.type = type;
        this.version = version;
        this.data = data;
        // Only SIMPLIFIED_CHINESE maps to language code 0; every other language sends 2.
        if (GlobalData.languageType == LanguageType.SIMPLIFIED_CHINESE) {
            language = 0;
        } else {
            language = 2;
        }
    }

    /**
     * Returns the JSON array's strings separated by newlines, so ["x","y","z"] gives three lines
     * with no trailing newline. An element that is not a string throws ClassCastException, which
     * is not caught here.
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
     * Ignores its arguments and builds the query from the fields. Data "all" sends only type, lang
     * and data, for example type=3&lang=2&data=all, while any other data also sends ver before
     * data.
     */
    protected String fetchUpgradeInfo(String... params) {
        String url;
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("https://www.smarthome.example/hub/np/device_upgrade_info.php?");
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
        Request request = OkHttpUtil.createRequest(url);
        try {
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return "fail";
            }
            ResponseBody body = response.body();
            return body.string();
        } catch (IOException e) {
            e.printStackTrace();
            return "fail";
        }
    }

    /**
     * With no callback the result is dropped. A JSONException in either branch is printed and
     * reported to the callback with result 1.
     */
    protected void deliverResult(String result) {
        if (callback == null) return;
        if (result.equals("null") || result.equals("fail")) {
            callback.onFirmwareInfo(null, new ArrayList<String>(), 1);
        } else {
            Log.e("GetFirmwareUpdateInfo", " result_out:" + result);
            try {
                Map<String, String> updateInfo = new HashMap<>();
                List<String> versionInfo = new ArrayList<>();
                // For data "all" each top-level key is a version whose value is a note array;
                // otherwise the entire body is one note array filed under version.
                if (data.equals("all")) {
                    JSONObject resultObj = new JSONObject(result);
                    Iterator<String> iterator = resultObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        versionInfo.add(key);
                        String value = resultObj.getString(key);
                        updateInfo.put(key, parseUpgradeList(value));
                    }
                } else {
                    new JSONArray(result);
                    versionInfo.add(version);
                    updateInfo.put(version, parseUpgradeList(result));
                }
                callback.onFirmwareInfo(updateInfo, versionInfo, 0);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFirmwareInfo(null, new ArrayList<String>(), 1);
            }
        }
    }

    /**
     * Lets the caller clear or replace the callback before onPostExecute delivers.
     */
    public void setCallback(FirmwareUpdateCallback callback) {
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

    /**
     * result is 0 with a filled map, or 1 with a null map and an empty version list.
     */
    public interface FirmwareUpdateCallback {
        void onFirmwareInfo(Map<String, String> updateInfo, List<String> versionInfo, int result);
    }

}
