/*
 * Shows the home's indoor temperature and humidity, as measured by its devices, in a text view of
 * the home page. The temperature comes in tenths of a degree and is shown in ℃, or in ℉ when the
 * "TEM_UNIT" preference is not 0.
 */
package weatherdisplay;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.HomeUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.gl.TempAndHumInfo;

import weather.WeatherDisplay;

public class TempHumDisplay implements WeatherDisplay {

    private final TextView tempHumText;

    public TempHumDisplay(View root, int viewId) {
        this.tempHumText = (TextView) root.findViewById(viewId);
    }

    @Override
    public void update(String homeId) {
        if (TextUtils.isEmpty(homeId)) {
            tempHumText.setVisibility(View.GONE);
            return;
        }
        tempHumText.setVisibility(View.VISIBLE);
        TempAndHumInfo info = GlobalData.soLib.homeHandle.getHomeTempAndHum(homeId);
        String temperature;
        // 235 tenths show as 23.5℃, or through celsiusToFahrenheit as ℉.
        if (SharePrefUtil.getInt(tempHumText.getContext(), "TEM_UNIT", 0) == 0) {
            temperature = info.mTemperatureTen / 10.0f + "℃";
        } else {
            temperature = HomeUtils.celsiusToFahrenheit(info.mTemperatureTen / 10.0f) + "℉";
        }
        tempHumText.setText(temperature + "  " + info.mHumidity + "%");
    }
}
