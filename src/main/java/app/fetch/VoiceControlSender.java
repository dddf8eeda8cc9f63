/*
 * Posts a voice command's text, home id and language type as form fields to one of two HTTP
 * endpoints and hands the outcome to VoiceControlCallback. The request is enqueued, so
 * onVoiceResult runs later on OkHttp's callback thread rather than on the caller's.
 */
package app.fetch;

import android.util.Log;

import com.sylarex.newthinker.been.VoiceControlOrderBean;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.CompanyType;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VoiceControlSender {

    private VoiceControlCallback callback;

    public VoiceControlSender(VoiceControlCallback callback) {
        this.callback = callback;
    }

    public void sendOrder(VoiceControlOrderBean order) {
        // A fresh client is built for every order, so nothing is shared between calls.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).build();
        FormBody body = new FormBody.Builder().add("txt", order.txt).add("home_id", order.home_id).add("language_type", order.language_type).build();
        String ctrUrl;
        // Only this one company type from OemUtils selects the first endpoint; every other type
        // uses the second.
        if (OemUtils.getCompanyType() == CompanyType.JIA_TIAN_XIA) {
            ctrUrl = "https://www.smarthome.example/hub/hublink/ctrl_slave.php";
        } else {
            ctrUrl = "https://voice.smarthome.example/slb/hublink_voice/ctrl_slave.php";
        }
        Log.e("VoiceControlTask", "order.txt = " + order.txt + " ; order.home_id = " + order.home_id);
        Log.e("VoiceControlTask", "ctrUrl = " + ctrUrl);
        okHttpClient.newCall(new Request.Builder().url(ctrUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("VoiceControlTask", "onResponse: " + result);
                // The response text is passed on unparsed, whereas a transport failure yields the
                // literal "Fail".
                callback.onVoiceResult(result);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("VoiceControlTask", "onFailure: " + e.getMessage());
                callback.onVoiceResult("Fail");
            }
        });
    }

    /**
     * Receives either the server's response text or "Fail".
     */
    public interface VoiceControlCallback {
        void onVoiceResult(String result);
    }
}
