/*
 * Lists the play modes a JdPlay device offers and switches to the one the user taps. On creation
 * it asks JdDeviceModePresenter for the modes. onDeviceModeDatasSuccess replaces modeList with the
 * returned maps and records the current mode id, and the adapter marks as selected the row whose
 * "key" equals that id. A tap sends switchMode for that row's key and marks the row as current
 * straight away, without waiting for the reply. A failed load or switch shows the presenter's
 * message, and a failed switch marks the mode that was current before the tap again.
 */
package com.sylarex.newthinker.jdplay;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.garrafen.support.jdplay.sdk.JdDeviceModeContract;
import com.garrafen.support.jdplay.sdk.JdDeviceModePresenter;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JdPlaySettingModeActivity extends BaseActivity implements JdDeviceModeContract.View {

    @Override
    public void initView() {
    }

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    /**
     * Each entry maps "key" to a mode id and "value" to its display name; the adapter holds this
     * same list, so it is changed in place and then redrawn with notifyDataSetChanged.
     */
    private List<Map<String, String>> modeList = new ArrayList<Map<String, String>>();
    private JdDeviceModePresenter presenter;
    /**
     * Null until the mode list arrives, and then no row is selected.
     */
    private String currentMode;
    /**
     * The mode marked before the last tap, marked again when that switch fails.
     */
    private String previousMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_set_mode);
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        initTitleBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new CommonAdapter(context, R.layout.jdplay_list_item_select, modeList) {
            public void bindItem(ViewHolder holder, Map map, int pos) {
                String modeId = (String) map.get("key");
                String modeName = (String) map.get("value");
                holder.setText(R.id.name, modeName);
                // equals is called on the row's key, so a null currentMode just leaves every row
                // unselected.
                if (modeId.equals(currentMode)) {
                    holder.getView(com.wx.wheelview.R.id.right).setSelected(true);
                } else {
                    holder.getView(com.wx.wheelview.R.id.right).setSelected(false);
                }
            }

            @Override
            public void convert(ViewHolder holder, Object item, int pos) {
                bindItem(holder, (Map) item, pos);
            }
        };
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int pos) {
                String modeId = (String) modeList.get(pos).get("key");
                // Set before any reply comes back, and before switchMode, whose failure with the
                // speaker off the network comes at once; onOperationFail then marks previousMode
                // again.
                previousMode = currentMode;
                currentMode = modeId;
                presenter.switchMode(modeId);
                adapter.notifyDataSetChanged();
            }
        }));
        presenter = new JdDeviceModePresenter(this, this);
        SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);
        presenter.getDeviceModeDatas();
    }

    @Override
    public void onOperationFail(int code, String errorMsg) {
        SimpleHUD.dismiss();
        ToastUtils.showToast(context, errorMsg);
        currentMode = previousMode;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceModeDatasSuccess(final List devices, String currentMode) {
        SimpleHUD.dismiss();
        // The list is replaced in place so the adapter, which holds the same reference, sees the
        // new rows.
        modeList.clear();
        modeList.addAll(devices);
        this.currentMode = currentMode;
        // Only the redraw is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSwitchModeSuccess() {
        SimpleHUD.dismiss();
    }
}
