/*
 * Network state checks: any connection, a Wi-Fi connection, a 5 GHz Wi-Fi link, and whether the
 * location service (which Wi-Fi scanning needs) is switched on; and the escaping of a typed SSID or
 * password for a hub's router command.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetWortUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True when the current Wi-Fi link is on the 5 GHz band (4900 to 5900 MHz). */
    public static boolean is5GWifi(WifiManager wifiManager) {
        int frequency = wifiManager.getConnectionInfo().getFrequency();
        return frequency > 4900 && frequency < 5900;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    /**
     * Escapes a value typed for a hub's router command (an SSID or a password) for the command's
     * JSON string and again for its quoted outer layer.
     */
    public static String escapeRouterCommandValue(String value) {
        String inner = value.replace("\\", "\\\\").replace("\"", "\\\"");
        return inner.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
