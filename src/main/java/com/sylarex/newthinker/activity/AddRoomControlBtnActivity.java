/*
 * Lets the user pick a device type to add from a sectioned grid, and lists devices reported by
 * discovery in a collapsible list at the bottom. A grid tap maps to an AddDevType ordinal and goes
 * through startAddDev, which either opens a host setup screen or, for sub-devices, resolves a host
 * first. Discovery runs only between onResume and onPause. Each deviceDiscoverNewResp broadcast
 * updates discoverList, which sortDiscoverList keeps ordered and which decides whether the bottom
 * list is expanded or collapsed. Success broadcasts and OK results from child screens close the
 * activity with RESULT_OK.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.DiscoverDevListAdapter;
import com.sylarex.newthinker.adapter.SectionAdapter;
import com.sylarex.newthinker.addslave.AddSlaveHostChoose;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.firmwareupdate.DeviceBindActivity;
import com.sylarex.newthinker.firmwareupdate.UpdateGoReadyActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.newthinker.slave.AutoCurtainSetAty;
import com.sylarex.newthinker.utils.AddDevUtils;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.SylarexType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.fetch.TimeoutNotifier;
import app.ui.touch.GestureTouchListener;
import app.ui.touch.RecyclerItemTouchListener;

/**
 * 类: AddRoomControlBtnActivity <br>
 * 描述: 添加主机或控制设备时，点击按钮，可选择主机或经过界面跳转于其他界面。 <br>
 * 功能: 选择主机 <br>
 */
