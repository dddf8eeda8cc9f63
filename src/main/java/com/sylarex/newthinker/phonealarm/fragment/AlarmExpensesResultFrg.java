/*
 * Displays the outcome of a top-up and leads back to page 0 of the shared ViewPager. onCreateView
 * finds the views and sets both the button and the toolbar back arrow to issue voiceAlarmBalance
 * again and return to page 0. AlarmExpensesFrg calls showPayResult from its payment paths. That
 * method writes into views assigned in onCreateView, so the view must be created first.
 */
package com.sylarex.newthinker.phonealarm.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

/**
 * 显示支付结果
 */

@SuppressLint("ValidFragment")
public class AlarmExpensesResultFrg extends Fragment{

    private View rootView;
    private ImageView resultIcon, payTypeIcon;
    private TextView resultText;
    private CommonToolbar toolbar;
    //viewpager页面切换
    private ViewPager viewPager;

    public AlarmExpensesResultFrg() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alarm_expenses_result_frg_layout, null);

        resultIcon = (ImageView) rootView.findViewById(R.id.icon_ecpenses_result);
        payTypeIcon = (ImageView) rootView.findViewById(R.id.pay_type_icon);
        resultText = (TextView) rootView.findViewById(R.id.text_pay_result);
        toolbar = (CommonToolbar) rootView.findViewById(R.id.viewbar);

        // Both exits repeat the balance call, so the account page can show figures that include
        // the payment.
        rootView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalData.soLib.userHandle.voiceAlarmBalance(true, 50, (byte) 1);
                viewPager.setCurrentItem(0);
            }
        });
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                GlobalData.soLib.userHandle.voiceAlarmBalance(true, 50, (byte) 1);
                viewPager.setCurrentItem(0);
            }
        });
        return rootView;
    }

    //显示缴费结果
    public void showPayResult(boolean isSucc, int amount, int payType) {
        // On success the amount follows "¥": showPayResult(true, 50, 2) gives the success text
        // plus " ¥50" and the Alipay icon. On failure no amount is shown and the "_dis" icon
        // variants are used. payType 1 picks the WeChat icons and any other value the Alipay ones.
        if (isSucc) {
            resultIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.succ_to_pay_icon));
            resultText.setText(getResources().getString(R.string.text_expenses_success) + " ¥" + amount);
            if (payType == 1) { // 微信
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.wechatpay_icon));
            } else { // 支付宝
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_icon));
            }

        } else {
            resultIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.failed_to_pay_icon));
            resultText.setText(R.string.text_expenses_fail);
            if (payType == 1) { // 微信
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.wechatpay_icon_dis));
            } else { // 支付宝
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_icon_dis));
            }
        }
    }

    public AlarmExpensesResultFrg(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
