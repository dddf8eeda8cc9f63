/*
 * Drives the host detail screen for a hub of the Thinker family. Besides the rows every host has
 * (name, room, version, IP, MAC, online state, delete), it shows the hub's temperature and humidity,
 * which open the calibration screen, and rows that open the hub's own pages: GSM module, Wi-Fi
 * access point, WAN link, linked devices, remote debugging, firmware history and multi-control.
 * Rows that change the hub are wired for the home admin only. MiniHostDetailHelper reuses it with
 * the rows a mini hub has.
 */
package hostdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.SuperBaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.debug.HostRemoteDebugAty;
import com.sylarex.newthinker.devinfo.FirmwareUpdateHistory;
import com.sylarex.newthinker.devinfo.GsmModelAty;
import com.sylarex.newthinker.devinfo.OuterWorkSettingAty;
import com.sylarex.newthinker.devinfo.ThinkerConnectDevs;
import com.sylarex.newthinker.devinfo.WiFiManagerAty;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.muticontrol.MutiControlSetActivity;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.HomeUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.gl.DeviceInfo;
import com.gl.GlDevStateInfo;
import com.gl.HomeInfo;
import com.gl.TempAndHumInfo;
import com.queeclink.home.R;

import app.hostdetail.DetailAbstractHelper;

/**
 * Clicks wired in setListener go to the given listener; bindView maps a clicked view's id to its
 * action, and start fills the values from the hub's current state each time it runs.
 */
public class ThinkerHostDetailHelper extends DetailAbstractHelper {

    /**
     * Used only to run the reveal animation of the temperature and humidity row.
     */
    private final Handler handler;
    /**
     * False for a mini hub, which has no sensors, GSM module, access point or WAN port and links no
     * devices.
     */
    private final boolean fullHub;
    private TextView versionText;
    private TextView ipText;
    private TextView macText;
    private TextView onlineText;
    private TextView temperatureText;
    private TextView humidityText;
    /**
     * Row holding temperature and humidity; hidden for a mini hub, and for a full hub revealed
     * once a reading exists.
     */
    private View tempHumLayout;

    public ThinkerHostDetailHelper(SuperBaseActivity activity, DeviceInfo deviceInfo, HomeInfo homeInfo, Handler handler) {
        // The public constructor always builds a full hub; only a subclass can pass false.
        this(activity, deviceInfo, homeInfo, handler, true);
    }

    protected ThinkerHostDetailHelper(SuperBaseActivity activity, DeviceInfo deviceInfo, HomeInfo homeInfo, Handler handler, boolean fullHub) {
        super(activity, deviceInfo, homeInfo);
        this.handler = handler;
        this.fullHub = fullHub;
        // Views are looked up once here and reused by start on every refresh.
        versionText = (TextView) activity.findViewById(R.id.version);
        ipText = (TextView) activity.findViewById(R.id.ip_show);
        macText = (TextView) activity.findViewById(R.id.mac_show);
        onlineText = (TextView) activity.findViewById(R.id.text_online);
        // The two readings are also click targets: bindView matches their ids to open calibration
        // for that value.
        temperatureText = (TextView) activity.findViewById(R.id.hostTem);
        humidityText = (TextView) activity.findViewById(R.id.hostHum);
        tempHumLayout = activity.findViewById(R.id.ll_img_tem);

        // A hub has no time zone of its own; its sub-devices follow the home.
        activity.findViewById(R.id.hostTime).setVisibility(View.GONE);
        // Hidden rows cannot be tapped, so the listeners that setListener still sets on them for a
        // mini hub never fire.
        if (!fullHub) {
            tempHumLayout.setVisibility(View.GONE);
            activity.findViewById(R.id.p_connect_dev).setVisibility(View.GONE);
            activity.findViewById(R.id.rl_gsm).setVisibility(View.GONE);
            activity.findViewById(R.id.rl_wifi_manager).setVisibility(View.GONE);
            activity.findViewById(R.id.rl_outer_net).setVisibility(View.GONE);
        }
        // logoView and typeView come from the base class.
        logoView.setImageDrawable(DeviceUtils.getDeviceIcon(activity, deviceInfo));
        // Sub types other than these five leave the type label as the layout set it.
        switch (DeviceUtils.getSylarexType(deviceInfo.mSubType)) {
            case THINKER:
                typeView.setText(R.string.thinker);
                break;
            case THINKER_PRO:
                typeView.setText(R.string.thinker_pro);
                break;
            case THINKER_485:
                typeView.setText(R.string.thinker485);
                break;
            case THINKER_MINI:
                typeView.setText(R.string.thinker_mini);
                break;
            case THINKER_MINI_86:
                typeView.setText(R.string.thinker_mini86);
                break;
            default:
                break;
        }
    }

