/*
 * Shows a sectioned grid of device types for the host held in GlobalData.editHost, and starts the
 * matching add flow when one is tapped. onCreate reads the first-add flag before initView so the
 * title and the success and delay banners match it. For a first add it then resolves editHost from
 * the passed MD5. Taps skip section headers and are refused while the host is offline. They then
 * branch on the type's ordinal: types after IPTV become custom devices bound through
 * BindDevice2ComUseActivity, and the rest go to AddRemoteControlActivity. Broadcasts dismiss the
 * progress HUD or close the screen when the host is deleted.
 */
package com.sylarex.newthinker.ykbmini;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.TimeoutNotifier;
import app.ui.touch.GestureTouchListener;
import com.sylarex.newthinker.activity.BindDevice2ComUseActivity;
import com.sylarex.newthinker.adapter.SectionAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.remotecontrol.AddRemoteControlActivity;
import com.sylarex.newthinker.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;
import com.wx.wheelview.R;

import java.util.List;

public class AddYKBControlDevActivity extends BaseActivity {

    private CommonToolbar toolbar;

    private LinearLayout successLayout;
    private RelativeLayout delayLayout;

    private RecyclerView recyclerView;
    private SectionAdapter adapter;
    /**
     * A list of lists with one inner list per section, each holding AddDevType values. The two
     * ints from getSectionAndIndex index into it as outer list, then entry.
     */
    private List devTypes;
    private GlDevStateInfo devState;
    /**
     * Header titles handed to SectionAdapter together with devTypes.
     */
    private String[] sectionNames;
    private TimeoutNotifier timeoutTask;

    /**
     * Set from the PI_MINI_FIRST_ADD extra in onCreate before initView reads it. When false, the
     * screen shows the plain add title and hides both banners.
     */
    private boolean isMiniFirstAdd = false;

