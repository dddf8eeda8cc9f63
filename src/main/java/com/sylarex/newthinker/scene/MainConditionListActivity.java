/*
 * Lists the trigger conditions or the additional conditions of the scene held in
 * GlobalData.macroFullInfo, and sends each tap to the screen that edits that kind of condition.
 * The list shown is the same object as in macroFullInfo, so a removal here changes the scene
 * directly. The tapped condition reaches the editor through GlobalData.editConInfo. Editors are
 * started with request code 10 and reply with 11 to refresh or 12 to delete the condition at
 * editPosition. A footer row opens the device list for adding, within count limits.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.ConditionAdapter;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.base.SuperBaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.TopSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

public class MainConditionListActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private boolean isTrigger;
    private View footerView;
    private ConditionAdapter adapter;
    private HeaderAndFooterWrapper footerWrapper;
    /**
     * Points at macroFullInfo.mTriggers or mAdditions rather than holding a copy, so remove() here
     * edits the scene itself.
     */
    private List<ConditionInfo> conditions;
    /**
     * Index of the last tapped condition; onActivityResult and the gas guard dialog remove this
     * index when deleting.
     */
    private int editPosition;
    private TextView footerText;
    /**
     * Filled with all home devices on the first non-location lookup in resolveConditionDev and
     * reused for every later such lookup.
     */
    private List devices;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.security_title);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setRightTextVisible(false);
        // The title and the backing list both follow isTrigger, which onCreate reads from the
        // isTrigger extra before calling initView.
        if (isTrigger) {
            toolbar.setMainTitle(R.string.text_start_con);
            conditions = GlobalData.macroFullInfo.mTriggers;
        } else {
            toolbar.setMainTitle(R.string.text_limit_con);
            conditions = GlobalData.macroFullInfo.mAdditions;
        }
        adapter = new ConditionAdapter(context, isTrigger, conditions);
        footerWrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(footerWrapper);
        footerView = LayoutInflater.from(context).inflate(R.layout.add_footer_with_img_layout, recyclerView, false);
        footerText = footerView.findViewById(R.id.add_text);
        // The footer wording switches between "add" and "add more" depending on whether any
        // conditions exist; onActivityResult repeats this check after every return.
        if (isTrigger) {
            if (conditions.size() > 0) {
                footerText.setText(R.string.text_add_more_main_con);
            } else {
                footerText.setText(R.string.text_add_main_con);
            }
        } else {
            if (conditions.size() > 0) {
                footerText.setText(R.string.text_add_more_limit_con);
            } else {
                footerText.setText(R.string.text_add_limit_con);
            }
        }
        footerWrapper.addFootView(footerView);
        TopSpacingDecoration topSpacingDecoration = new TopSpacingDecoration(12);
        recyclerView.addItemDecoration(topSpacingDecoration);
        // The footer has its own click listener, handled in onClick, which is why the item touch
        // listener ignores positions past the list.
        footerView.setOnClickListener(this);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                // Any position at or past conditions.size() is the footer row, so it is left to
                // onClick.
                if (position >= conditions.size()) {
                    return;
                }
                editPosition = position;
                Intent intent;
                // This object is shared with the editor screens; LinkPartConditionDev writes its
                // changes back into it when saving.
                GlobalData.editConInfo = conditions.get(position);
                Log.e("conditionList", "onItemClick: " + GlobalData.editConInfo.mType.name());
                switch (GlobalData.editConInfo.mType) {
                    case TIMER:
                    case VALID_TIME:
                        intent = new Intent(context, TimeConditionSetActivity.class);
                        intent.putExtra("isAddNew", false);
                        startActivityForResult(intent, 10);
                        break;
                    case SECURITY_MODE:
                        intent = new Intent(context, SecurityModeConditionSetActivity.class);
                        intent.putExtra("isAddNew", false);
                        startActivityForResult(intent, 10);
                        break;
                    case LOCATION:
                        // Type 2 is the type LinkPartConditionDev uses for a part, so that
                        // specific device must still exist. For the other types it is enough that
                        // the home has any parts. If either check fails, the user is only offered
                        // deletion.
                        byte locationType = GlobalData.soLib.conditionUtil.getLocationType(GlobalData.editConInfo.mValue);
                        if (locationType == 2) {
                            ConditionDevInfo partDevInfo = resolveConditionDev(GlobalData.editConInfo);
                            if (partDevInfo == null) {
                                showRemoveConfirm(R.string.text_need_del_con_tip, position);
                                return;
                            }
                        } else {
                            List<DeviceInfo> list = GlobalData.soLib.roomHandle.getLocationPartList(GlobalData.currentHome.mHomeId);
                            if (list.size() == 0) {
                                showRemoveConfirm(R.string.text_need_del_con_tip, position);
                                return;
                            }
                        }
                        // The event and type are passed so that
                        // LinkPartConditionDev.applyEditState can highlight the matching row.
                        boolean locationEvent = GlobalData.soLib.conditionUtil.getLocationEvent(GlobalData.editConInfo.mValue);
                        intent = new Intent(context, LinkPartConditionDev.class);
                        intent.putExtra("trigger", isTrigger);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("event", locationEvent);
                        intent.putExtra("type", (int) locationType);
                        startActivityForResult(intent, 10);
                        break;
                    default:
                        // A device condition needs its device to still be in the home; a null
                        // result means it is gone, and deletion is offered instead of editing.
                        final ConditionDevInfo info = resolveConditionDev(GlobalData.editConInfo);
                        if (info != null) {
                            switch (info.type) {
                                // RF315 and SHAKE_SENSOR conditions are not edited here; the only
                                // action is confirming removal, each with a different tip text.
                                case RF315:
                                    showRemoveConfirm(R.string.text_need_del_con_tip, position);
                                    break;
                                // This dialog removes editPosition, which was just set to the
                                // tapped position, so it removes the same entry that
                                // showRemoveConfirm would.
                                case GAS_GUARD:
                                    DialogUtils.showWarningOrTipDialog(context, R.string.text_confirm_del_con, DialogType.Common,
                                            new OnDialogBtnClickListenerImp() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    super.onClick(dialog, which);
                                                    conditions.remove(editPosition);
                                                    footerWrapper.notifyDataSetChanged();
                                                    refreshFooterText();
                                                }
                                            }, null, true, R.string.text_confirm, R.string.text_cancel);
                                    break;
                                case SHAKE_SENSOR:
                                    showRemoveConfirm(R.string.text_confirm_del_con, position);
                                    break;
                                case DOOR_LOCK_V2:
                                    intent = new Intent(context, DoorLockConditionSetAty.class);
                                    intent.putExtra("conDev", info);
                                    intent.putExtra("trigger", isTrigger);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("editPosition", editPosition);
                                    startActivityForResult(intent, 10);
                                    break;
                                case THI_SENSOR:
                                    intent = new Intent(context, ThiConditionSetAty.class);
                                    intent.putExtra("conDev", info);
                                    intent.putExtra("trigger", isTrigger);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("editPosition", editPosition);
                                    startActivityForResult(intent, 10);
                                    break;
                                case SWITCH:
                                    intent = new Intent(context, SwitchConditionSetActivity.class);
                                    intent.putExtra("conDev", info);
                                    intent.putExtra("trigger", isTrigger);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("editPosition", editPosition);
                                    startActivityForResult(intent, 10);
                                    break;
                                // Switch panels may first need a choice of editor, made in
                                // chooseEditTarget.
                                case SWITCH_PANNEL:
                                    chooseEditTarget(context, info);
                                    break;
                                case CONNECT_MODILE:
                                    intent = new Intent(context, ConnectModuleConditionSetAty.class);
                                    intent.putExtra("conDev", info);
                                    intent.putExtra("trigger", isTrigger);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("editPosition", editPosition);
                                    startActivityForResult(intent, 10);
                                    break;
                                default:
                                    intent = new Intent(context, ConditonSetActivity.class);
                                    intent.putExtra("conDev", info);
                                    intent.putExtra("trigger", isTrigger);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("editPosition", editPosition);
                                    startActivityForResult(intent, 10);
                                    break;
                            }
                        } else {
                            showRemoveConfirm(R.string.text_need_del_con_tip, position);
                        }
                        break;
                }
            }
        }));

        // When a new scene has no conditions yet, the device list opens straight away so the user
        // begins by adding one.
        if (conditions.size() == 0 && GlobalData.isAddScene) {
            Intent intent = new Intent(context, ConitionDevListActivity.class);
            intent.putExtra("trigger", isTrigger);
            startActivityForResult(intent, 10);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_action_choose_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("macroConditionGetOk");
        filter.addAction("macroConditionSetOk");
        filter.addAction("macroConditionSetFail");
        // Subscribes to the three macro condition actions through the base class before the list
        // is built.
        setBroadcastRegister(filter);
        isTrigger = getIntent().getBooleanExtra("isTrigger", true);
        initView();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 11 means the editor already saved, in place or by appending, so a redraw is
        // enough; result 12 means the condition at editPosition must be dropped.
        if (requestCode == 10 && resultCode == 11) {
            footerWrapper.notifyDataSetChanged();
        } else if (requestCode == 10 && resultCode == 12) {
            conditions.remove(editPosition);
            footerWrapper.notifyDataSetChanged();
        }

        // This runs for every result, including a cancel, so the footer wording always matches the
        // current count.
        if (isTrigger) {
            if (conditions.size() > 0) {
                footerText.setText(R.string.text_add_more_main_con);
            } else {
                footerText.setText(R.string.text_add_main_con);
            }
        } else {
            if (conditions.size() > 0) {
                footerText.setText(R.string.text_add_more_limit_con);
            } else {
                footerText.setText(R.string.text_add_limit_con);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_footer_add) {
            // When the control center's mSubType is 1, the list is capped at 4 conditions;
            // otherwise adding stops once the count reaches 20.
            if (GlobalData.controlCenter.mSubType == 1 && conditions.size() >= 4) {
                ToastUtils.show(context, R.string.text_con_limit_four);
            } else {
                if (conditions.size() == 20) {
                    ToastUtils.show(context, R.string.text_conditions_max_count);
                } else {
                    Intent intent = new Intent(context, ConitionDevListActivity.class);
                    intent.putExtra("trigger", isTrigger);
                    startActivityForResult(intent, 10);
                }
            }
        }
    }

    /**
     * Finds a condition's device by matching both mSubId and mMd5, then converts it with
     * SceneUtils.getConditionDevInfo. A LOCATION condition is matched against the location part
     * list, fetched on each call; any other condition is matched against all home devices, fetched
     * on the first such call and reused afterwards. If nothing matches, a null device is passed on, and
     * callers treat a null result as the device being gone.
     */
    private ConditionDevInfo resolveConditionDev(ConditionInfo conInfo) {
        List list = devices;
        if (conInfo.mType == ConditionType.LOCATION) {
            list = GlobalData.soLib.roomHandle.getLocationPartList(GlobalData.currentHome.mHomeId);
        } else if (devices == null) {
            devices = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
            list = devices;
        }

        DeviceInfo deviceInfo = null;
        for (Object d : list) {
            if (((DeviceInfo) d).mSubId == conInfo.mSubId && ((DeviceInfo) d).mMd5.equals(conInfo.mMd5)) {
                deviceInfo = (DeviceInfo) d;
                break;
            }
        }
        return SceneUtils.getConditionDevInfo(context, deviceInfo, isTrigger, true);
    }

    /**
     * Removes the given position only after the user confirms; cancelling leaves the list
     * unchanged.
     */
    private void showRemoveConfirm(int resId, final int position) {
        DialogUtils.showWarningOrTipDialog(context, resId, DialogType.Common,
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        conditions.remove(position);
                        footerWrapper.notifyDataSetChanged();
                        refreshFooterText();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    private void refreshFooterText() {
        if (isTrigger) {
            footerText.setText(conditions.size() > 0 ? R.string.text_add_more_main_con : R.string.text_add_main_con);
        } else {
            footerText.setText(conditions.size() > 0 ? R.string.text_add_more_limit_con : R.string.text_add_limit_con);
        }
    }

    /**
     * Adds the extras every device editor reads: the resolved device, the trigger flag, edit mode
     * and the index being edited. It then starts the editor with request code 10.
     */
    private void launchEditActivity(Intent intent, ConditionDevInfo info) {
        intent.putExtra("conDev", info);
        intent.putExtra("trigger", isTrigger);
        intent.putExtra("isEdit", true);
        intent.putExtra("editPosition", editPosition);
        startActivityForResult(intent, 10);
    }

    /**
     * For triggers, the user picks one of the two switch panel editors: index 0 opens
     * SwitchConditionSetActivity and index 1 opens ConditonSetActivity. Additional conditions
     * always go to SwitchConditionSetActivity.
     */
    private void chooseEditTarget(final SuperBaseActivity activity, final ConditionDevInfo info) {
        if (isTrigger) {
            List list = new ArrayList<>();
            list.add(activity.getString(R.string.text_fackback_fb));
            list.add(activity.getString(R.string.text_scene_pannel));
            DialogUtils.showItemListDialog(activity, list, new OnItemClickListenerImp() {
                @Override
                public void onItemClick(View view, int position) {
                    super.onItemClick(view, position);
                    Intent intent;
                    if (position == 0) {
                        intent = new Intent(activity, SwitchConditionSetActivity.class);
                    } else {
                        intent = new Intent(activity, ConditonSetActivity.class);
                    }
                    launchEditActivity(intent, info);
                }
            });
        } else {
            launchEditActivity(new Intent(activity, SwitchConditionSetActivity.class), info);
        }
    }
}
