/*
 * Lets the user choose which thinker device of the edited home serves as its control center.
 * initView builds a list with a tip header and an add-device button; reloadData fills it from
 * DeviceUtils.getThinkerDevices and preselects the device whose md5 equals editHome.mCtrlCenter.
 * Only the home's admin can change the selection, and the toolbar's right action sends a
 * homeSetReq UPDATE carrying the chosen md5. A homeGetOk broadcast then stores the choice in
 * GlobalData.controlCenter and finishes with RESULT_OK. selectedHost is shared by the row binding,
 * the click handler and the save action.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.config.HomeNoThinkerConfigtip;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.SylarexType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭控制中心设置
 */
public class HomeControlSetActivity extends BaseActivity {
    private CommonToolbar titleBar;
    private RecyclerView hostList;
    private CommonAdapter hostAdapter;
    private HeaderAndFooterWrapper hostWrapper;
    private SwipeRefreshLayout refreshLayout;
    private TextView tipText;
    private Button addControlCenterButton;
    /**
     * Null until matchControlCenter finds the current center or the admin taps a row; devices are
     * always compared by mMd5, not by reference.
     */
    private DeviceInfo selectedHost = null;
    /**
     * Read only when editHome exists; it otherwise stays false, which blocks selection and hides
     * the add button.
     */
    boolean isAdmin = false;

    /**
     * Replaced as a whole by reloadData; the adapter receives each new list through setDatas.
     */
    private List devices = new ArrayList<>();