public class AddRoomControlBtnActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView listView;

    private RecyclerView discoverListView;
    private SectionAdapter sectionAdapter;

    /**
     * Raw list of lists: each element is one section's List of AddDevType values. The grid tap
     * handler reads it back as sectionDevTypes.get(section).get(index).
     */
    private List sectionDevTypes;
    private String[] sectionTitles;

    /**
     * Task returned when a sub-device is added through a single host. When it is non-null, the
     * receiver dismisses the HUD and removes the task from handler on success or when the host
     * reports it is full.
     */
    private TimeoutNotifier addDevTask;
    /**
     * Indexed by AddDevType ordinal. Only ordinals below Extension are opened directly; higher
     * ones are passed whole to AddDevUtils.createAddDevTask.
     */
    private Class[] activityClasses;

    private TextView disTipView;
    private TextView disShowText;
    private LinearLayout disShowLayout;
    // 底部箭头
    private ImageView arrowIcon;
    private CommonAdapter discoverAdapter;
    /**
     * Backing list of discoverAdapter. It is always changed in place, so the adapter sees every
     * change after notifyDataSetChanged.
     */
    private List<DiscoverDeviceInfo> discoverList = new ArrayList<>();

    /**
     * Scratch buckets reused by sortDiscoverList. They are cleared at the start of each call, so
     * they carry nothing from one call to the next.
     */
    private List<DiscoverDeviceInfo> otherDevices = new ArrayList<>();
    private List<DiscoverDeviceInfo> myHomeDevices = new ArrayList<>();
    private List<DiscoverDeviceInfo> md5Devices = new ArrayList<>();
    private List<DiscoverDeviceInfo> otherHomeDevices = new ArrayList<>();

    /**
     * AddDevType ordinal from the last startAddDev call. The thinkerSubSetOk receiver turns it
     * back into an AddDevType, and it stays 0 if no add was started.
     */
    private int devType;
    /**
     * Gate the discovery broadcasts. resumed is also cleared before opening the update or bind
     * screens, so results that arrive while those screens are open are dropped.
     */
    private boolean resumed, paused;

    // 对发现设备列表进行排序
    private void sortDiscoverList(List<DiscoverDeviceInfo> discoverInfoList) {
        otherDevices.clear();
        myHomeDevices.clear();
        otherHomeDevices.clear();
        md5Devices.clear();
        // The partition keeps the incoming order inside each bucket. Any state other than the
        // three named ones, such as OLD_NEED_UPDATE, lands in otherDevices.
        for (DiscoverDeviceInfo discoverInfo : discoverInfoList) {
            switch (discoverInfo.mDiscoverEnum) {
                case GETTING_MD5:
                    md5Devices.add(discoverInfo);
                    break;
                case OTHER_HOME:
                    otherHomeDevices.add(discoverInfo);
                    break;
                case MY_HOME:
                    myHomeDevices.add(discoverInfo);
                    break;
                default:
                    otherDevices.add(discoverInfo);
                    break;
            }
        }

        // 展示顺序 other myHome md5 otherHome
        discoverInfoList.clear();
        // Example: [MY_HOME a, GETTING_MD5 b, OLD_NEED_UPDATE c] becomes [c, a, b]. The list
        // passed in is rewritten in place, so the caller's reference still holds the sorted
        // result.
        discoverInfoList.addAll(otherDevices);
        discoverInfoList.addAll(myHomeDevices);
        discoverInfoList.addAll(md5Devices);
        discoverInfoList.addAll(otherHomeDevices);

        // 存在其他状态的设备时展开发现列表，否则收起
        if (otherDevices.size() > 0) {
            // Only devices in otherDevices force the list open. A list that holds only bound or
            // MD5-pending devices is collapsed even though it is not empty.
            expandDiscoverList();
        } else {
            collapseDiscoverList();
        }
    }

    // 添加智能设备【主机或辅助设备】
    private void startAddDev(int index, boolean isFromReset) {
        // index is an AddDevType ordinal. With no host a tip dialog is shown, with several hosts
        // AddSlaveHostChoose opens, and with exactly one host an add task is started instead of
        // opening a screen.
        Intent intent = new Intent();
        // Saved before any branch, so a later thinkerSubSetOk broadcast knows which type was being
        // added, even if a dialog then ends this call.
        devType = index;
        if (index < AddDevType.Extension.ordinal()) { // 主机界面
            GlobalData.isReConfig = false;
            intent.setClass(context, activityClasses[index]);// 跳转到主机类型设备添加
        } else { // 如果是辅助设备添加
            // 加载主机数据集合
            List<DeviceInfo> hosts = AddDevUtils.getDevicesByType(index);
            // 如果主机集合为空，则返回 无主机提示
            if (hosts == null || hosts.isEmpty()) {
                showHostNoneDialog(index);
                return;
            }
            if (hosts.size() > 1) { // 如果主机集合数量超过1，则跳转到主机选择界面
                intent.setClass(context, AddSlaveHostChoose.class);
            } else { // 如果辅助设备主机仅一台默认选中
                // Only the Extension type is refused for a THINKER_MINI or THINKER_MINI_86 host.
                // Other sub-device types still go on with that single host.
                if (index == AddDevType.Extension.ordinal() &&
                        (DeviceUtils.getSylarexType(hosts.get(0).mSubType) == SylarexType.THINKER_MINI
                                || DeviceUtils.getSylarexType(hosts.get(0).mSubType) == SylarexType.THINKER_MINI_86)) {
                    showThinkerMiniDialog();
                    return;
                } else {// 一台默认选中
                    // Both globals get the same host. The return below skips startActivity because
                    // this path starts a task and opens no screen.
                    GlobalData.addDevThinker = hosts.get(0);
                    GlobalData.addSlaveHost = hosts.get(0);
                    // The task is kept so the receiver can cancel it on success or when the host
                    // reports it is full.
                    addDevTask = AddDevUtils.createAddDevTask(handler, context, index, false, activityClasses);// 创建配置添加子设备任务
                    return;
                }
            }
        }
        // Reached only by the direct host path and the host-chooser path. isFromReset is true when
        // this call comes back from the reset guide.
        intent.putExtra("devType", index);
        intent.putExtra("isFromReset", isFromReset);
        startActivity(intent);
    }

    // 收缩发现列表
    private void collapseDiscoverList() {
        // Keeps listExpanded in step with visibility, because onClick toggles by this flag and not
        // by the view state.
        discoverListView.setVisibility(View.GONE);
        disShowText.setText(R.string.text_show_dis);
        arrowIcon.setImageResource(R.drawable.orange_arrow_up);
        listExpanded = false;
    }

    // 展开发现列表
    private void expandDiscoverList() {
        discoverListView.setVisibility(View.VISIBLE);
        listExpanded = true;
        disShowText.setText(R.string.text_hide_dis);
        arrowIcon.setImageResource(R.drawable.orange_arrow_down);
    }

    // 无主机弹出提示框
    private void showHostNoneDialog(int index) {
        // values()[index] throws for an index outside the enum, so callers must pass a valid
        // ordinal.
        Log.e("AddRoomControlBtnActivi", "showHostNoneDialog: AddDevType = " + AddDevType.values()[index].name());
        // The three ordinal ranges are tested in order and the first match picks the message. An
        // index in none of them is only logged and shows no dialog.
        if (index >= AddDevType.Extension.ordinal() && index < AddDevType.OtherSecurity.ordinal()) {
            DialogUtils.showTipDialog(context, getResources().getString(R.string.text_can_not_add_slave_without_host), new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    dialog.dismiss();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
        } else if (index == AddDevType.OtherSecurity.ordinal()) {
            DialogUtils.showTipDialog(context, getResources().getString(R.string.text_can_not_add_other_security_without_host), new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    dialog.dismiss();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
        } else if (index >= AddDevType.AirCondition.ordinal() && index <= AddDevType.Custom.ordinal()) {
            DialogUtils.showTipDialog(context, getResources().getString(R.string.text_can_not_add_remote_control_without_host), new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    dialog.dismiss();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
        }
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.security_title);
        listView = (RecyclerView) findViewById(R.id.list_view);
        disTipView = (TextView) findViewById(R.id.text_dis_tip);
        disShowText = (TextView) findViewById(R.id.text_dis_show);
        disShowLayout = (LinearLayout) findViewById(R.id.ll_dis_show);
        arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
        discoverListView = (RecyclerView) findViewById(R.id.discorver_list);

        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(getResources().getString(R.string.text_add_dev));
        toolbar.setRightTextVisible(false);
        disTipView.setVisibility(View.VISIBLE);

        disShowLayout.setOnClickListener(this);
        findViewById(R.id.ll_parent).setBackgroundColor(getResources().getColor(R.color.white));

        sectionDevTypes = OemUtils.getDevTypeSections(context);// 按分组的可添加设备类型
        sectionTitles = OemUtils.getSectionTitles(context);// 分组标题

        activityClasses = OemUtils.getActivityClasses();// 全部可用配置设备类名

        // Column count passed to SectionAdapter: one company type gets 2 and all others get 4. The
        // GridLayoutManager span count stays 4, and SectionSpanSizeLookup sets how wide each item
        // is.
        int column = 4;

        if (OemUtils.getCompanyType() == CompanyType.ZHONG_HENG) {
            column = 2;
        }
        sectionAdapter = new SectionAdapter(context, column, sectionDevTypes, sectionTitles);
        listView.setAdapter(sectionAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(sectionAdapter, gridLayoutManager));
        listView.setLayoutManager(gridLayoutManager);
        // 底部扫描发现的设备列表
        discoverListView.setLayoutManager(new LinearLayoutManager(context));
        discoverAdapter = new DiscoverDevListAdapter(context, R.layout.item_discover_list, discoverList);
        discoverListView.setAdapter(discoverAdapter);
        // Grid taps are detected by a GestureDetector fed through GestureTouchListener rather than
        // by click listeners on each item. onSingleTapUp finds the child under the touch point and
        // always consumes the tap.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                View childView = listView.findChildViewUnder(event.getX(), event.getY());
                if (childView != null) {
                    int adapterPos = listView.getChildAdapterPosition(childView);
                    // NO_POSITION occurs for a child that is being removed or is not yet laid out,
                    // so the tap is consumed and ignored.
                    if (adapterPos == RecyclerView.NO_POSITION) {
                        return true;
                    }
                    if (!sectionAdapter.isSectionHeaderPosition(adapterPos)) {
                        // getSectionAndIndex returns {section, index within section}. For example,
                        // the third item of the second section gives {1, 2}, which is looked up in
                        // sectionDevTypes to get the ordinal.
                        int[] indexes = sectionAdapter.getSectionAndIndex(adapterPos);
                        int index = ((AddDevType) ((List) sectionDevTypes.get(indexes[0])).get(indexes[1])).ordinal();
                        startAddDev(index, false);
                    }
                }
                return true;
            }
        });
        listView.addOnItemTouchListener(new GestureTouchListener(gestureDetector));
        // Taps on discovered devices pick an action from mDiscoverEnum. The checks run in order
        // and every dialog branch returns; only the update and bind branches leave this screen
        // without a dialog.
        discoverListView.addOnItemTouchListener(new RecyclerItemTouchListener(context, discoverListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Stored before branching, so whichever dialog or screen follows can read the
                // tapped device from GlobalData.
                GlobalData.editDiscDevInfo = discoverList.get(position);
                // 需要联网升级
                if (discoverList.get(position).mDiscoverEnum == DiscoverType.OLD_NEED_NETWORK_TO_UPDATE
                        && discoverList.get(position).mType != SylarexType.SMART_PI.ordinal()) {
                    // SMART_PI devices skip the update, in-update and MD5 checks and fall through
                    // to the later branches. They reach bind when no other state matches.
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_is_need_network_to_update, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                // 升级中
                else if (discoverList.get(position).mDiscoverEnum == DiscoverType.OLD_IN_UPDATE
                        && discoverList.get(position).mType != SylarexType.SMART_PI.ordinal()) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_is_firmware_updating, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                // md5获取中
                else if (discoverList.get(position).mDiscoverEnum == DiscoverType.GETTING_MD5
                        && discoverList.get(position).mType != SylarexType.SMART_PI.ordinal()) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_is_getting_md5, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                // 被其他家庭绑定
                else if (discoverList.get(position).mDiscoverEnum == DiscoverType.OTHER_HOME) {
                    final DiscoverDeviceInfo resetDevInfo = discoverList.get(position);
                    // Confirming opens the reset guide with request 1102. The devType it returns
                    // restarts startAddDev with isFromReset true.
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_binded_by_others_if_reset_tips, DialogType.Common, new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            // 跳转重置选择设备类型界面
                            Intent intent = new Intent(context, DevResetGuideActivity.class);
                            intent.putExtra("mSubType", resetDevInfo.mType);
                            startActivityForResult(intent, 1102);
                        }
                    }, null, true, R.string.text_reset, R.string.text_cancel);
                    return;
                }
                // 被自己家庭绑定
                else if (discoverList.get(position).mDiscoverEnum == DiscoverType.MY_HOME) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_binded_by_my_home, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                // 需要升级
                else if (discoverList.get(position).mDiscoverEnum == DiscoverType.OLD_NEED_UPDATE
                        && discoverList.get(position).mType != SylarexType.SMART_PI.ordinal()) {
                    Intent intent = new Intent(context, UpdateGoReadyActivity.class);
                    intent.putExtra("CHOOSED_HOST_MD5", discoverList.get(position).mMD5);
                    startActivity(intent);
                    // Cleared before leaving, so discovery broadcasts are dropped until onResume
                    // sets it again.
                    resumed = false;
                } else {
                    resumed = false;
                    // Request 1101: an OK result from binding also closes this activity with OK.
                    startActivityForResult(new Intent(context, DeviceBindActivity.class), 1101);
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            // Falls back to ordinal 0 when the guide returns no devType extra.
            int index = intent.getIntExtra("devType", 0);
            startAddDev(index, true);
        }
    }

    /**
     * Set only by collapseDiscoverList and expandDiscoverList. It starts false, so the first
     * toggle tries to expand.
     */
    private boolean listExpanded = false;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_dis_show) {
            if (listExpanded) {
                collapseDiscoverList();
            } else {
                // Expanding is skipped while nothing has been discovered, so the toggle does
                // nothing until the first result arrives.
                if (discoverList.size() > 0) {
                    expandDiscoverList();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room_dev_layout);

        // Actions delivered to onMyReceive once the filter is registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("CameraAddOk");
        filter.addAction("JdPlayDeviceAddOk");
        filter.addAction("DoorBellAddOk");
        filter.addAction("homeGetOk");
        filter.addAction("deviceHomeSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerScanResultOk");
        filter.addAction("deviceDiscoverNewResp");
        setBroadcastRegister(filter);

        // initView must run after setContentView because it looks up views by id.
        initView();
        // 如果家庭设备数量达到上限
        int deviceCount = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId).size();
        if (deviceCount >= 180) {
            DialogUtils.showWarningOrTipDialog(context, R.string.text_home_device_full_can_not_add_new_device, DialogType.Common, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    finish();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerSubSetOk":// 子设备添加成功
                // 0 when the extra is missing.
                int subId = intent.getIntExtra("subId", 0);
                // devType is the ordinal set by the last startAddDev call.
                AddDevType addDevType = AddDevType.values()[devType];
                // 窗帘类设备
                if (addDevType == AddDevType.FbCurtain) {
                    Intent intentJumpToCurtain = new Intent(context, AutoCurtainSetAty.class);
                    intentJumpToCurtain.putExtra("editDevId", subId);
                    startActivity(intentJumpToCurtain);
                } else {
                    AddDevUtils.handleAddedDevice(subId, addDevType);
                }
                // Only the single-host path creates addDevTask, so the HUD and the pending task
                // are cleared only then. The activity finishes with OK in every case.
                if (addDevTask != null) {
                    SimpleHUD.dismiss();
                    handler.removeCallbacks(addDevTask);
                }
                setResult(RESULT_OK);
                finish();
                break;
            // 子设备达到上限
            case "thinkerSubSetFull":
                // Without a pending task the notice is ignored. With one, the task is cancelled
                // and a toast is shown, but the activity stays open.
                if (addDevTask != null) {
                    SimpleHUD.dismiss();
                    handler.removeCallbacks(addDevTask);
                    ToastUtils.showToast(context, R.string.text_device_full);
                }
                break;
            // 主机配置成功
            case "deviceHomeSetOk":
            case "CameraAddOk":
            case "JdPlayDeviceAddOk":
            case "DoorBellAddOk":
                setResult(RESULT_OK);
                finish();
                break;
            case "thinkerScanResultOk":// 扫描到新的子设备
                setResult(RESULT_OK);
                finish();
                break;
            case "deviceDiscoverNewResp":// 发现新设备回调
                // Drops results while the screen is in the background or while a screen launched
                // from here is open.
                if (!resumed || paused) {
                    return;
                }
                DiscoverDeviceInfo discoverInfoNew = (DiscoverDeviceInfo) intent.getExtras().getSerializable("discoverDeviceInfo");
                // 如果列表无数据
                if (discoverList.size() == 0) {
                    disTipView.setText(R.string.text_discriver_dev);
                    disShowLayout.setVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < discoverList.size(); i++) {
                        // 如果扫描到的发现列表中已经有该设备，则刷新列表
                        if (discoverList.get(i).mIp.equals(discoverInfoNew.getIp())) {
                            discoverList.set(i, discoverInfoNew);
                            discoverAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
                // A new IP is appended and the whole list is sorted again, which may also expand
                // or collapse it.
                discoverList.add(discoverInfoNew);
                sortDiscoverList(discoverList);
                discoverAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discovery stops whenever the screen leaves the foreground. The flags mirror this state
        // for the receiver.
        resumed = false;
        paused = true;
        GlobalData.soLib.guideHandle.stopDiscoverDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        resumed = true;
        // Restarted on every resume for the current home, including after returning from the bind,
        // update or reset screens.
        GlobalData.soLib.guideHandle.startDiscoverDevice(GlobalData.currentHome.mHomeId);
    }

    /**
     * Thinker Mini 主机不能添加子设备的提示框
     */
    private void showThinkerMiniDialog() {
        DialogUtils.showTipDialog(context,
                getResources().getString(R.string.text_can_not_add_slave_in_thinker_mini),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        dialog.dismiss();
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
    }
}
