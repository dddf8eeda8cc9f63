/*
 * Lists the custom and database devices that share the edited host's MD5 and lets the user pick
 * one. loadDevices fills devs, which stays the full unfiltered source, while the adapter works on
 * a separate copy that its filter clears and refills. Searching keeps devices whose spelling
 * starts with the query or whose name contains it, and shows a no-result label when nothing is
 * left. Tapping a row stores the device in GlobalData.addActionDev and opens
 * AddRemotekeyActionAty. A result of 12 from that screen is passed back, and this one closes.
 */
package com.sylarex.newthinker.ykbmini;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;
import com.sylarex.newthinker.action.AddRemotekeyActionAty;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.sortlist.CharacterParser;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class YKBChooseActionDevListAty extends BaseActivity {

    private RecyclerView devListView;
    private SearchView searchView;
    private TextView noResultView;
    /**
     * The unfiltered source. performFiltering always reads from it, so narrowing and then widening
     * a search brings every row back.
     */
    private List devs;
    private DevAdapter adapter;
    private CharacterParser charParser;

    /**
     * Builds a fresh list each call. It keeps devices whose main type is CUSTOM or DATABASE and
     * whose mMd5 equals editHost's mMd5.
     */
    private void loadDevices() {
        devs = new ArrayList<>();

        List<DeviceInfo> infos = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo info : infos) {
            if ((info.mMainType == DeviceMainType.CUSTOM || info.mMainType == DeviceMainType.DATABASE)
                    && info.mMd5.equals(GlobalData.editHost.mMd5)) {
                devs.add(info);
            }
        }
    }

    @Override
    public void initView() {
        devListView = findViewById(R.id.dev_list);
        searchView = findViewById(R.id.searchview);
        noResultView = findViewById(R.id.tv_no_result);

        loadDevices();
        // The adapter gets its own copy because publishResults clears and refills the adapter's
        // list; sharing devs would empty the source on the first filter.
        List<DeviceInfo> newDevs = new ArrayList<>();
        newDevs.addAll(devs);
        devListView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DevAdapter(context, newDevs);
        devListView.setAdapter(adapter);
        charParser = CharacterParser.getInstance();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // onQueryTextChange lowercases the query and runs the adapter's filter, while onQueryTextSubmit does nothing and
                // returns false.
                adapter.getFilter().filter(query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });

        devListView.addOnItemTouchListener(new RecyclerItemTouchListener(context, devListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // The chosen device goes through GlobalData rather than the intent. The intent
                // carries only fromType 2 as a byte and isEdit false.
                GlobalData.addActionDev = (DeviceInfo) adapter.getItem(position);
                Intent intent = new Intent(context, AddRemotekeyActionAty.class);
                intent.putExtra("fromType", (byte) 2);
                intent.putExtra("isEdit", false);
                // Request code 10 matches the check in onActivityResult.
                startActivityForResult(intent, 10);
            }
        }));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // Result 12 is handed on to this screen's own caller. Any other result, or another
            // request code, keeps the list open.
            if (resultCode == 12) {                 //表示操作添加成功，结束当前界面
                setResult(12);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ykbmini_action_dev_list_layout);
        initView();
    }


    /**
     * Filterable adapter whose row list is rewritten in place by its filter. Each row shows the
     * device icon and name, with the hint view hidden.
     */
    private class DevAdapter extends CommonAdapter implements Filterable {

        private Filter filter;

        public DevAdapter(Context context, List mDatas) {
            super(context, R.layout.scene_action_set_item, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, Object s, int i) {
            // The untyped override from CommonAdapter only casts and delegates to the typed
            // overload below.
            convert(holder, (DeviceInfo) s, i);
        }

        public void convert(ViewHolder holder, DeviceInfo s, int position) {
            holder.setImageDrawable(R.id.item_icon, DeviceUtils.getDevDrawable(mContext, s).devIcon);
            holder.setText(R.id.item_name, ((DeviceInfo) s).mName);
            holder.getView(R.id.item_hint).setVisibility(View.GONE);
        }

        @Override
        public Filter getFilter() {
            if (filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Invoked in a worker thread to filter the data according to the
                    // constraint.
                    // 1.按字母 2.按名称
                    ArrayList<DeviceInfo> filterDatas = new ArrayList<DeviceInfo>();
                    // An empty query restores all of devs. Otherwise a device matches when its
                    // CharacterParser spelling starts with the query or its lowercased name
                    // contains it. For example, the query "li" keeps a device named "Living Lamp",
                    // because "living lamp" contains "li".
                    if (!TextUtils.isEmpty(constraint.toString())) {

                        for (DeviceInfo host : (List<DeviceInfo>) devs) {
                            // 按字母
                            String spelling = charParser.getSpelling(host.mName);
                            // 按名称
                            String lowerName = host.getName().toLowerCase();
                            if (spelling.startsWith(constraint.toString()) || lowerName.contains(constraint)) {
                                filterDatas.add(host);
                            }
                        }
                    } else {
                        filterDatas.addAll((List<DeviceInfo>) devs);
                    }
                    FilterResults result = new FilterResults();
                    result.count = filterDatas.size();
                    result.values = filterDatas;
                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    ArrayList<DeviceInfo> infos = (ArrayList<DeviceInfo>) results.values;
                    DevAdapter.this.mDatas.clear();
                    DevAdapter.this.mDatas.addAll(infos);
                    // 告诉它数据发生改变,可以刷新了
                    if (results.count == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else {
                        noResultView.setVisibility(View.INVISIBLE);
                    }
                    // The change is announced only after mDatas has been fully refilled, so the
                    // list never draws a half-built set.
                    DevAdapter.this.notifyDataSetChanged();
                }

            };
            return filter;
        }
    }


}
