/*
 * Lists the home's devices whose current firmware is older than the latest one reported, and lets
 * the user start an update for each. loadUpdateList fills updateDevList, which the adapter holds
 * by reference, so the list is refilled in place rather than replaced. Tapping a row fetches
 * release notes through FirmwareUpdateInfoTask, whose onFirmwareInfo callback opens the confirm
 * dialog for selectedDev. Confirming sends the update request, marks the device in
 * GlobalData.updatingArray and arms a 90-second TimeoutNotifier. Broadcasts from the device layer
 * cancel that timer, reload the list or clear the updating mark.
 */
package com.sylarex.newthinker.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fetch.FirmwareUpdateInfoTask;
import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.UpdataDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pull-to-refresh listener and as the callback that receives the release notes
 * fetched by FirmwareUpdateInfoTask.
 */
public class FirmwareUpdateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, FirmwareUpdateInfoTask.FirmwareUpdateCallback {

    private RecyclerView updateList;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private UpdateDevAdapter updateAdapter;
    /**
     * Handed to UpdateDevAdapter by reference, so it is only cleared and refilled and never
     * reassigned; a new list would leave the adapter showing the old rows.
     */
    private ArrayList<UpdataDevInfo> updateDevList = new ArrayList<>();
    /**
     * Set when a row is tapped and read when onFirmwareInfo fires, tying the asynchronous
     * release-notes result to the device that was tapped.
     */
    private UpdataDevInfo selectedDev;
    /**
     * Created on the first confirmed update and then reused, so the same instance is posted to and
     * removed from the handler.
     */
    private TimeoutNotifier timeoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_firmare_updata);

        initView();
    }

    /**
     * 加载更新列表
     */
    private void loadUpdateList() {
        //更新列表 获取指定设备更新信息
        ArrayList<DeviceInfo> checkedDevices = new ArrayList<>();
        // Only the two main types tested below are offered for update; each gets a "check" request
        // before its state is read.
        ArrayList<DeviceInfo> deviceList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo dev : deviceList) {
            if (dev.mMainType == DeviceMainType.SYLAREX || dev.mMainType == DeviceMainType.GUOGEE) {
                checkedDevices.add(dev);
                GlobalData.soLib.deviceHandle.deviceFirmwareUpdateReq(
                        GlobalData.currentHome.mHomeId, dev.mDeviceId, "check");
            }
        }
        updateDevList.clear();
        Log.e("FirmwareUpdateActivity", "getUpdateList: ---------------------->");
        for (DeviceInfo device : checkedDevices) {
            // The state used is whatever getGLDeviceStateInfo returns at this moment; a later
            // thinkerSubStateOk broadcast for an updating device calls this method again to pick
            // up new versions.
            GlDevStateInfo deviceStateInfo = GlobalData.soLib.deviceHandle.
                    getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, device.mDeviceId);
            if (GatherUtil.isVersionLower(deviceStateInfo.mCurVer, deviceStateInfo.mLatestVer)) {
                UpdataDevInfo info = new UpdataDevInfo(device,
                        deviceStateInfo.mCurVer, deviceStateInfo.mLatestVer);
                updateDevList.add(info);
            } else {
                // A device that is no longer behind has finished updating, so its updating mark is
                // dropped.
                if (GlobalData.updatingArray.get(device.mDeviceId)) {
                    GlobalData.updatingArray.delete(device.mDeviceId);
                }
            }
        }
        // The adapter is only notified when rows remain; when nothing is outdated, the
        // RecyclerView is hidden and the empty layout shown instead.
        if (updateDevList.size() > 0) {
            updateList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            updateAdapter.notifyDataSetChanged();
        } else {
            updateList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示升级提示框
     */
    private void showUpdateDialog(final UpdataDevInfo dev, String msg) {
        // The msg passed in is kept only for one company type, where it follows the two version
        // lines as release notes; every other type shows just the current and target versions.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            msg = getResources().getString(R.string.text_current_firmware_version) + dev.curVer + "\n" +
                    getResources().getString(R.string.text_update_firmware_version) + dev.lastVer + "\n" +
                    getString(R.string.text_update_detail) + "\n" + msg;

        } else {
            msg = getResources().getString(R.string.text_current_firmware_version) + dev.curVer + "\n" +
                    getResources().getString(R.string.text_update_firmware_version) + dev.lastVer;
        }
        DialogUtils.showConfirmDialog(context, dev.updataDev.mName, msg, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                // Sends the real update, then arms the timeout for 90 * 1000 = 90000 ms; any
                // broadcast received before then cancels it in onMyReceive.
                GlobalData.soLib.deviceHandle.deviceFirmwareUpdateReq(
                        GlobalData.currentHome.mHomeId, dev.updataDev.mDeviceId, "update");
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutNotifier(FirmwareUpdateActivity.this.context);
                }
                handler.postDelayed(timeoutTask, 90 * 1000);
                // The mark makes bindItem swap the update button for a progress bar, and makes
                // taps on this row ignored until it is cleared.
                GlobalData.updatingArray.put(dev.updataDev.mDeviceId, true);
                updateAdapter.notifyDataSetChanged();
            }
        }, null, true, R.string.text_comfir_updata_firmvare, R.string.text_cancel);
    }

    @Override
    public void initView() {
        emptyLayout = findViewById(R.id.rl_newest_show);
        updateList = findViewById(R.id.firmware_updata_list);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        updateAdapter = new UpdateDevAdapter(updateDevList);
        updateList.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        updateList.addItemDecoration(divider);
        updateList.setAdapter(updateAdapter);
        // Actions handled in onMyReceive: sub-state changes, plus success and failure replies to
        // firmware requests.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceFirmwareUpdateRespOk");
        filter.addAction("deviceFirmwareUpdateRespFail");
        setBroadcastRegister(filter);
        updateList.addOnItemTouchListener(new RecyclerItemTouchListener(
                context, updateList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                //更新中不可点击
                if (GlobalData.updatingArray.get(updateDevList.get(position).updataDev.mDeviceId)) {
                    return;
                }
                // Stored before the task starts so that onFirmwareInfo, called back on this
                // activity, knows which row was tapped; the task gets the subtype, the target
                // version and "single". Taps on rows still updating return above.
                selectedDev = updateDevList.get(position);
                new FirmwareUpdateInfoTask(selectedDev.updataDev.mSubType,
                        selectedDev.lastVer, "single", FirmwareUpdateActivity.this).execute("");
            }
        }
        ));

        refreshLayout.setOnRefreshListener(this);
        // The first load runs only after the adapter and listeners are attached, so the first rows
        // render at once.
        loadUpdateList();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // The timeout is cancelled for every received action, not only for replies about the
        // device being updated.
        handler.removeCallbacks(timeoutTask);
        // A missing deviceId extra reads as 0.
        int deviceId = intent.getIntExtra("deviceId", 0);
        Log.e("FirmwareUpdateActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // Reloads only when the reporting device is one being updated; that reload is how
                // a finished update leaves the list.
                if (GlobalData.updatingArray.get(deviceId)) {
                    loadUpdateList();
                }
                break;
            case "deviceFirmwareUpdateRespOk"://更新返回
                // Replies whose action extra is not "update" are ignored here.
                if (intent.getStringExtra("action").equals("update")) {
                    DialogUtils.showWarningOrTipDialog(context,
                            R.string.text_update_download_ok,
                            DialogType.Common, new OnDialogBtnClickListenerImp(),
                            null, false, R.string.text_confirm, R.string.text_cancel);
                }
                break;
            case "deviceFirmwareUpdateRespFail"://更新返回
                if (intent.getStringExtra("action").equals("update")) {
                    ToastUtils.show(context, R.string.text_update_fail);
                    // Clearing the mark brings the row's update button back and lets it take taps
                    // again.
                    GlobalData.updatingArray.delete(deviceId);
                    updateAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The list is rebuilt synchronously; the spinner is simply stopped after a fixed 2000 ms,
        // whatever the outcome.
        loadUpdateList();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * 更新功能 系统设备更新列表适配器
     */
    class UpdateDevAdapter extends CommonAdapter {

        /**
         * Binds UpdataDevInfo rows to item_firmware_update; the list passed in is the activity's
         * updateDevList, so changes show after notifyDataSetChanged.
         */
        public UpdateDevAdapter(List mDatas) {
            super(FirmwareUpdateActivity.this.context, R.layout.item_firmware_update, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            // Every item must be an UpdataDevInfo, or this cast fails.
            bindItem(holder, (UpdataDevInfo) item, position);
        }

        public void bindItem(ViewHolder holder, UpdataDevInfo item, int position) {
            final DeviceInfo device = item.updataDev;
            holder.setText(R.id.devName, device.mName);
            holder.setText(R.id.current_version, "Ver " + item.curVer);
            holder.setText(R.id.last_version, "Ver " + item.lastVer);

            // The icon starts as a default drawable and is replaced first by main type, then by
            // the subtype from DeviceUtils.getSylarexType; subtypes not listed keep the default.
            int icon = 2131232014;
            if (device.mMainType == DeviceMainType.GUOGEE) {
                icon = 2131232227;
            } else {
                switch (DeviceUtils.getSylarexType(device.mSubType)) {
                    case PLUG:
                    case PLUG_FOUR:
                    case PLUG_POWER:
                        icon = 2131231912;
                        break;
                    case FEEDBACK_SWITCH_1:
                        icon = 2131232032;
                        break;
                    case FEEDBACK_SWITCH_2:
                        icon = 2131232036;
                        break;
                    case FEEDBACK_SWITCH_3:
                        icon = 2131232044;
                        break;
                    case FEEDBACK_SWITCH_4:
                        icon = 2131232046;
                        break;
                    case PM25:
                        icon = R.drawable.homepage_pm25jianceyi_normal;
                        break;
                    case THINKER_MINI:
                        icon = R.drawable.homepage_thinkermini_normal;
                        break;
                    case THINKER_485:
                        icon = 2131232301;
                        break;
                    case THINKER_MINI_86:
                        icon = 2131232311;
                        break;
                    case THINKER_PRO:
                        icon = R.drawable.add_thinker_pro_icon;
                        break;
                    case LOCATION_HOST:
                        icon = R.drawable.location_base_online;
                        break;
                    case UV_DISINFECTION:
                        icon = 2131234207;
                        break;
                    case WIFI_CURTAIN:
                        icon = 2131232022;
                        break;
                    case RGBW_BULB:
                        icon = 2131232191;
                        break;
                    case SMART_PI:
                        icon = 2131232337;
                        break;
                    case AC_MANAGE:
                        icon = 2131232154;
                        break;
                    case GAS_GUARD:
                        icon = 2131232219;
                        break;
                }
            }

            holder.getView(R.id.icon).setVisibility(View.VISIBLE);
            holder.setBackgroundRes(R.id.icon, icon);

            // The button background is set on every bind, because a holder may be reused for
            // another row; its visibility then follows the updating mark.
            holder.setBackgroundRes(R.id.img_remote_chose, R.drawable.more_m_updata_button_def);
            if (GlobalData.updatingArray.get(item.updataDev.mDeviceId)) {
                holder.getView(R.id.update_progress_bar).setVisibility(View.VISIBLE);
                holder.getView(R.id.img_remote_chose).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.update_progress_bar).setVisibility(View.GONE);
                holder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onFirmwareInfo(Map updateInfo, List versionInfo, int result) {
        // Result 0 means updateInfo holds release notes keyed by version string, so
        // selectedDev.lastVer picks the note for the target version; any other result still opens
        // the dialog, with a failure text in place of the notes.
        if (result == 0) {
            showUpdateDialog(selectedDev, (String) updateInfo.get(selectedDev.lastVer));
        } else {
            showUpdateDialog(selectedDev, getString(R.string.text_get_update_detail_fail));
        }
    }
}
