/*
 * Reports the BSSID of the access point the device is on. It uses WifiManager for the connection
 * info and ConnectivityManager for the Wi-Fi network state.
 */
package app.fetch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiBssidProvider {

    private final Context context;

    public WifiBssidProvider(Context context) {
        this.context = context;
    }

    private WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    private NetworkInfo getWifiNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    private boolean isWifiConnected() {
        NetworkInfo wifiNetworkInfo = getWifiNetworkInfo();
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    public String getBssid() {
        WifiInfo wifiInfo = getWifiInfo();
        // Null comes back when connection info is missing or the Wi-Fi network is absent or not
        // connected, so callers must handle null.
        return (wifiInfo != null && isWifiConnected()) ? wifiInfo.getBSSID() : null;
    }
}
