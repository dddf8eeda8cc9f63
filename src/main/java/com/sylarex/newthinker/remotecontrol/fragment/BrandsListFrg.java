/*
 * Shows the infrared remote brand list for the device type picked in AddRemoteControlActivity,
 * lets the user choose a brand and sends that choice on. initData picks one of two sources from
 * GlobalData.CLOUD_IR_IS_2019: a cloud JSON list fetched by BrandListTask, or the local
 * IrLibDatabase read on a worker thread. Either way the raw IRLibBrandData list becomes SortModel
 * entries. Those entries feed the indexed list adapter and a separate filterable search adapter,
 * and brands that match the hot-name list form an extra section. createView must run first because
 * it sets addRemoteActivity, which almost every other method reads; setupView then builds the views and
 * adapters that initData fills.
 */
package com.sylarex.newthinker.remotecontrol.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.activity.BindDevice2ComUseActivity;
import com.sylarex.newthinker.adapter.BrandsListAdapter;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.IRLibBrandData;
import com.sylarex.newthinker.been.ModelTableData;
import com.sylarex.newthinker.been.SortModel;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.data.LibRemoteType;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.remotecontrol.AddRemoteControlActivity;
import com.sylarex.newthinker.utils.SystemUtils;
import com.sylarex.newthinker.utils.VoiceControlUtil;
import com.sylarex.newthinker.utils.IrLibDatabase;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceMainType;
import com.gl.LanguageType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ir.BrandListTask;
import app.ir.BrandListByLocationTask;

import app.fetch.TimeoutNotifier;

/**
 * 选择品牌
 */
@SuppressLint("ValidFragment")
public class BrandsListFrg extends BaseFragment {
    /**
     * Its right-hand action opens a custom device; setupView hides that text for air conditioners.
     */
    private CommonToolbar toolbar;

    /**
     * Rebuilt on every load from a separate list of the current brands, but its filter always
     * scans the brandList field.
     */
    private BrandsSearchAdapter searchAdapter;

    /**
     * Visible only while a submitted query is non-blank; setupSearch toggles it.
     */
    private FrameLayout searchContainer;
    private IndexableLayout indexableLayout;
    private RecyclerView recyclerView;
    private TextView noResultView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * On the database path it is replaced by the list the query returns; on the cloud path it is
     * cleared and refilled with duplicates dropped.
     */
    private List allBrands = new ArrayList<>(); //所有品牌原始数据
    /**
     * Starts null and is created in toSortModels only when hotBrandNames is set, so device types
     * with no hot names never get a hot section.
     */
    private List hotBrands;//热点品牌
    /**
     * The SortModel list shared by the main adapter, the STB hot-brand matching and the search
     * filter.
     */
    private List brandList; //所有品牌数据
    private IrLibDatabase irLibHelper;

    /**
     * Kept so parseStbHotBrands can pass the existing section to indexableLayout.removeHeaderAdapter before it adds
     * a new section with the same title.
     */
    private me.yokeyword.indexablerv.SimpleHeaderAdapter hotBrandSection; //热点品牌
    private BrandsListAdapter adapter;

    // 大类型(电视、空调、机顶盒)
    private LibRemoteType remoteType;
    // 热点品牌名字
    private String[] hotBrandNames = null;

    private SearchView searchView;

    /**
     * The host activity cast in createView; devType decides the remote type and hot names, and
     * viewPager is switched on selection.
     */
    private AddRemoteControlActivity addRemoteActivity;


    private Handler handler;
    private TimeoutNotifier callback;
    /**
     * Receives the chosen brand and remote type in onBrandSelected, except on the local IPTV path.
     */
    private TestCodeFragment testCodeFragment;

    public BrandsListFrg() {}

    public BrandsListFrg(TestCodeFragment testCode, Handler handler, TimeoutNotifier callback) {
        this.handler = handler;
        this.callback = callback;
        this.testCodeFragment = testCode;
    }

