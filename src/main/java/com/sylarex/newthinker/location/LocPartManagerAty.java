/*
 * Lists the home's location parts together with member data. Home admins also get an add footer,
 * item navigation and the automatic alarm switch. Parts and members are read from the native
 * library's cached lists. Broadcasts for member changes, part add or delete, the home's new
 * device list and location state replace those lists in the adapter and refresh through the
 * header/footer wrapper, which is the adapter the RecyclerView holds. Tapping a part stores it in
 * GlobalData.editHost before opening the binding screen, and tapping the footer opens BLE
 * configuration for a new part. A CHECK state request sent during setup reports the current alarm
 * setting.
 */
package com.sylarex.newthinker.location;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.LocationPartAdapter;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.config.BleConfigAty;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.DeviceInfo;
import com.gl.LocationStateAction;
import com.queeclink.home.R;

import java.util.List;
import java.util.Objects;

import app.ui.decor.TopSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

/**
 * 配件管理界面
 */
public class LocPartManagerAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout autoAlarmLayout;
    private CheckBox locateCheckBox;
    private TextView alarmTipView;
    private RecyclerView partListView;
    private HeaderAndFooterWrapper headerFooterWrapper;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Indexed by click position; its size is also the footer's position.
     */
    private List locationParts;

    /**
     * Passed to the adapter with the parts and replaced on homeMemberGetOk or homeMemberSetOk.
     */
    private List members;
    private LocationPartAdapter partAdapter;
    /**
     * Read once in initView; it controls the footer, what a checkbox click does and what item taps
     * do.
     */
    private boolean isAdmin;

    @Override
    public void initView() {
        alarmTipView = findViewById(R.id.part_alarm_tip);
        partListView = findViewById(R.id.part_list);
        refreshLayout = findViewById(R.id.refresh_view);
        autoAlarmLayout = findViewById(R.id.rl_auto_alarm);
        locateCheckBox = findViewById(R.id.locate_check_box);

        // An empty cache starts an asynchronous fetch that later arrives as homeMemberGetOk.
        members = GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.currentHome.mHomeId);
        if (members.size() == 0) {
            GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.currentHome.mHomeId);
        }

        locationParts = GlobalData.soLib.roomHandle.getLocationPartList(GlobalData.currentHome.mHomeId);

        // With no parts, the alarm switch and its tip are hidden; addPartOk shows them again once
        // parts exist.
        if (locationParts.size() == 0) {
            alarmTipView.setVisibility(View.GONE);
            autoAlarmLayout.setVisibility(View.GONE);
        }

        partAdapter = new LocationPartAdapter(context, locationParts, members);
        // The RecyclerView holds the wrapper, so every refresh is notified through it, keeping the
        // footer position counted.
        headerFooterWrapper = new HeaderAndFooterWrapper(partAdapter);
        partListView.setLayoutManager(new LinearLayoutManager(context));
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        if (isAdmin) {
            View view = LayoutInflater.from(context).inflate(R.layout.add_footer_layout, partListView, false);
            View imageView = view.findViewById(R.id.add_img);
            imageView.setVisibility(View.VISIBLE);
            headerFooterWrapper.addFootView(view);
        }
        // The alarm toggle's click listener restores the box and shows a toast for non-admins.
        locateCheckBox.setOnClickListener(this);

        partListView.setAdapter(headerFooterWrapper);
        partListView.addItemDecoration(new TopSpacingDecoration(2));

        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        refreshLayout.setOnRefreshListener(this);

        partListView.addOnItemTouchListener(new RecyclerItemTouchListener(context, partListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (!isAdmin) {
                    ToastUtils.showToast(context, R.string.text_no_authority);
                } else {
                    // With no header, the footer sits right after the last part; for example, with
                    // 3 parts positions 0 to 2 are parts and position 3 is the footer.
                    if (position == locationParts.size()) {
                        Intent intent = new Intent(context, BleConfigAty.class);
                        // The part type is passed as its enum ordinal.
                        intent.putExtra("devType", AddDevType.LocationPart.ordinal());
                        startActivity(intent);
                    } else {
                        // The next screen reads the part from this global, so it is set before
                        // that screen starts.
                        GlobalData.editHost = (DeviceInfo) locationParts.get(position);
                        Intent intent = new Intent(context, PartBindManagerAty.class);
                        startActivity(intent);
                    }
                }
            }
        }));

        // Asks for the location state; the answer arrives as fromDeviceLocationStateOk and sets
        // the checkbox.
        GlobalData.soLib.centerHandle.toDeviceLocationState(GlobalData.currentHome.mHomeId, LocationStateAction.CHECK);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.locate_check_box:
                if (!isAdmin) {
                    // The click has already toggled the box, so toggling it again restores the
                    // shown state.
                    locateCheckBox.setChecked(!locateCheckBox.isChecked());
                    ToastUtils.showToast(context, R.string.text_no_authority);
                    return;
                }
                // The box's state after the click decides whether to send the alarm-on or
                // alarm-off request.
                boolean isSelect = locateCheckBox.isChecked();
                if (isSelect) {
                    GlobalData.soLib.centerHandle.toDeviceLocationState(GlobalData.currentHome.mHomeId, LocationStateAction.SET_ALARM_ON);
                } else {
                    GlobalData.soLib.centerHandle.toDeviceLocationState(GlobalData.currentHome.mHomeId, LocationStateAction.SET_ALARM_OFF);
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loc_part_manager_frg_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("addPartOk");
        intentFilter.addAction("delPartOk");
        intentFilter.addAction("homeDeviceDownloadOk");
        intentFilter.addAction("homeMemberGetOk");
        intentFilter.addAction("homeMemberSetOk");
        intentFilter.addAction("fromDeviceLocationStateOk");
        intentFilter.addAction("fromDeviceLocationStateLocationError");
        setBroadcastRegister(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (Objects.requireNonNull(intent.getAction())) {
            case "homeMemberGetOk":
            case "homeMemberSetOk":
                // Member changes reload only the member list; the parts list stays as it is.
                members = GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.currentHome.mHomeId);
                partAdapter.setMembers(members);
                headerFooterWrapper.notifyDataSetChanged();
                break;
            case "addPartOk":
            case "delPartOk":
            case "homeDeviceDownloadOk":
                // Part changes, and the home's device list the cloud sends after a part is renamed,
                // added or deleted, reload the parts list from the cache and then update the alarm
                // views' visibility.
                locationParts = GlobalData.soLib.roomHandle.getLocationPartList(GlobalData.currentHome.mHomeId);
                partAdapter.setDatas(locationParts);
                headerFooterWrapper.notifyDataSetChanged();
                if (locationParts.size() == 0) {
                    autoAlarmLayout.setVisibility(View.GONE);
                    alarmTipView.setVisibility(View.GONE);
                } else if (autoAlarmLayout.getVisibility() == View.GONE) {
                    alarmTipView.setVisibility(View.VISIBLE);
                    autoAlarmLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "fromDeviceLocationStateOk":
                int action = intent.getExtras().getInt("action");
                partAdapter.setPartState(false);
                // Only an action value of 0 refreshes the list, while the alarm state below is
                // applied for every action.
                if (action == 0) {
                    headerFooterWrapper.notifyDataSetChanged();
                }
                // 自动报警的状态
                boolean checked = intent.getExtras().getBoolean("autoAlarm");
                // setChecked does not fire the click listener, so applying the reported state
                // sends no new request.
                locateCheckBox.setChecked(checked);
                break;
            case "fromDeviceLocationStateLocationError":
                DialogUtils.showWarningOrTipDialog(context, R.string.text_location_base_offline, DialogType.Common, new OnDialogBtnClickListenerImp(),
                        null, false, R.string.guide_known, R.string.text_cancel);
                // The adapter is flagged with setPartState(true) before the refresh, so the
                // redrawn rows use it.
                partAdapter.setPartState(true);
                headerFooterWrapper.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is always stopped after 3000 ms; no broadcast ends it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);

        // Reloads synchronously from the local cache; no request is sent to the server.
        locationParts = GlobalData.soLib.roomHandle.getLocationPartList(GlobalData.currentHome.mHomeId);
        partAdapter.setDatas(locationParts);
        headerFooterWrapper.notifyDataSetChanged();
    }
}
