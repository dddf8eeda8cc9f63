/*
 * Reads the Wi-Fi scan results the system already holds, without starting a new scan. It keeps the
 * SSIDs of named networks outside the 4900-5900 MHz range and delivers that list to a WifiCallback
 * on the main thread.
 */
package app.fetch;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class WifiScanTask extends AsyncTask<String, Void, List>{

    public interface WifiCallback {
        void onResult(List<String> list);
    }
    private WifiCallback callback;
    private Context context;


    public WifiScanTask(Context context, WifiCallback callback) {
        this.callback = callback;
        // The application context is kept so the task does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected List doInBackground(String... params) {
        return scanSsids(params);
    }

    protected List scanSsids(String... params) {

        List<String> ssids = new ArrayList<String>();
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> netList = manager.getScanResults();
        if (netList != null && netList.size() > 0) {
            for (int loop = 0; loop < netList.size(); loop++) {
                ScanResult result = netList.get(loop);
                //排除无效的名称，以及5G频段的wifi
                if (!result.SSID.isEmpty() && (result.frequency <= 4900 || result.frequency >= 5900)) {
                    ssids.add(result.SSID);
                }
            }
        }
        return ssids;
    }

    protected void deliver(List ssids) {
        super.onPostExecute(ssids);
        // With a null callback the list is simply discarded.
        if(callback!=null) {
            callback.onResult(ssids);
        }
    }

    @Override
    protected void onPostExecute(List ssids) {
        deliver(ssids);
    }

}
