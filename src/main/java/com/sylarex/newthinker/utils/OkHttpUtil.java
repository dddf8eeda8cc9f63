/*
 * One shared OkHttp client for the app's server requests, and the requests they send: plain GET,
 * form POST, empty POST, and the signed JSON POST of the cloud control service used by the home
 * screen widgets. A signed request names the signed-in account and carries the MD5 of its remote
 * session, and a sign over the body made with that session.
 */
package com.sylarex.newthinker.utils;

import com.sylarex.newthinker.data.GlobalData;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtil {

    /** The cloud control service of the widgets. */
    private static final String CLOUD_API_URL = "https://www.smarthome.example/hub/hublink/cloud_api.php";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    public static Request buildGetRequest(String url) {
        return new Request.Builder().url(url).get().build();
    }

    /** POSTs an already encoded form, e.g. "username=u&session=s". */
    public static Request buildPostRequest(String url, String form) {
        return new Request.Builder().url(url).post(RequestBody.create(FORM, form)).build();
    }

    public static Request buildEmptyPostRequest(String url) {
        return new Request.Builder().url(url).post(RequestBody.create(FORM, "")).build();
    }

    public static Request buildSignedRequest(String json) {
        String session = MD5Generator.md5(GlobalData.soLib.userHandle.userGetRemoteSession());
        return new Request.Builder()
                .url(CLOUD_API_URL)
                .header("username", GlobalData.soLib.api.getCurUsername())
                .header("session", session)
                .header("sign", MD5Generator.md5((json + session).getBytes(StandardCharsets.UTF_8)))
                .post(RequestBody.create(JSON, json))
                .build();
    }

    public static Request createRequest(String url) {
        return buildGetRequest(url);
    }
}
