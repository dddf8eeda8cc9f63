/*
 * Lets the user pick devices to add as actions to the macro held in GlobalData.macroFullInfo, then
 * sends that macro to the control center. initView reads the macro icon to choose the device list:
 * database (air-conditioner) devices for icon 27, slave feedback devices otherwise. It also sets
 * the title, tip text and the on/off state that chosen gangs should take. Tapping a row toggles
 * its selection, and for feedback-switch rows it writes the matching gang's control and on flags
 * into that row's ctrlInfo. rightClick turns chosen rows into ActionInfo entries, checks that the
 * control center is online, shows a loading HUD with a three-second timeout and issues an insert
 * request; onMyReceive handles the broadcasts that answer it.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.DeviceAllInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.ActionInfo;
import com.gl.DbAcCtrlInfo;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MacroActionType;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

public class Fb1ListChooseAty extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private TextView tipView;
    private RecyclerView deviceList;
    /**
     * DeviceAllInfo rows shared by the adapter, the touch listener and rightClick; the selection
     * state lives in each row's isChoose flag.
     */
    private List devices;
    private CommonAdapter adapter;
    private int mainType;
    /**
     * On-state written into a chosen feedback gang; set once by updateTitle and read on every tap.
     */
    private boolean turnOn;

    /**
     * Created on the first save attempt and reused afterwards; any macroSet broadcast removes it
     * from the handler.
     */
    private TimeoutNotifier timeoutTask;
    // 已选中的数量，控制中心子类型为1时最多16个
    private byte chooseCount = 0;
    // Number of actions the macro held before the first save attempt on this screen.
    private int baseActionCount = -1;

    /**
     * Reads devices.size(), so it must run after devices is loaded. An empty list hides the save
     * button and shows the noDevice text. A tip of 0 clears the tip text instead of setting a
     * resource.
     */
    private void updateTitle(boolean trueTurnOn, int title, int tip, int noDevice) {
        turnOn = trueTurnOn;
        toolbar.setMainTitle(title);
        toolbar.setRightText(getResources().getString(R.string.text_save));
        if (devices.size() == 0) {
            toolbar.setRightTextVisible(false);
            tipView.setText(noDevice);
        } else {
            if (tip != 0) {
                tipView.setText(tip);
            } else {
                tipView.setText("");
            }
        }
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        tipView = findViewById(R.id.text_tip);
        deviceList = findViewById(R.id.dev_list);
        // Requires GlobalData.macroFullInfo to be non-null when this screen starts; its icon
        // decides both the device source and the texts.
        mainType = GlobalData.macroFullInfo.mIcon;
        /*
         * 图标为27时查找空调设备，否则查找反馈设备
         */
        if (mainType != 27) {
            devices = SceneUtils.getDeviceList(context, true, DeviceMainType.SLAVE, null);
        } else {
            devices = SceneUtils.getDeviceList(context, false, DeviceMainType.DATABASE, null);
        }
        // 22 and 26 give turnOn false, while 23, 24 and 25 give turnOn true. Every other icon,
        // including 27, falls to the air-conditioner texts with turnOn false.
        switch (mainType) {
            case 22:
                updateTitle(false, R.string.text_fb1_all_off, 0, R.string.text_no_fb1);
                break;
            case 23:
                updateTitle(true, R.string.text_fb1_all_on, 0, R.string.text_no_fb1);
                break;
            case 24:
                updateTitle(true, R.string.text_open_door_light, R.string.text_please_choose_ctr_fb1, R.string.text_no_fb1);
                break;
            case 25:
                updateTitle(true, R.string.text_has_people_light, R.string.text_please_choose_ctr_fb1, R.string.text_no_fb1);
                break;
            case 26:
                updateTitle(false, R.string.text_no_people_lightoff, R.string.text_please_choose_ctr_fb1, R.string.text_no_fb1);
                break;
            default:
                updateTitle(false, R.string.text_open_door_airoff, R.string.text_please_choose_ctr_air, R.string.text_no_code_air);
                break;
        }

        // CommonAdapter hands over an untyped item; convert casts it to DeviceAllInfo and
        // delegates to bindItem.
        adapter = new CommonAdapter(context, R.layout.dev_info_list_item, devices) {
            public void bindItem(ViewHolder holder, DeviceAllInfo item, int position) {
                holder.setBackgroundRes(R.id.item_icon, item.drawable);
                holder.setText(R.id.dev_type, item.dev.mName);
                holder.setText(R.id.dev_room, "(" + item.room + ")");
                holder.setText(R.id.dev_name, item.roadName);
                // The selection circle is redrawn from isChoose on every bind, so a full
                // notifyDataSetChanged after a toggle is enough to show it.
                if (item.isChoose) {
                    holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_sel);
                } else {
                    holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_normal);
                }
            }

            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                bindItem(holder, (DeviceAllInfo) o, position);
            }
        };

        deviceList.setLayoutManager(new LinearLayoutManager(context));
        deviceList.setAdapter(adapter);
        deviceList.addOnItemTouchListener(new RecyclerItemTouchListener(context, deviceList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(final View view, int position) {
                DeviceAllInfo allInfo = (DeviceAllInfo) devices.get(position);
                //控制中心子类型为1时限制选择数量
                if (GlobalData.controlCenter.mSubType == 0x01) {
                    if (allInfo.isChoose) {
                        allInfo.isChoose = !allInfo.isChoose;
                        chooseCount--;
                    } else {
                        if (chooseCount >= 16) {
                            ToastUtils.show(context, R.string.text_action_mini_limit);
                            return;
                        }
                        allInfo.isChoose = !allInfo.isChoose;
                        chooseCount++;
                    }
                } else {
                    allInfo.isChoose = !allInfo.isChoose;
                }
                // fb1Road 0–3 selects gang A–D. Choosing a row sets that gang's on flag to turnOn
                // and its control flag to true, and deselecting clears both; e.g. with turnOn true
                // and road 1 chosen, mBOn and mBCtrl both become true. Other road values leave
                // ctrlInfo untouched.
                if (allInfo.isFb1) {
                    switch (allInfo.fb1Road) {
                        case 0:
                            if (allInfo.isChoose) {
                                allInfo.ctrlInfo.mAOn = turnOn;
                            } else {
                                allInfo.ctrlInfo.mAOn = false;
                            }
                            allInfo.ctrlInfo.mACtrl = allInfo.isChoose;
                            break;
                        case 1:
                            if (allInfo.isChoose) {
                                allInfo.ctrlInfo.mBOn = turnOn;
                            } else {
                                allInfo.ctrlInfo.mBOn = false;
                            }
                            allInfo.ctrlInfo.mBCtrl = allInfo.isChoose;
                            break;
                        case 2:
                            if (allInfo.isChoose) {
                                allInfo.ctrlInfo.mCOn = turnOn;
                            } else {
                                allInfo.ctrlInfo.mCOn = false;
                            }
                            allInfo.ctrlInfo.mCCtrl = allInfo.isChoose;
                            break;
                        case 3:
                            if (allInfo.isChoose) {
                                allInfo.ctrlInfo.mDOn = turnOn;
                            } else {
                                allInfo.ctrlInfo.mDOn = false;
                            }
                            allInfo.ctrlInfo.mDCtrl = allInfo.isChoose;
                            break;
                        default:
                            break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }));
        toolbar.setRightClick(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condition_dev_list);

        IntentFilter filter = new IntentFilter();
        filter.addAction("macroSetOk");
        filter.addAction("macroSetFail");
        filter.addAction("macroSetFull");
        // These three actions carry the result of macroSetReq and are handled in onMyReceive.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared macro when this screen goes away, so later readers of
        // GlobalData.macroFullInfo see null.
        GlobalData.macroFullInfo = null;
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any reply cancels the pending timeout and hides the HUD before branching. Only success
        // closes the screen; failure and full keep it open with the current selection.
        handler.removeCallbacks(timeoutTask);
        SimpleHUD.dismiss();
        switch (intent.getAction()) {
            case "macroSetOk":
                finish();
                break;
            case "macroSetFail":
                ToastUtils.show(context, R.string.text_adding_extension_notok);
                break;
            case "macroSetFull":
                ToastUtils.show(context, R.string.text_scene_full);
                break;
        }
    }

    @Override
    public void rightClick() {
        // For icon 27, each chosen device gets an action built from its current remote-control
        // state (mode, temperature, speed, direction), with a fixed first DbAcCtrlInfo argument of
        // 1. The library turns that into the action value string.
        if (GlobalData.macroFullInfo.mActions != null) {
            if (baseActionCount < 0) {
                baseActionCount = GlobalData.macroFullInfo.mActions.size();
            } else {
                GlobalData.macroFullInfo.mActions.subList(baseActionCount, GlobalData.macroFullInfo.mActions.size()).clear();
            }
        }
        if (mainType == 27) {
            for (Object obj : devices) {
                DeviceAllInfo allInfo = (DeviceAllInfo) obj;
                if (allInfo.isChoose) {
                    RcStateInfo stateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId,
                            allInfo.dev.mDeviceId);
                    DbAcCtrlInfo ctrlInfo = new DbAcCtrlInfo(1, stateInfo.mAcMode,
                            stateInfo.mAcTemperature,
                            stateInfo.mAcSpeed, stateInfo.mAcDirection);
                    String acActionValue = GlobalData.soLib.actionUtil.getDBACValueString(
                            ctrlInfo);

                    ActionInfo action = new ActionInfo(allInfo.dev.mMd5, allInfo.dev.mSubId, acActionValue, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
                    // Appended to macroFullInfo.mActions, which may already hold actions.
                    GlobalData.macroFullInfo.mActions.add(action);
                }
            }
        } else {
            //这里要防止 出现重复
            DeviceInfo lastAdd = null;
            // A chosen row is skipped only when its md5 and subId match the device added just
            // before it. Example: chosen rows A(gang 0), A(gang 1), B give two actions, with A's
            // value taken from the first A row's ctrlInfo. Non-adjacent rows of the same device
            // are each added.
            for (Object obj : devices) {
                DeviceAllInfo allInfo = (DeviceAllInfo) obj;
                if (allInfo.isChoose) {

                    if (lastAdd == null) {
                        lastAdd = allInfo.dev;
                        String fb1ActionValue = GlobalData.soLib.actionUtil.getFeedbackSwicthActionValue(
                                allInfo.ctrlInfo);
                        ActionInfo action = new ActionInfo(allInfo.dev.mMd5, allInfo.dev.mSubId, fb1ActionValue, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
                        GlobalData.macroFullInfo.mActions.add(action);

                    } else {
                        if (!(lastAdd.mMd5.equals(allInfo.dev.mMd5) && lastAdd.mSubId == allInfo.dev.mSubId)) {
                            lastAdd = allInfo.dev;
                            String fb1ActionValue = GlobalData.soLib.actionUtil.getFeedbackSwicthActionValue(
                                    allInfo.ctrlInfo);
                            ActionInfo action = new ActionInfo(allInfo.dev.mMd5, allInfo.dev.mSubId, fb1ActionValue, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
                            GlobalData.macroFullInfo.mActions.add(action);
                        }
                    }
                }
            }
        }

        // With no chosen rows, nothing was appended, so the user is told and no request is sent.
        if (GlobalData.macroFullInfo.mActions == null || GlobalData.macroFullInfo.mActions.size() == baseActionCount) {
            //没有反馈数据和设备
            ToastUtils.show(context, R.string.text_no_fb_or_devs_choosed_tip);
            return;
        }

        //控制中心离线
        if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo
                (GlobalData.currentHome.mHomeId, GlobalData.controlCenter.mDeviceId).mState == DevConnectState.OFFLINE) {
            // The control center is offline, so the save stops here without sending; actions
            // already appended remain in the macro.
            ToastUtils.show(context, R.string.text_control_center_offline);
            return;
        }
        if (timeoutTask == null) {
            timeoutTask = new TimeoutNotifier(context);
        }
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_adding), false);
        // The timeout is posted before the request so that a missing reply still fires
        // timeoutTask; onMyReceive removes it when a reply arrives.
        handler.postDelayed(timeoutTask, 3000);
        // Inserts the whole macro; the outcome arrives later as one of the registered broadcasts.
        GlobalData.soLib.macroHandle.macroSetReq(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, GlobalData.macroFullInfo);
    }

}
