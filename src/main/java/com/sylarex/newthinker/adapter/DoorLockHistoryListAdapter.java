/*
 * Shows a door lock's history records, one per row: a formatted timestamp, and an action line
 * built from the host currently being edited plus a description of how the event happened. The
 * host comes from the shared GlobalData.editHost, not from the record. It must therefore be set to
 * the lock whose records are listed before the list is drawn, and every row uses the same host
 * name.
 */
package com.sylarex.newthinker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.DoorLockRecord;
import com.wx.wheelview.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DoorLockHistoryListAdapter extends CommonAdapter<DoorLockRecord> {

    /**
     * The layout is fixed to histroy_record_listview_item, so callers supply only the record list.
     */
    public DoorLockHistoryListAdapter(Context context, List<DoorLockRecord> datas) {
        super(context, com.queeclink.home.R.layout.histroy_record_listview_item, datas);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void convert(ViewHolder holder, DoorLockRecord record, int position) {
        // mTime is in seconds. It is widened to long before the multiplication by 1000 because the
        // product overflows int for real dates: 1,500,000,000 s becomes 1,500,000,000,000 ms, far
        // above 2,147,483,647. The pattern formats with the device's default locale and time zone,
        // which the SuppressLint annotation accepts.
        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date((long) record.mTime * (long) 1000));
        holder.setText(R.id.time, dateString);

        // The action text always starts with the host name and a dash, such as Front- followed by
        // the event text; if no case below matches, the row shows only that prefix.
        StringBuilder actionSb = new StringBuilder();
        actionSb.append(GlobalData.editHost.mName);
        actionSb.append("-");
        // Event text is added only when the host is a SLAVE whose sub type GlobalData.slaveUtil
        // maps to DOOR_LOCK_V2; other hosts fall through every default.
        switch (GlobalData.editHost.mMainType) {
            case SLAVE:
                switch (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType)) {
                    case DOOR_LOCK_V2:
                        // Each record type maps to one string resource. Fingerprint and app events
                        // also append a tab and then the identifying value, mUserId or mAccount,
                        // which names who triggered the event.
                        switch (record.mType) {
                            case CARD:
                                actionSb.append(mContext.getResources().getString(
                                        com.queeclink.home.R.string.text_locked_up_by_card));
                                break;
                            case FINGERPRINT:
                                actionSb.append(mContext.getResources().getString(
                                        com.queeclink.home.R.string.text_locked_up_by_fingerprint));
                                actionSb.append("\t");
                                actionSb.append(record.mUserId);
                                break;
                            case APP:
                                actionSb.append(mContext.getResources().getString(
                                        com.queeclink.home.R.string.text_locked_up_by_app));
                                actionSb.append("\t");
                                actionSb.append(record.mAccount);
                                break;
                            case SERVER:
                                actionSb.append(mContext.getResources().getString(
                                        com.queeclink.home.R.string.text_locked_up_by_server));
                                break;
                            case ALARM08:
                                actionSb.append(mContext.getResources().getString(
                                        com.queeclink.home.R.string.text_locked_up_by_key));
                                break;
                            case ALARM01:
                                actionSb.append(mContext.getResources().getString(
                                        com.queeclink.home.R.string.text_be_pried_open_door));
                                break;
                            case ALARM02:
                                actionSb.append(mContext.getResources().getString(
                                        com.queeclink.home.R.string.text_password_error_six));
                                break;
                            case ALARM10:
                                actionSb.append(mContext.getResources().getString(
                                        com.queeclink.home.R.string.text_be_held_open_door));
                                break;
                            case ALARM04:
                                actionSb.append(mContext
                                        .getResources()
                                        .getString(com.queeclink.home.R.string.text_door_low));
                                break;
                            case MIX:
                                actionSb.append(mContext
                                        .getResources()
                                        .getString(com.queeclink.home.R.string.text_mix_open_door));
                                break;
                            case TEMP:
                                actionSb.append(mContext
                                        .getResources()
                                        .getString(com.queeclink.home.R.string.text_temp_open_door));
                                break;
                            case PASSWORD:
                                actionSb.append(mContext
                                        .getResources()
                                        .getString(com.queeclink.home.R.string.text_locked_up_by_pass));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Set once after the switch, so every record type, including unmatched ones, gets its
        // action text.
        holder.setText(com.queeclink.home.R.id.action, actionSb.toString());
    }

}
