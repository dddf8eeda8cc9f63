/*
 * Collects the Wi-Fi password for the current network and runs a network-provisioning exchange in
 * the background. It then asks the device layer to discover the device at the IP that came back.
 * refreshWifiInfo fills the SSID. The confirm button starts AirkissConfigTask and a 60-second
 * countdown in the shared SimpleHUD. On success, that countdown is swapped for a 100-second
 * device-search countdown. A failure, or the search countdown running out, shows a dialog that
 * sends the pager back to page 0. Both timers and the static SimpleHUD dismiss listener are shared
 * state that must be cancelled or cleared when the HUD goes away or onDestroy runs.
 */
package com.sylarex.newthinker.config.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.activity.PermissionGuideActivity;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.evvidex.SmartConfigTask;
import app.evvidex.TaskResult;
import app.evvidex.ResultFetcher;
import app.fetch.WifiBssidProvider;

@SuppressLint("ValidFragment")
public class AirkissFrg extends BaseFragment {
    private EditText pwdEdit;
    private EditText currentNetEdit;
    private ViewPager viewPager;
    /**
     * Set only by refreshWifiInfo, with surrounding quotes removed. While it is empty, the confirm
     * button does nothing.
     */
    private String ssid;
    /**
     * Created on the first confirm and reused after that; its getBssid() value is passed to the task as
     * the second argument, which doInBackground reads as bssid.
     */
    private WifiBssidProvider espConfigHelper;
    private AddDevType devType;
    /**
     * Set when the user is sent to Wi-Fi settings or the permission guide, so that the next
     * onResume re-reads the connection once and then clears it.
     */
    private boolean waitingWifiSettings = false;
    /**
     * Assigned in createView by casting the host; dialogs and the isFinishing checks depend on it,
     * so it is null until the view is created.
     */
    private BaseActivity hostActivity;
    /**
     * Set while the config HUD is being swapped for the search HUD, so that the dismissal of the
     * config HUD does not cancel the search countdown.
     */
    private boolean swappingHud = false;

    @Override
    public void initData() {

    }

    public AirkissFrg(CommonViewPager viewPager, AddDevType devType) {
        this.viewPager = viewPager;
        this.devType = devType;
    }

