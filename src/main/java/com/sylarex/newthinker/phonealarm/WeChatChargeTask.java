/*
 * Sends a WeChat charge request in the background and passes the raw response bytes to the caller.
 * doInBackground builds a multipart form containing the amount, the MD5 of the remote session, the
 * current username and a corp field, then posts it with DefaultHttpClient. A 200 reply is returned
 * as the full body bytes. A non-200 status or an IOException yields null, and onPostExecute hands
 * that value, bytes or null, to WeChatChargeCallback.
 */
package com.sylarex.newthinker.phonealarm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.MD5Generator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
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
import org.apache.http.util.EntityUtils;

public class WeChatChargeTask extends AsyncTask<String, Integer, byte[]> {

    private WeChatChargeCallback callback;
    private Context context;
    private String money;


    public interface WeChatChargeCallback {
        void onResult(byte[] bytes);
    }

    public WeChatChargeTask(Context context, String money, WeChatChargeCallback callback) {
        this.callback = callback;
        this.context = context;
        this.money = money;
    }

    protected byte[] postWeChatCharge(String... params) {
        String url = "https://www.vendor.example/app/payment/npv2/mobile/wxcharge.php";
        Log.e("DEBUG", "url: " + url);
        HttpClient httpClient = null;
        HttpEntity multiPartEntity = null;
        // 发送文本参数
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(StandardCharsets.UTF_8);
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // The session and username are read outside the try block, so an exception here escapes
        // the task instead of being caught.
        String session = MD5Generator.md5(GlobalData.soLib.userHandle.userGetRemoteSession());
        String userName = GlobalData.soLib.api.getCurUsername();
        Log.e("WeChatPayUtils", " userName:" + userName + " money:" + money);

        try {
            // The amount is sent exactly as the caller passed it, with no formatting or checking
            // here.
            builder.addPart("value", new StringBody(
                    money, ContentType.MULTIPART_FORM_DATA));
            builder.addPart("session", new StringBody(
                    session, ContentType.MULTIPART_FORM_DATA));
            builder.addPart("username", new StringBody(
                    userName, ContentType.MULTIPART_FORM_DATA));
            builder.addPart("corp", new StringBody(String.format(Locale.getDefault(), "%d", 67), ContentType.MULTIPART_FORM_DATA));
        } catch (Exception e) {
            e.printStackTrace();
        }


        multiPartEntity = builder.build();

        HttpPost post = new HttpPost(url);
        httpClient = new DefaultHttpClient();
        HttpParams params2 = httpClient.getParams();
        params2.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(params2, 1000);
        // Waits 1000 ms to connect and 500 ms between reads. A timeout is an IOException and ends
        // in a null result.
        HttpConnectionParams.setSoTimeout(params2, 500);
        post.setEntity(multiPartEntity);
        try {
            HttpResponse response = httpClient.execute(post);
            response.getStatusLine();

            // Only HTTP 200 yields bytes. Every other status falls through to null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.e("DEBUG", "result =");
                // Reads the whole entity into memory as bytes and leaves all decoding to the
                // callback.
                return EntityUtils.toByteArray(response.getEntity());
            }
            EntityUtils.consume(response.getEntity());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }


    /**
     * The result is passed on without checking it, so the callback must handle null as the failure
     * case.
     */
    protected void deliverResult(byte[] result) {
        if (null != callback) {
            callback.onResult(result);
        }
    }

    @Override
    protected byte[] doInBackground(String... strings) {
        return postWeChatCharge(strings);
    }

    @Override
    protected void onPostExecute(byte[] s) {
        deliverResult(s);
    }
}
