/*
 * Shows the lock's history records in a pull-to-refresh list. initView requests the home members
 * and then the lock records. When the "DoorLockRecordGetOk" broadcast arrives, the list is rebound
 * to GlobalData.doorLockRecordInfoList, which this screen shares with the code that fills it.
 * DelegatingDecoration calls back into applyOffsets and drawItem to space the rows and draw the
 * divider lines. RecordAdapter turns each record's type into a label and its timestamp into a date
 * string. finish clears the shared list.
 */
package com.sylarex.newthinker.slave.doorlock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.decor.DelegatingDecoration;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DoorLockRecord;
import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoorLockHistoryAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DelegatingDecoration.DecorationCallback {

    private RecyclerView historyList;
    private ArrayList records;
    private RecordAdapter recordAdapter;
    private SwipeRefreshLayout refreshLayout;

    private int itemSpacing;

    /**
     * Clearing the shared list here ties its lifetime to this screen.
     */
    @Override
    public void finish() {
        super.finish();
        GlobalData.doorLockRecordInfoList = null;
    }

    @Override
    public void initView() {
        historyList = findViewById(R.id.history_list);
        refreshLayout = findViewById(R.id.refresh);
        CommonToolbar toolbar = findViewById(com.wx.wheelview.R.id.title);
        toolbar.setMainTitle(R.string.text_histroy_record);
        GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.currentHome.mHomeId);
        records = new ArrayList();
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        historyList.setLayoutManager(new LinearLayoutManager(context));
        DelegatingDecoration decor = new DelegatingDecoration(context, this);
        historyList.addItemDecoration(decor);
        recordAdapter = new RecordAdapter(context, records);
        historyList.setAdapter(recordAdapter);
        refreshLayout.setOnRefreshListener(this);
        // 70 dp converted to pixels for the current screen density; drawItem uses it as the length
        // of the blanked-out left part of each inner divider.
        itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics());
        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorlock_record);
        IntentFilter filter = new IntentFilter();
        filter.addAction("DoorLockRecordGetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "DoorLockRecordGetOk":
                // records now points at the shared global list object itself, which may be null;
                // applyOffsets and drawItem check for null before using it.
                records = GlobalData.doorLockRecordInfoList;
                recordAdapter.setDatas(records);
                recordAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void applyOffsets(int position, int defaultOffset, Rect offsets) {
        // Every row within the list gets defaultOffset of space above it; positions outside the
        // list keep their offsets unchanged.
        if (position >= 0
                && records != null
                && !records.isEmpty()
                && position <= records.size() - 1) {
            offsets.set(0, defaultOffset, 0, 0);
        }
    }

    @Override
    public void drawItem(int position, int left, int right, View child, Canvas canvas, Paint paint) {
        if (records != null
                && !records.isEmpty()
                && position <= records.size() - 1
                && position >= 0) {
            // The first row gets a full-width line on top. Every other row gets an indented
            // divider: a thicker white segment covering the first itemSpacing pixels, then a gray
            // line to the right edge.
            if (position == 0) {
                canvas.drawLine(left, child.getTop(), right, child.getTop(), paint);
            } else {
                paint.setColor(Color.WHITE);
                // The stroke is widened by 10 for the white segment and then restored; a stroke of
                // 2 gives 12 for the white part and 2 for the gray part. The paint stays gray
                // afterwards.
                int size = (int) paint.getStrokeWidth();
                paint.setStrokeWidth(size + 10);
                canvas.drawLine(left, child.getTop(), left + itemSpacing, child.getTop(), paint);
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(size);
                canvas.drawLine(left + itemSpacing, child.getTop(), right, child.getTop(), paint);
            }
            // Only the last row gets a closing line at its bottom, drawn in whatever colour the
            // paint holds at that point.
            if (position == records.size() - 1) {
                canvas.drawLine(left, child.getBottom(), right, child.getBottom(), paint);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped after 3 seconds, whether or not the records have arrived by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    class RecordAdapter extends CommonAdapter {
        /**
         * Indexed by record.mType.ordinal(), so the order must follow the record-type enum; a type
         * past the twelfth entry throws an ArrayIndexOutOfBoundsException.
         */
        private int[] stateLabels = new int[]{
                R.string.text_server_open_door,
                R.string.text_app_open_door,
                R.string.text_card_open_door,
                R.string.text_fingerprint_open_door,
                R.string.text_password_open_door,
                R.string.text_mix_open_door,
                R.string.text_temp_open_door,
                R.string.text_be_pried_open_door,
                R.string.text_password_error_six,
                R.string.text_door_low,
                R.string.text_key_open_door,
                R.string.text_be_held_open_door,
        };

        public RecordAdapter(Context context, List datas) {
            super(context, R.layout.door_lock_history_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            convert(holder, (DoorLockRecord) o, position);
        }

        public void convert(ViewHolder holder, DoorLockRecord record, int position) {
            StringBuilder name = new StringBuilder();
            name.append(DoorLockHistoryAty.this.getResources().getString(stateLabels[record.mType.ordinal()]));
            // The account is appended in brackets only when the record has one.
            if(!TextUtils.isEmpty(record.mAccount)){
                name.append("(");
                name.append(record.mAccount);
                name.append(")");
            }
            holder.setText(R.id.door_state, name.toString());
            // mTime is in seconds; a value of 0 would show as the start of the Unix epoch in the
            // device's time zone.
            holder.setText(R.id.text_time, formatTime(Integer.toString(record.mTime), "yyyy-MM-dd HH:mm:ss"));
        }

    }

    /**
     * 时间戳转换为字符串
     */
    private String formatTime(String timestamp, String format) {
        // Seconds are multiplied by 1000 into milliseconds for Date; SimpleDateFormat uses the
        // default locale and time zone.
        long millis = Long.parseLong(timestamp) * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(millis);
        return sdf.format(date);
    }


}
