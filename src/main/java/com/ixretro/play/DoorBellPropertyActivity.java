/*
 * Shows and edits the settings of the doorbell or camera held in GlobalData.editHost. onCreate
 * splits the device UID into did and channel, works out admin rights and whether an FCM token
 * exists, binds the views, and setupView creates a TOCOPlayer handle and starts
 * DoorBellConfigTask. GetConfigObserver.refreshState records the link state. onResult then draws
 * the config JSON and, only when online, starts push setup: FCM if there is a token, DPS
 * otherwise. Push setup ends in a subscription check that sets the notification switch. Taps
 * either write one value through TOCOPlayer.setConfigValue or open a sub-screen with the player
 * handle, and returns re-read the config through getAllConfigs. onDestroy releases push and the
 * player, and finish tells listeners about renames, room moves or deletion.
 */
package com.ixretro.play;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.TimezoneAty;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.DoorbellUtil;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SDCardUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import com.ixretro.entity.ConnectStatus;
import com.ixretro.listener.OnChkListener;
import com.ixretro.listener.OnInitListener;
import com.ixretro.listener.OnSubListener;
import com.ixretro.listener.OnUnSubListener;
import com.ixretro.playlibrary.TOCOPlayer;
import com.ixretro.tocopush.DPS_Service;
import com.ixretro.tocopush.TOCOPushDPS;
import com.ixretro.tocopush.TOCOPushFCM;
import com.ixretro.ui.InterComVolumeSetActivity;
import com.ixretro.ui.PirOnLevelSetActivity;
import com.ixretro.ui.RecordTimeSetActivity;
import com.ixretro.ui.RecordVideoListActivity;
import com.ixretro.ui.RingVolumeSetActivity;

import app.fetch.DoorBellConfigTask;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备属性页面
 */
public class DoorBellPropertyActivity extends BaseActivity {
    /**
     * Used as the log tag and also handed to DoorBellConfigTask when it is built.
     */
    private final static String TAG = "DoorBellPropertyActivit";
    /**
     * Request codes for the sub-screens. onActivityResult treats only REQUEST_TIME_ZONE specially;
     * any other request just re-reads the config when it returns RESULT_OK.
     */
    private final static int REQUEST_RING_VOL = 1101;
    private final static int REQUEST_INTERCOM_VOL = 1102;
    private final static int REQUEST_PIR_ON = 1103;
    private final static int REQUEST_TIME_ZONE = 1104;
    private final static int REQUEST_RECORD_TIME = 1105;
    /**
     * Passed with fcmToken to every TOCOPushFCM.getFCMInstance call, so every FCM operation here
     * uses the same instance arguments.
     */
    private static final String PUSH_NAME = "QUEECLINK";
    private CustomAlertDialog.Builder customBuilder;
    /**
     * Set by a rename, a room change or a delete. finish sends the "deviceInfoChange" broadcast
     * only when this is true.
     */
    private boolean hasChage = false;
    private boolean isAdmin = false;
    /**
     * Becomes true only after the user confirms deletion, and travels as the "isDevDel" extra in
     * the broadcast from finish.
     */
    private boolean isDevDel = false;
    /**
     * Written only by GetConfigObserver.refreshState. It chooses between the full and the offline
     * layout in refreshView and gates push setup.
     */
    private boolean isOnLine = false;
    /**
     * Copies of the device toggles, loaded from the config JSON and flipped after a successful
     * write. The current value picks what is sent next: "0" when on, "1" when off.
     */
    private boolean isLowPower = false;
    private boolean isLedOn = false;
    /**
     * Device PIR level as shown by refreshView: 0 off, 1 low, 2 mid, and any other value high.
     */
    private int pirOnLevel = 0;
    private int volume = 0;
    private int recordTime = 0;
    private int intercomVolume = 0;
    private String did = "";
    private int channel = 0;
    private String timeZoneStr = "";
    private boolean isConnected = false;
    private boolean isPushOn = false;
    private boolean isPushInited = false;
    /**
     * Indexed by editHost.mSubType, so subtype 0 gets the doorbell icon and 1 the camera icon.
     * devTypeTv uses the same 0-versus-other split.
     */
    private int[] imgs = {R.drawable.icon_doorbell, R.drawable.scene_tosee_camera};
    /**
     * Stays "" unless OemUtils returns a non-empty token in onCreate. isFCMOk then chooses FCM
     * over DPS in every push branch.
     */
    private String fcmToken = "";
    private boolean isFCMOk;
    /**
     * The latest config fetch. Each getConfigs call replaces it, and onDestroy checks it.
     */
    private DoorBellConfigTask getConfigTask;
    private List<RoomInfo> roomInfos;
    private RoomInfo devRoom;
    /**
     * Native player handle from TOCOPlayer.newPlayer in setupView. It is shared with the config
     * fetch, every setConfigValue call and the setting sub-screens, and is disconnected and
     * destroyed in onDestroy.
     */
    private long mPlayerHandler;


