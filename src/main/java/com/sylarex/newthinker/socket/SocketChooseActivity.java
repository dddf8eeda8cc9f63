/*
 * Lets the user pick one power plug from the current home and hands it back to the caller.
 * refreshDevices fills the list the adapter draws with only SYLAREX devices whose Sylarex type
 * is PLUG_POWER, then resets selectedIndex. Tapping a row moves selectedIndex and redraws the
 * single selected marker. The toolbar's right button stores the chosen device in
 * GlobalData.bindingSocket and finishes with RESULT_OK. initView must run before refreshDevices,
 * because refreshDevices uses the empty label and the adapter.
 */
package com.sylarex.newthinker.socket;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.wx.wheelview.R;

import java.util.ArrayList;
import java.util.List;

public class SocketChooseActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private CommonAdapter adapter;
    private List devices = new ArrayList<DeviceInfo>();
    /**
     * Position of the chosen row in devices, or -1 when the list is empty. The row binder, the tap
     * handler and the confirm button all read it.
     */
    private int selectedIndex = -1;

    public void refreshDevices() {

        // The adapter holds this same list object, so the list is cleared and refilled in place
        // rather than replaced.
        devices.clear();
        List<DeviceInfo> datas = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo info : datas) {
            if (info.mMainType == DeviceMainType.SYLAREX && DeviceUtils.getSylarexType(info.mSubType) == SylarexType.PLUG_POWER) {
                devices.add(info);
            }
        }

        // The first plug is preselected, so confirming without tapping returns the device at index
        // 0. With no plugs the empty label shows and -1 blocks any result.
        if (devices.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            selectedIndex = -1;
        } else {
            emptyText.setVisibility(View.GONE);
            selectedIndex = 0;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(com.queeclink.home.R.id.recyclerview);
        emptyText = (TextView) findViewById(com.queeclink.home.R.id.empty_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, com.queeclink.home.R.drawable.divider);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new CommonAdapter<DeviceInfo>(context, com.queeclink.home.R.layout.item_socket_choose, devices) {

            @Override
            public void convert(ViewHolder holder, DeviceInfo item, int position) {
                holder.setText(com.queeclink.home.R.id.item_name, item.mName);
                // Only the row at selectedIndex is marked. A tap at position 2 marks row 2 and
                // clears every other row after the full redraw.
                if (position == selectedIndex) {
                    holder.getView(com.queeclink.home.R.id.item_switch).setSelected(true);
                } else {
                    holder.getView(com.queeclink.home.R.id.item_switch).setSelected(false);
                }
            }

        };
        recyclerView.setAdapter(adapter);
        // A tap only moves the selection. Nothing goes back to the caller until the toolbar button
        // is pressed.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        }));

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // With nothing selected, the activity closes without calling setResult. The caller
                // then never sees RESULT_OK, and bindingSocket keeps its old value.
                if (selectedIndex >= 0) {
                    GlobalData.bindingSocket = (DeviceInfo) devices.get(selectedIndex);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.activity_socket_choose);

        initView();
        refreshDevices();
    }
}
