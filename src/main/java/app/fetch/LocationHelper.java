/*
 * Fetches one location fix from the Baidu location SDK and hands it to a caller-supplied
 * LocationCallback. The singleton keeps the first context it was given and the most recent
 * callback.
 */
package app.fetch;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    private static LocationHelper instance;
    private Context context;
    private LocationCallback listener;
    private LocationClient client;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void getBDLocation(LocationCallback listener) {
        this.listener = listener;
        // Each call builds and starts a new LocationClient and replaces the reference to any
        // earlier one.
        final LocationClient locClient = new LocationClient(context);
        client = locClient;
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped on the first location it delivers, so each call yields one
                // fix. The callback is read at that moment, so calling releaseListener before then
                // drops the result.
                locClient.stop();
                if (LocationHelper.this.listener != null) {
                    LocationHelper.this.listener.onLocation(location);
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single location rather than periodic updates. 5 * 60 * 1000
        // below sets a Wi-Fi cache timeout of 300,000 ms.
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        client.setLocOption(option);
        client.start();
    }

    public void releaseListener() {
        this.listener = null;
    }

    public interface LocationCallback {
        void onLocation(BDLocation location);
    }
}
