/*
 * Host detail screen that hands almost everything to a helper object picked from the host's sub
 * type in GlobalData.editHost. The helper supplies the broadcast filter and gets clicks,
 * broadcasts, activity results, resume and finish from this screen. The only logic kept here is
 * the reply to "deviceHomeSetOk": if this host was the current home's control center, that link is
 * cleared in the current home and in the home list, and the home is sent as an UPDATE. The screen
 * then announces "devicedelete" and closes.
 */
package com.sylarex.newthinker.devinfo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.activity.ActivityHandler;
import app.hostdetail.HostDetailHelper;
import hostdetail.MiniHostDetailHelper;
import hostdetail.ThinkerHostDetailHelper;

import com.sylarex.newthinker.appwidget.service.SecurityService;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.gl.ActionFullType;
import com.queeclink.home.R;

public class HostDetialInfoAty extends BaseActivity {

    /**
     * Owns the screen's view logic; it is created in initView, so every later callback relies on
     * initView having run.
     */
    private ActivityHandler presenter;

    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_item_aty);
        initView();
    }

    @Override
    public void finish() {
        // The helper is finished before the activity itself.
        presenter.finish();
        super.finish();
    }


    @Override
    public void initView() {

        // Both helper groups listed here also get the shared handler; any other type uses
        // HostDetailHelper without it.
        switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
            case THINKER:
            case THINKER_PRO:
            case THINKER_485:
                Log.e("THINKER_485", "initView: ");
                presenter = new ThinkerHostDetailHelper(context, GlobalData.editHost, GlobalData.currentHome, handler);
                break;
            case THINKER_MINI:
            case THINKER_MINI_86:
                presenter = new MiniHostDetailHelper(context, GlobalData.editHost, GlobalData.currentHome, handler);
                break;
            default:
                presenter = new HostDetailHelper(context, GlobalData.editHost, GlobalData.currentHome);
                break;
        }
        presenter.setListener(this);
        IntentFilter filter = presenter.getIntentFilter();
        // Broadcasts are registered only when the helper supplies a filter.
        if (filter != null) {
            setBroadcastRegister(filter);
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads nothing; the spinner simply stops after 2000 ms.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMyReceive(Intent intent) {
        if (intent.getAction().equals("deviceHomeSetOk")) {
            // The MD5 comparison ignores case. It finds whether this host is the current home's
            // control center, and only then is the link cleared.
            if (GlobalData.editHost.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                for (int i = 0; i < GlobalData.homeInfoList.size(); i++) {
                    if (TextUtils.equals(GlobalData.homeInfoList.get(i).mHomeId, GlobalData.currentHome.mHomeId)) {
                        GlobalData.currentHome.mCtrlCenter = "";
                        // The current home is sent as an UPDATE after its control center is
                        // cleared. The loop stops at the first matching list entry, which is
                        // cleared as well.
                        GlobalData.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE,
                                GlobalData.currentHome);
                        GlobalData.homeInfoList.get(i).mCtrlCenter = "";
                        break;
                    }
                }
                // The service starts when any widget flag is set; each flag defaults to
                // false.
                if (SharePrefUtil.getBoolean(context, "WIDGET_SCURITY_AVIRABLE", false)
                        || SharePrefUtil.getBoolean(context, "WIDGET_DEVICE_AVIRABLE", false)
                        || SharePrefUtil.getBoolean(context, "WIDGET_SCENE_AVIRABLE", false)) {
                    context.startService(new Intent(context, SecurityService.class));
                }
            }
            // Announced and closed whether or not the host was the control center.
            sendBroadcast(new Intent("devicedelete"));
            finish();
        } else {
            // Every other action goes to the helper.
            presenter.onNewIntent(intent);
        }
    }

    @Override
    public void onClick(View v) {
        presenter.bindView(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() runs on every resume, so coming back from another screen starts the helper
        // again.
        presenter.start();
    }

}
