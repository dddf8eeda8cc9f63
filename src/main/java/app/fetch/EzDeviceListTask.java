/*
 * Loads EZ devices on an AsyncTask worker when EZOpenSDK holds an access token and the saved token
 * lifetime has not run out. On the main thread it then replaces GlobalData.ezDeviceInfoList with
 * the result and passes the list to EzDeviceListCallback.
 */
package app.fetch;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 萤石设备列表获取
 */
public class EzDeviceListTask extends AsyncTask {
    private Context context;
    private EzDeviceListCallback callback;

    public EzDeviceListTask(Context context, EzDeviceListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected List loadDevices(String... strings) {
        Log.e("GetEZDevicesTask", "doInBackground: ");
        List devices = new ArrayList();
        if (EZOpenSDK.getInstance().getEZAccessToken() != null) {
            long activeTimes = SharePrefUtil.getLong(context, "YS_TOKEN_EFFECT_DURATION", 0L);
            long dauration = SharePrefUtil.getLong(context, "YS_TOKEN_SAVE_TIME", 0L);
            // activeTimes holds the token lifetime and dauration the time it was saved. Both
            // default to 0, and now minus 0 is never below 0, so nothing loads until both are
            // stored. With the token saved at 1000 and a lifetime of 5000, loading happens while
            // the clock reads below 6000.
            if (System.currentTimeMillis() - dauration < activeTimes) {
                DeviceUtils.fetchEzDeviceList(devices, 0, 20);
                DeviceUtils.loadSharedDeviceList(devices, 0, 20);
            }
        }
        return devices;
    }

    protected void deliverDevices(List list) {
        // The global list is cleared even when the result is empty, so an expired or missing token
        // leaves it empty.
        GlobalData.ezDeviceInfoList.clear();
        GlobalData.ezDeviceInfoList.addAll(list);
        Log.e("GetEZDevicesTask", "doInBackground: GlobalData.ezDeviceInfoList  " + GlobalData.ezDeviceInfoList.size());
        for (EZDeviceInfo ezDeviceInfo : GlobalData.ezDeviceInfoList) {
            Log.e("GetEZDevicesTask", "doInBackground: GlobalData.ezDeviceInfoList  " + ezDeviceInfo.getDeviceName());
        }
        if (callback != null) {
            callback.onDevicesLoaded(list);
        }
        super.onPostExecute(list);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadDevices(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverDevices((List) result);
    }

    public interface EzDeviceListCallback {
        void onDevicesLoaded(List devices);
    }
}
