/*
 * Lists the cameras returned by EzDeviceListTask and lets the user add one to the current room
 * after a confirmation. searchEzDevices shows the spinner, starts the task and posts a 5-second
 * fallback that stops the spinner. When the task reports back, updateDeviceList cancels that
 * fallback, rebuilds the shared results list, marks serials that already belong to a stored
 * device, and signals refreshHandler to redraw. Confirming an add inserts a device record and
 * sends the "CameraAddOk" broadcast. That broadcast is one of the actions this screen listens for,
 * so the screen then closes.
 */
package com.sylarex.newthinker.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ScanType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.devicelist.SeriesNumSearchActivity;

import app.fetch.EzDeviceListTask;
import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class EZCameraSearchListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * One listed camera: its serial, held in uid, its name, and whether a device in this home
     * already has that serial.
     */
    private class EzSearchResult {

        public String name;
        public String uid;
        public boolean alreadyAdded;

        public EzSearchResult(String deviceSerial, String deviceName) {
            uid = deviceSerial;
            name = deviceName;
        }
    }

    /**
     * Raw list of this home's devices, read once in onCreate and cast to DeviceInfo elements for
     * the duplicate check.
     */
    private ArrayList deviceList;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    private List<EzSearchResult> searchResults = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private CommonToolbar toolbar;
    private TextView emptyTipView;
    private ImageView manualButton;
    private ImageView scanButton;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and can touch
     * views. It stops the spinner, toggles the empty tip and rebinds the adapter.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshLayout.setRefreshing(false);
            if (searchResults.size() == 0) {
                emptyTipView.setVisibility(View.VISIBLE);
            } else {
                emptyTipView.setVisibility(View.GONE);
            }
            adapter.refreshData(searchResults);
        }
    };

    /**
     * Opens the serial search screen with type 0 and the given serial; the manual button passes an
     * empty serial.
     */
    private void openSeriesNumSearch(String serialCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("SerialNo", serialCode);
        Intent intent = new Intent(context, SeriesNumSearchActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void updateDeviceList() {
        refreshLayout.setRefreshing(false);
        // Removes the pending 5-second timeout from searchEzDevices, since the result has arrived
        // and the spinner is already stopped here.
        handler.removeCallbacksAndMessages(null);
        searchResults.clear();
        // Rows come from GlobalData.ezDeviceInfoList, not from the list passed to the callback.
        // The inner loop re-checks every row added so far on each pass. The final flags are the
        // same as one pass, so a serial matching a stored mCamUID, ignoring case, ends up grey.
        for (EZDeviceInfo info : GlobalData.ezDeviceInfoList) {
            searchResults.add(new EzSearchResult(info.getDeviceSerial(), info.getDeviceName()));
            for (int i = 0; i < searchResults.size(); i++) {
                for (DeviceInfo deviceInfo : (ArrayList<DeviceInfo>) deviceList) {
                    if (searchResults.get(i).uid.equalsIgnoreCase(deviceInfo.mCamUID)) {
                        searchResults.get(i).alreadyAdded = true;
                    }
                }
            }
        }
        // UI updates go through refreshHandler rather than handler, whose pending messages were
        // just cleared.
        refreshHandler.sendEmptyMessage(0);
    }

    private void searchEzDevices() {
        refreshLayout.setRefreshing(true);
        // Fallback so the spinner stops after 5000 ms even if the task never calls back;
        // updateDeviceList cancels it when results arrive.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 5000);
        // The callback's own list is ignored; updateDeviceList reads the shared global list
        // instead.
        EzDeviceListTask task = new EzDeviceListTask(this, new EzDeviceListTask.EzDeviceListCallback() {
            @Override
            public void onDevicesLoaded(List deviceInfoList) {
                updateDeviceList();
            }
        });
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_search_list);
        deviceList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SuccessAddDevice");
        filter.addAction("CameraAddOk");
        // Registers the same two actions that promptAddCamera's broadcast and the add flow send,
        // so either one closes this screen.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "SuccessAddDevice":
            // Both actions fall through to the same finish.
            case "CameraAddOk":
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        emptyTipView = (TextView) findViewById(R.id.empty_tip_tv);
        // The toolbar id comes from another library's R class; the toolbar is looked up but not
        // used further here.
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        manualButton = (ImageView) findViewById(R.id.manualBtn);
        scanButton = (ImageView) findViewById(R.id.scanBtn);

        manualButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Rows show the device name in the main text and the serial in the second line, with grey
        // text for cameras already added.
        adapter = new CommonAdapter<EzSearchResult>(context, R.layout.camera_device_item_layout, searchResults) {
            @Override
            public void convert(ViewHolder holder, EzSearchResult item, int position) {
                holder.setText(R.id.item_name, item.name);
                holder.setText(R.id.ip_name, item.uid);
                if (item.alreadyAdded) {
                    holder.setTextColorRes(R.id.item_name, R.color.gray_text);
                } else {
                    holder.setTextColorRes(R.id.item_name, R.color.theme_font_listview_black);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes searchResults directly, matching the adapter's order.
                if (searchResults.get(position).alreadyAdded) {
                    ToastUtils.show(context, R.string.tips_add_duplicated);
                } else {
                    // New cameras are not opened in another screen; the user confirms in a dialog
                    // and the device is inserted from here.
                    promptAddCamera(searchResults.get(position));
                }
            }
        }));

        searchEzDevices();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.manualBtn:
                openSeriesNumSearch("");
                break;

            case R.id.scanBtn:
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                // The scan type travels as the enum ordinal, an int.
                intent.putExtra("SCAN_TYPE", ScanType.EZ_CAMERA.ordinal());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void promptAddCamera(final EzSearchResult searchResult) {
        DialogUtils.showTipDialog(context, context.getString(R.string.text_add_camera_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // An empty name falls back to a fixed default label. The serial is stored
                        // as the camera UID with user "admin" and an empty password, in the
                        // current room at that room's order.
                        DeviceBaseInfo info = new DeviceBaseInfo(0, TextUtils.isEmpty(searchResult.name)?"萤石":searchResult.name,
                                DeviceMainType.CAMERA, "", 1, 0, searchResult.uid, "admin", "", GlobalData.currentRoom.mRoomId, GlobalData.currentRoom.mOrder);
                        // Inserts the record into the current home; the list is not rebuilt,
                        // because the broadcast below closes the screen.
                        GlobalData.soLib.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, info);
                        Intent intent = new Intent();
                        // The added serial is sent under "dev_uid" so other receivers can tell
                        // which camera was added.
                        intent.putExtra("dev_uid", searchResult.uid);
                        intent.setAction("CameraAddOk");
                        sendBroadcast(intent);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts the task and posts a new 5-second fallback.
        searchEzDevices();
    }
}
