/*
 * Looks up the infrared code string for one remote key in the code library named by kfId, first in
 * a local cache and then from the cloud endpoint, and hands the string to a callback. In TEST mode
 * the cache is GlobalData.dbTestKeyList, held in memory. In CTRL mode the cache is a
 * SharedPreferences entry keyed by "DB_IR_2019_FILE_DATA_" plus kfId. A cache hit answers with the
 * key's value or "NO_THIS_KEY" and never touches the network. A miss fetches the whole keylist,
 * stores it only if it holds the requested key, and answers with the value or "Fail".
 */
package com.sylarex.newthinker.remotecontrol.task;

import android.os.AsyncTask;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.start.CrashApplication;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.RemoteCtrlUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetKeyListAndIrDataTask extends AsyncTask<String, Void, String> {
    private TaskType taskType;
    private ResultCallback callback;
    private int remoteId;
    private String kfId;
    private int category;

    public enum TaskType{
        TEST,
        CTRL
    }

    public interface ResultCallback{
        void onResult(String key);
    }

    public GetKeyListAndIrDataTask(TaskType type, int remoteId, int category, String kfId, ResultCallback callback){
        this.taskType = type;
        this.remoteId = remoteId;
        //kfId 长度小于6说明缺0 补全
        this.kfId = kfId.length() < 6 ? ("0" + kfId) : kfId;
        this.category = category;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String[] param) {

        return loadKeyValue(param);
    }

    /**
     * Runs on the background thread through doInBackground; the JSON key to look up comes from
     * remoteId and category.
     */
    protected String loadKeyValue(String[] param) {
        try {
            String key = RemoteCtrlUtil.getKeyName(remoteId, category);
            // In TEST mode, an id with no matching cached item falls through to the network
            // request below rather than returning.
            if(taskType == TaskType.TEST){
                for(TestKeyItem item : GlobalData.dbTestKeyList){
                    if(item.code.equalsIgnoreCase(kfId)){
                        JSONObject keyListObj = new JSONObject(item.keyList);
                        if(keyListObj.has(key)){
                            return (keyListObj.getString(key));
                        }
                        else
                            return "NO_THIS_KEY";
                    }
                }
            }
            else {
                String cachedKeyList = SharePrefUtil.getString(
                        CrashApplication.getInstance().getApplicationContext(),
                        ("DB_IR_2019_FILE_DATA_" + kfId),
                        "");
                // An empty stored string means nothing is cached for this id, so the lookup goes
                // on to the network.
                if (!cachedKeyList.isEmpty()) {
                    JSONObject keyListObj = new JSONObject(cachedKeyList);
                    if(keyListObj.has(key)){
                        return (keyListObj.getString(key));
                    }
                    else
                        return "NO_THIS_KEY";
                }
            }

            String url = GlobalData.CLOUD_IR_2019_BASE_URL + "getkeylistandevent.php?mac=" + GlobalData.CLOUD_IR_2019_CTRL_MAC + "&kfid=" + kfId;
            Request req = new Request.Builder()
                    .url(url)
                    .build();

            Response strResp = OkHttpUtil.getClient().newCall(req).execute();
            // requireNonNull throws NullPointerException when the body is missing, and that
            // exception is not among those caught below.
            String jsonText = Objects.requireNonNull(strResp.body()).string();
            JSONObject jsonObject = new JSONObject(jsonText);
            //判断接口中是是否有"keylist"的存在，仅"keylist"的前提下才可判断是否包含要查找的Key
            if(!jsonObject.isNull("keylist")) {
                JSONObject keyListObj = jsonObject.getJSONObject("keylist");
                // The keylist is cached only when it contains the requested key, so a list without
                // it is fetched again on every later call.
                if (keyListObj.has(key)) {
                    //测试时存入内存列表，否则存入SharedPreferences
                    if(taskType == TaskType.TEST){
                        TestKeyItem item = new TestKeyItem();
                        item.code = kfId;
                        item.keyList = jsonObject.getString("keylist");
                        GlobalData.dbTestKeyList.add(item);
                    }
                    else {
                        SharePrefUtil.putString(
                                CrashApplication.getInstance().getApplicationContext(),
                                ("DB_IR_2019_FILE_DATA_" + kfId),
                                jsonObject.getString("keylist"));
                    }

                    return (keyListObj.getString(key));
                }
            }
            // "Fail" covers a missing keylist and a missing key alike, as well as the IO and JSON
            // errors caught below.
            return "Fail";
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return "Fail";
    }

    @Override
    protected void onPostExecute(String value) {
        deliverResult(value);
    }

    protected void deliverResult(String value){
        super.onPostExecute(value);
        // Runs on the main thread from onPostExecute; the callback receives the key value,
        // "NO_THIS_KEY" or "Fail".
        callback.onResult(value);
    }

    /**
     * TEST-mode cache entry pairing a code id with its raw keylist JSON text; lookups match it
     * case-insensitively against kfId.
     */
    public class TestKeyItem {
        String code;
        String keyList;
    }
}