    //==========Property============
    private TextView batteryTv;
    private ImageView devImgv;
    private TextView nameTv, roomTv, onlineStatusTv, firmwareVerTv, devTypeTv, devSNTv, macTv, mcuTv, intercomVolumeTv, pirOnTv, timeTv;
    private ImageView notifyImgv, lowPowerImgv, ledOnImgv;
    private RelativeLayout notifyLayout, firmwareVerLayout, maclayout, mcuLayout, batterLayout, lowPowerLayout, ledOnLayout, ringVolumeLayout, pirOnLayout, intercomVolumeLayout, timeZoneLayout, recordTimeLayout, recordListLayout;
    //SD Card
    private RelativeLayout sdFormatLayout, sdTotalLayout, sdAvailableLayout, playbackLayout;
    private TextView sdTotalTv, sdAvailableTv;


    /**
     * Asks DPS which DIDs are subscribed for did/channel and turns isPushOn on only if this did is
     * among the keys. It then redraws the switch. When isDevDel is true and the did is no longer
     * subscribed, it closes the page, which ends the delete flow started from
     * unSubscribeDPS(true). The parameter hides the field of the same name.
     */
    private void checkDPSBindedDevice(boolean isDevDel) {
        Log.e(TAG, "checkDPSBindedDevice: ");
        // Cleared before the async query so that a reply without this did leaves notifications
        // shown as off.
        isPushOn = false;
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushChkSubscribe(
                did, channel, new OnChkListener() {
                    @Override
                    public void onChkResult(final Map<String, String> didList, int ret) {
                        SimpleHUD.dismiss();
                        StringBuilder sb = new StringBuilder();
                        // The loop stops at the first match, so the logged list holds only the
                        // keys up to and including this did.
                        for (String key : didList.keySet()) {
                            sb.append(key).append(",");
                            if (TextUtils.equals(DoorBellPropertyActivity.this.did, key)) {
                                isPushOn = true;
                                break;
                            }
                        }
                        Log.e(TAG, "DPS " + " 已订阅DID有 ： " + sb.toString() + " , ret : " + ret + "\n");
                        refreshPushSwitch();
                        // Only a delete-driven check closes the page. If the did is still listed
                        // after unsubscribing, the page stays open with the switch on.
                        if (!isPushOn) {
                            if (isDevDel) finish();
                        }
                    }
                }
        );
    }


