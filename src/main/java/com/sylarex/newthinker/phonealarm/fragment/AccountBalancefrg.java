/*
 * Shows the phone-alarm account balance and spending, and sends taps on to other pages of the
 * ViewPager passed to the constructor. onCreateView inflates the layout and registers
 * balanceReceiver for "voiceAlarmBalanceResponse" broadcasts. It then wires the views and issues
 * the voiceAlarmBalance call; the figures are written only when such a broadcast arrives. The
 * receiver is unregistered in onDestroy before the superclass call. The recharge entry shows a tip dialog
 * through showRechargeDialog, whose confirm button can move the pager to page 3.
 */
package com.sylarex.newthinker.phonealarm.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.queeclink.home.R;

import broadcast.LocalBroadcastHelper;

/**
 * 用户账户具体信息
 */
@SuppressLint("ValidFragment")
public class AccountBalancefrg extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView moneyText, consumeText;

    private boolean rechargeFlag;
    private CustomAlertDialog rechargeDialog;
    private CustomAlertDialog.Builder dialogBuilder;

    //viewpager页面切换
    private ViewPager viewPager;

    /**
     * Amounts in the broadcast are integers in hundredths of the displayed ¥ unit and are divided
     * by 100f. So a balance of 1234 shows "¥12.34", and 500 shows "¥5.0" because float formatting
     * keeps one decimal place. The text views it writes are assigned in initViews before the
     * request is sent.
     */
    BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("voiceAlarmBalanceResponse")) {
                Bundle bundle = intent.getExtras();
                int balance = bundle.getInt("value");
                int consume = bundle.getInt("consume");

                StringBuffer sb = new StringBuffer();
                sb.append("¥").append(balance / 100f);
                moneyText.setText(sb.toString());

                StringBuffer sb1 = new StringBuffer();
                sb1.append(getResources().getString(R.string.text_use_for_alarm)).append(consume / 100f);
                consumeText.setText(sb1.toString());
            }
        }
    };

    public AccountBalancefrg() {}

    /**
     * Needs rootView already inflated. The text views are looked up before voiceAlarmBalance is
     * called, so the receiver has its targets by the time a response arrives.
     */
    private void initViews() {

        rootView.findViewById(R.id.ll_recharge_history).setOnClickListener(this);
        rootView.findViewById(R.id.ll_expenses_record).setOnClickListener(this);
        rootView.findViewById(R.id.text_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.img_exit_account).setOnClickListener(this);

        moneyText = (TextView) rootView.findViewById(R.id.text_money);
        consumeText = (TextView) rootView.findViewById(R.id.text_consume);

        GlobalData.soLib.userHandle.voiceAlarmBalance(true,50,(byte)1);
    }

    /**
     * With recharge true, the dialog gets a confirm button that moves the pager to page 3, plus a
     * cancel button. With false, it gets only a confirm button that just dismisses it. A new
     * dialog is built on every call and kept in rechargeDialog.
     */
    private void showRechargeDialog(boolean recharge, int resId, int whichPositive) {
        dialogBuilder = new CustomAlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.text_tip).setMessage(resId);
        dialogBuilder.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (recharge) {
                    viewPager.setCurrentItem(3);
                }
                dialog.dismiss();
            }
        });
        if (recharge) {
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        rechargeDialog = dialogBuilder.create(DialogType.Common);
        rechargeDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.account_balance_frg_layout, null);

        IntentFilter filter = new IntentFilter();
        filter.addAction("voiceAlarmBalanceResponse");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(balanceReceiver, filter);

        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(balanceReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recharge_history:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_expenses_record:
                viewPager.setCurrentItem(2);
                break;
            //(去)充值
            case R.id.text_recharge:
                // Passes false, so the tip shows text_no_need_recharge with a lone confirm button
                // and the pager stays on this page.
                rechargeFlag = false;
                showRechargeDialog(rechargeFlag, R.string.text_no_need_recharge, R.string.text_confirm);
                break;
            //退出当前界面
            case R.id.img_exit_account:
                getActivity().finish();
                break;
        }
    }

    public AccountBalancefrg(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
