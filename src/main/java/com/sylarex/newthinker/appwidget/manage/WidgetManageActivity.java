/*
 * Shows, for the current home, the devices and scenes chosen for the widget in two four-column
 * grids, each checked against what the cloud reports. onCreate builds the views, then initData
 * starts a device request and a scene request in parallel behind a loading HUD. Each callback sets
 * its own loaded flag, and the HUD is dismissed only once both have answered, whichever comes
 * last. The refresh methods keep only saved entries whose id still appears in the cloud result and
 * pass the trimmed list back under a per-home key. They also cache the raw JSON so that returning
 * from the two editor screens can rebuild the grids without a new request.
 */
package com.sylarex.newthinker.appwidget.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.task.DevDataTask;
import app.cloud.task.GetSceneTask;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.appwidget.bean.CloudSceneInfo;
import com.sylarex.newthinker.appwidget.bean.GetDeviceResult;
import com.sylarex.newthinker.appwidget.bean.GetSceneResult;
import com.sylarex.newthinker.appwidget.bean.WidgetDevInfo;
import com.sylarex.newthinker.appwidget.service.DeviceCtrlService;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.CompanyType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：Widget主页
 */
public class WidgetManageActivity extends BaseActivity {

    private RecyclerView quickCtrlGrid, sceneGrid;
    private CommonAdapter devAdapter, sceneAdapter;
    private LinearLayout addQuickCtrl, addScene;
    private LinearLayout homeSelect;
    private View devTempView, sceneTempView;
    private TextView homeName;
    /**
     * Set from GlobalData.currentHome in initData and appended to the WIDGET_DEV_LIST and
     * WIDGET_SCENE_LIST keys, so each home has its own widget selection; the refresh methods use
     * this field, not a parameter.
     */
    private String homeId = "";

    /**
     * Backing lists handed to the adapters; the refresh methods clear and refill them in place
     * rather than replacing them, since the adapters hold these same references.
     */
    private List devList = new ArrayList<>();
    private List sceneList = new ArrayList<>();

    /**
     * Last raw response from each request, including "Fail" or null, reused by onActivityResult to
     * rerun the matching after an editor returns.
     */
    private String devResultJson = "", sceneResultJson = "";

    /**
     * Each flag flips once its request's callback runs, whether or not the JSON was usable; the
     * loading HUD waits for both to be true.
     */
    private boolean devLoaded = false;
    private boolean sceneLoaded = false;

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        homeName = (TextView) findViewById(R.id.home_name);
        homeSelect = (LinearLayout) findViewById(R.id.home_select);
        addQuickCtrl = (LinearLayout) findViewById(R.id.add_quick_ctrl);
        addScene = (LinearLayout) findViewById(R.id.add_scene);
        devTempView = findViewById(R.id.dev_temp_view);
        sceneTempView = findViewById(R.id.scene_temp_view);

        homeSelect.setOnClickListener(this);
        addQuickCtrl.setOnClickListener(this);
        addScene.setOnClickListener(this);

        quickCtrlGrid = (RecyclerView) findViewById(R.id.quick_ctrl_gridview);
        sceneGrid = (RecyclerView) findViewById(R.id.scene_gridview);