    @Override
    public void start() {
        // State is read again on each call, so calling start again updates the rows.
        GlDevStateInfo deviceState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(homeInfo.mHomeId, deviceInfo.mDeviceId);
        hostNameView.setText(deviceInfo.mName);
        // LOCAL shows IP and MAC, REMOTE only the MAC, OFFLINE and NEED_BIND_AGAIN neither; any
        // other state changes no visibility.
        switch (deviceState.mState) {
            case LOCAL:
                onlineText.setText(R.string.text_local);
                // The IP is written only here; the other listed states hide its row, so an older
                // address stays hidden in those states.
                ipText.setText(deviceState.mIp);
                activity.findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                break;
            case REMOTE:
                onlineText.setText(R.string.text_remote);
                activity.findViewById(R.id.host_ip).setVisibility(View.GONE);
                activity.findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                break;
            case OFFLINE:
                onlineText.setText(R.string.text_offline);
                activity.findViewById(R.id.host_ip).setVisibility(View.GONE);
                activity.findViewById(R.id.host_mac).setVisibility(View.GONE);
                break;
            case NEED_BIND_AGAIN:
                onlineText.setText(R.string.text_need_bind_again);
                activity.findViewById(R.id.host_ip).setVisibility(View.GONE);
                activity.findViewById(R.id.host_mac).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Version and MAC are written in every state; the MAC row's visibility set above decides
        // whether it shows.
        versionText.setText(deviceState.mCurVer);
        macText.setText(deviceState.mMac);

        if (fullHub) {
            // The hub reports no reading while its sensor has none; the row then stays hidden.
            TempAndHumInfo tempAndHum = GlobalData.soLib.thinkerHandle.getThinkerTempAndHum(homeInfo.mHomeId, deviceInfo.mDeviceId);
            if (tempAndHum != null) {
                // TEM_UNIT 0, the default, is Celsius; the hub gives tenths of a degree.
                float celsius = tempAndHum.mTemperatureTen / 10.0f;
                // Any other TEM_UNIT value switches the reading to Fahrenheit.
                if (SharePrefUtil.getInt(activity, "TEM_UNIT", 0) == 0) {
                    temperatureText.setText(celsius + "℃");
                } else {
                    temperatureText.setText(HomeUtils.celsiusToFahrenheit(celsius) + "℉");
                }
                // Humidity is shown as reported, followed by a percent sign.
                humidityText.setText(tempAndHum.mHumidity + "%");
                // Checked so repeated start calls animate only the first reveal.
                if (tempHumLayout.getVisibility() != View.VISIBLE) {
                    animateShow(tempHumLayout, handler);
                }
            }
        }
    }

    @Override
    public IntentFilter getIntentFilter() {
        // This single action is the one deleteHost waits for; other hub changes do not pass this
        // filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceHomeSetOk");
        return filter;
    }

    @Override
    public void setListener(View.OnClickListener listener) {
        // The base class wires its own rows first; the rows below are added on top.
        super.setListener(listener);
        // Pages that only show the hub are open to every member; the GSM page wires its own
        // controls for the admin only.
        activity.findViewById(R.id.p_connect_dev).setOnClickListener(listener);
        activity.findViewById(R.id.host_updata_info).setOnClickListener(listener);
        activity.findViewById(R.id.rl_gsm).setOnClickListener(listener);
        // Room, renaming, calibration, access point, WAN link, remote debugging and multi-control
        // get a listener from this method only for the admin.
        if (isHomeAdmin) {
            activity.findViewById(R.id.rl_room).setOnClickListener(listener);
            activity.findViewById(R.id.rl_host_name).setOnClickListener(listener);
            temperatureText.setOnClickListener(listener);
            humidityText.setOnClickListener(listener);
            activity.findViewById(R.id.rl_wifi_manager).setOnClickListener(listener);
            activity.findViewById(R.id.rl_outer_net).setOnClickListener(listener);
            activity.findViewById(R.id.host_debug_help).setOnClickListener(listener);
            activity.findViewById(R.id.rl_muti_control).setOnClickListener(listener);
        }
    }

    @Override
    public void bindView(View v) {
        // Dispatches by view id; ids not listed fall through without any action.
        switch (v.getId()) {
            case R.id.btn_del_home:
                deleteHost();
                break;
            // The name text and its row both open the rename dialog.
            case R.id.text_host_name:
            case R.id.rl_host_name:
                showChangeNameDialog();
                break;
            case R.id.rl_room:
                showRoomDialog();
                break;
            case R.id.hostTem:
                // The flag picks which reading to calibrate: true for temperature, false for
                // humidity.
                startHumitureCalibration(true);
                break;
            case R.id.hostHum:
                startHumitureCalibration(false);
                break;
            case R.id.rl_gsm:
                // These pages are started with no extras; only the firmware history gets the hub's
                // sub type.
                activity.startActivity(new Intent(activity, GsmModelAty.class));
                break;
            case R.id.rl_wifi_manager:
                activity.startActivity(new Intent(activity, WiFiManagerAty.class));
                break;
            case R.id.rl_outer_net:
                activity.startActivity(new Intent(activity, OuterWorkSettingAty.class));
                break;
            case R.id.p_connect_dev:
                activity.startActivity(new Intent(activity, ThinkerConnectDevs.class));
                break;
            case R.id.host_debug_help:
                activity.startActivity(new Intent(activity, HostRemoteDebugAty.class));
                break;
            case R.id.host_updata_info:
                // The history is kept per device type, the hub's sub type.
                Intent historyIntent = new Intent(activity, FirmwareUpdateHistory.class);
                historyIntent.putExtra("devType", deviceInfo.mSubType);
                activity.startActivity(historyIntent);
                break;
            case R.id.rl_muti_control:
                activity.startActivity(new Intent(activity, MutiControlSetActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Asks before the hub leaves the home; the screen closes on the "deviceHomeSetOk" reply.
     */
    private void deleteHost() {
        // Cancel has no listener, so backing out sends nothing.
        DialogUtils.showWarningOrTipDialog(activity, R.string.text_sure_del_dev,
                DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The base listener's handling runs before the request is sent.
                        super.onClick(dialog, which);
                        // Sent without waiting for a result here.
                        GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(homeInfo.mHomeId,
                                deviceInfo.mDeviceId, "home");
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