    /**
     * Maps devType to a CustomType ordinal and a localized default name. Anything other than air
     * conditioner, TV or IPTV falls to STB. For example, TV gives CustomType.TV.ordinal() and
     * R.string.text_tv, which are sent with file id 0 and CARRIER_38.
     */
    private void openCustomDevice() {
        int subType;
        String deviceName;
        switch (addRemoteActivity.devType) {
            case AirCondition:
                subType = CustomType.AC.ordinal();
                deviceName = addRemoteActivity.getString(R.string.text_ac);
                break;
            case TV:
                subType = CustomType.TV.ordinal();
                deviceName = addRemoteActivity.getString(R.string.text_tv);
                break;
            case IPTV:
                subType = CustomType.IPTV.ordinal();
                deviceName = addRemoteActivity.getString(R.string.text_iptv);
                break;
            default:
                subType = CustomType.STB.ordinal();
                deviceName = addRemoteActivity.getString(R.string.text_stb);
                break;
        }
        openBindDevice(DeviceMainType.CUSTOM, subType, 0, CarrierType.CARRIER_38, deviceName);
    }

    /**
     * 转换成 SortModel
     */
    private List toSortModels(List args) {
        // A local list that shadows the field of the same name; callers assign the returned list
        // to the field themselves.
        List brandList = new ArrayList<>();
        // 热点品牌初始化
        if (this.hotBrandNames != null) {
            // A fresh hot list on each conversion keeps repeated loads and refreshes from piling
            // up entries from earlier runs.
            this.hotBrands = new ArrayList<>();
        }

        for (Iterator iterator = args.iterator(); iterator.hasNext(); ) {
            IRLibBrandData tempBrand = (IRLibBrandData) iterator.next();
            SortModel sortModel = new SortModel();
            String brandName = tempBrand.brandName; // 品牌名字（中文）
            String enName = tempBrand.brandEName; // 品牌名字（英文）
            String modeList = tempBrand.modeList; // 型号列表
            String brand_id = tempBrand.brand_id;
            // Chinese UIs show brandName and all others show brandEName; on the cloud path both
            // hold the same "bn" text, so the choice makes no difference there.
            switch (GlobalData.languageType) {
                case SIMPLIFIED_CHINESE:
                case TRADITIONAL_CHINESE:
                    sortModel.setName(brandName); // 品牌名字
                    break;
                default:
                    sortModel.setName(enName); // 品牌名字
                    break;
            }
            sortModel.setModeList(modeList); // 型号列表
            sortModel.setBrand_id(brand_id);
            // 是否属于热点品牌
            if (isHotBrand(brandName)) {
                // Matching always uses the Chinese-field brandName, whatever the UI language.
                // isHotBrand returns false whenever hotBrandNames is null, so reaching this add
                // means hotBrands was created above.
                this.hotBrands.add(sortModel);
            }
            brandList.add(sortModel);
        }
        return brandList;
    }

    /**
     * 获取云端码库下所有品牌数据
     */
    private void loadCloudBrands(final String mac) {

        // The boolean is true only when the app language is English. The callback dismisses the
        // HUD and stops the refresh spinner before parsing, so both clear even when
        // parseBrandsJson returns early on null or "Fail".
        BrandListTask brandTask = new BrandListTask(remoteType.ordinal(), GlobalData.languageType == LanguageType.ENGLISH,
                new BrandListTask.BrandListCallback() {
                    @Override
                    public void onResult(String result) {
                        SimpleHUD.dismiss();
                        refreshLayout.setRefreshing(false);
                        parseBrandsJson(result);
                        // For set-top boxes a second request replaces the hot brands with the
                        // location-based list. It must follow parseBrandsJson, because
                        // parseStbHotBrands matches against the brandList that call builds.
                        if (remoteType == LibRemoteType.IRLIB_STB) {
                            requestStbLibrary();
                        }
                    }
                });
        // Started with no arguments; every input goes through the constructor.
        brandTask.execute(new String[0]);
    }