        // Each device cell shows an icon and the name. Only the SYLAREX_STORE_VERSION company
        // type adds the white framed background and a badge, which is widget_dev_online when
        // WidgetUtil.getDevState returns 1 and offline otherwise; other builds hide the badge.
        devAdapter = new CommonAdapter(context, R.layout.item_widget_manage_view, devList) {
            @Override
            public void convert(ViewHolder h, Object item, int position) {
                WidgetDevInfo devStateInfo = (WidgetDevInfo) item;
                h.setImageResource(R.id.icon, WidgetUtil.getDevIcon(WidgetManageActivity.this.context, devStateInfo.devInfo));
                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                    h.setBackgroundRes(R.id.icon, R.drawable.corner_rc_white_select);
                    h.setImageResource(R.id.state_icon,
                            WidgetUtil.getDevState(WidgetManageActivity.this.context, devStateInfo.devInfo) == 1 ? R.drawable.widget_dev_online
                                    : R.drawable.widget_dev_offline);
                    h.getView(R.id.state_icon).setVisibility(View.VISIBLE);
                } else {
                    h.setBackgroundRes(R.id.icon, R.drawable.translucent);
                    h.getView(R.id.state_icon).setVisibility(View.GONE);
                }

                h.setText(R.id.name, devStateInfo.devInfo.name);
            }
        };
        // Four columns match the threshold in refreshDevices that hides the placeholder once a
        // full row is shown.
        quickCtrlGrid.setLayoutManager(new GridLayoutManager(context, 4));
        quickCtrlGrid.setAdapter(devAdapter);

        sceneAdapter = new CommonAdapter(context, R.layout.item_widget_manage_view, sceneList) {
            @Override
            public void convert(ViewHolder h, Object item, int position) {
                CloudSceneInfo sceneInfo = (CloudSceneInfo) item;
                h.setImageResource(R.id.icon, WidgetUtil.getSceneIcon(sceneInfo));
                h.setText(R.id.name, sceneInfo.name);
            }
        };
        sceneGrid.setLayoutManager(new GridLayoutManager(context, 4));
        sceneGrid.setAdapter(sceneAdapter);
    }

    private void initData() {
        // Taken before the requests start so that the refresh methods, which build their keys from
        // this field, use the same home the requests were made for.
        homeId = GlobalData.currentHome.mHomeId;
        homeName.setText(GlobalData.currentHome.mName);
        // 把当前编辑的家庭id存入sp中，用于编辑页面获取设备和场景
        SharePrefUtil.putString(context, "WIDGET_EDIT_HOME_ID", GlobalData.currentHome.mHomeId);

        requestDevices(GlobalData.currentHome.mHomeId);
        requestScenes(GlobalData.currentHome.mHomeId);
        // The HUD is shown after both requests start; only the second callback to finish dismisses
        // it.
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.loading), true);
    }

    private void requestDevices(String homeId) {
        new DevDataTask(context, homeId, new DevDataTask.DevDataCallback(){
            @Override
            public void onResult(String json) {
                // A null result leaves the grid untouched but still counts as loaded, so a failed
                // device request cannot keep the HUD open.
                if (json != null) {
                    refreshDevices(json);
                }
                WidgetManageActivity.this.devLoaded = true;
                if (isDevLoaded() && isSceneLoaded()) {
                    SimpleHUD.dismiss();
                }
            }
        }).execute("");
    }

    private void requestScenes(String homeId) {
        new GetSceneTask(homeId, new GetSceneTask.SceneCallback(){
            @Override
            public void onResult(String json) {
                if (json != null) {
                    refreshScenes(json);
                }
                WidgetManageActivity.this.sceneLoaded = true;
                if (isDevLoaded() && isSceneLoaded()) {
                    SimpleHUD.dismiss();
                }
            }
        }).execute("");
    }

    private void refreshDevices(String jsonIn) {
        List fullList = new ArrayList<>();
        List displayList = new ArrayList<>();
        devResultJson = jsonIn;
        // Empty input and the literal "Fail" skip parsing and leave fullList empty; then no saved
        // entry can match, and the saved selection is reset below.
        if (!(TextUtils.isEmpty(jsonIn) || TextUtils.equals(jsonIn, "Fail"))) {
            GetDeviceResult devResult = new Gson().fromJson(jsonIn, GetDeviceResult.class);
            if (devResult != null) {
                if (devResult.devices != null && !devResult.devices.isEmpty()) {
                    // The cloud devices are converted by WidgetUtil.convertDevices into WidgetDevInfo entries
                    // so they can be compared with the saved ones through devInfo.device_id.
                    fullList.addAll(WidgetUtil.convertDevices(context, devResult.devices));
                }
            }
        }
        String json = SharePrefUtil.getString(context, "WIDGET_DEV_LIST" + homeId, "");
        if (!TextUtils.isEmpty(json)) {
            List savedDevs = new Gson().fromJson(json, new TypeToken<List<WidgetDevInfo>>() {
            }.getType());
            // Walks the saved selection in saved order and keeps an entry only if its id occurs in
            // the cloud list, so order survives and removed devices drop out: saved A, B, C
            // against cloud A, C gives A, C. The break keeps duplicate cloud ids from adding one
            // entry twice.
            for (WidgetDevInfo info : (List<WidgetDevInfo>) savedDevs) {
                for (WidgetDevInfo cloudDev : (List<WidgetDevInfo>) fullList) {
                    // 在全部设备列表中根据设备id匹配小组件内设备数据，匹配不到设备id则不显示
                    if (info.devInfo.device_id == cloudDev.devInfo.device_id) {
                        displayList.add(info);
                        break;
                    }
                }
            }
        }
        // 如果为空，则使用默认数据（Sp种key对应值为“”）
        if (displayList.size() == 0) {
            SharePrefUtil.putString(context, "WIDGET_DEV_LIST" + homeId, "");
        } else {
            // The pruned list goes back under the same key read above, so the next refresh starts
            // from it.
            String jsonStr = new Gson().toJson(displayList);
            SharePrefUtil.putString(context, "WIDGET_DEV_LIST" + homeId, jsonStr);
        }
        devList.clear();
        devList.addAll(displayList);
        devAdapter.notifyDataSetChanged();
        // The placeholder cell stays visible while fewer than four devices are shown: three gives
        // VISIBLE, four or more gives GONE.
        devTempView.setVisibility(devList.size() >= 4 ? View.GONE : View.VISIBLE);
    }

    private void refreshScenes(String jsonIn) {
        List fullList = new ArrayList<>();
        List sceneInfos = new ArrayList<>();
        sceneResultJson = jsonIn;
        // Mirrors refreshDevices, except that cloud scenes are used as they are, with no
        // conversion, and are matched on macro_id.
        if (!(TextUtils.isEmpty(jsonIn) || TextUtils.equals(jsonIn, "Fail"))) {
            GetSceneResult sceneResult = new Gson().fromJson(jsonIn, GetSceneResult.class);
            if (sceneResult != null && sceneResult.macros != null && !sceneResult.macros.isEmpty()) {
                fullList.addAll(sceneResult.macros);
            }
        }
        String json = SharePrefUtil.getString(context, "WIDGET_SCENE_LIST" + homeId, "");
        if (!TextUtils.isEmpty(json)) {
            List localScene = new Gson().fromJson(json, new TypeToken<List<CloudSceneInfo>>() {
            }.getType());
            // Same order-preserving filter as the device list: saved scenes whose macro_id no
            // longer appears in the cloud list are dropped.
            for (CloudSceneInfo info : (List<CloudSceneInfo>) localScene) {
                for (CloudSceneInfo cloudScene : (List<CloudSceneInfo>) fullList) {
                    if (info.macro_id == cloudScene.macro_id) {
                        sceneInfos.add(info);
                        break;
                    }
                }
            }
        }
        // 如果为空，则使用默认数据（Sp种key对应值为“”）
        if (sceneInfos.size() == 0) {
            SharePrefUtil.putString(context, "WIDGET_SCENE_LIST" + homeId, "");
        } else {
            String jsonStr = new Gson().toJson(sceneInfos);
            SharePrefUtil.putString(context, "WIDGET_SCENE_LIST" + homeId, jsonStr);
        }
        sceneList.clear();
        sceneList.addAll(sceneInfos);
        sceneAdapter.notifyDataSetChanged();
        sceneTempView.setVisibility(sceneList.size() >= 4 ? View.GONE : View.VISIBLE);
    }

    private boolean isDevLoaded() {
        return devLoaded;
    }

    private boolean isSceneLoaded() {
        return sceneLoaded;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_quick_ctrl:
                // Request codes 1101 and 1102 tell onActivityResult which grid to rebuild.
                startActivityForResult(new Intent(context, WidgetDevSetActivity.class), 1101);
                break;
            case R.id.add_scene:
                startActivityForResult(new Intent(context, WidgetSceneSetActivity.class), 1102);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        initView();
        // initView must run first, because the callbacks started by initData call the refresh
        // methods, which use the adapters and placeholder views it creates.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            // Reuses the cached response rather than requesting again; because the per-home key is
            // read inside refreshDevices, the grid reflects whatever the editor left there,
            // filtered by the last cloud list.
            refreshDevices(devResultJson);
            // 若小组件已启用，则启动服务
            if (SharePrefUtil.getBoolean(context, "WIDGET_DEVICE_AVIRABLE", false)) {
                context.startService(new Intent(context, DeviceCtrlService.class));
            }
        }
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            // Only RESULT_OK triggers a rebuild, so a cancelled editor leaves the grid as it was.
            refreshScenes(sceneResultJson);
        }
    }
}
