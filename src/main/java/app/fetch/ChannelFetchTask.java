/*
 * Downloads a channel catalog or a channel list on a background thread. It turns the JSON reply
 * into ChannelInfo objects for a ChannelCallback. The type given to the constructor selects the
 * URL, the parsing and the result passed back.
 */
package app.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.ChannelInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelFetchTask extends AsyncTask<String, Integer, String> {

    /**
     * The second argument echoes the task type. The third is 1 only when the request itself failed
     * and 0 otherwise, including when parsing fails.
     */
    public interface ChannelCallback {
        void onResult(List list, int type, int requestFailed);
    }

    private String catalogUrl = "https://www.vendor.example/app/channel/ch_fetch_catalog.php";
    private String listUrl = "https://www.vendor.example/app/channel/ch_fetch_list.php?n=";
    private int type;
    private Context context;
    private ChannelCallback callback;

    public ChannelFetchTask(Context context, int type, int parentId, ChannelCallback callback) {
        this.callback = callback;
        this.type = type;
        this.context = context;
        // Only type 2 appends parentId to the list URL's n parameter; other non-catalog types
        // request the list URL with n left empty.
        if (type == 2) {
            this.listUrl += parentId;
        }
    }

    @Override
    protected String doInBackground(String... string) {
        try {
            String requestUrl = type == 1 ? this.catalogUrl : this.listUrl;
            Request request = OkHttpUtil.buildEmptyPostRequest(requestUrl);
            return OkHttpUtil.getClient().newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes the string "Fail", which onPostExecute treats as a request
            // failure.
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (this.callback != null) {
            if (result.equals("Fail")) {
                ToastUtils.show(context, R.string.text_request_fail);
                this.callback.onResult(null, this.type, 1);
            } else {
                try {
                    // Type 5 reports success with a null list, and its reply is never parsed.
                    if (this.type == 5) {
                        this.callback.onResult(null, this.type, 0);
                    } else {
                        JSONArray jsonArray;
                        // A catalog reply is an object whose "catalog" field holds the array as a
                        // string; other types expect the array at the top level.
                        if (this.type == 1) {
                            JSONObject jsonObject = new JSONObject(result);
                            jsonArray = new JSONArray(jsonObject.getString("catalog"));
                        } else {
                            jsonArray = new JSONArray(result);
                        }
                        ArrayList<ChannelInfo> list = new ArrayList();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                ChannelInfo info = new ChannelInfo("", "", false);
                                JSONObject item = jsonArray.getJSONObject(i);
                                info.mName = item.getString("name");
                                // Catalog entries carry only a name, so mChannel keeps the empty
                                // string given to the constructor.
                                if (this.type != 1) {
                                    info.mChannel = item.getString("ch");
                                }
                                list.add(info);
                            }
                        }
                        this.callback.onResult(list, this.type, 0);
                    }
                } catch (JSONException e) {
                    // A parse error still reports 0 in the third argument, with a null list and a
                    // toast.
                    e.printStackTrace();
                    ToastUtils.show(context, R.string.text_request_fail);
                    this.callback.onResult(null, this.type, 0);
                }
            }
        }
        super.onPostExecute(result);
    }
}
