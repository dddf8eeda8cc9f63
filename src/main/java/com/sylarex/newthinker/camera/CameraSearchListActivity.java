/*
 * Lists the TUTK cameras found by a LAN scan and lets the user pick one to add, enter one by hand,
 * or scan a code. searchLanCameras clears the shared results list, then runs the blocking scan on
 * a worker thread. It marks each hit whose UID already belongs to a stored device and hands the
 * hits through handler to messageDeal, which adds them to the list on screen. A broadcast for
 * either add action closes the screen.
 */
package com.sylarex.newthinker.camera;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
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
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.DeviceInfo;
import com.queeclink.home.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.videogo.scan.main.CaptureActivity;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class CameraSearchListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * One scan hit: the camera UID and IP taken from the scan buffers, plus whether a device in
     * this home already has that UID.
     */
    private class SearchResult {

        public String uid;
        public String ip;

        /**
         * Set only by the matching loop in searchLanCameras; true greys the row and makes a tap
         * show a duplicate toast instead of opening the add screen.
         */
        public boolean alreadyAdded;

        public SearchResult(String uid, String ip, int port) {
            this.uid = uid;
            this.ip = ip;
        }
    }

    /**
     * Raw list of this home's devices, read once in onCreate; it is cast to DeviceInfo elements
     * when UIDs are compared.
     */
    private ArrayList deviceList;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    /**
     * The same list object is used by the adapter and the click listener, so it is cleared and
     * filled in place, on the UI thread only; the scan thread collects its hits in a list of its own.
     */
    private List<SearchResult> searchResults = new ArrayList<>();

    private SwipeRefreshLayout refreshLayout;
    private TextView emptyTipView;
    private ImageView manualButton;
    private ImageView scanButton;

    /**
     * 搜索局域网设备
     */
    private void searchLanCameras() {
        refreshLayout.setRefreshing(true);
        searchResults.clear();
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SearchResult> found = new ArrayList<>();
                // SearchLAN blocks until the scan ends, which is why it runs on this thread; a
                // null or empty result simply yields no rows.
                st_LanSearchInfo[] lanDevices = Camera.SearchLAN();
                if (lanDevices != null && lanDevices.length > 0) {
                    for (st_LanSearchInfo lanDevice : lanDevices) {
                        // trim removes any trailing NUL or space characters that the
                        // byte-to-String conversion keeps.
                        found.add(new SearchResult(new String(lanDevice.UID).trim(), new String(lanDevice.IP).trim(), lanDevice.port));
                    }
                }
                // UIDs are compared ignoring case, so a hit "abc123" matches a stored camera whose
                // mCamUID is "ABC123" and is shown grey.
                for (int i = 0; i < found.size(); i++) {
                    for (DeviceInfo deviceInfo : (ArrayList<DeviceInfo>) deviceList) {
                        if (found.get(i).uid.equalsIgnoreCase(deviceInfo.mCamUID)) {
                            found.get(i).alreadyAdded = true;
                        }
                    }
                }
                // Message 0 hands the hits to the UI thread, which alone changes the shown list;
                // the work in messageDeal must not touch views from this thread.
                handler.obtainMessage(0, found).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_search_list);
        // Taken once, so the duplicate check reflects the devices present when the screen opened.
        deviceList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SuccessAddDevice");
        filter.addAction("CameraAddOk");
        // Both actions end this screen, so a successful add from the add screen returns past this
        // list.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "SuccessAddDevice":
                finish();
                break;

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
        manualButton = (ImageView) findViewById(R.id.manualBtn);
        scanButton = (ImageView) findViewById(R.id.scanBtn);

        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        manualButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter shares searchResults; convert shows UID and IP and uses grey text for
        // cameras already added.
        adapter = new CommonAdapter<SearchResult>(context, R.layout.camera_device_item_layout, searchResults) {
            @Override
            public void convert(ViewHolder holder, SearchResult item, int position) {
                holder.setText(R.id.item_name, item.uid);
                holder.setText(R.id.ip_name, item.ip);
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
                // position indexes searchResults directly, so it relies on the adapter showing the
                // same list in the same order.
                if (searchResults.get(position).alreadyAdded) {
                    ToastUtils.show(context, R.string.tips_add_duplicated);
                } else {
                    Intent intent = new Intent(context, AddCameraActivity.class);
                    intent.putExtra("UID", searchResults.get(position).uid);
                    startActivity(intent);
                }
            }
        }));

        // A scan starts as soon as the views are ready, with the spinner shown.
        searchLanCameras();
    }

    @Override
    public void messageDeal(Message msg) {
        // Runs after the scan message: stops the spinner, adds the scan's hits, shows the empty
        // tip when no camera answered, and rebinds the adapter.
        refreshLayout.setRefreshing(false);
        searchResults.addAll((List<SearchResult>) msg.obj);
        if (searchResults.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
        adapter.refreshData(searchResults);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.manualBtn:
                // Manual entry opens the add screen with no UID extra.
                startActivity(new Intent(this, AddCameraActivity.class));
                break;

            case R.id.scanBtn:
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                // The scan type is passed as its enum ordinal, an int.
                intent.putExtra("SCAN_TYPE", ScanType.TUTK.ordinal());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the whole scan, which first clears the previous results.
        searchLanCameras();
    }
}