    /**
     * 初始化热点品牌
     */
    private void initHotBrandNames() {
        // Hot names depend on both the system language and devType. IPTV and other types leave
        // hotBrandNames as it was, which is null at first, so no hot section appears for them.
        if (SystemUtils.isChinese()) {
            switch (addRemoteActivity.devType) {
                case AirCondition:
                    this.hotBrandNames = new String[]{"格力", "美的", "奥克斯", "海尔", "海信", "TCL", "三菱", "松下", "日立", "大金", "三星"};
                    break;
                case TV:
                    this.hotBrandNames = new String[]{"三星", "海信", "夏普", "索尼", "创维", "TCL", "长虹", "康佳", "日立", "松下"};
                    break;
                case STB:
                    this.hotBrandNames = new String[]{"海信", "烽火", "烽火通信", "长虹", "华为", "中兴", "创维", "百视通"};
                    break;
                default:
                    //不做处理
                    break;
            }
        } else {
            // These are compared with brandName. On the cloud path that field holds the same "bn"
            // text as the English name.
            switch (addRemoteActivity.devType) {
                case AirCondition:
                    this.hotBrandNames = new String[]{"Samsung", "Daikin", "Gree", "Midea", "AUX", "Haier", "Hisense", "TCL", "Mitsubishi", "NAT PANASONIC", "Hitachi"};
                    break;
                case TV:
                    this.hotBrandNames = new String[]{"Samsung", "Hisense", "Sharp", "Sony", "Skyworth", "TCL", "LG", "Hitachi", "Panasonic"};
                    break;
                case STB:
                    // The set-top box list is the same in both language branches.
                    this.hotBrandNames = new String[]{"海信", "烽火", "烽火通信", "长虹", "华为", "中兴", "创维", "百视通"};
                    break;
            }
        }
    }
    /**
     * Used on the local-database path. The names come from string resources, so they follow the
     * app's current locale and must equal a brand's brandName exactly, or be contained in it for
     * TV.
     */
    private void initHotBrandNamesFromResources() {
        switch (addRemoteActivity.devType) {
            case AirCondition:
                hotBrandNames = new String[] {
                        addRemoteActivity.getString(R.string.brand_gree),
                        addRemoteActivity.getString(R.string.brand_media),
                        addRemoteActivity.getString(R.string.brand_aux),
                        addRemoteActivity.getString(R.string.brand_haier),
                        addRemoteActivity.getString(R.string.brand_hisense),
                        addRemoteActivity.getString(R.string.brand_tcl),
                        addRemoteActivity.getString(R.string.brand_mitsubishi),
                        addRemoteActivity.getString(R.string.brand_panasonic),
                };
                break;
            case TV:
                hotBrandNames = new String[] {
                        addRemoteActivity.getString(R.string.brand_samsung),
                        addRemoteActivity.getString(R.string.brand_hisense),
                        addRemoteActivity.getString(R.string.brand_sony),
                        addRemoteActivity.getString(R.string.brand_skyworth),
                        addRemoteActivity.getString(R.string.brand_tcl),
                        addRemoteActivity.getString(R.string.brand_changhong),
                        addRemoteActivity.getString(R.string.brand_kongka),
                };
                break;
            case STB:
                hotBrandNames = new String[] {
                        addRemoteActivity.getString(R.string.brand_hisense),
                        addRemoteActivity.getString(R.string.brand_fiberhome),
                        addRemoteActivity.getString(R.string.brand_changhong),
                        addRemoteActivity.getString(R.string.brand_huawei),
                        addRemoteActivity.getString(R.string.brand_zte),
                        addRemoteActivity.getString(R.string.brand_skyworth),
                        addRemoteActivity.getString(R.string.brand_bestv),
                };
                break;
            default:
                //不做处理
                break;
        }
    }

    //获取机顶盒热点品牌
    private void requestStbLibrary() {
        // Shows its own loading HUD because the first request's callback has already dismissed the
        // earlier one.
        SimpleHUD.showLoadingMessage(addRemoteActivity, addRemoteActivity.getString(R.string.text_requesting), true);
        BrandListByLocationTask task = new BrandListByLocationTask(activity, LibRemoteType.IRLIB_STB.ordinal(),
                (GlobalData.languageType==LanguageType.ENGLISH)?true:false, new BrandListByLocationTask.BrandListByLocationCallback() {
            @Override
            public void onResult(String result) {
                SimpleHUD.dismiss();
                refreshLayout.setRefreshing(false);
                // Runs only after the STB brand list has been parsed, since the matching walks
                // brandList.
                parseStbHotBrands(result);
            }
        });
        task.execute(new String[0]);
    }

