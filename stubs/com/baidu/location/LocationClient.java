// Stand-in for the Baidu location SDK's client: reports the position given by the system property
// baidu.location ("latitude,longitude") to its listeners on the main thread; with no such setting it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is ignored; the Baidu client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(this::report);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacksAndMessages(null);
    }

    private void report() {
        if (!started) {
            return;
        }
        String[] setting = System.getProperty("baidu.location", "").split(",");
        if (setting.length == 2) {
            BDLocation location = new BDLocation(Double.parseDouble(setting[0].trim()), Double.parseDouble(setting[1].trim()));
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
        if (started && option.scanSpan > 0) {
            main.postDelayed(this::report, option.scanSpan);
        }
    }
}
