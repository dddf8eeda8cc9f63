/*
 * Fetches the current weather, either for saved coordinates or by client IP, caches it in shared
 * preferences as a serialized WeatherInfo, and reports it through a WeatherCallback.
 * getCachedWeather reads the cache back and can reject it when it is over an hour old or was
 * fetched by the other method. requestWeather starts an asynchronous request; its response handler
 * parses the JSON, stamps the fetch time and method, stores the object and calls onWeather. Both
 * methods set the useLocation field from the saved coordinates, and the response handler reads
 * that field when it records the method.
 */
package app.fetch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.newthinker.been.WeatherInfo;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtil {

    private  String TAG = "GetWeatherUtil";

    public interface WeatherCallback {
        void onWeather(WeatherInfo weatherInfo);
        void onError();
    }

    private Context context;

    private String url;
    private String ipMethod = "ip";
    /**
     * Both methods recompute this from the saved coordinates on each call.
     */
    private boolean useLocation = false;
    private WeatherCallback callback;

    public WeatherUtil(Context context, WeatherCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Reverses serializeWeather: URL-decode as UTF-8, take each char as one ISO-8859-1 byte, then
     * read the object. A string that serializeWeather did not produce throws here, which
     * getCachedWeather treats as a cache miss.
     */
    private WeatherInfo deserializeWeather(String serializeObject) throws IOException, ClassNotFoundException {
        WeatherInfo weather;
        String decodedText = URLDecoder.decode(serializeObject, "UTF-8");
        ByteArrayInputStream byteStream = new ByteArrayInputStream(decodedText.getBytes(StandardCharsets.ISO_8859_1));
        ObjectInputStream objectStream = new ObjectInputStream(byteStream);
        weather = (WeatherInfo)objectStream.readObject();
        objectStream.close();
        byteStream.close();
        return weather;
    }

    private String serializeWeather(WeatherInfo object) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        String encodedText = null;
        ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
        objectStream.writeObject(object);
        // ISO-8859-1 maps each byte 0-255 to exactly one char, so the bytes survive the round
        // trip, and URL-encoding turns that binary text into a plain string for preferences.
        encodedText = URLEncoder.encode(byteStream.toString("ISO-8859-1"), "UTF-8");
        objectStream.close();
        byteStream.close();

        return encodedText;
    }

    public WeatherInfo getCachedWeather(boolean checkTime) {
        String cachedData = SharePrefUtil.getString(context, "weather", null);
        float lat = SharePrefUtil.getFloat(context, "LATITUDE", 0f);
        float lon = SharePrefUtil.getFloat(context, "LONGITUDE", 0f);
        // Coordinates count only when both are strictly positive, so the 0 default or a negative
        // latitude or longitude falls back to the IP method.
        useLocation = false;
        if (lat > 0f && lon > 0f) {
            useLocation = true;
        }
        WeatherInfo result = null;
        if (!TextUtils.isEmpty(cachedData)) {
            try {
                result = deserializeWeather(cachedData);
                // With checkTime false, the cache is returned whatever its age or method.
                if(!checkTime) {
                    return result;
                } else {
                    //如果前后获取天气方式不一致，重新获取天气
                    if((useLocation && TextUtils.equals(result.method, "location")) ||
                            (!useLocation && TextUtils.equals(result.method, "ip"))) {
                        // For example, a getTime 30 minutes ago gives 1800 seconds, which is below
                        // 3600, so the cache is used; 3600 or more falls through to null.
                        long pastedTime = (System.currentTimeMillis() - result.getTime)/1000;
                        Log.e(TAG, " data:" + result.toString()+"  long:"+pastedTime);
                        //判断还能否采用本地存储的天气数据(时间小于1小时)
                        if(pastedTime < 1 * 60 * 60) {
                            Log.e(TAG, "获取缓存::::::::::::::::");
                            return result;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public WeatherInfo requestWeather() {
        float lat = SharePrefUtil.getFloat(context, "LATITUDE", 0f);
        float lon = SharePrefUtil.getFloat(context, "LONGITUDE", 0f);
        useLocation = false;
        if (lat > 0f && lon > 0f) {
            useLocation = true;
        }

        //拼接请求URL。根据是否有已保存的经纬度选择url
        if(useLocation) {
            // The floats are joined as lat:lon, e.g. 22.5:113.9, using Float's default string
            // form.
            url = "https://api.seniverse.com/v3/weather/now.json?key=YOUR_API_KEY&location=" + lat + ":" + lon + "&language=zh-Hans&unit=c";
        } else {
            url = "https://api.seniverse.com/v3/weather/now.json?key=YOUR_API_KEY&location=ip&language=zh-Hans&unit=c";
        }

        // The key query value is masked before logging.
        Log.e(TAG,"getWeatherInfo: 请求URL = " + url.replaceFirst("key=[^&]*", "key=***"));
        OkHttpUtil.getClient()
                .newCall(OkHttpUtil.buildGetRequest(url))
                .enqueue(new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e(TAG, " result:"+result);
                        // A response without a results field is reported through onError.
                        if(!result.contains("\"results\"")) {
                            if(callback!=null) {
                                callback.onError();
                            }
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            WeatherInfo  data = new WeatherInfo();
                            data.getTime = System.currentTimeMillis();
                            jsonObject = new JSONObject(result);
                            // Only the first entry of results is read, for both the location name
                            // and the current conditions.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));

                            //解析地址名
                            JSONObject addObj = new JSONObject(jsonArray.getJSONObject(0).getString("location"));
                            data.address = addObj.getString("name");

                            //当前天气
                            JSONObject nowObj = new JSONObject(jsonArray.getJSONObject(0).getString("now"));
                            data.weatherState = nowObj.getString("text");

                            //天气状态代码
                            data.code = nowObj.getString("code");

                            //气温
                            data.temperature = nowObj.getString("temperature");

                            data.method = useLocation?"location":"ip";
                            Log.e(TAG, " data:+++::::"+data.toString());
                            // The object is cached before the callback, so a later
                            // getCachedWeather can see it. This code runs on OkHttp's callback
                            // thread, not the main thread.
                            SharePrefUtil.putString(context, "weather", serializeWeather(data));
                            if(callback!=null) {
                                callback.onWeather(data);
                            }
                        } catch (JSONException e) {
                            // A JSON parse failure is logged and reported through onError.
                            e.printStackTrace();
                            if(callback!=null) {
                                callback.onError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "Fail++++++++++++++++++++++");
                        if(callback!=null) {
                            callback.onError();
                        }
                    }
                });
        // Always returns null; the weather arrives only through the callback.
        return null;
    }

}
