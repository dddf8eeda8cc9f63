/*
 * Turns a device's history records into list rows, each with a formatted timestamp, an action text
 * and, for some devices, a control-source label. How mValue is read depends on the device being
 * edited in GlobalData.editHost, not on the record, so every row in one list follows the same
 * rules. Sensors map the value to a state phrase. Feedback switches combine a channel name, either
 * from the native layer or a default string, with an on/off suffix and a source label. RF315M
 * hosts show one fixed text.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.SlaveType;
import com.gl.SubRecordInfo;
import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SlaveHistoryListAdapter extends CommonAdapter<SubRecordInfo> {

    private static final String TAG = "SlaveHistoryListAdapter";

    private Context context;

    public SlaveHistoryListAdapter(Context context, List<SubRecordInfo> datas) {
        super(context, R.layout.slave_histroy_record_listview_item, datas);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder helper, final SubRecordInfo item, int position) {
        // mTime is in seconds, so it is scaled to milliseconds before formatting. For example, 60
        // becomes 60000 ms, one minute past the epoch, shown in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        helper.setText(R.id.time, sdf.format(new Date(
                item.mTime * 1000L)));
        String text = "";
        StringBuilder stringBuilder = new StringBuilder();
        // The source label is cleared first because only the feedback-switch branch sets it.
        // Without this, a recycled row would keep the source of the record it showed before.
        helper.setText(R.id.recordType, text);
        //获取设备主类型
        switch (GlobalData.editHost.mMainType) {
            case SLAVE:
                //获取子设备类型
                Log.e(TAG, "convert: " + GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType).name());

                // The sub type is resolved after logging and chooses which wording mValue maps to.
                SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                switch (slaveType) {
                    // Motion, water-leak, smoke, door and shake sensors share one rule: mValue 0
                    // is the idle state and any other value is the triggered state.
                    case MOTION_SENSOR:
                        if (0 == item.mValue) {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_no_people));
                        } else {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_has_people));
                        }
                        break;
                    case WATER_LEAK_SENSOR:
                        if (0 == item.mValue) {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_slave_status_no_waterleak));
                        } else {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_slave_status_has_waterleak));
                        }
                        break;
                    case SMOKE_SENSOR:
                        if (0 == item.mValue) {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_slave_status_no_smoke));
                        } else {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_slave_status_has_smoke));
                        }
                        break;
                    case DOOR_LOCK:
                        // Door lock values 0 to 3 each have their own text. Any other value, for
                        // example 7, is shown as the user-list-cleared message.
                        switch (item.mValue) {
                            case 0:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_locked_up));
                                break;
                            case 1:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_no_locked_up));
                                break;
                            case 2:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_be_pried));
                                break;
                            case 3:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_doorbell_rang));
                                break;
                            default:
                                stringBuilder.append(mContext.getResources().getString(R.string.text_user_list_is_cleared));
                                break;
                        }
                        break;
                    case SIREN:
                        // The siren reverses the test: only 1 means started, and 0 or any other
                        // value is shown as closed.
                        if (1 == item.mValue) {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_start));
                        } else {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_close));
                        }
                        break;
                    case DOOR_SENSOR:
                        if (0 == item.mValue) {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_door_close));
                        } else {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_door_open));
                        }
                        break;
                    case SHAKE_SENSOR:
                        if (0 == item.mValue) {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_none_shaked));
                        } else {
                            stringBuilder.append(mContext.getResources().getString(R.string.text_has_shaked));
                        }
                        break;
                    default:
                        // Sub types not listed above add text only when they are feedback
                        // switches; all others leave the action empty.
                        if (GlobalData.slaveUtil.isFeedbackSwitch(slaveType)) {
                            // mPath selects channel 1 to 4. The channel's note name from
                            // getSwitchNoteName is used, and the matching panel_a to panel_d
                            // string is used when that name is empty. A path outside 1 to 4 adds
                            // no name, only the on/off suffix.
                            if (item.mPath == 1) {
                                String noteName = GlobalData.soLib.roomHandle
                                        .getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                                GlobalData.editHost.mDeviceId, 1);
                                if (TextUtils.isEmpty(noteName)) {
                                    stringBuilder.append(context.getString(R.string.text_slave_macro_panel_a));
                                } else {
                                    stringBuilder.append(noteName);
                                }
                            }
                            if (item.mPath == 2) {
                                String noteName = GlobalData.soLib.roomHandle
                                        .getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                                GlobalData.editHost.mDeviceId, 2);
                                if (TextUtils.isEmpty(noteName)) {
                                    stringBuilder.append(context.getString(R.string.text_slave_macro_panel_b));
                                } else {
                                    stringBuilder.append(noteName);
                                }
                            }
                            if (item.mPath == 3) {
                                String noteName = GlobalData.soLib.roomHandle
                                        .getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                                GlobalData.editHost.mDeviceId, 3);
                                if (TextUtils.isEmpty(noteName)) {
                                    stringBuilder.append(context.getString(R.string.text_slave_macro_panel_c));
                                } else {
                                    stringBuilder.append(noteName);
                                }
                            }
                            if (item.mPath == 4) {
                                String noteName = GlobalData.soLib.roomHandle
                                        .getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                                GlobalData.editHost.mDeviceId, 4);
                                if (TextUtils.isEmpty(noteName)) {
                                    stringBuilder.append(context.getString(R.string.text_slave_macro_panel_d));
                                } else {
                                    stringBuilder.append(noteName);
                                }
                            }
                            // The suffix is appended for every path. For example, path 2 with no
                            // note name and mValue 1 gives the panel_b text, then " (", the
                            // turn-on text and ")".
                            if (item.mValue == 1) {
                                stringBuilder.append(" (");
                                stringBuilder.append(mContext.getResources().getString(R.string.text_switch_turn_on));
                                stringBuilder.append(")");
                            } else {
                                stringBuilder.append(" (");
                                stringBuilder.append(mContext.getResources().getString(R.string.text_switch_turn_off));
                                stringBuilder.append(")");
                            }
                            // This is the only place the source label is filled in. Sources not
                            // listed keep the empty text set above.
                            switch (item.mSource) {
                                case APP:
                                    helper.setText(R.id.recordType, R.string.text_app_control);
                                    break;
                                case MULTI:
                                    helper.setText(R.id.recordType, R.string.text_multi_ctrl_control);
                                    break;
                                case SCENE:
                                    helper.setText(R.id.recordType, R.string.text_scene_control);
                                    break;
                                case SERVER:
                                    helper.setText(R.id.recordType, R.string.text_server_control);
                                    break;
                                case PHY:
                                    helper.setText(R.id.recordType, R.string.text_phy_control);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                }
                break;
            // RF315M hosts show one fixed trigger text whatever mValue is. Any other main type
            // adds nothing, so the action ends up empty.
            case RF315M:
                stringBuilder.append(mContext.getResources().getString(R.string.text_trigger_le));
                break;
            default:
                break;
        }
        // The action is written once, at the end, so every branch replaces the previous row's
        // text, including branches that appended nothing.
        helper.setText(R.id.action, stringBuilder.toString());

    }
}