    /**
     * FCM twin of checkDPSBindedDevice: it uses the same match rule, redraw and close-after-delete
     * behaviour against the FCM instance built from PUSH_NAME and fcmToken.
     */
    private void checkFCMBindedDevice(boolean isDevDel) {
        Log.e(TAG, "checkFCMBindedDevice: ");
        isPushOn = false;
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken)
                .tocoPushChkSubscribe(
                        did, channel, new OnChkListener() {
                            @Override
                            public void onChkResult(Map<String, String> didList, int ret) {
                                SimpleHUD.dismiss();
                                StringBuilder sb = new StringBuilder();
                                for (String key : didList.keySet()) {
                                    sb.append(key).append(",");
                                    if (TextUtils.equals(DoorBellPropertyActivity.this.did, key)) {
                                        isPushOn = true;
                                        break;
                                    }
                                }
                                refreshPushSwitch();
                                Log.e(TAG, "FCM " + " 已订阅DID有 ： " + sb.toString() + " , ret : " + ret + "\n");
                                if (!isPushOn) {
                                    if (isDevDel) finish();
                                }
                            }
                        }
                );
    }

    /**
     * Releases the DPS push client. onDestroy calls it when isFCMOk is false.
     */
    private void deInitDPS() {
        Log.e(TAG, "deInitDPS: ---------->");
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushDeInit();
        Log.e(TAG, "DPS DeInit");
    }


    /**
     * Releases the FCM push client for the same name and token that were used to set it up.
     * onDestroy calls it when isFCMOk is true.
     */
    private void deInitFCM() {
        Log.e(TAG, "deInitFCM: ---------->");
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken).tocoPushDeInit();
        Log.e(TAG, "FCM DeInit");
    }


    /**
     * Reads the whole config at once into a 2049-byte buffer. String.trim removes characters up to
     * space, which includes trailing NUL padding, before the text goes to refreshView with the
     * current isOnLine.
     */
    private void getAllConfigs() {
        byte[] readConfigs = new byte[2049];
        TOCOPlayer.readAllConfigs(mPlayerHandler, readConfigs);
        refreshView(isOnLine, new String(readConfigs).trim());
    }

    /**
     * Starts the async config fetch with the arguments "0", did and editHost.mCamAcc. Results come
     * back through a new GetConfigObserver, which sets the online flags and then draws the page.
     */
    private void getConfigs() {
        if (getConfigTask != null) {
            getConfigTask.setDestroyed(false);
        }
        getConfigTask = new DoorBellConfigTask(mPlayerHandler, TAG, new GetConfigObserver());
        getConfigTask.execute(new String[]{"0", did, GlobalData.editHost.mCamAcc});
    }


    /**
     * Sets up DPS. Only a successful init marks push as ready and runs a subscription check. After
     * a failure isPushInited stays false, so the next tap on the notification switch tries init
     * again.
     */
    private void initDPS() {
        Log.e(TAG, "initDPS: ---------->");
        TOCOPushDPS.getDPSInstance(getApplicationContext())
                .tocoPushInit(
                        new OnInitListener() {
                            @Override
                            public void onInitResult(boolean success, int ret) {
                                Log.e(TAG, "DPS Init " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                                if (success) {
                                    isPushInited = true;
                                    checkDPSBindedDevice(false);
                                }
                            }
                        }
                );
    }


    /**
     * Unlike initDPS, this marks push as ready and checks the subscription whatever the init
     * result was.
     */
    private void initFCM() {
        Log.e(TAG, "initFCM: ---------->");
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken)
                .tocoPushInit(
                        new OnInitListener() {
                            @Override
                            public void onInitResult(boolean success, int ret) {
                                Log.e(TAG, "FCM Init " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                                isPushInited = true;
                                SimpleHUD.dismiss();
                                checkFCMBindedDevice(false);
                            }
                        }
                );
    }


    /**
     * Draws the online or offline layout. When online it parses result as JSON and fills the
     * labels, toggles and cached values that the click handlers later send or pass on. Offline it
     * hides every row that depends on the device, including notifications.
     */
    private void refreshView(boolean isOnline, String result) {
        Log.e(TAG, "refreshView: result = " + result);
        if (isOnline) {
            onlineStatusTv.setText(R.string.text_online);
            firmwareVerLayout.setVisibility(View.VISIBLE);
            maclayout.setVisibility(View.VISIBLE);
            mcuLayout.setVisibility(View.VISIBLE);
            notifyLayout.setVisibility(View.VISIBLE);
            lowPowerLayout.setVisibility(View.VISIBLE);
            ledOnLayout.setVisibility(View.VISIBLE);
            ringVolumeLayout.setVisibility(View.VISIBLE);
            pirOnLayout.setVisibility(View.VISIBLE);
            intercomVolumeLayout.setVisibility(View.VISIBLE);
            timeZoneLayout.setVisibility(View.VISIBLE);
            recordTimeLayout.setVisibility(View.VISIBLE);
            recordListLayout.setVisibility(View.VISIBLE);
            sdTotalLayout.setVisibility(View.VISIBLE);
            sdAvailableLayout.setVisibility(View.VISIBLE);
            sdFormatLayout.setVisibility(View.VISIBLE);
            playbackLayout.setVisibility(View.VISIBLE);
            batterLayout.setVisibility(View.VISIBLE);
            // If the JSON does not parse, the rows are still made visible but keep their old
            // values.
            try {
                JSONObject json = new JSONObject(result);
                // The opt* getters return "", false or 0 for missing keys, so an empty object
                // shows blank texts, off toggles and PIR "off".
                firmwareVerTv.setText(json.optString("sw_ver"));
                macTv.setText(json.optString("mac"));
                mcuTv.setText(json.optString("mcu_ver"));
                boolean low_power_mode = json.optBoolean("low_power_mode");
                if (low_power_mode) {
                    lowPowerImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                    isLowPower=true;
                } else {
                    lowPowerImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                    isLowPower=false;
                }
                boolean led_on = json.optBoolean("led_on");
                if (led_on) {
                    ledOnImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                    isLedOn=true;
                } else {
                    ledOnImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                    isLedOn=false;
                }
                // For example, pir_on 2 shows the mid-level text, while 5 or -1 falls through to
                // the high-level text.
                pirOnLevel = json.optInt("pir_on");
                if (pirOnLevel == 0) {
                    pirOnTv.setText(R.string.text_off);
                } else if (pirOnLevel == 1) {
                    pirOnTv.setText(R.string.text_low_level);
                } else if (pirOnLevel == 2) {
                    pirOnTv.setText(R.string.text_mid_level);
                } else {
                    pirOnTv.setText(R.string.text_high_level);
                }
                // Cached so the volume, intercom and record-time screens can start from the
                // device's current value.
                volume = json.optInt("ring_volume");
                intercomVolume = json.optInt("intercom_volume");
                timeZoneStr = json.optString("tz");
                recordTime = json.optInt("rec_on");
                intercomVolumeTv.setText(String.valueOf(intercomVolume));

                // Both sizes are multiplied by 1024 before formatting. For example, sd_total 1000
                // and sd_used 200 give formatSize(1024000) for the total and formatSize(819200)
                // for the free space.
                long sdTotal = json.optLong("sd_total");
                long sdUsed = json.optLong("sd_used");
                long leftSize = sdTotal * 1024 - sdUsed * 1024;
                sdTotalTv.setText(SDCardUtils.formatSize(sdTotal * 1024));
                sdAvailableTv.setText(SDCardUtils.formatSize(leftSize));

                // A total of 0 hides the four SD card rows. Any card present hides the ring volume
                // row instead, so the two never show together while online.
                if (sdTotal == 0) {
                    sdTotalLayout.setVisibility(View.GONE);
                    sdAvailableLayout.setVisibility(View.GONE);
                    sdFormatLayout.setVisibility(View.GONE);
                    playbackLayout.setVisibility(View.GONE);
                } else {
                    ringVolumeLayout.setVisibility(View.GONE);
                }
                timeTv.setText(timeZoneStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            onlineStatusTv.setText(R.string.text_offline);
            notifyLayout.setVisibility(View.GONE);
            firmwareVerLayout.setVisibility(View.GONE);
            maclayout.setVisibility(View.GONE);
            mcuLayout.setVisibility(View.GONE);
            lowPowerLayout.setVisibility(View.GONE);
            ledOnLayout.setVisibility(View.GONE);
            ringVolumeLayout.setVisibility(View.GONE);
            pirOnLayout.setVisibility(View.GONE);
            intercomVolumeLayout.setVisibility(View.GONE);
            timeZoneLayout.setVisibility(View.GONE);
            recordTimeLayout.setVisibility(View.GONE);
            recordListLayout.setVisibility(View.GONE);
            sdTotalLayout.setVisibility(View.GONE);
            sdAvailableLayout.setVisibility(View.GONE);
            sdFormatLayout.setVisibility(View.GONE);
            playbackLayout.setVisibility(View.GONE);
            batterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initView to have run first. It fills the fixed device info, attaches the click
     * handlers and, for admins only, makes name, room and delete clickable. It then creates the
     * player and starts the config fetch under a loading HUD.
     */
    private void setupView() {
        devImgv.setImageResource(imgs[GlobalData.editHost.mSubType]);
        devTypeTv.setText(GlobalData.editHost.mSubType == 0 ? R.string.text_doorbell_default_name : R.string.text_tosee_camera);
        nameTv.setText(GlobalData.editHost.mName);
        devSNTv.setText(did);
        // Room lookup for the current home. Its mRoomId is what the room picker marks as selected.
        devRoom = DeviceUtils.getRoomInfo(context, GlobalData.currentHome.mHomeId);
        roomTv.setText(devRoom.mName);
        notifyImgv.setOnClickListener(this);
        lowPowerImgv.setOnClickListener(this);
        ledOnImgv.setOnClickListener(this);
        ringVolumeLayout.setOnClickListener(this);
        pirOnLayout.setOnClickListener(this);
        intercomVolumeLayout.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        recordListLayout.setOnClickListener(this);

        sdFormatLayout.setOnClickListener(this);
        playbackLayout.setOnClickListener(this);

        // Non-admins get no handlers on name, room or delete. Their setting rows stay clickable
        // but show a no-authority toast in onClick.
        if (isAdmin) {
            findViewById(R.id.rl_host_name).setOnClickListener(this);
            findViewById(R.id.text_host_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            Button delBtn = (Button) findViewById(R.id.btn_del_home);
            delBtn.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(this);
        }
        // The handle must exist before getConfigs, which passes it to DoorBellConfigTask.
        mPlayerHandler = TOCOPlayer.newPlayer(DoorBellPropertyActivity.this);
        SimpleHUD.showLoadingMessage(context,
                context.getString(R.string.text_requesting), true);
        getConfigs();
    }

    /**
     * Subscribes this did/channel to FCM. The result is posted through handler, and a success
     * starts DPS_Service even on this FCM path. A subscription check always follows, so the switch
     * shows the server's list, not the success flag.
     */
    private void subscribeFCM() {
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken)
                .tocoPushSubscribe(did, channel, new OnSubListener() {
                    @Override
                    public void onSubResult(final boolean success, final int ret) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    startService(new Intent(getApplicationContext(), DPS_Service.class));
                                }
                                Log.e(TAG, "FCM Subscribe " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                                checkFCMBindedDevice(false);
                            }
                        });
                    }
                });
    }


    /**
     * Unsubscribes from DPS, then re-checks the list on the handler thread. isDevDel is passed
     * through so a delete closes the page once the did is gone.
     */
    private void unSubscribeDPS(final boolean isDevDel) {
        Log.e(TAG, "unSubscribeDPS: ");
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushUnSubscribe(did, channel, new OnUnSubListener() {
            @Override
            public void onUnSubResult(final boolean success, final int ret) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "DPS UnSubscribe " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                        checkDPSBindedDevice(isDevDel);
                    }
                });
            }
        });
    }


    /**
     * FCM form of unSubscribeDPS, with the same re-check and delete handling.
     */
    private void unSubscribeFCM(final boolean isDevDel) {
        Log.e(TAG, "unSubscribeFCM: ");
        TOCOPushFCM.getFCMInstance(getApplicationContext(), PUSH_NAME, fcmToken).tocoPushUnSubscribe(
                did, channel, new OnUnSubListener() {
                    @Override
                    public void onUnSubResult(final boolean success, final int ret) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "FCM UnSubscribe " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                                checkFCMBindedDevice(isDevDel);
                            }
                        });
                    }
                }
        );
    }

    /**
     * Every exit path goes through here, including the subscription checks after a delete. Result
     * code 12 is set whether or not anything changed.
     */
    @Override
    public void finish() {
        if (hasChage) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", isDevDel);
            sendBroadcast(intent);
        }
        setResult(12);
        super.finish();
    }

    /**
     * Public callback that only logs. Nothing in this class calls it.
     */
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: ");
    }

    /**
     * Looks up every view field. It must run before setupView and before any refreshView, which
     * use these fields without null checks.
     */
    @Override
    public void initView() {
        devImgv = (ImageView) findViewById(R.id.host_logo);
        nameTv = (TextView) findViewById(R.id.text_host_name);
        roomTv = (TextView) findViewById(R.id.room_name);
        onlineStatusTv = (TextView) findViewById(R.id.text_online);
        firmwareVerTv = (TextView) findViewById(R.id.firmware_version);
        devTypeTv = (TextView) findViewById(R.id.text_type);
        devSNTv = (TextView) findViewById(R.id.text_sn);
        macTv = (TextView) findViewById(R.id.mac);
        mcuTv = (TextView) findViewById(R.id.mcu);
        batteryTv = (TextView) findViewById(R.id.battery);
        intercomVolumeTv = (TextView) findViewById(R.id.intercom_volume);
        pirOnTv = (TextView) findViewById(R.id.pir_on);
        timeTv = (TextView) findViewById(R.id.time_zone);
        notifyImgv = (ImageView) findViewById(R.id.notification_switch);
        lowPowerImgv = (ImageView) findViewById(R.id.lower_power_switch);
        ledOnImgv = (ImageView) findViewById(R.id.led_on_switch);
        notifyLayout = (RelativeLayout) findViewById(R.id.rl_notification);
        firmwareVerLayout = (RelativeLayout) findViewById(R.id.rl_firmware_version);
        maclayout = (RelativeLayout) findViewById(R.id.rl_mac);
        mcuLayout = (RelativeLayout) findViewById(R.id.rl_mcu);
        batterLayout = (RelativeLayout) findViewById(R.id.rl_battery);
        lowPowerLayout = (RelativeLayout) findViewById(R.id.rl_low_power_mode);
        ledOnLayout = (RelativeLayout) findViewById(R.id.rl_led_on);
        ringVolumeLayout = (RelativeLayout) findViewById(R.id.rl_ring_volume);
        pirOnLayout = (RelativeLayout) findViewById(R.id.rl_pir_on);
        intercomVolumeLayout = (RelativeLayout) findViewById(R.id.rl_intercom_volume);
        timeZoneLayout = (RelativeLayout) findViewById(R.id.rl_time_zone);
        recordTimeLayout = (RelativeLayout) findViewById(R.id.rl_record_time);
        recordListLayout = (RelativeLayout) findViewById(R.id.rl_record_list);
        //SD
        sdTotalTv = (TextView) findViewById(R.id.sd_total);
        sdAvailableTv = (TextView) findViewById(R.id.sd_available);
        sdFormatLayout = (RelativeLayout) findViewById(R.id.rl_sd_format);
        sdTotalLayout = (RelativeLayout) findViewById(R.id.rl_sd_total);
        sdAvailableLayout = (RelativeLayout) findViewById(R.id.rl_sd_available);
        playbackLayout = (RelativeLayout) findViewById(R.id.rl_playback);
    }

    /**
     * The time-zone picker only returns a string, and this screen writes it itself with the
     * DeviceType_tz ordinal. The write result is only logged, and the config is re-read
     * regardless.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TIME_ZONE) {
            String tz = data == null ? null : data.getStringExtra("GMT_TIME_ZONE");
            // A cancelled picker returns no data or an empty extra, so nothing is written or
            // refreshed.
            if (TextUtils.isEmpty(tz)) return;
            int result = TOCOPlayer.setConfigValue(mPlayerHandler, tz, TOCOPlayer.DEVICETYPE.DeviceType_tz.ordinal());
            Log.e(TAG, "DeviceType_tz: result = " + result);
            getAllConfigs();
        } else if (resultCode == RESULT_OK) getAllConfigs();
    }

    /**
     * Single click dispatcher for every handler registered in setupView.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_host_name:
            case R.id.text_host_name:
                initDialog();
                break;
            case R.id.rl_room:
                // The room list is loaded once and cached for later taps. A default room with id 0
                // is put first only when GatherUtil reports unassigned devices.
                if (roomInfos == null) {
                    roomInfos = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    if (GatherUtil.hasUnassignedDevices(roomInfos)) {
                        RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomInfos.add(0, defaultRoom);
                    }
                }
                // The picker appears only when there are at least two choices. With one room or
                // none the tap does nothing.
                if (roomInfos.size() > 1) {
                    CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                    builder.create(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomInfos) {
                        @Override
                        public void convert(ViewHolder holder, RoomInfo t, int position) {
                            holder.setText(R.id.item_name, t.mName);
                            // The check mark follows devRoom, so it shows the latest pick without
                            // reloading the list.
                            if (t.mRoomId == devRoom.mRoomId) {
                                holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                            } else {
                                holder.getView(R.id.item_slected).setVisibility(View.GONE);
                            }
                        }
                    }, new OnItemClickListenerImp() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Picking a room changes editHost and sends it to roomDeviceSetUpdate
                            // at once. There is no confirm step.
                            devRoom = roomInfos.get(position);
                            roomTv.setText(devRoom.mName);
                            GlobalData.editHost.mRoomId = devRoom.mRoomId;
                            hasChage = true;
                            GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                        }
                    }).show();
                }
                break;
            // After confirmation the device is removed from the home first. If notifications are
            // on, the page unsubscribes and lets the following check close it; otherwise it closes
            // at once.
            case R.id.btn_del_home:
                DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_device, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        GlobalData.soLib.roomHandle.roomDeviceSetDelete(GlobalData.currentHome.mHomeId, GlobalData.editHost.getDeviceId());
                        hasChage = true;
                        isDevDel = true;
                        if (isPushOn) {
                            SimpleHUD.showLoadingMessage(context,
                                    context.getString(R.string.text_requesting), true);
                            if (isFCMOk) {
                                unSubscribeFCM(true);
                            } else {
                                unSubscribeDPS(true);
                            }
                        } else {
                            DoorBellPropertyActivity.this.finish();
                        }
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.notification_switch:
                // Before push is ready, a tap only shows a toast and starts init. The user has to
                // tap again once init has finished.
                if (!isPushInited) {
                    ToastUtils.show(context, R.string.text_push_not_inited);
                    if (isFCMOk) {
                        initFCM();
                    } else {
                        initDPS();
                    }
                    return;
                }
                SimpleHUD.showLoadingMessage(context,
                        context.getString(R.string.text_requesting), true);
                // isPushOn sets the direction of the toggle. The switch image changes only when
                // the later subscription check redraws it.
                if (isPushOn) {
                    if (isFCMOk) {
                        unSubscribeFCM(false);
                    } else {
                        unSubscribeDPS(false);
                    }
                } else {
                    if (isFCMOk) {
                        subscribeFCM();
                    } else {
                        subscribeDPS();
                    }
                }
                break;
            // Sends the opposite of isLowPower. The image and the flag change only when
            // setConfigValue returns 0; any other result leaves both as they were.
            case R.id.lower_power_switch: {
                SimpleHUD.showLoadingMessage(context,
                        context.getString(R.string.text_requesting), true);
                int result = TOCOPlayer.setConfigValue(mPlayerHandler, isLowPower?"0":"1", TOCOPlayer.DEVICETYPE.DeviceType_low_power_mode.ordinal());
                if (result == 0) {
                    Log.e(TAG, "led_on_switch");
                    SimpleHUD.dismiss();
                    if (isLowPower) {
                        lowPowerImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                        isLowPower = false;
                    } else {
                        lowPowerImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                        isLowPower = true;
                    }
                }
            }
            break;
            // Same write-then-flip pattern as low power, applied to the LED setting.
            case R.id.led_on_switch: {
                SimpleHUD.showLoadingMessage(context,
                        context.getString(R.string.text_requesting), true);
                int result = TOCOPlayer.setConfigValue(mPlayerHandler, isLedOn?"0":"1", TOCOPlayer.DEVICETYPE.DeviceType_led_on.ordinal());
                if (result == 0) {
                    Log.e(TAG, "led_on_switch");
                    SimpleHUD.dismiss();
                    if (isLedOn) {
                        ledOnImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                        isLedOn = false;
                    } else {
                        ledOnImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                        isLedOn = true;
                    }
                }
            }
            break;
            // Admin-only screens get the current cached value and the player handle. Their return
            // leads to getAllConfigs in onActivityResult when it reports RESULT_OK.
            case R.id.rl_ring_volume:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                } else {
                    Intent intent = new Intent(context, RingVolumeSetActivity.class);
                    intent.putExtra("ring_vol", volume);
                    intent.putExtra("mPlayerHandler", mPlayerHandler);
                    startActivityForResult(intent, REQUEST_RING_VOL);
                }
                break;
            case R.id.rl_intercom_volume:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                } else {
                    Intent intent = new Intent(context, InterComVolumeSetActivity.class);
                    // The intercom value goes under the "ring_vol" key, the same key used for the
                    // ring volume screen.
                    intent.putExtra("ring_vol", intercomVolume);
                    intent.putExtra("mPlayerHandler", mPlayerHandler);
                    startActivityForResult(intent, REQUEST_INTERCOM_VOL);
                }

                break;
            case R.id.rl_pir_on:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                } else {
                    Intent intent = new Intent(context, PirOnLevelSetActivity.class);
                    intent.putExtra("pir_on", pirOnLevel);
                    intent.putExtra("mPlayerHandler", mPlayerHandler);
                    startActivityForResult(intent, REQUEST_PIR_ON);
                }
                break;
            // The picker gets no player handle; its result is written to the device in
            // onActivityResult.
            case R.id.rl_time_zone:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                } else {
                    startActivityForResult(new Intent(context, TimezoneAty.class), REQUEST_TIME_ZONE);
                }
                break;
            case R.id.rl_record_time:
                if (!isAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                } else {
                    Intent intent = new Intent(context, RecordTimeSetActivity.class);
                    intent.putExtra("record_time", recordTime);
                    intent.putExtra("mPlayerHandler", mPlayerHandler);
                    startActivityForResult(intent, REQUEST_RECORD_TIME);
                }
                break;
            // Opened without a request code, so returning from it never re-reads the config.
            case R.id.rl_record_list: {
                Intent intent = new Intent(context, RecordVideoListActivity.class);
                intent.putExtra("did", did);
                startActivity(intent);
            }
            break;
            // Formatting runs only after the confirm dialog. A return of 0 shows success and
            // re-reads the config so the SD sizes update; anything else shows a failure toast.
            case R.id.rl_sd_format: {
                //显示对话框
                DialogUtils.showWarningOrTipDialog(context, R.string.sd_format, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        int result = TOCOPlayer.setConfigValue(mPlayerHandler, "0", TOCOPlayer.DEVICETYPE.DeviceType_sd_format.ordinal());
                        if (result == 0) {
                            ToastUtils.show(context, R.string.text_sd_card_format_successed);
                            getAllConfigs();
                        } else {
                            ToastUtils.show(context, R.string.text_sd_card_format_failed);
                        }
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
            }
            break;
            // Opens playback for this did without a request code, so returning from it does not
            // refresh anything here.
            case R.id.rl_playback: {
                //打开回放页面
                Intent intent = new Intent(context, PlayBackActivity.class);
                intent.putExtra("did", did);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Prepares all state before the views are used. did and channel must be set before setupView
     * starts the fetch and before any push call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_detail);
        //解析did和channel
        if (GlobalData.editHost.mCamUID.contains(":")) {
            did = GlobalData.editHost.mCamUID.substring(0, GlobalData.editHost.mCamUID.indexOf(":"));
            channel = Integer.valueOf(GlobalData.editHost.mCamUID.substring(GlobalData.editHost.mCamUID.indexOf(":") + 1));
        } else {
            did = GlobalData.editHost.mCamUID;
            channel = 0;
        }
        Log.e(TAG, "onCreate: did = " + did + " ; channel = " + channel);
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        // Only a non-empty token enables FCM. Otherwise isFCMOk keeps its default false and every
        // push path uses DPS.
        if (!OemUtils.getFcmToken(context).isEmpty()) {
            fcmToken = OemUtils.getFcmToken(context);
            isFCMOk = !TextUtils.isEmpty(fcmToken);
        }
        // initView must come before setupView, because setupView uses the view fields.
        DoorBellPropertyActivity.this.initView();
        setupView();
    }


    /**
     * Releases whichever push client was chosen in onCreate. The player is then disconnected if
     * refreshState last reported CONNECTED, or broken off otherwise, and always destroyed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "反初始化!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        if (isFCMOk) {
            deInitFCM();
        } else {
            deInitDPS();
        }
        if (getConfigTask != null && getConfigTask.isRunning()) {
            getConfigTask.setDestroyed(false);
        }
        if (isConnected) {
            TOCOPlayer.disconnect(mPlayerHandler);
        } else {
            TOCOPlayer.breakConnect(mPlayerHandler);
        }
        TOCOPlayer.destroy(mPlayerHandler);
    }

    /**
     * Opens an input dialog pre-filled with the shown name. Valid text renames editHost, updates
     * the home data and marks a change. super.onClick runs only on that valid path.
     */
    private void initDialog() {
        customBuilder = DialogUtils.createInputDialog(
                context, R.string.text_change_name, nameTv.getText().toString(),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String edit = customBuilder.getEditString();
                        if (TextUtils.isEmpty(edit)) {
                            ToastUtils.show(context, R.string.text_name_no_empty);
                        } else if (edit.getBytes().length > 24) {
                            ToastUtils.show(context, R.string.text_number_limit);
                        } else {
                            hasChage = true;
                            GlobalData.editHost.mName = edit;
                            nameTv.setText(GlobalData.editHost.mName);
                            GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                            super.onClick(dialog, which);
                        }
                    }
                },
                null, true, R.string.text_confirm,
                R.string.text_cancel);
    }


    /**
     * Push listeners call this, so it switches to the UI thread with runOnUiThread before touching
     * the view. It also dismisses the loading HUD shown by the switch, delete and setup paths.
     */
    private void refreshPushSwitch() {
        DoorBellPropertyActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "refreshPushSwitch run: ");
                SimpleHUD.dismiss();
                if (isPushOn) {
                    notifyImgv.setBackgroundResource(R.drawable.sence_kaiguan_on);
                } else {
                    notifyImgv.setBackgroundResource(R.drawable.sence_kaiguan_off);
                }
            }
        });
    }

    /**
     * DPS form of subscribeFCM: a success starts DPS_Service, and a subscription check then sets
     * the switch.
     */
    private void subscribeDPS() {
        TOCOPushDPS.getDPSInstance(getApplicationContext()).tocoPushSubscribe(
                did, channel, new OnSubListener() {
                    @Override
                    public void onSubResult(boolean success, final int ret) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    startService(new Intent(getApplicationContext(), DPS_Service.class));
                                }
                                Log.e(TAG, "DPS Subscribe " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                                checkDPSBindedDevice(false);
                            }
                        });
                    }
                }
        );
    }


    /**
     * Receives DoorBellConfigTask's callbacks. refreshState supplies the flags that onResult
     * reads. Only an online result shows the battery text and starts push setup, so an offline
     * device never sets up notifications on this page.
     */
    class GetConfigObserver implements DoorBellConfigTask.DoorBellCallback {
        @Override
        public void onResult(String result) {
            Log.e(TAG, "GetConfigObserver onResult: " + result);
            refreshView(isOnLine, result);
            if (isOnLine) {
                DoorbellUtil.showBatteryStatusText(mPlayerHandler, batteryTv);
                if (isFCMOk) {
                    initFCM();
                } else {
                    initDPS();
                }
            }
        }

        @Override
        public void refreshState(ConnectStatus state) {
            // Any state other than CONNECTED counts as offline. isConnected also decides between
            // disconnect and breakConnect in onDestroy.
            if (state == ConnectStatus.CONNECTED) {
                isOnLine = true;
                isConnected = true;
            } else {
                isOnLine = false;
                isConnected = false;
            }
        }

    }

    /**
     * Public callback with an empty body. Nothing in this class calls it.
     */
    public void recPlayOverCallback() {
    }

    /**
     * Public callback with an empty body. Nothing in this class calls it.
     */
    public void playAbnormalCallback() {
    }
}
