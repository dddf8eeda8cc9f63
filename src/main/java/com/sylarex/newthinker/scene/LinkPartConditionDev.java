/*
 * Lets the user pick a location condition for a scene: one of five fixed location events, or a
 * specific part arriving or leaving, plus a delay when it is a trigger. onCreate reads the trigger
 * and edit flags before initView builds the list; in edit mode, applyEditState then restores the
 * saved choice. Every tap goes through dispatchPosition to applyLocation, which records the event
 * flag and the value string from the location handle. The toolbar's right button runs
 * saveCondition, which writes into GlobalData and finishes with result 11; the delete footer
 * finishes with result 12 instead.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.LinkSlaveAdapter;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
import com.gl.SecurityModeType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.PartListSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;
import listener.TimeSelectListener;

public class LinkPartConditionDev extends BaseActivity implements CommonToolbar.RightListener, TimeSelectListener {

    private RecyclerView partListView;
    private TextView timeText;
    /**
     * Value string returned by the location handle for the chosen type and event; it becomes the
     * condition's mValue when saved.
     */
    private String conValue;
    /**
     * True for the first row of each event pair (position 0 or 2, or the first entry of the part
     * dialog), false for the second.
     */
    private boolean event;
    private boolean isTrigger;
    private boolean isEdit;
    /**
     * Row index in the list: 0-4 are the fixed events and 5 + i is part i; the adapter uses it to
     * highlight the choice.
     */
    private int selectedPosition;
    private List partList;
    /**
     * Delay in minutes (hours * 60 + minutes), stored as the condition's mDuration; 0 unless the
     * user sets one.
     */
    private int duration;
    /**
     * Only assigned when a part row is chosen and cleared when a fixed event is chosen, so for the
     * fixed events saveCondition writes no device md5 and subId.
     */
    private DeviceInfo selectedDevice;
    private LinkSlaveAdapter adapter;
    /**
     * Only created in edit mode; when it exists it is the adapter attached to the RecyclerView, so
     * change notifications must go to it.
     */
    private HeaderAndFooterWrapper wrapperAdapter;

    @Override
    public void initView() {
        partListView = (RecyclerView) findViewById(R.id.part_lisr);
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        // The delay row exists only for triggers, and timeText is assigned only in this branch;
        // the delay dialog and onTimeSelected depend on it having run.
        if (isTrigger) {
            findViewById(R.id.text_continue_tip).setVisibility(View.VISIBLE);
            ((ViewStub) findViewById(R.id.vs_continue_time)).inflate();
            timeText = findViewById(R.id.text_time);
            ((LinearLayout) findViewById(R.id.ll_continue_time)).setOnClickListener(this);
            if (isEdit) {
                // In edit mode the delay comes from GlobalData.editConInfo, the condition the list
                // screen handed over for editing.
                duration = GlobalData.editConInfo.mDuration;
                timeText.setText(TimeUtils.getDurationText(context, duration));
            } else {
                timeText.setText("0" + getResources().getString(R.string.text_min_after));
            }
        }
        // The same list object goes to the adapter, so entry j here is list row 5 + j.
        partList = (ArrayList<DeviceInfo>) GlobalData.soLib.roomHandle.getLocationPartList(GlobalData.currentHome.mHomeId);
        adapter = new LinkSlaveAdapter(context, partList);
        partListView.setLayoutManager(new LinearLayoutManager(context));
        partListView.addItemDecoration(new PartListSpacingDecoration(2, 25));
        if (isEdit) {//添加编辑模式的脚注
            wrapperAdapter = new HeaderAndFooterWrapper(adapter);
            View footer = LayoutInflater.from(context).inflate(R.layout.del_button_layout, partListView, false);
            wrapperAdapter.addFootView(footer);
            partListView.setAdapter(wrapperAdapter);
        } else {
            partListView.setAdapter(adapter);
        }
        partListView.addOnItemTouchListener(new RecyclerItemTouchListener(context, partListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // The delete footer comes after the five fixed rows and all parts; with 3 parts it
                // sits at position 8. The footer only exists in edit mode.
                if (position == partList.size() + 5) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_confirm_del_con
                            , DialogType.Common, new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    // Result 12 tells the list screen to remove the condition
                                    // being edited.
                                    setResult(12);
                                    finish();
                                }
                            }, null, true, R.string.text_confirm, R.string.text_cancel);
                } else {
                    dispatchPosition(position);
                }
            }
        }));
        toolbar.setRightClick(this);
        // Restoring runs last because applyEditState needs partList, adapter and wrapperAdapter to
        // exist already.
        if (isEdit) {
            int conTypePosition = getIntent().getIntExtra("type", 0);
            boolean conEvent = getIntent().getBooleanExtra("event", true);
            applyEditState(conTypePosition, conEvent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_part_condition_dev);
        // Both flags must be read before initView, which branches on them.
        isTrigger = getIntent().getBooleanExtra("trigger", true);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        initView();
    }

    // positions 0-4 are fixed location events, parts follow from position 5
    private void dispatchPosition(int location) {
        selectedPosition = location;
        switch (location) {
            case 0:
                applyLocation((byte) 0, true);
                break;
            case 1:
                applyLocation((byte) 0, false);
                break;
            case 2:
                applyLocation((byte) 3, true);
                break;
            case 3:
                applyLocation((byte) 3, false);
                break;
            case 4:
                applyLocation((byte) 1, true);
                break;
            default:
                showPartDialog();
                break;
        }
    }

    /**
     * Maps a saved location type and event back to the row that dispatchPosition would have
     * produced, so the same row is highlighted. For example, type 3 with event false gives
     * position 3, which dispatchPosition maps back to applyLocation(3, false). For type 2 the row
     * is found by matching mMd5 against partList; if nothing matches, selectedPosition keeps its
     * current value.
     */
    private void applyEditState(int i, boolean l) {
        event = l;
        // Keeping the saved value means that saving without a new tap writes the same value back.
        conValue = GlobalData.editConInfo.mValue;
        switch (i) {
            case 0:
                if (event) {
                    selectedPosition = 0;
                } else {
                    selectedPosition = 1;
                }
                break;
            case 1:
                selectedPosition = 4;
                break;
            case 3:
                if (event) {
                    selectedPosition = 2;
                } else {
                    selectedPosition = 3;
                }
                break;
            case 2:
                //part
                for (int j = 0; j < partList.size(); j++) {
                    if (GlobalData.editConInfo.mMd5.equals(((DeviceInfo) partList.get(j)).mMd5)) {
                        selectedPosition = 5 + j;
                        break;
                    }
                }
                break;
        }
        adapter.setPositionAndEvent(selectedPosition, event);
        // When called from initView isEdit is always true, so the wrapper is the adapter that gets
        // refreshed.
        if (isEdit) {
            wrapperAdapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Common end point for every choice. It stores the event flag, asks the location handle for
     * the value string of this type and event, and re-highlights selectedPosition, which callers
     * must set first.
     */
    private void applyLocation(byte type, boolean l) {
        event = l;
        if (type != (byte) 2) {
            selectedDevice = null;
        }
        conValue = GlobalData.soLib.conditionUtil.getLocationValueString(type, event);
        adapter.setPositionAndEvent(selectedPosition, event);
        if (isEdit) {
            wrapperAdapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * In edit mode, GlobalData.editConInfo is changed in place; it is the same object the list
     * screen took from its conditions list, so nothing new is added. A new condition is appended
     * to mTriggers or mAdditions according to isTrigger. Result 11 tells the caller to refresh.
     */
    private void saveCondition() {
        if (isEdit) {
            if (selectedDevice != null) {
                GlobalData.editConInfo.mMd5 = selectedDevice.mMd5;
                GlobalData.editConInfo.mSubId = selectedDevice.mSubId;
            } else if (selectedPosition < 5) {
                GlobalData.editConInfo.mMd5 = "";
                GlobalData.editConInfo.mSubId = 0;
            }
            GlobalData.editConInfo.mDuration = duration;
            GlobalData.editConInfo.mValue = conValue;
        } else {
            String md5 = "";
            int subId = 0;
            if (selectedDevice != null) {
                md5 = selectedDevice.mMd5;
                subId = selectedDevice.mSubId;
            }
            // New conditions from this screen are always of type LOCATION with
            // SecurityModeType.NONE.
            ConditionInfo condition = new ConditionInfo(ConditionType.LOCATION, md5, subId, conValue, 0, 0, 0, 0, duration, 0, SecurityModeType.NONE);
            if (isTrigger) {
                GlobalData.macroFullInfo.mTriggers.add(condition);
            } else {
                GlobalData.macroFullInfo.mAdditions.add(condition);
            }
        }
        setResult(11);
        finish();
    }

    /**
     * Asks whether the chosen part arrives or leaves; choosing index 0 gives event true.
     */
    private void showPartDialog() {
        List choices = new ArrayList();
        choices.add(getResources().getString(R.string.text_part_in));
        choices.add(getResources().getString(R.string.text_part_leave));
        DialogUtils.showItemListDialog(context, choices, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int index) {
                // dispatchPosition set selectedPosition before the dialog opened; subtracting the
                // five fixed rows gives the index into partList.
                selectedDevice = (DeviceInfo) partList.get(selectedPosition - 5);
                applyLocation((byte) 2, index == 0);
            }
        });
    }

    @Override
    public void rightClick() {
        saveCondition();
    }

    @Override
    public void onClick(View v) {
        // Opens the delay picker; in edit mode it starts at the current duration, and the choice
        // comes back through onTimeSelected.
        CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
        builder.create(context, true, this, false, "");
        if (isEdit) {
            builder.setTime(duration);
        }
    }

    @Override
    public void onTimeSelected(String startHour, String startMinute, String endHour, String endMinute) {

    }

    @Override
    public void onTimeSelected(String hour, String minute, String sec) {
        // Example: hour "1" and minute "30" give a duration of 90 and text made of 1, the hour
        // label, 30, the minute label and the after label. When both are zero, the text is empty
        // and the duration is 0.
        int hourInt = Integer.valueOf(hour);
        int minuteInt = Integer.valueOf(minute);
        duration = hourInt * 60 + minuteInt;
        StringBuilder sb = new StringBuilder();
        if (hourInt != 0) {
            sb.append(hourInt).append(getResources().getString(R.string.text_hour));
        }
        if (minuteInt != 0) {
            sb.append(minuteInt).append(getResources().getString(R.string.text_minute));
        }
        if (hourInt != 0 || minuteInt != 0) {
            sb.append(getResources().getString(R.string.text_after));
        }
        timeText.setText(sb.toString());
    }
}