    @Override
    public void initView() {
        titleBar = (CommonToolbar) findViewById(R.id.title_bar);
        hostList = (RecyclerView) findViewById(R.id.host_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);

        devices.clear();
        if (GlobalData.editHome != null) {
            devices = DeviceUtils.getThinkerDevices(GlobalData.editHome.mHomeId);
            isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.editHome.mHomeId);
        }
        //管家设备列表适配器初始化
        hostAdapter = new CommonAdapter<DeviceInfo>(context, R.layout.slave_action_choose_item, devices) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo item, int pos) {
                // A room id of 0 resolves to the default room that findRoomOf adds, so such rows
                // read "name(default room)"; only an unmatched id shows the bare name.
                RoomInfo roomInfo = findRoomOf(item);
                if (roomInfo == null ) {
                    holder.setText(R.id.item_name, item.mName);
                } else {
                    Log.e("HomeControlSetActivity"," adapterdevRoom:"+item.mRoomId+" roomId:"+roomInfo.mRoomId+" name:"+roomInfo.mName);
                    holder.setText(R.id.item_name, item.mName+"("+roomInfo.mName+")");
                }
                final CheckBox checkBox = holder.getView(R.id.selected_icon);
                // The icon follows the device subtype; any type not listed here, including unknown
                // ones, gets the generic thinker icon.
                SylarexType hostType = DeviceUtils.getSylarexType(item.mSubType);
                switch (hostType) {
                    case THINKER_MINI:
                        holder.setBackgroundRes(R.id.item_icon, R.drawable.homepage_thinkermini_normal);
                        break;
                    case THINKER_PRO:
                        holder.setBackgroundRes(R.id.item_icon, R.drawable.thinker_pro_nc_online);
                        break;
                    case THINKER_MINI_86:
                        holder.setBackgroundRes(R.id.item_icon, R.drawable.homepage_thinkermini_86_online);
                        break;
                    case THINKER_485:
                        holder.setBackgroundRes(R.id.item_icon, R.drawable.thinker_485_nc_online);
                        break;
                    default:
                        holder.setBackgroundRes(R.id.item_icon, R.drawable.homepage_thinker_normal);
                        break;
                }
                // For non-admins the checkbox ignores direct taps; selection changes only through
                // the row click handler below.
                checkBox.setClickable(isAdmin);
                checkBox.setFocusable(isAdmin);
                //进入页面高亮显示选中的服务器
                if (selectedHost != null && TextUtils.equals(selectedHost.mMd5, item.mMd5)) { //注：2个都为空会返回true
                    checkBox.setChecked(true);
                    tipText.setText(R.string.text_importance_data_tip);
                } else {
                    checkBox.setChecked(false);
                }
            }
        };
        hostWrapper = new HeaderAndFooterWrapper<>(hostAdapter);
        hostList.setLayoutManager(new LinearLayoutManager(context));
        hostList.setAdapter(hostWrapper);
        // tipText lives in this header, so reloadData can only run after initView; onCreate keeps
        // that order.
        View header = LayoutInflater.from(context).inflate(R.layout.host_center_set_tip, hostList, false);
        tipText = (TextView) header.findViewById(R.id.text_tip);
        hostWrapper.addHeaderView(header);
        View footer = LayoutInflater.from(context).inflate(R.layout.control_set_footer_view, hostList, false);
        addControlCenterButton = (Button) footer.findViewById(R.id.add_control_center_btn);
        hostWrapper.addFootView(footer);
        // Non-admins cannot add a control center, so the button is hidden rather than disabled.
        if (!isAdmin) {
            addControlCenterButton.setVisibility(View.GONE);
        }
        addControlCenterButton.setOnClickListener(this);
        hostList.addOnItemTouchListener(new RecyclerItemTouchListener(context, hostList,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        if (!isAdmin) {
                            ToastUtils.show(context, R.string.text_no_authority);
                            return;
                        }
                        // Position 0 is the header and device rows start at 1, so the device index
                        // is position - 1; a tap at position 2 selects devices.get(1).
                        if (position == 0 || position > devices.size()) {
                            return;
                        }
                        // Tapping the device that is already selected does nothing and causes no
                        // redraw.
                        if (selectedHost != null && TextUtils.equals(((DeviceInfo) devices.get(position - 1)).mMd5, selectedHost.mMd5)) {
                            return;
                        }
                        if (position > 0 && position < hostWrapper.getItemCount()) {
                            selectedHost = (DeviceInfo) devices.get(position - 1);
                            hostWrapper.notifyDataSetChanged();
                            Log.e("HomeControlSetActivity","onItemClick: curHost.mMd5 = "+selectedHost.mMd5);

                            // Picking a mini model only shows a tip whose button closes it; the
                            // selection is kept either way.
                            if(DeviceUtils.getSylarexType(selectedHost.mSubType) == SylarexType.THINKER_MINI) {
                                showMiniChangeTip();
                            }
                        }
                    }
                }));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the devices at once, while the spinner is cleared after a fixed 3
                // seconds.
                reloadData();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3 * 1000);
            }
        });
        titleBar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Nothing is sent until a device has been selected, either preselected or tapped.
                if (selectedHost == null) {
                    return;
                }
                SimpleHUD.showLoadingMessage(context, getString(R.string.text_operating), false, false);

                HomeInfo home = GlobalData.editHome;
                // The new HomeInfo copies the edited home's id, name, image and admin, changing
                // only the control center to the selected md5.
                HomeInfo newHome = new HomeInfo(home.mHomeId, home.mName,
                        home.mImgId, home.mAdmin, selectedHost.mMd5);
                GlobalData.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE, newHome);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_control_center_btn:
                startActivity(new Intent(context,HomeNoThinkerConfigtip.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_control_set_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeSetOk");
        filter.addAction("homeGetOk");
        filter.addAction("homeSetFail");
        filter.addAction("deviceCenterCheckOk");
        filter.addAction("deviceCenterCheckFail");

        //广播注册
        setBroadcastRegister(filter);
        initView();
        reloadData();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("HomeControlSetActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "homeGetOk":
                // homeGetOk counts as confirmation of the update: the loading HUD closes, the
                // choice is published in GlobalData.controlCenter, and the caller gets RESULT_OK.
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_operate_success);
                GlobalData.controlCenter = selectedHost;
                setResult(RESULT_OK);
                finish();
                break;
            case "homeSetFail":
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "deviceCenterCheckFail":
                // A failed center check is reported with the same generic failure toast as a
                // failed home update.
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_operate_fail);
                break;

            default:

                break;
        }
    }

    /**
     * Devices are refetched only while editHome exists; otherwise the previous list is matched and
     * shown again.
     */
    private void reloadData() {
        if (GlobalData.editHome != null) {
            devices = DeviceUtils.getThinkerDevices(GlobalData.editHome.mHomeId);
        }
        if (matchControlCenter()) {
            tipText.setText(R.string.text_importance_data_tip);
        } else {
            tipText.setText(R.string.text_not_set_center_tip);
        }
        hostAdapter.setDatas(devices);
        hostWrapper.notifyDataSetChanged();
    }

    /**
     * As a side effect, sets selectedHost to the first device whose md5 equals
     * editHome.mCtrlCenter and returns true; if nothing matches it returns false and leaves
     * selectedHost as it was. An empty list returns false without reading editHome.
     */
    private boolean matchControlCenter() {

        for (Object obj : devices) {
            if (TextUtils.equals(GlobalData.editHome.mCtrlCenter, ((DeviceInfo) obj).mMd5)) {
                selectedHost = (DeviceInfo) obj;
                return true;
            }
        }
        return false;
    }

    private void showMiniChangeTip()
    {
        DialogUtils.showWarningOrTipDialog(context, R.string.text_mini_control_center_change_tip, DialogType.Common, new OnDialogBtnClickListenerImp() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Looks up the rooms of GlobalData.editHome and puts a default room with id 0 in front, so
     * devices with mRoomId 0 resolve to it. It returns null when no id matches. The lookup runs on
     * every row bind.
     */
    private RoomInfo findRoomOf(DeviceInfo devInfo) {
        List<RoomInfo> roomInfos = GlobalData.soLib.roomHandle.getRoomList(GlobalData.editHome.mHomeId);
        roomInfos.add(0,new RoomInfo(0, context.getResources().getString(R.string.text_default_room),1,"",0));
        for (RoomInfo roomInfo : roomInfos) {
            if (devInfo.mRoomId == roomInfo.mRoomId) {

                Log.e("HomeControlSetActivity"," devRoom:"+devInfo.mRoomId+" roomId:"+roomInfo.mRoomId+" name:"+roomInfo.mName);
                return roomInfo;
            }
        }
        return null;
    }

}
