/*
 * Lets the user pick one condition value for a single device in a macro, as either a trigger or an
 * addition, and stores it in the shared GlobalData.macroFullInfo lists, or rewrites
 * GlobalData.editConInfo in place when editing. onCreate reads the intent extras. initView then
 * branches on devInfo.type: temperature/humidity devices get a checkbox form, while panels,
 * sensors and WiFi sockets get a list of choices whose availability initSlaveViews works out from
 * conditions already present. clickPosition carries the chosen index from setup and list taps to
 * saveCondition, and -1 makes saving do nothing. Saving returns result 11, deleting returns 12,
 * and both finish the activity.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;
import listener.TimeSelectListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.been.ConditionSlaveBeen;
import com.sylarex.newthinker.been.Fb1ConditionAddDetial;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ConditionDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.PlugConditionInfo;
import com.gl.SecurityModeType;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbar's right button saves through RightListener, and the time-wheel dialog reports the
 * chosen duration through TimeSelectListener. Clicks on the checkboxes, the delete button and the
 * duration row all arrive at onClick, because each is registered with this.
 */
public class ConditonSetActivity extends BaseActivity implements CommonToolbar.RightListener,
        TimeSelectListener {

    private CommonToolbar toolbar;
    private ConditionDevInfo devInfo;
    private CheckBox temCheck;
    private CheckBox humCheck;
    private TextView humTemValue;
    private TextView unitText;
    private CheckBox biggerCheck;
    private CheckBox smallerCheck;
    private Button deleteButton;
    private RecyclerView choiceList;
    /**
     * Holds one ConditionSlaveBeen per choice, in the same order as the columns of slaveRes and
     * the values of clickPosition. hasAdd greys a row and blocks taps on it; isValid false changes
     * its badge to the invalid text.
     */
    private List slaveList;
    private CommonAdapter adapter;

    /**
     * Row 0 holds drawable ids and row 1 holds string ids, both from GatherUtil.getTypeResources.
     * The length of row 0 sets how many choices are listed.
     */
    private int[][] slaveRes;
    /**
     * Read from the "trigger" extra, defaulting to true. It decides whether a new condition goes
     * into mTriggers or mAdditions, and it changes which choices initSlaveViews blocks.
     */
    private boolean isTrigger;
    /**
     * Index of the selected choice. Before initSlaveViews runs, it holds the position decoded from
     * the condition being edited, or 0 for a new one. -1 means no choice is available.
     */
    private int clickPosition;
    private boolean isEdit;
    /**
     * Built by SceneUtils only for sensors and WiFi sockets. It stays null for panels and
     * temperature/humidity devices, so those skip the flag-based blocking rules.
     */
    private Fb1ConditionAddDetial detail;
    private LinearLayout continueTimeLayout;
    /**
     * Duration in minutes, from onTimeSelected or from the edited condition. It stays 0 otherwise
     * and is passed to every new ConditionInfo.
     */
    private int duration;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condition_set_aty_layout);
        // devInfo must be present, because initView reads devInfo.title and devInfo.type at once.
        devInfo = getIntent().getParcelableExtra("conDev");
        isTrigger = getIntent().getBooleanExtra("trigger", true);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // initView runs only after the three extras are read, since the view setup branches on
        // isEdit and isTrigger.
        initView();
    }

    /**
     * Inflates the temperature/humidity form and fills it in. The four checkboxes work as two
     * radio pairs: the checked box is made unclickable so it cannot be unchecked, and onClick
     * clears its partner.
     */
    private void initHumTemViews() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.hum_tem);
        viewStub.inflate();
        temCheck = (CheckBox) findViewById(R.id.ch_tem);
        humCheck = (CheckBox) findViewById(R.id.ch_hum);
        biggerCheck = (CheckBox) findViewById(R.id.ch_bigger);
        smallerCheck = (CheckBox) findViewById(R.id.ch_smaller);
        humTemValue = (TextView) findViewById(R.id.value_hum_tem);
        unitText = (TextView) findViewById(R.id.text_unit);
        // When editing, the type comes from editConInfo.mType, and the threshold and comparison
        // are decoded from editConInfo.mValue through conditionUtil.
        if (isEdit) {
            switch (GlobalData.editConInfo.mType) {
                case HUMIDITY:
                    unitText.setText("%");
                    humCheck.setChecked(true);
                    humCheck.setClickable(false);
                    break;
                case TEMPERATURE:
                    unitText.setText(R.string.text_tem_unit);
                    temCheck.setChecked(true);
                    temCheck.setClickable(false);
                    break;
                default:
                    break;
            }
            // deleteButton is already set here, because initView finds it before it calls this
            // method.
            deleteButton.setVisibility(View.VISIBLE);

            // The decoded value is cast to int before display, so any fraction is dropped.
            humTemValue.setText("" + (int) GlobalData.soLib.conditionUtil.getTempHumValue(GlobalData.editConInfo.mValue));
            if (GlobalData.soLib.conditionUtil.getTempHumBigger(GlobalData.editConInfo.mValue)) {
                biggerCheck.setChecked(true);
                biggerCheck.setClickable(false);
            } else {
                smallerCheck.setChecked(true);
                smallerCheck.setClickable(false);
            }
        } else {
            // A new condition starts as temperature, greater-than, with an empty value field.
            temCheck.setChecked(true);
            temCheck.setClickable(false);
            biggerCheck.setChecked(true);
            biggerCheck.setClickable(false);
            unitText.setText(R.string.text_tem_unit);
        }
        temCheck.setOnClickListener(this);
        humCheck.setOnClickListener(this);
        biggerCheck.setOnClickListener(this);
        smallerCheck.setOnClickListener(this);
    }

    /**
     * Builds the list of choices and marks the ones that are taken or invalid. isFB1 is true only
     * for WIFI_SOCKET, which has four choices. Other types use macroFullInfo triggers when they
     * have four rows, or detail flags otherwise.
     */
    private void initSlaveViews(boolean isFB1) {
        ViewStub viewStub = (ViewStub) findViewById(R.id.slave_con);
        viewStub.inflate();
        slaveRes = GatherUtil.getTypeResources(devInfo);
        slaveList = new ArrayList();
        for (int i = 0; i < slaveRes[0].length; i++) {
            ConditionSlaveBeen slaveBeen = new ConditionSlaveBeen();
            // Preselects the row at clickPosition. For a new condition that is row 0 until the
            // rules below move it.
            if (i == clickPosition) {
                slaveBeen.setChoose(true);
            }

            // In RC mode every row except index 2 is marked taken, and the adapter shows those
            // rows with the invalid text.
            if (devInfo.isRcMode) {
                if (i != 2) {
                    slaveBeen.hasAdd = true;
                }
            }

            slaveBeen.setDrawable(slaveRes[0][i]);
            slaveBeen.setRoomName(getResources().getString(slaveRes[1][i]));
            slaveList.add(slaveBeen);
        }
        // 处理覆盖和限制的情况
        if (isFB1) {
            // Without detail, no blocking rule applies and only the initial preselection stands.
            if (detail != null) {
                // For a socket trigger, an existing limit on one choice makes the other three
                // taken and invalid. The limited choice itself stays open and selected, unless it
                // also has a trigger and this is a new condition; then every row is taken and
                // clickPosition becomes -1. Example: isBLimitAdd set, isBTriggerAdd clear gives
                // markSlaves({0,2,3},{0,2,3},1), so rows 0, 2 and 3 are blocked and row 1 is
                // selected.
                if (isTrigger) {
                    if (detail.isALimitAdd) {
                        int allRows[] = {0, 1, 2, 3};
                        int otherRows[] = {1, 2, 3};
                        if (detail.isATriggerAdd && !isEdit) {
                            markSlaves(allRows, otherRows, -1);
                        } else {
                            markSlaves(otherRows, otherRows, 0);
                        }
                    } else if (detail.isBLimitAdd) {
                        int allRows[] = {0, 1, 2, 3};
                        int otherRows[] = {0, 2, 3};
                        if (detail.isBTriggerAdd && !isEdit) {
                            markSlaves(allRows, otherRows, -1);
                        } else {
                            markSlaves(otherRows, otherRows, 1);
                        }
                    } else if (detail.isCLimitAdd) {
                        int allRows[] = {0, 1, 2, 3};
                        int otherRows[] = {0, 1, 3};
                        if (detail.isCTriggerAdd && !isEdit) {
                            markSlaves(allRows, otherRows, -1);
                        } else {
                            markSlaves(otherRows, otherRows, 2);
                        }
                    } else if (detail.isDLimitAdd) {
                        int allRows[] = {0, 1, 2, 3};
                        int otherRows[] = {0, 1, 2};
                        if (detail.isDTriggerAdd && !isEdit) {
                            markSlaves(allRows, otherRows, -1);
                        } else {
                            markSlaves(otherRows, otherRows, 3);
                        }
                    } else {
                        // With no limit, each choice that already has a trigger is greyed. A new
                        // condition selects the first free row. An edit keeps the edited row open
                        // even though its own trigger counts as added. Example: A and C triggers
                        // exist, new condition: hasAdd becomes {T,F,T,F} and clickPosition becomes
                        // 1.
                        boolean hasAdd[] = new boolean[4];
                        hasAdd[0] = detail.isATriggerAdd;
                        hasAdd[1] = detail.isBTriggerAdd;
                        hasAdd[2] = detail.isCTriggerAdd;
                        hasAdd[3] = detail.isDTriggerAdd;
                        boolean isSetClick = false;
                        for (int i = 0; i < 4; i++) {
                            if (isEdit) {
                                if (i == clickPosition) {
                                    ((ConditionSlaveBeen) slaveList.get(i)).setChoose(true);
                                    isSetClick = true;
                                } else {
                                    ((ConditionSlaveBeen) slaveList.get(i)).hasAdd = hasAdd[i];
                                }
                            } else {
                                if (!isSetClick && !hasAdd[i]) {
                                    clickPosition = i;
                                    isSetClick = true;
                                    ((ConditionSlaveBeen) slaveList.get(i)).setChoose(true);
                                }
                                ((ConditionSlaveBeen) slaveList.get(i)).hasAdd = hasAdd[i];
                            }
                        }
                        // All four rows taken leaves nothing to select, so saving becomes a no-op.
                        if (!isSetClick) {
                            clickPosition = -1;
                        }
                    }
                } else {
                    // For a socket addition, two or more socket triggers block all four rows.
                    if (detail.socketTriggerAddNum >= 2) {
                        int allRows[] = {0, 1, 2, 3};
                        markSlaves(allRows, allRows, -1);
                    } else if (detail.socketTriggerAddNum == 0) {
                        int allRows[] = {0, 1, 2, 3};
                        if (detail.isALimitAdd) {
                            int otherRows[] = {1, 2, 3};
                            markSlaves(allRows, otherRows, -1);
                        } else if (detail.isBLimitAdd) {
                            int otherRows[] = {0, 2, 3};
                            markSlaves(allRows, otherRows, -1);
                        } else if (detail.isCLimitAdd) {
                            int otherRows[] = {0, 1, 3};
                            markSlaves(allRows, otherRows, -1);
                        } else if (detail.isDLimitAdd) {
                            int otherRows[] = {0, 1, 2};
                            markSlaves(allRows, otherRows, -1);
                        }
                    } else {
                        // With exactly one socket trigger, the triggered choice stays open and
                        // selected while the others are blocked as invalid. If that choice also
                        // has a limit and this is a new condition, every row is taken.
                        int allRows[] = {0, 1, 2, 3};
                        if (detail.isATriggerAdd) {
                            int otherRows[] = {1, 2, 3};
                            if (detail.isALimitAdd && !isEdit) {
                                markSlaves(allRows, otherRows, -1);
                            } else {
                                markSlaves(otherRows, otherRows, 0);
                            }
                        } else if (detail.isBTriggerAdd) {
                            int otherRows[] = {0, 2, 3};
                            if (detail.isBLimitAdd && !isEdit) {
                                markSlaves(allRows, otherRows, -1);
                            } else {
                                markSlaves(otherRows, otherRows, 1);
                            }
                        } else if (detail.isCTriggerAdd) {
                            int otherRows[] = {0, 1, 3};
                            if (detail.isCLimitAdd && !isEdit) {
                                markSlaves(allRows, otherRows, -1);
                            } else {
                                markSlaves(otherRows, otherRows, 2);
                            }
                        } else if (detail.isDTriggerAdd) {
                            int otherRows[] = {0, 1, 2};
                            if (detail.isDLimitAdd && !isEdit) {
                                markSlaves(allRows, otherRows, -1);
                            } else {
                                markSlaves(otherRows, otherRows, 3);
                            }
                        }
                    }
                }
            }
        } else {
            // For a list with exactly four rows, rows are taken according to existing triggers on
            // the same device, matched on md5 and mSubId. getMacroBoradRoad returns a 1-based
            // road, so road 3 marks index 2. When editing, the edited road is left open.
            if (slaveList.size() == 4) {
                for (ConditionInfo trigger : GlobalData.macroFullInfo.mTriggers) {
                    if (trigger.mMd5.equals(devInfo.md5)) {
                        if (trigger.mSubId == devInfo.mSubId) {
                            int road = GlobalData.soLib.conditionUtil.getMacroBoradRoad(trigger.mValue);
                            if (isEdit) {
                                if (clickPosition != road - 1) {
                                    ((ConditionSlaveBeen) slaveList.get(road - 1)).hasAdd = true;
                                }
                            } else {
                                ((ConditionSlaveBeen) slaveList.get(road - 1)).hasAdd = true;
                            }
                        }
                    }
                }
                // An edit keeps its own road when that row is free. Otherwise the first row not
                // taken becomes the only selection, and clickPosition points at it. Example:
                // triggers on roads 1 and 2 with a new condition select index 2.
                boolean keepEdit = isEdit && clickPosition >= 0 && clickPosition < slaveList.size()
                        && !((ConditionSlaveBeen) slaveList.get(clickPosition)).hasAdd;
                boolean isSetClick = false;
                for (int i = 0; i < slaveList.size(); i++) {
                    if (isSetClick || ((ConditionSlaveBeen) slaveList.get(i)).hasAdd
                            || (keepEdit && i != clickPosition)) {
                        ((ConditionSlaveBeen) slaveList.get(i)).setChoose(false);
                        continue;
                    }
                    ((ConditionSlaveBeen) slaveList.get(i)).setChoose(true);
                    clickPosition = i;
                    isSetClick = true;
                }
                if (!isSetClick) {
                    clickPosition = -1;
                }
            } else if (detail != null) {
                if (detail.aOn && detail.aOff) {
                    if (isEdit) {
                        if (clickPosition == 0) {
                            ((ConditionSlaveBeen) slaveList.get(1)).hasAdd = true;
                        } else {
                            ((ConditionSlaveBeen) slaveList.get(0)).hasAdd = true;
                        }
                    } else {
                        clickPosition = -1;
                        ((ConditionSlaveBeen) slaveList.get(0)).hasAdd = true;
                        ((ConditionSlaveBeen) slaveList.get(1)).hasAdd = true;
                        if (!isTrigger) {
                            ((ConditionSlaveBeen) slaveList.get(0)).isValid = false;
                            ((ConditionSlaveBeen) slaveList.get(1)).isValid = false;
                        }
                    }
                } else if (detail.aOn && detail.bOn) {
                    if (!isEdit) {
                        clickPosition = -1;
                        ((ConditionSlaveBeen) slaveList.get(0)).hasAdd = true;
                    }
                    ((ConditionSlaveBeen) slaveList.get(1)).isValid = false;
                    ((ConditionSlaveBeen) slaveList.get(1)).hasAdd = true;
                } else if (detail.aOff && detail.bOff) {
                    ((ConditionSlaveBeen) slaveList.get(0)).isValid = false;
                    ((ConditionSlaveBeen) slaveList.get(0)).hasAdd = true;
                    // Mirror of the case above for aOff and bOff: row 0 is invalid, and a new
                    // condition also blocks row 1.
                    if (!isEdit) {
                        clickPosition = -1;
                        ((ConditionSlaveBeen) slaveList.get(1)).hasAdd = true;
                    }
                } else {
                    // When at most one pairing applies, a trigger without isATriggerAdd treats bOn
                    // as blocking row 1 and keeping row 0. bOff blocks row 0 and moves the
                    // selection to row 1.
                    if (isTrigger) {
                        if (!detail.isATriggerAdd) {
                            if (detail.bOn) {
                                ((ConditionSlaveBeen) slaveList.get(1)).hasAdd = true;
                                ((ConditionSlaveBeen) slaveList.get(1)).isValid = false;
                                ((ConditionSlaveBeen) slaveList.get(0)).setChoose(true);
                            } else if (detail.bOff) {
                                clickPosition = 1;
                                ((ConditionSlaveBeen) slaveList.get(0)).hasAdd = true;
                                ((ConditionSlaveBeen) slaveList.get(0)).setChoose(false);
                                ((ConditionSlaveBeen) slaveList.get(0)).isValid = false;
                                ((ConditionSlaveBeen) slaveList.get(1)).setChoose(true);
                            }
                        } else {
                            // With isATriggerAdd set, a new condition with aOn blocks row 0 and
                            // selects row 1. With bOff, row 1 gets the plain taken badge.
                            if (detail.aOn) {
                                if (!isEdit) {
                                    clickPosition = 1;
                                    ((ConditionSlaveBeen) slaveList.get(0)).hasAdd = true;
                                    ((ConditionSlaveBeen) slaveList.get(0)).setChoose(false);
                                    ((ConditionSlaveBeen) slaveList.get(1)).setChoose(true);
                                }
                            } else if (detail.bOff) {
                                if (!isEdit) {
                                    ((ConditionSlaveBeen) slaveList.get(1)).hasAdd = true;
                                }
                            }
                        }
                    } else {
                        // For an addition, aOn blocks row 1 and keeps row 0. aOff blocks row 0 and
                        // selects row 1.
                        if (detail.aOn) {
                            ((ConditionSlaveBeen) slaveList.get(1)).hasAdd = true;
                            ((ConditionSlaveBeen) slaveList.get(1)).isValid = false;
                            ((ConditionSlaveBeen) slaveList.get(0)).setChoose(true);
                        } else if (detail.aOff) {
                            clickPosition = 1;
                            ((ConditionSlaveBeen) slaveList.get(0)).hasAdd = true;
                            ((ConditionSlaveBeen) slaveList.get(0)).setChoose(false);
                            ((ConditionSlaveBeen) slaveList.get(0)).isValid = false;
                            ((ConditionSlaveBeen) slaveList.get(1)).setChoose(true);
                        }
                    }
                }
            }
        }

        // Taken rows show the has_add badge and hide the selection circle. The badge text is
        // replaced by the invalid string in RC mode for rows other than 2, or when detail exists
        // and the row's isValid is false; otherwise the badge text is left unchanged.
        choiceList = (RecyclerView) findViewById(R.id.choose_list);
        adapter = new CommonAdapter(context, R.layout.slave_condition_item, slaveList) {
            public void bindItem(ViewHolder holder, ConditionSlaveBeen item, int position) {
                holder.setBackgroundRes(R.id.item_icon, item.getDrawable());
                holder.setText(R.id.item_name, item.getRoomName());
                if (item.hasAdd) {
                    holder.getView(R.id.has_add).setVisibility(View.VISIBLE);
                    if (devInfo.isRcMode && position != 2) {
                        holder.setText(R.id.has_add, getResources().getString(R.string.text_invalid));
                    }else if (detail != null) {
                        if (!item.isValid) {
                            holder.setText(R.id.has_add, getResources().getString(R.string.text_invalid));
                        }
                    }
                    holder.getView(R.id.selected_icon).setVisibility(View.GONE);
                    holder.setTextColorRes(R.id.item_name, R.color.hint_font);
                } else {
                    holder.getView(R.id.has_add).setVisibility(View.GONE);
                    holder.getView(R.id.selected_icon).setVisibility(View.VISIBLE);
                    holder.setTextColorRes(R.id.item_name, R.color.black);
                    if (item.isChoose()) {
                        holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_sel);
                    } else  {
                        holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_normal);
                    }
                }
            }

            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                // Each list element is cast to ConditionSlaveBeen here, so slaveList must hold
                // only that type.
                bindItem(holder, (ConditionSlaveBeen) item, position);
            }
        };
        choiceList.setLayoutManager(new LinearLayoutManager(context));
        choiceList.setAdapter(adapter);
        // Taps on taken rows are ignored. Any other tap makes that row the sole selection, stores
        // its index in clickPosition and redraws every row.
        choiceList.addOnItemTouchListener(new RecyclerItemTouchListener(context,
                choiceList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (((ConditionSlaveBeen) slaveList.get(position)).hasAdd) {
                    return;
                }
                for (int i = 0; i < slaveList.size(); i++) {
                    if (i == position) {
                        ((ConditionSlaveBeen) slaveList.get(i)).setChoose(true);
                    } else {
                        ((ConditionSlaveBeen) slaveList.get(i)).setChoose(false);
                    }
                }
                clickPosition = position;
                adapter.notifyDataSetChanged();
            }
        }));

        // Only door and IR sensors used as triggers get the duration row. Tapping the row opens
        // the time wheel through onClick.
        if (isTrigger) {
            if (devInfo.type == ConditionDevType.DOOR_SINER
                    || devInfo.type == ConditionDevType.IR_SINER) {
                findViewById(R.id.text_continue_tip).setVisibility(View.VISIBLE);
                ViewStub continueTimeStub = (ViewStub) findViewById(R.id.vs_continue_time);
                continueTimeStub.inflate();
                continueTimeLayout = (LinearLayout) findViewById(R.id.ll_continue_time);
                timeText = (TextView) findViewById(R.id.text_time);
                continueTimeLayout.setOnClickListener(this);

                // An edit shows the stored mDuration formatted by TimeUtils and copies it into
                // duration. A new condition shows zero minutes and leaves duration at 0.
                if(isEdit)
                {
                    duration = GlobalData.editConInfo.mDuration;
                    timeText.setText(TimeUtils.formatDuration(context,duration));
                }
                else{
                    timeText.setText("0"+getResources().getString(R.string.text_min_after));
                }
            }
        }
    }

    /**
     * takenRows lists the rows to mark taken and invalidRows the rows to mark invalid. click is
     * the row to select, or -1 for none. Example: markSlaves({1,2,3},{1,2,3},0) blocks rows 1 to 3
     * and selects row 0. Other rows' choose flags are not cleared here.
     */
    private void markSlaves(int takenRows[], int invalidRows[], int click) {
        for (int i : takenRows) {
            ((ConditionSlaveBeen) slaveList.get(i)).hasAdd = true;
        }
        for (int i : invalidRows) {
            ((ConditionSlaveBeen) slaveList.get(i)).isValid = false;
        }
        clickPosition = click;
        if (click != -1) {
            ((ConditionSlaveBeen) slaveList.get(click)).setChoose(true);
        }
    }

    @Override
    public void initView() {
        // The delete button is found first because initHumTemViews reads it during the dispatch
        // below.
        deleteButton = (Button) findViewById(R.id.bnt_del);
        toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setMainTitle(devInfo.title);
        switch (devInfo.type) {
            case HUMANDTEM:
                initHumTemViews();
                break;

            case SCENE_PANNEL:
            case RC_REMOTE:
            case SWITCH_PANNEL:
                if (isEdit) {
                    deleteButton.setVisibility(View.VISIBLE);
                    // The stored road is 1-based, so road 1 maps to index 0.
                    clickPosition = GlobalData.soLib.conditionUtil.getMacroBoradRoad(GlobalData.editConInfo.mValue) - 1;
                }
                initSlaveViews(false);
                break;
            case DOOR_SINER:
            case IR_SINER:
            case SMOKE_SINER:
            case WATERLEAK_SINER:
                if (isEdit) {
                    deleteButton.setVisibility(View.VISIBLE);
                    // A true door/motion state maps to row 0 and false to row 1, matching the
                    // encoding in saveCondition.
                    if (GlobalData.soLib.conditionUtil.getDoorMotionState(GlobalData.editConInfo.mValue)) {
                        clickPosition = 0;
                    } else {
                        clickPosition = 1;
                    }
                }
                // detail must exist before initSlaveViews, because the blocking rules read it.
                detail = SceneUtils.getSensorAddDetail(devInfo, isTrigger);
                initSlaveViews(false);
                break;
            case WIFI_SOCKET:
                if (isEdit) {
                    deleteButton.setVisibility(View.VISIBLE);
                    // The decoded socket condition sets the row: not power mode with mAOn gives 0,
                    // power start gives 1, power mode without start gives 2, and the remaining
                    // case gives 3.
                    PlugConditionInfo info = GlobalData.soLib.conditionUtil.getWiFiSocketConditionInfo(GlobalData.editConInfo.mValue);
                    if (info.mIsPowerMode) {
                        clickPosition = info.mIsPowerStart ? 1 : 2;
                    } else {
                        clickPosition = info.mSwitchCtrlInfo.mAOn ? 0 : 3;
                    }
                }
                detail = SceneUtils.getSocketAddDetail(devInfo);
                initSlaveViews(true);
                break;
            // Other device types get only the title and listeners, with no choice list.
            // clickPosition stays 0, so saving just returns 11.
            default:
                break;
        }

        toolbar.setRightClick(this);

        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_del:
                // After confirmation the activity returns result 12 and finishes. No condition
                // data is changed here.
                DialogUtils.showWarningOrTipDialog(context, R.string.text_confirm_del_con,
                        DialogType.Common, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                setResult(12);
                                finish();
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            // Checking one box of a pair unchecks its partner, makes the partner clickable again
            // and locks itself. A locked box gets no clicks, so it cannot end up unchecked.
            case R.id.ch_tem:
                if (temCheck.isChecked()) {
                    humCheck.setChecked(false);
                    temCheck.setClickable(false);
                    humCheck.setClickable(true);
                    unitText.setText(R.string.text_tem_unit);
                }
                break;
            case R.id.ch_hum:
                if (humCheck.isChecked()) {
                    temCheck.setChecked(false);
                    temCheck.setClickable(true);
                    humCheck.setClickable(false);
                    unitText.setText("%");
                }
                break;
            case R.id.ch_bigger:
                if (biggerCheck.isChecked()) {
                    smallerCheck.setChecked(false);
                    biggerCheck.setClickable(false);
                    smallerCheck.setClickable(true);
                }
                break;
            case R.id.ch_smaller:
                if (smallerCheck.isChecked()) {
                    biggerCheck.setChecked(false);
                    biggerCheck.setClickable(true);
                    smallerCheck.setClickable(false);
                }
                break;
            case R.id.ll_continue_time:
                CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
                // The time picked in the dialog comes back through onTimeSelected. When editing,
                // setTime2 preloads the current duration.
                builder.create(context, this);
                if (isEdit) {
                    builder.setTime2(duration);
                }
                break;
        }
    }

    @Override
    public void rightClick() {
        saveCondition();
    }

    /**
     * Does nothing while clickPosition is -1. Otherwise it appends a new ConditionInfo to the
     * shared macro lists, or overwrites fields of editConInfo in place, then returns result 11.
     * Temperature/humidity never changes clickPosition, so it always passes the first check.
     */
    private void saveCondition() {
        Log.e("ConditonSetActivity", " clickPosition:" + clickPosition);
        if (clickPosition == -1) {
            return;
        }
        Log.e("ConditonSetActivity", "setCondition: devInfo.type = " + devInfo.type.name());
        ConditionInfo conInfo = null;
        switch (devInfo.type) {
            case HUMANDTEM:
                ConditionType type;
                if (temCheck.isChecked()) {
                    type = ConditionType.TEMPERATURE;
                } else if (humCheck.isChecked()) {
                    type = ConditionType.HUMIDITY;
                } else {
                    return;
                }
                // An empty value or one outside 0 to 100 shows a toast and keeps the screen open.
                // Example: "120" is rejected, and "25" continues.
                String hunTempValue = humTemValue.getText().toString().trim();
                if (!TextUtils.isEmpty(hunTempValue)) {
                    int value = Integer.valueOf(hunTempValue);
                    if (value > 100 || value < 0) {
                        ToastUtils.show(context, R.string.text_phease_input_tem_correct);
                        return;
                    }
                } else {
                    ToastUtils.show(context, R.string.text_please_input_hum_tem);
                    return;
                }
                // The range check lets the byte cast keep the value intact. getTempHumValueString
                // packs the value together with the greater-than flag. An edit rewrites only mType
                // and mValue.
                if (!isEdit) {
                    conInfo = new ConditionInfo(type, devInfo.md5,
                            devInfo.mSubId, GlobalData.soLib.conditionUtil
                            .getTempHumValueString((byte) Integer.valueOf(hunTempValue).intValue(),
                                    biggerCheck.isChecked()), 0, 0,
                            0, 0, duration, 0, SecurityModeType.NONE);
                    if (isTrigger) {
                        GlobalData.macroFullInfo.mTriggers.add(conInfo);
                    } else {
                        GlobalData.macroFullInfo.mAdditions.add(conInfo);
                    }
                } else {
                    GlobalData.editConInfo.mType = type;
                    GlobalData.editConInfo.mValue = GlobalData.soLib.conditionUtil.getTempHumValueString(
                            (byte) Integer.valueOf(hunTempValue).intValue(), biggerCheck.isChecked());
                }
                break;
            case SCENE_PANNEL:
            case RC_REMOTE:
            case SWITCH_PANNEL:
                // Panel conditions always go into mTriggers, whatever isTrigger says. The stored
                // road is clickPosition + 1, so index 2 becomes road 3.
                if (!isEdit) {
                    conInfo = new ConditionInfo(ConditionType.DEVICE, devInfo.md5, devInfo.mSubId,
                            GlobalData.soLib.conditionUtil.getMacroBoradValueString((byte) (clickPosition + 1)),
                            0, 0, 0, 0, duration, 0, SecurityModeType.NONE);
                    GlobalData.macroFullInfo.mTriggers.add(conInfo);
                } else {
                    GlobalData.editConInfo.mValue = GlobalData.soLib.conditionUtil
                            .getMacroBoradValueString((byte) (clickPosition + 1));
                }
                break;
            case DOOR_SINER:
            case IR_SINER:
            case SMOKE_SINER:
            case WATERLEAK_SINER:
                // Row 0 encodes a true door/motion state and row 1 false. An edit also writes the
                // chosen duration back.
                if (!isEdit) {
                    conInfo = new ConditionInfo(ConditionType.DEVICE, devInfo.md5, devInfo.mSubId,
                            GlobalData.soLib.conditionUtil
                                    .getDoorMotionValueString(clickPosition == 0), 0,
                            0, 0, 0, duration, 0, SecurityModeType.NONE);
                    if (isTrigger) {
                        GlobalData.macroFullInfo.mTriggers.add(conInfo);
                    } else {
                        GlobalData.macroFullInfo.mAdditions.add(conInfo);
                    }
                } else {
                    GlobalData.editConInfo.mDuration = duration;
                    GlobalData.editConInfo.mValue = GlobalData.soLib.conditionUtil
                            .getDoorMotionValueString(clickPosition == 0);
                }
                break;
            case WIFI_SOCKET:
                PlugConditionInfo info = null;
                // Each of the four rows maps to a fixed PlugConditionInfo built from constant
                // flags. Rows 0 and 3 differ in only one SwitchCtrlInfo flag. -1 never reaches
                // here because of the check at the top.
                switch (clickPosition) {
                    case 0:
                        SwitchCtrlInfo switchCtrlInfo = new SwitchCtrlInfo(false, true, false,
                                false, false, true, false, false, false);
                        info = new PlugConditionInfo(false, false, switchCtrlInfo);
                        break;
                    case 1:
                        SwitchCtrlInfo switchCtrlInfo1 = new SwitchCtrlInfo(false, true, false,
                                false, false, true, false, false, false);
                        info = new PlugConditionInfo(true, true, switchCtrlInfo1);
                        break;
                    case 2:
                        SwitchCtrlInfo switchCtrlInfo2 = new SwitchCtrlInfo(false, true, false,
                                false, false, true, false, false, false);
                        info = new PlugConditionInfo(true, false, switchCtrlInfo2);
                        break;
                    case 3:
                        SwitchCtrlInfo switchCtrlInfo3 = new SwitchCtrlInfo(false, true, false,
                                false, false, false, false, false, false);
                        info = new PlugConditionInfo(false, false, switchCtrlInfo3);
                        break;
                }
                if (!isEdit) {
                    ConditionInfo conditionInfo = new ConditionInfo(ConditionType.DEVICE, devInfo.md5,
                            devInfo.mSubId, GlobalData.soLib.conditionUtil.getWiFiSocketConditionValue(info),
                            0, 0, 0, 0, duration, 0, SecurityModeType.NONE);
                    if (isTrigger) {
                        GlobalData.macroFullInfo.mTriggers.add(conditionInfo);
                    } else {
                        GlobalData.macroFullInfo.mAdditions.add(conditionInfo);
                    }
                } else {
                    GlobalData.editConInfo.mValue = GlobalData.soLib.conditionUtil.getWiFiSocketConditionValue(info);
                }
                break;
            default:
                break;
        }

        // Result 11 tells the caller that a condition was added or changed.
        setResult(11);
        finish();
    }

    @Override
    public void onTimeSelected(String hour, String min, String sec) {
        int minInt = Integer.valueOf(min);
        duration = minInt;

        StringBuilder sbTime = new StringBuilder();
        if(minInt!=0)
        {
            sbTime.append(minInt);
            sbTime.append(getResources().getString(R.string.text_minute));
        }

        if(minInt!=0)
            sbTime.append(getResources().getString(R.string.text_after));

        timeText.setText(sbTime.toString());
    }

    @Override
    public void onTimeSelected(String startHour, String startMinute, String endHour, String endMinute) {

    }
}
