/*
 * Performs one message-center request for the current account, chosen by an action code, and
 * delivers the raw response text to a MessageCallback once. The constructor fills seven endpoint
 * URLs, using the plain path set for the company type tested first and the corp path set for every
 * other type. fetchMessages runs on the background thread and builds a form from the username, the
 * session hash and the corp parameter. It then appends fields that depend on the action and POSTs
 * the form. onPostExecute hands the text, or "Fail" on an I/O error, to the callback and then
 * drops the callback.
 */
package app.fetch;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.MD5Generator;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.gl.CompanyType;

import java.io.IOException;
import java.net.URLEncoder;

public class MessageTask extends AsyncTask<String, Void, String>{

    public interface MessageCallback {
        void onResult(String result);
    }

    private int page;
    private int action;
    /**
     * Fixed type value sent with the alert-total request.
     */
    private String type = "1";
    /**
     * Page size sent with both the alert list and the system list requests.
     */
    private int amount = 20;
    private String totalAlertUrl = null;
    private String alertUrl = null;
    private String setAlertUrl = null;
    private String newestSysUrl = null;
    private String sysUrl = null;
    private String setSysUrl = null;
    private String unreadUrl = null;
    private MessageCallback callback;

    /**
     * context is neither stored nor used; page matters only for actions 2 and 5.
     */
    public MessageTask(Context context, int page, int action, MessageCallback callback) {
        this.page = page;
        this.action = action;
        this.callback = callback;

        // Both branches assign every URL, so no URL field is still null after construction.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            totalAlertUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/fetch_alert_total.php";
            alertUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/fetch_alert.php";
            setAlertUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/set_alert.php";


            newestSysUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/fetch_newest_sys.php";
            sysUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/fetch_sys.php";
            setSysUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/set_sys.php";

            unreadUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/fetch_total_unread.php";
        } else {
            totalAlertUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/corp/fetch_alert_total.php";
            alertUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/corp/fetch_alert.php";
            setAlertUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/corp/set_alert.php";


            newestSysUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/corp/fetch_newest_sys.php";
            sysUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/corp/fetch_sys.php";
            setSysUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/corp/set_sys.php";

            unreadUrl = "https://msg.vendor.example"
                    + "/thinker/router/msg/corp/fetch_total_unread.php";
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchMessages(params);
    }

    protected String fetchMessages(String... params) {
        // Replaced by the response body, or by "Fail" when an IOException is caught.
        String result = "";
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // As in the record fetch, only an MD5 hash of the remote session is sent.
            String session = MD5Generator.md5(GlobalData.soLib.userHandle.userGetRemoteSession());
            String url = "";

            stringBuffer.append("username");
            stringBuffer.append("=");
            stringBuffer.append(URLEncoder.encode(GlobalData.soLib.api.getCurUsername(), "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("session");
            stringBuffer.append("=");
            stringBuffer.append(session);
            // getCorpParam is appended with no & before it, so any separator must come from the
            // value it returns.
            stringBuffer.append(OemUtils.getCorpParam());

            // Action codes are 1 alert total, 2 alert page, 3 mark alerts read, 4 newest system
            // message, 5 system page and 6 mark system messages read. Any other value, including
            // 0, requests the total unread count.
            switch (action) {
                case 1://告警消息数
                    stringBuffer.append("&");
                    stringBuffer.append("type");
                    stringBuffer.append("=");
                    stringBuffer.append(type);
                    url = totalAlertUrl;
                    break;
                case 2://告警信息
                    stringBuffer.append("&");
                    stringBuffer.append("page");
                    stringBuffer.append("=");
                    // For example, page 3 appends &page=3&amount=20 to the shared fields.
                    stringBuffer.append(page);
                    stringBuffer.append("&");
                    stringBuffer.append("amount");
                    stringBuffer.append("=");
                    stringBuffer.append(amount);
                    url = alertUrl;
                    break;

                case 3://设置告警信息已读
                    stringBuffer.append("&");
                    stringBuffer.append("id");
                    stringBuffer.append("=");
                    // Sends id=0, all=1 and isread=1, the same fields as action 6 but to the alert
                    // endpoint.
                    stringBuffer.append(0);
                    stringBuffer.append("&");
                    stringBuffer.append("all");
                    stringBuffer.append("=");
                    stringBuffer.append("1");
                    stringBuffer.append("&");
                    stringBuffer.append("isread");
                    stringBuffer.append("=");
                    stringBuffer.append("1");
                    url = setAlertUrl;
                    break;
                case 4://最新系统消息
                    // Only the shared username, session and corp fields are sent.
                    url = newestSysUrl;
                    break;
                case 5://系统消息
                    stringBuffer.append("&");
                    stringBuffer.append("page");
                    stringBuffer.append("=");
                    stringBuffer.append(page);
                    stringBuffer.append("&");
                    stringBuffer.append("amount");
                    stringBuffer.append("=");
                    stringBuffer.append(amount);
                    url = sysUrl;
                    break;

                case 6://设置系统消息已读
                    stringBuffer.append("&");
                    stringBuffer.append("id");
                    stringBuffer.append("=");
                    stringBuffer.append(0);
                    stringBuffer.append("&");
                    stringBuffer.append("all");
                    stringBuffer.append("=");
                    stringBuffer.append("1");
                    stringBuffer.append("&");
                    stringBuffer.append("isread");
                    stringBuffer.append("=");
                    stringBuffer.append("1");
                    url = setSysUrl;
                    break;
                default:
                    url = unreadUrl;
                    break;
            }

            // The body is read regardless of HTTP status, so a server error page arrives as text
            // rather than as "Fail".
            result = OkHttpUtil.getClient()
                    .newCall(OkHttpUtil.buildPostRequest(url, stringBuffer.toString()))
                    .execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            result = "Fail";
        }
        return result;
    }

    protected void deliver(String result) {
        // Every result is logged at error level under this tag, including the full response text.
        Log.e("GetPushMsgUtil", " result:"+result);
        if(callback!=null) {
            callback.onResult(result);
        }
        // Clearing the callback means any later deliver call reports nothing.
        callback = null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after the background fetch, so the callback may touch the UI.
        deliver(result);
    }
}
