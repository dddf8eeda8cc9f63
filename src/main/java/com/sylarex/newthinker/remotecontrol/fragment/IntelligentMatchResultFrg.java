/*
 * Shows the candidate remote-code models found by a match, lets the user send a test signal for
 * each candidate and then confirm one. A confirmed choice either updates an already bound
 * sub-device or opens a bind screen. Results arrive through showMatchResults, which may be called
 * off the UI thread. setupView maps the activity's device type to the database type and display
 * name that every later click uses. The cloudIr2019 flag, read once at construction, picks between
 * two paths. The cloud path uses the item's kfid and fetches IR data with async tasks; the local
 * path looks the model up in IrLibDatabase by a formatted fid.
 */
package com.sylarex.newthinker.remotecontrol.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.TimeoutNotifier;
import app.ir.DefaultKeyEventTask;

import com.sylarex.newthinker.activity.BindDevice2ComUseActivity;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.IntelligentMatchBeen;
import com.sylarex.newthinker.been.ModelTableData;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.AddRemoteControlActivity;
import com.sylarex.newthinker.remotecontrol.task.GetKeyListAndIrDataTask;
import com.sylarex.newthinker.utils.IrLibDatabase;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DatabaseType;
import com.gl.DeviceMainType;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class IntelligentMatchResultFrg extends BaseFragment {

    private boolean bindMode = false;
    private Handler handler;
    private TimeoutNotifier timeoutTask;
    private RecyclerView resultList;
    private HeaderAndFooterWrapper wrapper;
    private ResultAdapter resultAdapter;
    private AddRemoteControlActivity activity;
    private String typeName = "";//智能匹配空调，电视，机顶盒用到的名称
    private ModelTableData modelTableData = new ModelTableData();
    private IrLibDatabase modelLoader;
    private int databaseType;
    /**
     * Handed to the adapter as its initial backing list; showMatchResults later replaces the
     * adapter's data through setDatas.
     */
    private ArrayList matchList = new ArrayList<>();
    /**
     * Snapshot of the global flag taken in the handler constructor; the no-argument constructor
     * leaves it false, which selects the local-library path.
     */
    private boolean cloudIr2019 = false;

    public IntelligentMatchResultFrg() {

    }

    /**
     * handler and task are only used in bind mode, where task is posted as a 3-second timeout
     * after an update request is sent.
     */
    public IntelligentMatchResultFrg(Handler handler, TimeoutNotifier task, boolean bindMode) {
        this.handler = handler;
        this.timeoutTask = task;
        this.bindMode = bindMode;
        cloudIr2019 = GlobalData.CLOUD_IR_IS_2019;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void setupView(View v) {
        resultList = (RecyclerView) v.findViewById(R.id.result_list);
        // Uses the activity field assigned in createView, so createView must run before setupView.
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        resultAdapter = new ResultAdapter(activity);
        wrapper = new HeaderAndFooterWrapper(resultAdapter);
        resultList.setAdapter(wrapper);
        // The tip footer sits after the result rows inside the wrapper, which is why refreshes
        // notify the wrapper rather than the inner adapter.
        View footView = LayoutInflater.from(activity).inflate(R.layout.match_result_tip_layout, resultList, false);
        wrapper.addFootView(footView);
        // A device type outside these four cases leaves databaseType at 0 and typeName empty, and
        // both are passed along unchanged by later clicks.
        switch (activity.devType) {
            case AirCondition:
                databaseType = DatabaseType.AC.ordinal();
                typeName = activity.getString(R.string.text_ac);
                break;

            case TV:
                databaseType = DatabaseType.TV.ordinal();
                typeName = activity.getString(R.string.text_tv);
                break;
            case STB:
                databaseType = DatabaseType.STB.ordinal();
                typeName = activity.getString(R.string.text_stb);
                break;
            case IPTV:
                databaseType = DatabaseType.IPTV.ordinal();
                typeName = activity.getString(R.string.text_iptv);
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        activity = (AddRemoteControlActivity) super.activity;
        return inflater.inflate(R.layout.framgnent_intellingent_matchresult, null);
    }


    /**
     * Posts to the UI thread because the adapter and RecyclerView may only be touched there.
     */
    void showMatchResults(final List results) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultAdapter.setDatas(results);
                wrapper.notifyDataSetChanged();
            }
        });

    }

    class ResultAdapter extends CommonAdapter {

        public ResultAdapter(Context context) {
            super(context, R.layout.match_result_item, matchList);
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            bindItem(holder, (IntelligentMatchBeen) o, position);
        }

        public void bindItem(ViewHolder holder, final IntelligentMatchBeen item, final int pos) {
            // The cloud list shows the item's kname, and the local list shows its formatted name.
            if (cloudIr2019) {
                holder.setText(R.id.text_result_name, item.getKname());
            } else {
                holder.setText(R.id.text_result_name, item.getFormatName());
            }
            final Button testButton = holder.getView(R.id.btn_result_test);
            final Button confirmButton = holder.getView(R.id.btn_confirm);
            final TextView confirmText = holder.getView(R.id.text_confirm);
            // Confirm starts in its locked state with the hint text active, so tapping before a
            // test shows the "test first" message.
            confirmButton.setClickable(false);
            confirmText.setClickable(true);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cloudIr2019) {
                        // kfid must be a decimal integer string; Integer.valueOf throws
                        // NumberFormatException otherwise.
                        callBindOrUpdateSubDevice(databaseType, Integer.valueOf(item.getKfid()), typeName);
                    } else {
                        String fid = item.getFid();
                        // For every database type except 1, the fid is zero-padded to three digits
                        // before lookup, e.g. "7" becomes "007" and "42" becomes "042"; type 1
                        // keeps the raw fid.
                        if (databaseType != 1) {
                            fid = String.format(Locale.ENGLISH, "%03d", Integer.valueOf(fid));
                        }
                        // The confirm path relies on modelLoader having been created by an earlier
                        // test press on the local path.
                        modelTableData = modelLoader.queryModelByFormatId(fid, databaseType);
                        callBindOrUpdateSubDevice(databaseType, modelTableData.m_keyfile, typeName);
                    }
                }
            });

            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleHUD.showInfoMessage(activity, getResources().getString(R.string.text_test_first), false);
                }
            });

            testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing test unlocks confirm for this row: the real button is made visible
                    // and clickable and the hint text is hidden.
                    confirmButton.setClickable(true);
                    confirmText.setClickable(false);
                    confirmText.setVisibility(View.INVISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);

                    if (cloudIr2019) {
                        sendTestCode(item.getKfid());
                    } else {
                        // The library database is opened lazily on the first local-path test and
                        // then reused by later tests and confirms.
                        if (modelLoader == null) {
                            modelLoader = new IrLibDatabase(activity);
                        }
                        String fid = item.getFid();
                        if (databaseType != 1) {
                            fid = String.format(Locale.ENGLISH, "%03d", Integer.valueOf(fid));
                        }
                        modelTableData = modelLoader.queryModelByFormatId(fid, databaseType);
                        // The local path builds the frame directly from the item's format string,
                        // addressed to the sub id of the slave host being added, and sends it
                        // through the thinker of the device being added.
                        byte[] sendCode = LibRcCodeUtil.buildSendCodeFromHex(item.getFormatString(), (byte) GlobalData.addSlaveHost.mSubId);
                        GlobalData.soLib.thinkerHandle.thinkerSendButtonCode(GlobalData.currentHome.mHomeId, GlobalData.addDevThinker.mDeviceId, sendCode, (byte) 41);
                    }
                }
            });
        }

    }

    /**
     * AC codes come from DefaultKeyEventTask as JSON whose "irdata" field holds the hex list,
     * while other types get the bare hex list from GetKeyListAndIrDataTask. A null or "Fail"
     * result sends nothing and gives no feedback.
     */
    private void sendTestCode(String fid) {
        if (databaseType == DatabaseType.AC.ordinal()) {
            new DefaultKeyEventTask(activity, fid, new DefaultKeyEventTask.DefaultKeyEventCallback() {
                @Override
                public void onResult(String result) {
                    if (result != null && !TextUtils.equals(result, "Fail")) {
                        String irData = "";
                        try {
                            irData = new JSONObject(result).getString("irdata");
                            String[] codes = irData.split(",");
                            byte[] bytes = new byte[codes.length];
                            for (int i = 0; i < codes.length; i++) {
                                // Each comma-separated token is parsed as hex and narrowed to a
                                // byte, e.g. "1a,ff" gives 0x1A and -1. A non-hex token throws
                                // NumberFormatException, which this catch does not handle.
                                bytes[i] = (byte) Integer.parseInt(codes[i], 16);
                            }
                            // The decoded bytes are wrapped into a slave frame for the same sub id
                            // and sent to the device being added with the same code-type byte as
                            // the local path.
                            byte[] sendCode = LibRcCodeUtil.buildSendCode(bytes, (byte) GlobalData.addSlaveHost.mSubId, "database");
                            GlobalData.soLib.thinkerHandle.thinkerSendButtonCode(GlobalData.currentHome.mHomeId, GlobalData.addDevThinker.mDeviceId, sendCode, (byte) 41);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }).execute();
        } else {
            new GetKeyListAndIrDataTask(GetKeyListAndIrDataTask.TaskType.TEST, databaseType, 0, fid, new GetKeyListAndIrDataTask.ResultCallback() {
                @Override
                public void onResult(String result) {
                    if (result != null && !TextUtils.equals(result, "Fail")) {
                        String[] codes = result.split(",");
                        byte[] bytes = new byte[codes.length];
                        for (int i = 0; i < codes.length; i++) {
                            bytes[i] = (byte) Integer.parseInt(codes[i], 16);
                        }
                        byte[] sendCode = LibRcCodeUtil.buildSendCode(bytes, (byte) GlobalData.addSlaveHost.mSubId, "database");
                        GlobalData.soLib.thinkerHandle.thinkerSendButtonCode(GlobalData.currentHome.mHomeId, GlobalData.addDevThinker.mDeviceId, sendCode, (byte) 41);
                    }
                }
            }).execute();
        }
    }

    /**
     * subType is the database type ordinal, and it becomes the SUB_TYPE extra when binding.
     */
    private void callBindOrUpdateSubDevice(int subType, int fileId, String devName) {
        if (bindMode) {
            // Keeps the bound panel's id, types and name but swaps in the chosen file id and the
            // 38 carrier. It also attaches the adding host's md5 and sub id.
            SubDevInfo subDevInfo = new SubDevInfo(GlobalData.boundAcPanel.mSubId, GlobalData.boundAcPanel.mMainType, GlobalData.boundAcPanel.mSubType, 0,
                    fileId, CarrierType.CARRIER_38, GlobalData.boundAcPanel.mName, new ArrayList<>(), GlobalData.addSlaveHost.mMd5, GlobalData.addSlaveHost.mSubId);
            // The update is sent to editHost, while test codes go to addDevThinker.
            GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, subDevInfo);
            SimpleHUD.showLoadingMessage(activity, getResources().getString(R.string.text_operating), true);
            // The timeout task runs after 3 s; removing it when the reply arrives is left to the
            // owner of the handler.
            handler.postDelayed(timeoutTask, 3000L);
        } else {
            // Outside bind mode, nothing is changed here; the chosen type, file id, carrier and
            // name are passed as extras to the bind screen.
            Intent intent = new Intent(activity, BindDevice2ComUseActivity.class);
            intent.putExtra("DEV_MAIN_TYPE", DeviceMainType.DATABASE.ordinal());
            intent.putExtra("SUB_TYPE", subType);
            intent.putExtra("FILE_ID", fileId);
            intent.putExtra("CARRIER_TYPE", CarrierType.CARRIER_38.ordinal());
            intent.putExtra("DEV_NAME", devName);
            startActivity(intent);
        }
    }

}
