/*
 * Fetches one page of charge or consume records for the current account by POSTing a form to one
 * of two endpoints. The constructor picks the endpoint from type. doInBackground builds the form
 * from the stored page and amount and sends it. onPostExecute passes the response text, or "Fail"
 * on an I/O error, to the RecordCallback on the main thread.
 */
package app.fetch;

import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.MD5Generator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class RecordTask extends AsyncTask<String, Void, String>{


    private String type;
    private int page;
    private int amount;
    private RecordCallback callback;
    private String url;

    @Override
    protected String doInBackground(String... params) {
        return fetchRecords(params);
    }

    public interface RecordCallback {
        void onResult(String result);

    }

    public RecordTask(String type, int page, int amount, RecordCallback callback) {
        this.type = type;
        this.page = page;
        this.amount = amount;
        this.callback = callback;

        //充电记录
        if(type.equals("1")) {
            url = "https://www.vendor.example/thinker/router/voice/fetch_charge.php";
        } else {//消费记录
            url = "https://www.vendor.example/thinker/router/voice/fetch_consume.php";
        }
    }

    protected String fetchRecords(String... params) {

        String result = null;
        URL postUrl;
        try {
            postUrl = new URL(url);
            StringBuffer buffer = new StringBuffer();
            String username = GlobalData.soLib.api.getCurUsername();
            // Only an MD5Generator hash of the remote session goes into the form, never the raw
            // session value.
            String session = MD5Generator.md5(GlobalData.soLib.userHandle.userGetRemoteSession());
            // With page 2 and amount 20 the finished body reads
            // username=u&session=h&page=2&corp=67&amount=20.
            buffer.append("username").append("=").append(URLEncoder.encode(username, "UTF-8")).append("&");
            buffer.append("session").append("=").append(session).append("&");
            buffer.append("page").append("=").append(page).append("&");
            buffer.append("corp").append("=").append( String.format(Locale.ENGLISH, "%d", 67)).append("&");
            buffer.append("amount").append("=").append(amount);
            HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body must be written before connect and getInputStream; getBytes uses the
            // platform default charset.
            byte[] mydata = buffer.toString().getBytes();
            connection.getOutputStream().write(mydata);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            StringBuilder builder = new StringBuilder();
            try {
            String lines;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // Line breaks are dropped while joining, so a multi-line response arrives as a single
            // line.
            lines = reader.readLine();
            while (lines != null) {
                builder.append(lines);
                lines = reader.readLine();
            }
            } finally {
                inputStream.close();
                connection.disconnect();
            }
            result = builder.toString();

        } catch (MalformedURLException e) {
            Log.e("MalformedURLException", e.getMessage());
            e.printStackTrace();
            result = "Fail";
        } catch (IOException e) {
            e.printStackTrace();
            result = "Fail";
        }
        return result;
    }

    protected void deliver(String result) {
       callback.onResult(result);
       super.onPostExecute(result);
    }

    @Override
    protected void onPostExecute(String result) {
       deliver(result);
    }
}
