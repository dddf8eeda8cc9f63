/*
 * Sends an Alipay charge request off the main thread and passes the server's reply text back to
 * the caller. doInBackground builds a multipart form containing the MD5 of the remote session, the
 * current username, the order id from OrderInfoUtil2_0.outTradeNo, the caller's data and a corp
 * field. It posts this form with DefaultHttpClient and reads the body as a string. onPostExecute
 * hands that string to ChargeCallback. Every failure returns the localized text_get_share_fail
 * string instead, so callers can only tell failure from success by the text itself.
 */
package com.sylarex.newthinker.phonealarm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.alipay.OrderInfoUtil2_0;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.MD5Generator;
import com.queeclink.home.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AliChargeTask extends AsyncTask<String, Integer, String> {

    private ChargeCallback callback;
    private Context context;
    private String data;


    public interface ChargeCallback {
        void onResult(String result);
    }

    public AliChargeTask(Context context, String data, ChargeCallback callback) {
        this.callback = callback;
        this.context = context;
        this.data = data;
    }

    /**
     * Returns the body joined into one string for HTTP 200. For any other status or exception it
     * returns the failure string, and the client is shut down on every path.
     */
    protected String postAlipayCharge(String... params) {
        String url = "https://www.vendor.example/app/payment/npv2/mobile/alicharge.php";
        HttpClient httpClient = null;
        HttpEntity multiPartEntity = null;
        // 发送文本参数
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // UTF-8 with browser-compatible mode keeps non-ASCII field text readable in the form.
        builder.setCharset(StandardCharsets.UTF_8);
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);


        try {
            builder.addPart("session", new StringBody(MD5Generator.md5(
                    GlobalData.soLib.userHandle.userGetRemoteSession()), ContentType.MULTIPART_FORM_DATA));
            builder.addPart("username", new StringBody(GlobalData.soLib.api.getCurUsername(), ContentType.MULTIPART_FORM_DATA));
            // outTradeNo is read when the form is built, so the order id must be set before the
            // task executes.
            builder.addPart("order_id", new StringBody(OrderInfoUtil2_0.outTradeNo,
                    ContentType.create("text/plain", StandardCharsets.UTF_8)));
            builder.addPart("data", new StringBody(data,
                    ContentType.create("text/plain", StandardCharsets.UTF_8)));
            builder.addPart("corp", new StringBody(String.format(Locale.ENGLISH, "%d", 67), ContentType.MULTIPART_FORM_DATA));
        } catch (Exception e) {
            e.printStackTrace();
            return context.getResources().getString(R.string.text_get_share_fail);
        }

        multiPartEntity = builder.build();

        HttpPost post = new HttpPost(url);
        httpClient = new DefaultHttpClient();
        HttpParams params2 = httpClient.getParams();
        params2.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        // Waits 1000 ms to connect and 500 ms between reads; either timeout ends in the exception
        // branch.
        HttpConnectionParams.setConnectionTimeout(params2, 1000);
        HttpConnectionParams.setSoTimeout(params2, 500);
        post.setEntity(multiPartEntity);
        try {
            HttpResponse response = httpClient.execute(post);
            StatusLine status = response.getStatusLine();
            Log.e("PayUtils", "StatusCode : " + status.getStatusCode() + status.toString());
            String result = "";
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                StringBuilder builder2 = new StringBuilder();
                BufferedReader bufferedReader2 = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                // Lines are appended without separators, so any line breaks in the reply are
                // dropped.
                for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2.readLine()) {
                    builder2.append(s);
                }
                result = builder2.toString();
                return result;
            } else {
                return context.getResources().getString(R.string.text_get_share_fail);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return context.getResources().getString(R.string.text_get_share_fail);

        } finally {
            // Runs after both returns and the exception branch, releasing the connection manager
            // in every case.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Called from onPostExecute, so the callback runs on the main thread. Without a callback the
     * result is simply dropped.
     */
    protected void deliverResult(String result) {
        if (null != callback) {
            callback.onResult(result);
        }
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        return postAlipayCharge(strings);
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }
}
