/*
 * Lists the JD play devices reported by JdDeviceListPresenter and marks those already present in
 * the current home. After the user confirms a tap, it inserts the chosen device as a BGM device
 * into the current room, broadcasts "JdPlayDeviceAddOk" with the device uuid, and closes. The
 * home's device list is read once in onCreate. isAdded matches each discovered uuid against the
 * mCamUID of those entries, both for greying rows and for blocking duplicates. The presenter
 * pushes fresh lists through onJdDeviceInfoChange, which refills the list that the adapter and the
 * tap handler both read by position.
 */
package com.sylarex.newthinker.jdplay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.sdk.JdDeviceListContract;
import com.garrafen.support.jdplay.sdk.JdDeviceListPresenter;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class JdPlayAddDeviceActivity extends BaseActivity implements JdDeviceListContract.View {

    private RecyclerView recyclerView;
    private JdDeviceListPresenter presenter;
    /**
     * Snapshot of every device in the current home, replaced once in onCreate and not reloaded
     * while this screen is open.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * The adapter holds this same list instance, so it must be refilled in place (clear and
     * addAll) rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<JdDeviceInfo> jdDeviceList = new ArrayList<>();
    private CommonAdapter adapter;
    private LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bgm_speaker);
        initView();
        // initView has already run, so the adapter and emptyView exist before the presenter can
        // report a device list.
        presenter = new JdDeviceListPresenter(context, this);
        deviceList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        showLanTip();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void initView() {
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.addItemDecoration(decoration);
        adapter = new CommonAdapter<JdDeviceInfo>(context, R.layout.item_bgm_speaker, jdDeviceList) {

            @Override
            public void convert(ViewHolder holder, JdDeviceInfo item, int position) {
                holder.setText(R.id.device_name, item.getName());
                // Any status above zero counts as online; zero or a negative value shows as
                // offline.
                if (item.getOnlineStatus() > 0) {
                    holder.setText(R.id.device_status, context.getString(R.string.text_online));
                } else {
                    holder.setText(R.id.device_status, context.getString(R.string.text_offline));
                }
                // Rows for devices already in the home get the add marker and grey text. Other
                // rows hide the marker with INVISIBLE, which keeps its space in the layout.
                if (isAdded(item)) {
                    holder.getView(R.id.add_status).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.device_name)).setTextColor(context.getResources().getColor(R.color.gray_text));
                    ((TextView) holder.getView(R.id.device_status)).setTextColor(context.getResources().getColor(R.color.gray_text));
                } else {
                    holder.getView(R.id.add_status).setVisibility(View.INVISIBLE);
                    ((TextView) holder.getView(R.id.device_name)).setTextColor(context.getResources().getColor(R.color.black_text));
                    ((TextView) holder.getView(R.id.device_status)).setTextColor(context.getResources().getColor(R.color.black_text));
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                Log.e("JdPlayAddDeviceActivity", "onItemClick: selectDeviceUUID = " + jdDeviceList.get(position).getUuid());
                // The same uuid check used for greying a row decides here between a duplicate
                // toast and the confirm dialog.
                if (isAdded(jdDeviceList.get(position))) {
                    ToastUtils.show(context, R.string.tips_jdplay_duplicated);
                } else {
                    final JdDeviceInfo selected = jdDeviceList.get(position);
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_add_dev, DialogType.Common, new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            // The new device record takes its name and uuid from the tapped entry,
                            // uses main type BGM, and takes its room id and order from the current
                            // room; the remaining fields are zero or empty.
                            DeviceBaseInfo baseInfo = new DeviceBaseInfo(0,
                                    selected.getName(), DeviceMainType.BGM,
                                    "", 0, 0, selected.getUuid(), "",
                                    "", GlobalData.currentRoom.mRoomId, GlobalData.currentRoom.mOrder);
                            // Writes the record into the current home with an INSERT action; the
                            // broadcast and finish below follow without waiting on any result.
                            GlobalData.soLib.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId,
                                    ActionFullType.INSERT, baseInfo);
                            Intent intent = new Intent();
                            intent.putExtra("dev_uid", selected.getUuid());
                            intent.setAction("JdPlayDeviceAddOk");
                            sendBroadcast(intent);
                            finish();
                        }
                    }, null, true, R.string.text_confirm, R.string.text_cancel);
                }
            }
        }));
    }

    @Override
    public void onJdDeviceInfoChange(List<JdDeviceInfo> list) {
        // Replaces the contents of the shared list in place so that the adapter's reference stays
        // valid.
        jdDeviceList.clear();
        jdDeviceList.addAll(list);
        adapter.notifyDataSetChanged();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                // An empty report shows the empty view and hides the list; any entries reverse
                // that.
                if (jdDeviceList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 判断设备是否已经添加
     */
    private boolean isAdded(JdDeviceInfo jdDeviceInfo) {
        // TextUtils.equals treats two nulls as equal, so a device with no uuid matches a home
        // device whose mCamUID is null.
        String uuid = jdDeviceInfo.getUuid();
        for (DeviceInfo info : deviceList) {
            if (TextUtils.equals(info.mCamUID, uuid)) {
                return true;
            }
        }
        return false;
    }

    private void showLanTip() {
        // Reminds the user, on entry, to have the device on the same LAN; the listener adds no
        // behaviour to either button.
        DialogUtils.showWarningOrTipDialog(context, R.string.text_comfirm_jdplay_device_is_on_the_LAN, DialogType.Common,
                new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
    }

}
