/*
 * Shows a plug's action history, splitting each record's timestamp into a date and a time, showing
 * an on/off icon, and naming who or what triggered the change. For plug-type hosts, the host's
 * name also fills the state column.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.PlugActRecord;
import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SocketUserHistoryAdapter extends CommonAdapter<PlugActRecord> {
    private Context context;

    public SocketUserHistoryAdapter(Context context, List<PlugActRecord> datas) {
        super(context, R.layout.history_list_item, datas);
        this.context = context;
    }

    /**
     * Parses a timestamp in seconds, scales it to milliseconds and formats it in the default time
     * zone. A non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    public String TimeStamp2Date(String timestampString, String formats) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }

    @Override
    public void convert(ViewHolder helper, PlugActRecord item, int position) {
        // With this pattern and a four-digit year the text is fixed width. The first 10 characters
        // are yyyy-MM-dd, and everything after the space at index 10 is HH:mm:ss.
        String dateTime = TimeStamp2Date(Integer.toString(item.getActTime()), "yyyy-MM-dd HH:mm:ss");
        helper.setText(R.id.tv_datetime, dateTime.substring(0, 10));
        helper.setText(R.id.tv_hour, dateTime.substring(11));
        // State 0 shows the power-off icon; any other value shows the power-on icon.
        if (item.getPlugState() == 0) {
            helper.setImageResource(R.id.tv_lasted_time, R.drawable.poweroff_icon);
        } else {
            helper.setImageResource(R.id.tv_lasted_time, R.drawable.poweron_icon);
        }
        // Control type 1 shows the name of the user who acted, and 2 to 6 show fixed labels. Other
        // values leave the field as it was.
        switch (item.getCtrlType()) {
            case 1:
                helper.setText(R.id.tv_soket_abcd, item.getCtrlUser());
                break;
            case 2:
                helper.setText(R.id.tv_soket_abcd, context.getResources().getString(R.string.text_control_btn));
                break;
            case 3:
                helper.setText(R.id.tv_soket_abcd, context.getResources().getString(R.string.text_control_delay));
                break;
            case 4:
                helper.setText(R.id.tv_soket_abcd, context.getResources().getString(R.string.text_control_recyle));
                break;
            case 5:
                helper.setText(R.id.tv_soket_abcd, context.getResources().getString(R.string.text_control_timing));
                break;
            case 6:
                helper.setText(R.id.tv_soket_abcd, context.getResources().getString(R.string.text_control_thinker));
                break;

            default:
                break;
        }

        // Only plug hosts write their name into the state column; other host types leave it
        // unchanged.
        switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
            case PLUG:
            case PLUG_POWER:
            case PLUG_FOUR:
                helper.setText(R.id.tv_state_in_history, GlobalData.editHost.mName);
                break;

            default:
                break;
        }
    }
}