    /**
     * Linear scan over every device in the current home that returns the first one with an equal
     * mMd5, or null when none matches. TextUtils.equals treats two nulls as equal, so a null md5
     * matches a device whose mMd5 is null.
     */
    private DeviceInfo findDeviceByMd5(String md5) {
        List<DeviceInfo> deviceInfos = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo deviceInfo : deviceInfos) {
            if (TextUtils.equals(deviceInfo.mMd5, md5)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * The enum arguments travel as ordinals, so the receiving screen has to map them back using
     * the same enum order. The only call in this class passes fileId 0.
     */
    private void startBindDevice(DeviceMainType devMainType, int subType, int fileId, CarrierType carrierType, String devName) {
        Intent intent = new Intent(context, BindDevice2ComUseActivity.class);
        intent.putExtra("DEV_MAIN_TYPE", devMainType.ordinal());
        intent.putExtra("SUB_TYPE", subType);
        intent.putExtra("FILE_ID", fileId);
        intent.putExtra("CARRIER_TYPE", carrierType.ordinal());
        intent.putExtra("DEV_NAME", devName);
        startActivity(intent);
    }

    @Override
    public void initView() {

        toolbar = (CommonToolbar) findViewById(R.id.title);
        successLayout = (LinearLayout) findViewById(com.queeclink.home.R.id.ll_success);
        delayLayout = (RelativeLayout) findViewById(com.queeclink.home.R.id.rl_delay);
        if (isMiniFirstAdd) {
            toolbar.setMainTitle(com.queeclink.home.R.string.text_adding_extension_ok);
            successLayout.setVisibility(View.VISIBLE);
            delayLayout.setVisibility(View.VISIBLE);
        } else {
            toolbar.setMainTitle(com.queeclink.home.R.string.text_add_control_dev);
            successLayout.setVisibility(View.GONE);
            delayLayout.setVisibility(View.GONE);
        }
        // This activity is the click listener even when the banner is GONE; onClick closes the
        // screen for it.
        delayLayout.setOnClickListener(this);

        recyclerView = findViewById(com.queeclink.home.R.id.recyclerview);

        devTypes = OemUtils.getBasicDevTypes();
        sectionNames = OemUtils.getYkbDevTypeNames(context);
        adapter = new SectionAdapter(context, 1, devTypes, sectionNames);
        recyclerView.setAdapter(adapter);
        // Four columns per row. The span lookup is given both the adapter and the manager, so span
        // sizes can depend on where sections fall.
        final GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, manager));
        recyclerView.setLayoutManager(manager);

        // Taps are detected once for the whole RecyclerView through onSingleTapUp rather than
        // through per-item listeners. The child view under the touch point gives the adapter
        // position.
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        // A tap on empty space finds no child and does nothing, but still reports
                        // the gesture as handled.
                        if (v != null) {
                            int position = recyclerView.getChildAdapterPosition(v);
                            //判断是否头部
                            if (adapter.isSectionHeaderPosition(position)) {
                                return true;
                            }
                            // 判断状态
                            if (GlobalData.editHost == null) {
                                return true;
                            }
                            devState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                            if (devState.mState == DevConnectState.OFFLINE) {
                                ToastUtils.show(context, com.queeclink.home.R.string.text_offline_can_not_add);
                                return true;
                            }
                            // Turns a flat adapter position into a section number and an index
                            // within that section. result[0] picks the inner list of devTypes and
                            // result[1] the entry inside it.
                            int[] result = adapter.getSectionAndIndex(position);
                            AddDevType chosenType = (AddDevType) ((List) devTypes.get(result[0])).get(result[1]);
                            int devType = chosenType.ordinal();
                            Log.e("AddYKBControlDevActivit", "onSingleTapUp: devType1 = " + AddDevType.values()[devType].name());
                            // Both globals point at the host before either follow-up screen is
                            // started.
                            GlobalData.addDevThinker = GlobalData.editHost;
                            GlobalData.addSlaveHost = GlobalData.editHost;
                            // The branch depends on AddDevType's declaration order, because every
                            // constant declared after IPTV is treated as a custom device. For
                            // example, Light maps to CustomType.RC_LIGHT with the light name, and
                            // any later constant without its own case falls to CUSTOM.
                            if (devType > AddDevType.IPTV.ordinal()) {
                                int subType;
                                String devName;
                                switch (AddDevType.values()[devType]) {
                                    case Light:
                                        subType = CustomType.RC_LIGHT.ordinal();
                                        devName = context.getString(com.queeclink.home.R.string.text_rc_light);
                                        break;
                                    case Fan:
                                        subType = CustomType.FAN.ordinal();
                                        devName = context.getString(com.queeclink.home.R.string.text_fan);
                                        break;
                                    case AC_FAN:
                                        subType = CustomType.AC_FAN.ordinal();
                                        devName = context.getString(com.queeclink.home.R.string.text_ac_fan);
                                        break;
                                    case Curtain:
                                        subType = CustomType.CURTAIN.ordinal();
                                        devName = context.getString(com.queeclink.home.R.string.text_curtain);
                                        break;
                                    case SoundBox:
                                        subType = CustomType.SOUNDBOX.ordinal();
                                        devName = context.getString(com.queeclink.home.R.string.text_sound_box);
                                        break;
                                    case PROJECTOR:
                                        subType = CustomType.PROJECTOR.ordinal();
                                        devName = context.getString(com.queeclink.home.R.string.text_projector);
                                        break;
                                    case AIR_PURIFIER:
                                        subType = CustomType.AIR_PURIFIER.ordinal();
                                        devName = context.getString(com.queeclink.home.R.string.text_air_purifier);
                                        break;
                                    case ONE_KEY:
                                        subType = CustomType.ONE_KEY.ordinal();
                                        devName = context.getString(com.queeclink.home.R.string.text_one_key);
                                        break;
                                    default:
                                        subType = CustomType.CUSTOM.ordinal();
                                        devName = context.getString(com.queeclink.home.R.string.text_custom);
                                        break;
                                }
                                startBindDevice(DeviceMainType.CUSTOM, subType, 0, CarrierType.CARRIER_38, devName);
                            } else {
                                // Types up to and including IPTV pass only their ordinal, as the
                                // devType extra.
                                Intent intent = new Intent(context, AddRemoteControlActivity.class);
                                intent.putExtra("devType", devType);
                                context.startActivity(intent);
                            }
                            // The chooser closes after either branch, so coming back from the next
                            // screen does not return here.
                            finish();
                        }
                        return true;
                    }
                })));
    }


    @Override
    public void onClick(View v) {
        // Only the delay banner is handled here; clicks from any other view are ignored.
        switch (v.getId()) {
            case com.queeclink.home.R.id.rl_delay:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.activity_add_ykb_control_dev);
        // Registers the three actions that onMyReceive switches on, through the base class's
        // setBroadcastRegister.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubSetOk");
        intentFilter.addAction("deviceInfoChange");
        intentFilter.addAction("thinkerSubSetFull");
        setBroadcastRegister(intentFilter);


        Intent intent = getIntent();
        // The flag has to be read before initView, which chooses the title and banner visibility
        // from it.
        isMiniFirstAdd = intent.getBooleanExtra("PI_MINI_FIRST_ADD", false);
        initView();
        if (isMiniFirstAdd) {
            String deviceMd5 = intent.getStringExtra("PI_MINI_MD5");
            // For a first add, editHost is replaced by the device found by the MD5 extra. If no
            // device matches, editHost becomes null.
            GlobalData.editHost = findDeviceByMd5(deviceMd5);
        }
    }


    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "thinkerSubSetOk":
                // The HUD is dismissed and the timeout callback removed only when a timeout task
                // exists.
                if (timeoutTask != null) {
                    SimpleHUD.dismiss();
                    handler.removeCallbacks(timeoutTask);
                }
                break;
            case "deviceInfoChange":
                boolean isDevDel = intent.getBooleanExtra("isDevDel", false);
                // Closes only when the change is a deletion; other device changes are ignored on
                // this screen.
                if (isDevDel) {
                    finish();
                }
                break;
            case "thinkerSubSetFull":
                // The HUD is dismissed, the pending timeout callback is removed and the
                // device-full message is shown, while the screen stays open.
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, com.queeclink.home.R.string.text_device_full);
                break;
        }
    }
}