    /**
     * Sets remoteType from devType exactly as the database path does, then starts the cloud
     * request.
     */
    private void loadIr2019Brands() {
        switch (addRemoteActivity.devType) {
            case AirCondition:
                remoteType = LibRemoteType.IRLIB_AIR_CONDITION;
                break;
            case TV:
                remoteType = LibRemoteType.IRLIB_TV;
                break;
            case STB:
                remoteType = LibRemoteType.IRLIB_STB;
                break;
            case IPTV:
                remoteType = LibRemoteType.IRLIB_IPTV;
                break;
            default:
                break;
        }
        SimpleHUD.showLoadingMessage(addRemoteActivity, addRemoteActivity.getString(R.string.text_requesting), true);
        // The MAC of the device being added is looked up from the current home and stored globally
        // before the request goes out.
        GlobalData.CLOUD_IR_2019_CTRL_MAC = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.addDevThinker.mDeviceId).mMac;
        loadCloudBrands(GlobalData.CLOUD_IR_2019_CTRL_MAC);
    }
    /**
     * 初始化品牌数据
     */
    private void loadBrandsInBackground() {
        // The database query runs on a plain thread so the UI is not blocked. Every view update is
        // posted back with runOnUiThread, since views may only be touched on the main thread.
        new Thread() {
            @Override
            public void run() {
                // 大类型(电视、空调、机顶盒)
                switch (addRemoteActivity.devType) {
                    case AirCondition:
                        remoteType = LibRemoteType.IRLIB_AIR_CONDITION;
                        break;
                    case TV:
                        remoteType = LibRemoteType.IRLIB_TV;
                        break;
                    case STB:
                        remoteType = LibRemoteType.IRLIB_STB;
                        break;
                    case IPTV:
                        remoteType = LibRemoteType.IRLIB_IPTV;
                        break;
                    default:
                        break;
                }
                // 读取数据库数据
                allBrands = irLibHelper.queryBrands(remoteType.ordinal());
                brandList = toSortModels(allBrands);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 设置适配器
                        indexableLayout.setAdapter(adapter);
                        // The search adapter gets its own list; its publishResults clears and
                        // refills its data, while performFiltering keeps reading the untouched
                        // brandList.
                        List searchList = new ArrayList<>();
                        searchList.addAll(brandList);
                        searchAdapter = new BrandsSearchAdapter(addRemoteActivity, searchList);
                        // 设置数据
                        adapter.setDatas(brandList, null);
                        // 设置监听
                        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<SortModel>() {
                            @Override
                            public void onItemClick(View v, int originalPosition, int currentPosition, SortModel entity) {
                                // 检测到用户点击，跳转到测试页面
                                onBrandSelected(entity);
                            }
                        });
                        // 显示索引
                        indexableLayout.setOverlayStyle_Center();
                        // 设置热点品牌
                        if (hotBrands != null) {
                            // Built only when toSortModels created hotBrands. An empty but
                            // non-null list, where hot names exist but none matched, still gets a
                            // section.
                            if (hotBrandSection != null) {
                                indexableLayout.removeHeaderAdapter(hotBrandSection);
                            }
                            hotBrandSection = new me.yokeyword.indexablerv.SimpleHeaderAdapter(adapter, "↑", getString(R.string.text_hot_brands), hotBrands);
                            indexableLayout.addHeaderAdapter(hotBrandSection);
                        }
                        recyclerView.setAdapter(searchAdapter);
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

        }.start();

        // Attaches the query listener right away. The listener looks up searchAdapter only when a
        // query arrives, so it uses whichever adapter the latest load created.
        setupSearch();

    }

    /**
     * 是否已存在相同的品牌
     */
    private boolean isDuplicateBrand(IRLibBrandData brand, List<IRLibBrandData> currAllBrands) {

        // A linear scan, so deduplicating n brands costs about n² comparisons. A match on either
        // name counts, and equals is case-sensitive; two entries with the same "bn" keep only the
        // first.
        for (IRLibBrandData tempBrand : currAllBrands) {
            if (tempBrand.brandName.equals(brand.brandName) || tempBrand.brandEName.equals(brand.brandEName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该产商是否是热门品牌
     */
    private boolean isHotBrand(String brand) {
        // With no hot names nothing is hot, which also guards toSortModels from adding to a null
        // hotBrands.
        if (hotBrandNames == null) {
            return false;
        }
        for (String currBrand : hotBrandNames) {
            // TV brands match when the name contains a hot name, while other types need an exact
            // match. For example, "XY Pro" is hot for TV if "XY" is listed, but an air conditioner
            // named "XY Pro" needs "XY Pro" itself.
            if(remoteType == LibRemoteType.IRLIB_TV){
                if(brand.contains(currBrand)){
                    Log.e("BrandsListFrg","Tv  isHotBrand: name = " + brand +" ; brand = " + currBrand);
                    return true;
                }
            }else {
                if (brand.equals(currBrand)) {
                    Log.e("BrandsListFrg","isHotBrand: name = " + brand +" ; brand = " + currBrand);
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * 跳转到测试码页面
     */
    private void onBrandSelected(SortModel model) {
        // 非云端码库的IPTV直接打开绑定设备页面
        if (!GlobalData.CLOUD_IR_IS_2019 && remoteType == LibRemoteType.IRLIB_IPTV) {
            // Only the first model code of the comma-separated list is used; "12,34" gives "12".
            // That model's key file becomes FILE_ID for the bind page.
            String[] modelNumList = model.getModeList().split(",");
            ModelTableData itemModel = irLibHelper.queryModelByCode(modelNumList[0], LibRemoteType.IRLIB_IPTV.ordinal());
            openBindDevice(DeviceMainType.DATABASE, DatabaseType.IPTV.ordinal(), itemModel.m_keyfile, CarrierType.CARRIER_38, model.getName());
        } else {
            // 切换布局并打开测试码fragment
            if (remoteType == LibRemoteType.IRLIB_AIR_CONDITION) {
                // Air conditioners go to page index 3 and all other types to index 1; the page
                // changes before setupModel hands over the brand.
                addRemoteActivity.viewPager.setCurrentItem(3);
            } else {
                addRemoteActivity.viewPager.setCurrentItem(1);
            }
            // 传入品牌和IR类型
            testCodeFragment.setupModel(model, remoteType.ordinal());
        }
    }

    /**
     * 解析获取到的品牌数据
     */
    private void parseBrandsJson(String result) {
        // A null result or the literal "Fail" leaves the current list untouched. An empty array is
        // skipped too by the length check below.
        if (result == null || TextUtils.equals(result, "Fail")) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                // Clearing before the refill makes a refresh replace the list rather than add to
                // it.
                allBrands.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    IRLibBrandData brand = new IRLibBrandData();
                    JSONObject object = jsonArray.getJSONObject(i);
                    brand.brandName = object.getString("bn");
                    // Both names come from "bn", so the display name and hot-name matching use the
                    // same text in any language.
                    brand.brandEName = object.getString("bn");
                    brand.brand_id = object.getString("id");
                    if (!isDuplicateBrand(brand, allBrands)) {
                        allBrands.add(brand);
                    }
                }
                // Repeats the adapter setup of loadBrandsInBackground inline, rebuilding the
                // search adapter and hot section from the new list.
                brandList = toSortModels(allBrands);

                indexableLayout.setAdapter(adapter);
                List searchList = new ArrayList<>();
                searchList.addAll(brandList);
                searchAdapter = new BrandsSearchAdapter(addRemoteActivity, searchList);
                adapter.setDatas(brandList, null);
                adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<SortModel>() {
                    @Override
                    public void onItemClick(View v, int originalPosition, int currentPosition, SortModel entity) {
                        onBrandSelected(entity);
                    }

                });
                indexableLayout.setOverlayStyle_Center();
                if (hotBrands != null) {
                    if (hotBrandSection != null) {
                        indexableLayout.removeHeaderAdapter(hotBrandSection);
                    }
                    hotBrandSection = new me.yokeyword.indexablerv.SimpleHeaderAdapter(adapter, "↑", getString(R.string.text_hot_brands), hotBrands);
                    indexableLayout.addHeaderAdapter(hotBrandSection);
                }
                recyclerView.setAdapter(searchAdapter);
                // Calling it again replaces SearchView's earlier query listener rather than adding
                // a second one.
                setupSearch();
            }
        } catch (JSONException e) {
            // If parsing fails partway, allBrands has already been cleared and partly refilled,
            // but the adapters are not rebuilt, so the screen keeps the previous list.
            e.printStackTrace();
        }
    }

    /**
     * For each server name, the first brandList entry whose name contains it, or is contained in
     * it, is added once. For example, "AB" matches "AB Box"; a later name that also hits "AB Box"
     * is skipped as a duplicate.
     */
    private void parseStbHotBrands(String result) {
        if (result == null || TextUtils.equals(result, "Fail")) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                // Drops the fixed-name matches from toSortModels, so a non-empty server list
                // replaces them entirely.
                hotBrands.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String brandName = object.getString("bn");
                    for (SortModel brandModel : (List<SortModel>) brandList) {
                        if (brandModel.getName().contains(brandName) || brandName.contains(brandModel.getName())) {
                            Log.e("BrandsListFrg", "parseStbHotBrandsJsonResult: " + brandModel.getName());
                            // 增加该热点品牌
                            boolean dup = false;
                            for (SortModel model : (List<SortModel>) hotBrands) {
                                if (model.getName().equals(brandModel.getName())) {
                                    dup = true;
                                    break;
                                }
                            }
                            if (!dup) {
                                hotBrands.add(brandModel);
                            }
                            // Stops at the first brand that matches, so one server name adds at
                            // most one brand.
                            break;
                        }
                    }
                }
                // A new section is added only when at least one server name matched a known brand.
                if (hotBrands.size() > 0) {
                    indexableLayout.removeHeaderAdapter(hotBrandSection);
                    me.yokeyword.indexablerv.SimpleHeaderAdapter section = new me.yokeyword.indexablerv.SimpleHeaderAdapter(adapter, "↑", getString(R.string.text_hot_brands), hotBrands);
                    indexableLayout.addHeaderAdapter(section);
                    hotBrandSection = section;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开绑定设备的页面
     */
    private void openBindDevice(DeviceMainType mainType, int subType, int fileId, CarrierType carrierType, String deviceName) {
        // Traditional Chinese users get the name converted before it is sent. Enums travel as
        // ordinals, so the receiving activity must read them back with the same enum ordering; the
        // intent is then handed to startActivity.
        if (VoiceControlUtil.getLanguageType() == LanguageType.TRADITIONAL_CHINESE) {
            deviceName = VoiceControlUtil.toTraditional(deviceName);
        }
        Intent intent = new Intent(addRemoteActivity, BindDevice2ComUseActivity.class);
        intent.putExtra("DEV_MAIN_TYPE", mainType.ordinal());
        intent.putExtra("SUB_TYPE", subType);
        intent.putExtra("FILE_ID", fileId);
        intent.putExtra("CARRIER_TYPE", carrierType.ordinal());
        intent.putExtra("DEV_NAME", deviceName);
        startActivity(intent);
    }
    /**
     * 初始化数据操作
     */
    @Override
    public void initData() {
        // Also serves as the pull-to-refresh action, so every refresh recomputes the hot names and
        // reloads the whole list from the same source.
        if(GlobalData.CLOUD_IR_IS_2019){
            initHotBrandNames();
            loadIr2019Brands();
        }else{
            initHotBrandNamesFromResources();
            loadBrandsInBackground();
        }

    }

    @Override
    protected void setupView(View view) {
        this.toolbar = (CommonToolbar) view.findViewById(R.id.brand_topbar);
        // Built with addRemoteActivity, so createView must already have run.
        this.irLibHelper = new IrLibDatabase(addRemoteActivity);
        this.searchContainer = (FrameLayout) view.findViewById(R.id.fl_search_view);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recy);
        this.noResultView = (TextView) view.findViewById(R.id.tv_no_result);
        this.indexableLayout = (IndexableLayout) view.findViewById(R.id.indexableLayout);
        this.searchView = (SearchView) view.findViewById(R.id.searchview);
        // 设置 manager
        this.indexableLayout.setLayoutManager(new LinearLayoutManager(addRemoteActivity));
        // 设置比较模式
        this.indexableLayout.setCompareMode(0);
        // 设置 manager
        this.recyclerView.setLayoutManager(new LinearLayoutManager(addRemoteActivity));
        // 如果 Item 高度固定，可以设置该属性，提高展示效率
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new BrandsListAdapter(addRemoteActivity);
        // Air conditioners hide the right-hand text, so the toolbar offers no custom-device entry
        // for them.
        if (addRemoteActivity.devType == AddDevType.AirCondition) {
            // 空调无自定义按钮
            this.toolbar.setRightTextVisible(false);
        }

        this.toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                openCustomDevice();
            }
        });

        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pulling to refresh reruns the full load; each load path stops the spinner when it
        // finishes.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The host must be an AddRemoteControlActivity, or this cast throws ClassCastException.
        this.addRemoteActivity = (AddRemoteControlActivity) activity;
        return inflater.inflate(R.layout.brands_list_layout, null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Filtering happens only in onQueryTextChange(): a non-blank query shows the search container and filters on
     * the lowercased text, and a blank one hides it. onQueryTextSubmit() does nothing, and both return
     * false.
     */
    private void setupSearch() {
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                if (query.trim().length() > 0) {
                    if (searchContainer.getVisibility() == View.GONE) {
                        searchContainer.setVisibility(View.VISIBLE);
                    }
                    // Only the query is lowercased. Names are lowercased inside the filter, but
                    // pinyin is compared as returned.
                    if (searchAdapter != null) {
                        searchAdapter.getFilter().filter(query.toLowerCase());
                    }
                } else {
                    if (searchContainer.getVisibility() == View.VISIBLE) {
                        searchContainer.setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });
    }


    /**
     * Rows use R.layout.item with a title view id from com.wx.wheelview. A tap calls
     * onBrandSelected, just as the indexed list does.
     */
    private class BrandsSearchAdapter extends CommonAdapter implements Filterable {

        private Filter filter;

        public BrandsSearchAdapter(Context context, List datas) {
            super(context, R.layout.item, datas);
        }

        public void bindItem(ViewHolder holder, final SortModel model, int position) {
            // The Traditional Chinese conversion changes only the displayed title; the model keeps
            // its original name.
            if (VoiceControlUtil.getLanguageType() == LanguageType.TRADITIONAL_CHINESE) {
                String tempStr = VoiceControlUtil.toTraditional(model.getName());
                holder.setText(com.wx.wheelview.R.id.title, tempStr);
            } else {
                holder.setText(com.wx.wheelview.R.id.title, model.getName());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBrandSelected(model);
                }
            });
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            bindItem(holder, (SortModel) o, position);
        }

        @Override
        public Filter getFilter() { // 返回过滤器对象

            // Every call returns the same Filter, so a newer query replaces a pending one and
            // results publish in order. android.widget.Filter runs performFiltering on a
            // worker thread and publishResults on the main thread.
            if (filter == null) filter = new Filter() {

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<SortModel> tempList = new ArrayList<SortModel>();
                    // Scans brandList rather than the adapter's current rows, so every search
                    // starts from the full list. A brand matches when its pinyin starts with the
                    // query, or its lowercased name or that name's traditional form contains it;
                    // "ab" matches pinyin "abc" and name "XAB".
                    for (SortModel brand : (List<SortModel>) brandList) {
                        Log.e("BrandsListFrg", " pingYin:" + brand.getPinyin());
                        if (brand.getPinyin().startsWith(constraint.toString()) ||
                                brand.getName().toLowerCase().contains(constraint) ||
                                VoiceControlUtil.toTraditional(brand.getName().toLowerCase()).contains(constraint)) {
                            tempList.add(brand);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.count = tempList.size();
                    results.values = tempList;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // 返回过滤时的数据
                    ArrayList tempList = (ArrayList) results.values;
                    // Replaces the displayed rows with the matches. INVISIBLE hides the no-result
                    // text but keeps its layout space, unlike GONE.
                    mDatas.clear();
                    mDatas.addAll(tempList);
                    if (results.count == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else {
                        noResultView.setVisibility(View.INVISIBLE);
                    }
                    // 重新加载数据
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

    }
}
