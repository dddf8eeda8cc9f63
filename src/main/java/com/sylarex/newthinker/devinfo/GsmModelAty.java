/*
 * Shows and edits the GSM module of the host in GlobalData.editHost: SIM state, working mode,
 * alarm call number with its on/off switch, up to five SMS numbers and, for some company types,
 * the SMS language. Every change goes to GlobalData.soLib.deviceHandle and starts a loading HUD
 * with a 5-second timeout. The matching "...SetOk" broadcast cancels that timeout and asks for
 * fresh info. Only the "fromDeviceGSMInfoGetOk" reply repaints the screen, reading from the shared
 * GlobalData.gsmModelInfo, which is cleared when the screen closes. Editing controls are wired
 * only when the current user is the home admin.
 */
package com.sylarex.newthinker.devinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decor.LineDividerDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.PhoneNumListAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.CompanyType;
import com.gl.GSMModelModel;
import com.gl.GSMModelState;
import com.gl.LanguageType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * GSM模块详情页面
 *
 */

public class GsmModelAty extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private TextView simCardText;
    private TextView modeText;
    private TextView phoneText;
    private TextView languageText;
    private Button testButton;

    private Switch callSwitch;
    private RecyclerView actionList;
    private PhoneNumListAdapter phoneNumAdapter;
    private HeaderAndFooterWrapper headerFooterWrapper;
    private CustomAlertDialog.Builder phoneInputDialog;

    /**
     * True when the current user administers the current home; it gates every edit path, including
     * list taps.
     */
    private boolean adminFlag = false;
    /**
     * Set when the call switch is tapped, so a timed-out request can flip the switch back to its
     * previous position.
     */
    private boolean callPending;
    /**
     * Call number from the last info reply, resent with every switch toggle; it holds a single
     * space until the first reply arrives.
     */
    private String callNumber = " ";
    /**
     * One shared instance, so handler.removeCallbacks(timeoutTask) cancels every pending timeout
     * at once.
     */
    private RequestTimeoutTask timeoutTask = new RequestTimeoutTask();
    /**
     * Backs the number adapter; its size maps list positions to the footer rows, and each info
     * reply replaces it with the reply's own list.
     */
    private ArrayList<String> smsNumbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_gsm_layout);
        // All five reply actions are registered before initView, because initView ends by sending
        // the first info request and its reply must not be missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceGSMInfoGetOk");
        filter.addAction("fromDeviceGSMModelSetOk");
        filter.addAction("fromDeviceGSMCallSetOk");
        filter.addAction("fromDeviceGSMSmsSetOk");
        filter.addAction("fromDeviceGSMLangSetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the shared info after closing makes the next visit wait for a fresh reply
        // instead of showing stale state.
        GlobalData.gsmModelInfo = null;
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.gsm_topbar);
        simCardText = (TextView) findViewById(R.id.sim_card_num);
        modeText = (TextView) findViewById(R.id.model);
        phoneText = (TextView) findViewById(R.id.text_phone);
        testButton = (Button) findViewById(R.id.btn_gsm_test);
        callSwitch = (Switch) findViewById(R.id.call_me_switch);
        actionList = (RecyclerView) findViewById(R.id.action_list);

        // Decided once per screen; a change of admin rights while the screen is open is not picked
        // up.
        adminFlag = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        actionList.setLayoutManager(new LinearLayoutManager(context));
        actionList.addItemDecoration(new LineDividerDecoration(context, LinearLayoutManager.VERTICAL, 0));
        phoneNumAdapter = new PhoneNumListAdapter(context, smsNumbers);
        headerFooterWrapper = new HeaderAndFooterWrapper<>(phoneNumAdapter);
        actionList.setAdapter(headerFooterWrapper);
        // The add-number footer is added first, so its adapter position is always
        // smsNumbers.size().
        if (adminFlag) {
            View footView = LayoutInflater.from(context).inflate(R.layout.footer_add_btn_layout, actionList, false);
            headerFooterWrapper.addFootView(footView);
            Button addButton = (Button) footView.findViewById(R.id.btn_add_home);
            addButton.setText(R.string.text_add_phone_number);
            addButton.setTextColor(getResources().getColor(R.color.btn_color_sel));
            toolbar.setRightText(getString(R.string.text_set_mode));
            toolbar.setRightClick(this);
            callSwitch.setOnClickListener(this);
            findViewById(R.id.ll_call_number).setOnClickListener(this);
        } else {
            // Non-admins still see the switch reflect the device state but cannot toggle it.
            callSwitch.setClickable(false);
        }
        // The language row becomes the next footer, at position smsNumbers.size() + 1 for admins.
        if (OemUtils.getCompanyType() != CompanyType.QUEECLINK && OemUtils.getCompanyType() != CompanyType.OPTILINK) {
            View languageview = LayoutInflater.from(context).inflate(R.layout.language_set_layout, actionList, false);
            headerFooterWrapper.addFootView(languageview);
            TextView languageTV = (TextView) languageview.findViewById(R.id.text_item_name);
            languageTV.setText(R.string.text_sms_language_type);
            languageText = (TextView) languageview.findViewById(R.id.text_language);
        }

        testButton.setOnClickListener(this);

        actionList.addOnItemTouchListener(new RecyclerItemTouchListener(context, actionList,
                new OnItemClickListenerImp() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Taps do nothing for non-admins, even though the rows are still shown.
                        if (!adminFlag) {
                            return;
                        }
                        int smsNumb = smsNumbers.size();
                        // Example: with 3 numbers, positions 0 to 2 are numbers, 3 is the add
                        // button and 4 is the language row.
                        if (position == smsNumb) {
                            // The device list is capped at five numbers; at five the add tap only
                            // shows a toast.
                            if (smsNumb == 5) {
                                ToastUtils.showToast(context, R.string.text_msg_number_is_full);
                            } else {
                                showPhoneNumberDialog(0);
                            }
                        } else if (position == smsNumb + 1) {
                            showOptionDialog(1);
                        } else {
                            String preHint = getResources().getString(R.string.text_del_mag_number);
                            // The captured number is shown in the prompt and deleted by value on
                            // confirm, even if an info reply has replaced smsNumbers meanwhile.
                            final String number = smsNumbers.get(position);
                            DialogUtils.showTipDialog(context, preHint + ":" + number + "?", new OnDialogBtnClickListenerImp() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            super.onClick(dialog, which);
                                            GlobalData.soLib.thinkerHandle.toDeviceGSMSmsSet(
                                                    GlobalData.currentHome.mHomeId,
                                                    GlobalData.editHost.mDeviceId,
                                                    "delete", number);
                                            startWaitingTimeout();
                                        }
                                    },
                                    null
                                    , true, R.string.text_confirm, R.string.text_cancel);
                        }
                    }
                }));
        // First info request; the labels keep their layout defaults until the reply arrives.
        GlobalData.soLib.thinkerHandle.toDeviceGSMInfoGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    /**
     * Type 0 inserts an SMS number; any other type sets the call number and keeps the switch's
     * current checked state. The builder is kept in a field so the click handler can read the
     * typed text.
     */
    private void showPhoneNumberDialog(final int type) {
        phoneInputDialog = DialogUtils.createAlertDialog(context,
                R.string.text_register_hint_phone, DialogType.InputNumber,
                new OnDialogBtnClickListenerImp() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        String numString = phoneInputDialog.getEditString();
                        // 提交
                        if (numString.length() < 11) {
                            ToastUtils.showToast(context, R.string.text_invalid_number);
                        } else {
                            if (type == 0) {
                                GlobalData.soLib.thinkerHandle.toDeviceGSMSmsSet(
                                        GlobalData.currentHome.mHomeId,
                                        GlobalData.editHost.mDeviceId,
                                        "insert", numString);
                            } else {
                                GlobalData.soLib.thinkerHandle.toDeviceGSMCallSet(
                                        GlobalData.currentHome.mHomeId,
                                        GlobalData.editHost.mDeviceId,
                                        callSwitch.isChecked(),
                                        numString);
                            }
                            // The HUD and timeout start only when a request was actually sent.
                            startWaitingTimeout();
                        }
                    }
                },
                null
                , true, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gsm_test:
                // The test is refused while the module reports BUSY; otherwise, after
                // confirmation, it sends "test" together with the current mode.
                if (GlobalData.gsmModelInfo == null || GlobalData.gsmModelInfo.mState == GSMModelState.BUSY) {
                    return;
                }
                DialogUtils.showWarningOrTipDialog(context,
                        R.string.text_execute_gsm, DialogType.Common,
                        new OnDialogBtnClickListenerImp() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // No HUD or timeout is started for the test; its
                                // "fromDeviceGSMModelSetOk" reply still triggers an info refresh.
                                GlobalData.soLib.thinkerHandle
                                        .toDeviceGSMModelSet(
                                                GlobalData.currentHome.mHomeId,
                                                GlobalData.editHost.mDeviceId,
                                                "test",
                                                GlobalData.gsmModelInfo.mModel);
                            }
                        }, null,
                        true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.call_me_switch:
                // By the time this runs the Switch has already toggled, so isChecked() is the new
                // wanted state; callPending lets the timeout undo it.
                callPending = true;
                // Sends the cached callNumber with the new state, so only the enable flag changes.
                GlobalData.soLib.thinkerHandle.toDeviceGSMCallSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, callSwitch.isChecked(), callNumber);
                startWaitingTimeout();
                break;
            case R.id.ll_call_number:
                showPhoneNumberDialog(1);
                break;
            default:
                break;
        }
    }

    /**
     * The HUD cannot be cancelled by the user; it stays until a reply or the 5000 ms timeout
     * dismisses it.
     */
    private void startWaitingTimeout() {
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), false);
        // Each call posts another run; a reply removes them all through removeCallbacks.
        handler.postDelayed(timeoutTask, 5000);
    }

    class RequestTimeoutTask implements Runnable {

        @Override
        public void run() {
            SimpleHUD.dismiss();
            // Only a pending switch toggle is reverted; for other requests, the screen keeps
            // showing the last info.
            if (callPending) {
                callPending = false;
                callSwitch.setChecked(!callSwitch.isChecked());
            }
            ToastUtils.showToastMessage(context,
                    getResources().getString(R.string.text_request_time_out));
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any reply cancels the timeout and the HUD first, including replies that only lead to a
        // new info request.
        handler.removeCallbacks(timeoutTask);
        callPending = false;
        SimpleHUD.dismiss();
        switch (intent.getAction()) {
            case "fromDeviceGSMInfoGetOk":
                refreshModeText();
                String simNum = GlobalData.gsmModelInfo.mSelfNum;
                // Without a SIM number, the text shows the module state instead; a state not
                // listed leaves the previous text.
                if (TextUtils.isEmpty(simNum)) {
                    switch (GlobalData.gsmModelInfo.mState) {
                        case NO_SIM:
                            simCardText.setText(getResources().getString(R.string.text_sim_card_num) + getResources().getString(R.string.text_no_sim_card));
                            break;
                        case NIL:
                            simCardText.setText(getResources().getString(R.string.text_sim_card_num) + getResources().getString(R.string.text_no_gsm_model));
                            break;
                        case USABLE:
                            simCardText.setText(getResources().getString(R.string.text_sim_card_num) + "--");
                            break;
                        case BUSY:
                            simCardText.setText(getResources().getString(R.string.text_sim_card_num) + getResources().getString(R.string.text_gsm_is_busy));
                            break;
                    }
                } else {
                    simCardText.setText(getResources().getString(R.string.text_sim_card_num) + simNum);
                }
                // Cached so later switch toggles resend the device's current call number.
                callNumber = GlobalData.gsmModelInfo.mCallNum;
                if (TextUtils.isEmpty(callNumber)) {
                    phoneText.setText("--");
                } else {
                    phoneText.setText(callNumber);
                }
                if (GlobalData.gsmModelInfo.mCallEn) {
                    callSwitch.setChecked(true);
                } else {
                    callSwitch.setChecked(false);
                }
                smsNumbers.clear();
                smsNumbers = GlobalData.gsmModelInfo.mSmsList;
                // The adapter and this field now share the reply's list, so the position math in
                // the tap listener matches what is displayed.
                phoneNumAdapter.setDatas(smsNumbers);
                headerFooterWrapper.notifyDataSetChanged();
                // Fills the language row only for company types other than the two listed; other
                // language values leave the text unchanged.
                if (OemUtils.getCompanyType() != CompanyType.QUEECLINK && OemUtils.getCompanyType() != CompanyType.OPTILINK) {
                    switch (GlobalData.gsmModelInfo.mLanguage) {
                        case SIMPLIFIED_CHINESE:
                            languageText.setText("简体中文");
                            break;
                        case ENGLISH:
                            languageText.setText("English");
                            break;
                        case TRADITIONAL_CHINESE:
                            languageText.setText("繁體中文");
                            break;
                    }
                }
                break;
            // Each set confirmation only asks for fresh info; the screen updates when that reply
            // reaches the first case.
            case "fromDeviceGSMModelSetOk":
                GlobalData.soLib.thinkerHandle.toDeviceGSMInfoGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "fromDeviceGSMCallSetOk":
                GlobalData.soLib.thinkerHandle.toDeviceGSMInfoGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "fromDeviceGSMSmsSetOk":
                GlobalData.soLib.thinkerHandle.toDeviceGSMInfoGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "fromDeviceGSMLangSetOk":
                GlobalData.soLib.thinkerHandle.toDeviceGSMInfoGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        }
    }

    /**
     * Builds "Mode:" plus the mode name; any mode without its own case shows "--".
     */
    private void refreshModeText() {
        switch (GlobalData.gsmModelInfo.mModel) {
            case NORMAL:
                modeText.setText(getResources().getString(R.string.text_Mode) + ":" + getResources().getString(R.string.text_normal_mode));
                break;
            case LINK_DROP:
                modeText.setText(getResources().getString(R.string.text_Mode) + ":" + getResources().getString(R.string.text_offline_mode));
                break;
            case CLOSE:
                modeText.setText(getResources().getString(R.string.text_Mode) + ":" + getResources().getString(R.string.text_disable));
                break;
            default:
                modeText.setText(getResources().getString(R.string.text_Mode) + ":--");
                break;
        }
    }


    /**
     * Type 0 is the mode title followed by the offline-mode tip; any other type is the language
     * title.
     */
    private String getSettingTitle(int type) {
        String title;
        if (type == 0) {
            title = getString(R.string.text_set_mode) + "\n" + "\n";
            title += getString(R.string.text_offline_mode_tip) + "\n";
            return title;
        } else {
            title = getString(R.string.text_language_setting);
            return title;
        }
    }

    /**
     * 模式或短信语言选择 dialog
     */
    private void showOptionDialog(final int type) {
        // Labels are listed in the same order as the enum values that a tap selects.
        List<String> listDatas = getOptionLabels(type);
        CommonAdapter<String> listAdapter = new CommonAdapter<String>(context, R.layout.home_edit_list_item, listDatas) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.item_name, item);
                // The selection marker is hidden on every row, so no current choice is
                // highlighted.
                holder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        };
        TextView tipText = new TextView(context);
        ViewGroup.LayoutParams params;
        // The mode header wraps its longer multi-line tip with padding; the language header is a
        // single line, fixed at 50 dp.
        if (type == 0) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipText.setPadding(50, 20, 50, 30);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50));
            tipText.setPadding(0, 0, 0, 0);
        }
        tipText.setLayoutParams(params);
        tipText.setGravity(Gravity.CENTER);
        tipText.setBackgroundColor(getResources().getColor(R.color.white));
        tipText.setText(getSettingTitle(type));

        // The header takes adapter position 0, which shifts every option by one.
        HeaderAndFooterWrapper<String> homeListHeadFootWrapper = new HeaderAndFooterWrapper<>(listAdapter);
        homeListHeadFootWrapper.addHeaderView(tipText);
        new CustomItemDialog.Builder().create(context,
                homeListHeadFootWrapper,
                new OnItemClickListenerImp() {

                    @Override
                    public void onItemClick(View positionView, int position) {
                        // Header taps are ignored. Position 1 selects values()[0], so label order
                        // must match enum declaration order.
                        if (position == 0) {
                            return;
                        }
                        if (type == 0) {
                            GlobalData.soLib.thinkerHandle.toDeviceGSMModelSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "set", GSMModelModel.values()[position - 1]);
                        } else {
                            GlobalData.soLib.thinkerHandle.toDeviceGSMLangSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, LanguageType.values()[position - 1]);
                        }
                        startWaitingTimeout();
                    }
                }
        ).show();
    }

    /**
     * Type 0 gives normal, offline and disable; any other type gives the three language labels.
     */
    private List<String> getOptionLabels(int type) {
        List<String> listDatas = new ArrayList<>();
        if (type == 0) {
            listDatas.add(getResources().getString(R.string.text_normal_mode));
            listDatas.add(getResources().getString(R.string.text_offline_mode));
            listDatas.add(getResources().getString(R.string.text_disable));
        } else {
            listDatas.add("简体中文");
            listDatas.add("繁體中文");
            listDatas.add("English");
        }
        return listDatas;
    }

    /**
     * Reached only for admins, because the right-click listener is wired only when adminFlag is
     * true.
     */
    @Override
    public void rightClick() {
        showOptionDialog(0);
    }
}
