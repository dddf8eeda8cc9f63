/*
 * Lists the multi-control groups of the host in GlobalData.editHost and opens
 * AddMutiControlActivity to add or edit one. initView requests the groups through
 * GlobalData.soLib.slaveControl. The LightMultCtrlGetOk broadcast copies
 * GlobalData.lightMutiCtrlInfoList into ctrlList. LightMultCtrlSetOk, sent after a save in the
 * editor, triggers a fresh request. Tapping a group stores it in GlobalData.editLightMultCtrlInfo
 * before the editor starts.
 */
package com.sylarex.newthinker.muticontrol;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.gl.LightMultCtrlInfo;
import com.queeclink.home.R;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class MutiControlSetActivity extends BaseActivity {
  private RecyclerView recyclerView;
  private HeaderAndFooterWrapper headerFooterWrapper;
  private CommonAdapter adapter;
  private List ctrlList = new ArrayList<>();

  /**
   * Empties the shared global group list on leaving, so its contents do not outlive this screen.
   */
  @Override
  public void finish() {
    GlobalData.lightMutiCtrlInfoList.clear();
    super.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_muti_control_set_layout);
    initView();

    IntentFilter filter = new IntentFilter();
    filter.addAction("LightMultCtrlGetOk");
    filter.addAction("LightMultCtrlSetOk");
    setBroadcastRegister(filter);
  }

  @Override
  public void initView() {
    recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

    adapter = new CommonAdapter<LightMultCtrlInfo>(context, R.layout.item_muti_control_layout, ctrlList) {
      @Override
      public void convert(ViewHolder viewHolder, LightMultCtrlInfo ctrlInfo, int position) {
        bindItem(viewHolder, ctrlInfo, position);
      }

      private void bindItem(ViewHolder holder, LightMultCtrlInfo ctrlInfo, int position) {
        holder.setText(R.id.name, ctrlInfo.mName);
      }

    };
    headerFooterWrapper = new HeaderAndFooterWrapper(adapter);

    recyclerView.setLayoutManager(new LinearLayoutManager(context));

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
    recyclerView.addItemDecoration(dividerItemDecoration);
    recyclerView.setAdapter(headerFooterWrapper);

    // The add footer sits after the groups, so its position equals ctrlList.size().
    View addView = LayoutInflater.from(context).inflate(R.layout.footer_add_muti_control_layout, recyclerView, false);
    headerFooterWrapper.addFootView(addView);
    recyclerView.addOnItemTouchListener(
        new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {

          @Override
          public void onItemClick(View view, int position) {
            // The add path sends no IS_EDIT extra, so the editor falls back to false and creates a
            // new group.
            if (position == ctrlList.size()) {
              startActivity(new Intent(MutiControlSetActivity.this, AddMutiControlActivity.class));
            } else {
              Intent intent = new Intent(context, AddMutiControlActivity.class);
              intent.putExtra("IS_EDIT", true);
              // Must be stored before startActivity, because the editor reads it in initView.
              GlobalData.editLightMultCtrlInfo = (LightMultCtrlInfo) ctrlList.get(position);
              startActivity(intent);
            }
          }
        }));

    // Sent after the adapter and footer are in place, so the reply can refresh the list at once.
    GlobalData.soLib.slaveControl.deviceLightMultCtrlGetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);

  }

  @Override
  public void onMyReceive(Intent intent) {
    super.onMyReceive(intent);
    Log.e("MutiControlSetActivity", "onMyReceive: " + intent.getAction());
    switch (intent.getAction()) {
      case "LightMultCtrlGetOk":
        // Copies rather than shares the global list, because finish clears that list.
        ctrlList.clear();
        ctrlList.addAll(GlobalData.lightMutiCtrlInfoList);
        headerFooterWrapper.notifyDataSetChanged();
        break;
      case "LightMultCtrlSetOk":
        GlobalData.soLib.slaveControl.deviceLightMultCtrlGetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        break;
    }
  }

}
