/*
 * Shows the local weather (place, conditions and temperature) in a text view of the home page.
 * A cached reading younger than an hour is shown at once; otherwise WeatherUtil fetches a new one
 * and the answer, which arrives on OkHttp's thread, is shown on the UI thread.
 */
package weatherdisplay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.been.WeatherInfo;

import app.fetch.WeatherUtil;
import weather.WeatherDisplay;

public class WeatherInfoDisplay implements WeatherDisplay, WeatherUtil.WeatherCallback {

    private final Activity activity;
    private final TextView weatherText;
    private final WeatherUtil weatherUtil;

    public WeatherInfoDisplay(Activity activity, View root, int viewId) {
        this.activity = activity;
        this.weatherText = (TextView) root.findViewById(viewId);
        this.weatherUtil = new WeatherUtil(activity, this);
    }

    @Override
    public void update(String homeId) {
        if (TextUtils.isEmpty(homeId)) {
            weatherText.setVisibility(View.GONE);
            return;
        }
        weatherText.setVisibility(View.VISIBLE);
        WeatherInfo cached = weatherUtil.getCachedWeather(true);
        if (cached != null) {
            show(cached);
        } else {
            weatherUtil.requestWeather();
        }
    }

    @Override
    public void onWeather(final WeatherInfo weatherInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(weatherInfo);
            }
        });
    }

    @Override
    public void onError() {
    }

    /** For example "Shenzhen  Cloudy  26℃". */
    private void show(WeatherInfo info) {
        weatherText.setText(info.address + "  " + info.weatherState + "  " + info.temperature + "℃");
    }
}