    /**
     * 60 s in 1 s ticks, shown as whole seconds: 45 900 ms left gives "45S". Finishing on its own
     * does nothing; it is cancelled by a result, by HUD dismissal or by onDestroy.
     */
    private CountDownTimer espConfigTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            SimpleHUD.setMessage(getResources().getString(R.string.text_esp_configing) + millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * 100 s device-search countdown. If it runs out before being cancelled, the timeout dialog is
     * shown.
     */
    private CountDownTimer deviceSearchTimer = new CountDownTimer(100000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            SimpleHUD.setMessage(getResources().getString(R.string.text_dev_searching) + millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            showResultDialog(true);
        }
    };

    /**
     * Each outcome cancels the timer belonging to its phase: a timeout cancels the search timer,
     * and a failure cancels the config timer. No dialog is shown once the host is finishing.
     * Confirming the dialog returns the pager to page 0.
     */
    private void showResultDialog(boolean isTimeout) {
        SimpleHUD.dismiss();
        if (isTimeout) {
            deviceSearchTimer.cancel();
        } else {
            espConfigTimer.cancel();
        }
        if (hostActivity.isFinishing()) {
            return;
        }
        DialogUtils.showConfirmDialog(hostActivity, isTimeout ? hostActivity.getResources().getString(R.string.text_config_timeout)
                        : hostActivity.getResources().getString(R.string.text_config_fail), hostActivity.getString(R.string.text_socket_reconfig),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        viewPager.setCurrentItem(0);
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Stops both countdowns and clears the static SimpleHUD listener, so it no longer points at
     * this fragment's timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        espConfigTimer.cancel();
        deviceSearchTimer.cancel();
        SimpleHUD.dialogDismissListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("AirkissFrg", "onResume: ");
        // Re-reads the Wi-Fi connection only when returning from a settings or guide screen this
        // fragment opened.
        if (waitingWifiSettings) {
            waitingWifiSettings = false;
            refreshWifiInfo();
        }
    }

    @Override
    protected void setupView(View view) {
        pwdEdit = (EditText) view.findViewById(R.id.pwd);
        currentNetEdit = (EditText) view.findViewById(R.id.current_net);
        TextView refreshWifi = (TextView) view.findViewById(R.id.change_wifi);
        TextView canNotGetWifi = (TextView) view.findViewById(R.id.can_not_get_wifi);
        refreshWifi.setOnClickListener(this);
        canNotGetWifi.setOnClickListener(this);
        canNotGetWifi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canNotGetWifi.getPaint().setAntiAlias(true);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        // The listener is a static field on SimpleHUD, so it stays set until onDestroy clears it.
        // Dismissing the HUD cancels the config countdown, and the search countdown unless the
        // HUD is being swapped for the search phase.
        SimpleHUD.dialogDismissListener = new SimpleHUD.DialogDismissListener() {
            @Override
            public void dialogDismissListener(DialogInterface dialogInterface) {
                Log.e("AirKiss", " stopConfig");
                espConfigTimer.cancel();
                if (swappingHud) {
                    swappingHud = false;
                } else {
                    deviceSearchTimer.cancel();
                }
            }
        };
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The host is cast here, before setupView, so hostActivity is ready for the dialogs and HUD
        // calls made later.
        hostActivity = (BaseActivity) activity;
        return inflater.inflate(R.layout.airkiss_frg, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.can_not_get_wifi:
                Intent permissionGuideIntent = new Intent(activity, PermissionGuideActivity.class);
                startActivity(permissionGuideIntent);
                waitingWifiSettings = true;
                break;
            case R.id.change_wifi:
              startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
              waitingWifiSettings = true;
                break;
            case R.id.confirm:
                Log.e("AirkissFrg", "onClick: devType  = " + devType.name());
                // Confirming before refreshWifiInfo has filled the SSID does nothing.
                if (TextUtils.isEmpty(ssid)) {
                    return;
                }
                String pwd = pwdEdit.getText().toString();
                if (espConfigHelper == null) {
                    espConfigHelper = new WifiBssidProvider(activity);
                }
                String bssidText = espConfigHelper.getBssid();
                // Arguments by index are ssid, the getBssid() value, password, "NO" and "1"; the task
                // parses index 4 as the count, so "1" gives a count of 1.
                swappingHud = false;
                new AirkissConfigTask().execute(ssid, bssidText, pwd, "NO", "1");
                // The config countdown starts right after the HUD is shown, so its ticks replace
                // the HUD text each second.
                SimpleHUD.showLoadingMessage(hostActivity, getResources().getString(R.string.text_requesting), true, false);
                espConfigTimer.start();
                break;
        }
    }

    /**
     * Reads the current connection from the system WifiManager and stores the SSID. It then shows
     * at most one dialog: location-off is checked before 5 GHz.
     */
    public void refreshWifiInfo() {
        WifiManager wifiManager = (WifiManager) this.activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int wifiIp = info.getIpAddress();
        String name = info.getSSID();
        String bssid = info.getBSSID();
        Log.e("AirkissFrg", " hidenSsid:" + info.getHiddenSSID() + " name1:::::::::::::::::::::::::::" + bssid);
        // The system reports named networks in quotes: "\"Home\"" becomes Home, and a name without
        // both quotes is kept as is.
        if (name.substring(0, 1).equals("\"")
                && name.substring(name.length() - 1).equals("\"")) {
            ssid = name.substring(1, name.length() - 1);
        } else {
            ssid = name;
        }
        currentNetEdit.setText(ssid);
        currentNetEdit.setSelection(ssid.length());
        // With location services off, only the location dialog is shown and the 5 GHz check is
        // skipped.
        if (!NetWortUtil.isLocationEnabled(this.activity)) {
            DialogUtils.showConfirmDialog(this.activity, this.activity.getString(R.string.text_local_close_title), this.activity.getString(R.string.text_local_close_message),
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            Intent intent_location = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            AirkissFrg.this.startActivity(intent_location);
                        }
                    }, null, true, R.string.text_go_setting, R.string.cancel);
        } else if (NetWortUtil.is5GWifi(wifiManager)) {
            DialogUtils.showConfirmDialog(this.activity, this.activity.getString(R.string.text_5g_net_title), this.activity.getString(R.string.text_5g_net_tip),
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            Intent intent_netWork = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            AirkissFrg.this.startActivity(intent_netWork);
                            // Set so that coming back from Wi-Fi settings re-reads the newly
                            // chosen network.
                            waitingWifiSettings = true;
                        }
                    }, null, true, R.string.text_go_setting, R.string.cancel);
        }
    }

    /**
     * Leaves viewPager, devType and hostActivity null until set elsewhere.
     */
    public AirkissFrg() {
    }

    public AirkissFrg(CommonViewPager viewPager, AddDevType devType, Runnable timeoutTask) {
        this.viewPager = viewPager;
        this.devType = devType;
    }

    /**
     * Runs the SmartConfigTask exchange off the UI thread and delivers its list of TaskResult results to
     * onPostExecute on the UI thread.
     */
    private class AirkissConfigTask extends AsyncTask<String, Void, List<TaskResult>> {
        private final Object lock = new Object();
        private ResultFetcher configurer;
        private int deviceIp = 0;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<TaskResult> doInBackground(String... params) {
            int count;
            ResultFetcher task;
            // The configurer field is assigned under lock; the local copy is then used outside the
            // lock for the blocking call.
            synchronized (lock) {
                String ssid = params[0];
                String bssid = params[1];
                String password = params[2];
                count = Integer.parseInt(params[4]);
                task = configurer = new SmartConfigTask(ssid, bssid, password, activity);
            }
            return task.fetchResults(count);
        }

        @Override
        protected void onPostExecute(List<TaskResult> result) {
            Log.e("onPostExecute", "onPostExecute: ");
            // Only the first result decides the outcome. If it reports cancelled, nothing is shown
            // and no timer is stopped here.
            TaskResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuccess()) {
                    int count = 0;
                    // only the first results are used; the last one read sets the device ip
                    final int maxDisplayCount = 5;
                    for (TaskResult resultInList : result) {
                        count++;
                        byte[] address = resultInList.getInetAddress().getAddress();
                        deviceIp = (address[0] & 0xff) | ((address[1] & 0xff) << 8) | ((address[2] & 0xff) << 16) | ((address[3] & 0xff) << 24);
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }
                    // Nothing is started if the host is closing, so no discovery or HUD is left
                    // behind for a finishing activity.
                    if (hostActivity.isFinishing()) {
                        return;
                    }
                    // Discovery is scoped to the current home and aimed at the single decoded IP.
                    GlobalData.soLib.guideHandle.startDiscoverDeviceIp(GlobalData.currentHome.mHomeId, deviceIp);
                    Intent intent = new Intent("EspConfigDone");
                    LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
                    swappingHud = true;
                    SimpleHUD.dismiss();
                    // The dismissal, when a HUD was showing, is heard before this runs; with none
                    // showing (closed with Back) no dismissal comes to clear the flag.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            swappingHud = false;
                        }
                    });
                    // The config countdown is cancelled before the new HUD is shown so its ticks
                    // cannot overwrite the search countdown message.
                    espConfigTimer.cancel();
                    SimpleHUD.showLoadingMessage(hostActivity, getResources().getString(R.string.text_requesting), true, false);
                    deviceSearchTimer.start();
                } else {
                    Log.e("AirkissFrg", "onPostExecute: ESP配置失败");
                    // A failed result cancels the config countdown through showResultDialog(false)
                    // and offers to start over.
                    showResultDialog(false);
                }
            }
        }
    }
}
